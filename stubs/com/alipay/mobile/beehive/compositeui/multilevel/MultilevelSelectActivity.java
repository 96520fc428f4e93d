// Stand-in for com.alipay.mobile.beehive.compositeui.multilevel.MultilevelSelectActivity of the mPaaS beehive composite UI, which no registry serves.
package com.alipay.mobile.beehive.compositeui.multilevel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses one entry per level from the "list" extra (a JSON array of {"name", "subList"}): a tap
 * on an entry with a sub-list shows that list, a tap on a leaf ends with the chosen path; back
 * before that cancels. The answer goes to {@link #multilevelSelectCallBack}, once.
 */
public class MultilevelSelectActivity extends Activity {
    public static MultilevelSelectCallBack multilevelSelectCallBack;

    private final JSONArray mPath = new JSONArray();
    private ListView mListView;
    private JSONArray mLevel;
    private boolean mAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        mListView = new ListView(this);
        setContentView(mListView);
        JSONArray list = null;
        try {
            list = JSON.parseArray(getIntent().getStringExtra("list"));
        } catch (RuntimeException e) {
            // not a JSON array: nothing to choose from
        }
        mListView.setOnItemClickListener((parent, view, position, id) -> onChosen(mLevel.getJSONObject(position)));
        show(list == null ? new JSONArray() : list);
    }

    private void show(JSONArray level) {
        mLevel = level;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < level.size(); i++) {
            names.add(String.valueOf(level.getJSONObject(i).get("name")));
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void onChosen(JSONObject item) {
        JSONObject chosen = new JSONObject();
        chosen.put("name", item.get("name"));
        mPath.add(chosen);
        JSONArray next = item.getJSONArray("subList");
        if (next != null && !next.isEmpty()) {
            show(next);
            return;
        }
        answer(true);
        finish();
    }

    private void answer(boolean success) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        MultilevelSelectCallBack callBack = multilevelSelectCallBack;
        multilevelSelectCallBack = null;
        if (callBack == null) {
            return;
        }
        if (success) {
            callBack.onSuccess(mPath);
        } else {
            callBack.onCancel();
        }
    }

    @Override
    protected void onDestroy() {
        answer(false);
        super.onDestroy();
    }
}
