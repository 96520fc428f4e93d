// Stand-in for com.alipay.mobile.antui.dialog.AUActionSheet of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.mobile.antui.iconfont.model.MessagePopItem;

import java.util.ArrayList;
import java.util.List;

/** AntUI's action sheet: a title and one row per item; tapping a row is reported to the listener. */
public class AUActionSheet extends Dialog {
    /** An action sheet without a title. */
    public AUActionSheet(Context context, List<MessagePopItem> items, AdapterView.OnItemClickListener listener) {
        this(context, null, null, items, listener, null, null);
    }

    public AUActionSheet(Context context, String title, String subTitle, List<MessagePopItem> items,
                         AdapterView.OnItemClickListener listener, Object extra, Object style) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            root.addView(titleView);
        }
        List<String> rows = new ArrayList<>();
        for (MessagePopItem item : items) {
            rows.add(item.title);
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(listener);
        root.addView(list);
        setContentView(root);
    }
}
