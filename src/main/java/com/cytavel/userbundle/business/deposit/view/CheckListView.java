/*
 * A multi-select list that measures to its full height. Its items come from string-array resources
 * named in XML attributes or set later, with an optional message per item and an optional "other"
 * row that takes free text. Each adapter rebuild clears the selections. The adapter reports checks
 * through onChecked and typed text through onOther, and both keep resultList keyed by the row's
 * 1-based number. After each check the listener learns whether the selection is acceptable, which
 * under isMustChecked means at least one row is checked.
 */
package com.cytavel.userbundle.business.deposit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.deposit.adapter.CheckListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 多选的选择列表
 */
public class CheckListView extends ListView implements CheckListAdapter.OnCheckListener {

    private List<CheckData> itemList;
    /**
     * Holds the selected results keyed by row position plus one, so row 0 is key 1.
     */
    private HashMap<Integer, String> resultList;
    private CheckListAdapter listAdapter;
    private String otherHint;
    /**
     * The 1-based number of the other row, or -1 when none is set; it is compared with a 0-based
     * position as otherIndex - 1.
     */
    private int otherIndex;
    private boolean isOther;

    private OnCheckResultListener onCheckResultListener;

    //点击的数量是否必须不为0
    private boolean isMustChecked;

    /**
     * Sets isMustChecked, not any row's check state.
     */
    public void setChecked(boolean checked){
        isMustChecked = checked;
    }

    /**
     * Read only when initData rebuilds the adapter, so it takes effect from the next rebuild on.
     */
    public void setOther(boolean other) {
        isOther = other;
    }

    public CheckListView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public CheckListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            // Attributes are read by index: 0 is the other flag, 1 the items, 2 the messages, 3
            // the hint and 4 the other row. isOther and otherIndex are read before initItemArrays,
            // because it uses them to pick the default other row.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CheckListView);
            if (typedArray != null) {
                isOther = typedArray.getBoolean(0, false);
                otherHint = context.getString(typedArray.getResourceId(3, com.hello.rover.R.string.refund_other));
                otherIndex = typedArray.getInt(4, -1);
                int itemArrayId = typedArray.getResourceId(1, -1);
                int itemMsgArrayId = typedArray.getResourceId(2, -1);
                initItemArrays(itemArrayId);
                initItemMsgArrays(itemMsgArrayId);
                typedArray.recycle();
            }
        }
        initData();
    }

    private void initItemArrays(int id) {
        if (id != -1) {
            List<String> menuList = Arrays.asList(getContext().getResources().getStringArray(id));
            configItemList(menuList);
        }

        //配置了其他选项，但是没有配置具体的其他选项为第几项
        if (otherIndex == -1 && isOther) {
            // With no items there is no row to point at, so otherIndex stays -1.
            if (itemList == null || itemList.size() <= 0) return;

            // For example, five items give otherIndex 5, the last row. Once set, it is not
            // recomputed for a later array of another length.
            otherIndex = itemList.size();
        }
    }

    /**
     * Messages pair with items by index, so the items must be configured first.
     */
    private void initItemMsgArrays(int id) {
        if (id != -1) {
            List<String> msgList = Arrays.asList(getContext().getResources().getStringArray(id));
            configItemMsgList(msgList);
        }
    }

    /**
     * Rebuilding the adapter also clears any selections.
     */
    public void setItemArrayResId(int id) {
        initItemArrays(id);
        initData();
    }


    public void setItemMsgArrayResId(int id) {
        initItemMsgArrays(id);
        initData();
    }

    public void setOnCheckResultListener(OnCheckResultListener onCheckResultListener) {
        this.onCheckResultListener = onCheckResultListener;
    }

    public void configItemList(List<String> itemList) {
        if (this.itemList == null) {
            this.itemList = new ArrayList<>();
        } else this.itemList.clear();

        for (String item : itemList) {
            this.itemList.add(new CheckData(item));
        }
    }

    public void configItemMsgList(List<String> msgList) {
        if (itemList == null) return;

        if (msgList == null) return;

        for (int index = 0; index < itemList.size(); index++) {
            CheckData wrap = itemList.get(index);

            // A shorter message list leaves the later items' messages unchanged, and extra
            // messages are ignored.
            if (index < msgList.size()) {
                wrap.setMessage(msgList.get(index));
            }
        }
    }

    private void initData() {
        if (resultList == null)
            resultList = new HashMap<>();
        else resultList.clear();

        listAdapter = new CheckListAdapter(itemList);
        listAdapter.configureOther(isOther, otherHint, otherIndex);
        listAdapter.setOnCheckListener(this);
        setAdapter(listAdapter);
    }


    /**
     * Returns true when the other row is not selected, or when its stored result is non-empty and
     * at most 500 characters. Returns false when the row is selected with an empty or longer
     * result. The whole stored string is counted, so "Other(abc)" counts as 10.
     */
    public boolean isOtherOverMaxLength(){
        boolean isIllegal = true;
        if(resultList.containsKey(otherIndex)) {
            String otherContent = resultList.get(otherIndex);
            if(!TextUtils.isEmpty(otherContent) && otherContent.length()<=500){
                isIllegal = true;
            }else{
                isIllegal = false;
            }
        }
        return isIllegal;
    }

    /**
     * Returns the live map, so later checks change what the caller holds.
     */
    public HashMap<Integer, String> getResultList() {
        return resultList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode. AT_MOST with that size lets the ListView lay out every row at full
        // height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void onChecked(int position, boolean isChecked, String result) {
        // An empty result is ignored outright, and neither the map, the row nor the listener is
        // touched.
        if (TextUtils.isEmpty(result)) return;

        if (isChecked) {
            resultList.put(position + 1, result);
        } else {
            if (resultList != null) resultList.remove(position + 1);
        }

        CheckData whitData = itemList.get(position);
        whitData.setChecked(isChecked);
        itemList.set(position, whitData);
        // Only a change on the other row pushes the updated rows back to the adapter and redraws
        // it.
        if (position == otherIndex - 1) {
            listAdapter.updateSource(itemList);
            listAdapter.notifyDataSetChanged();
        }

        if (onCheckResultListener == null) return;

        boolean isAvailable = true;
        if (isMustChecked) {
            isAvailable = (resultList != null && resultList.size() > 0);
        }

        onCheckResultListener.onResult(isAvailable);
    }

    /**
     * The text typed for "other" is kept as "title(text)". A result without "(" is not rewritten
     * unless it is the row's title alone, and empty text reverts it to the title alone.
     */
    @Override
    public void onOther(int position, String other) {
        if (!resultList.containsKey(position + 1)) return;

        String result = resultList.get(position + 1);

        try {
            if (TextUtils.isEmpty(result))
                return;

            // For example, "Other(abc)" splits into "Other" and "abc)", and typing "xyz" then
            // stores "Other(xyz)".
            String[] splitStr = result.split("\\(");

            if (splitStr.length <= 1 && !result.equals(itemList.get(position).getTitle())) return;

            if (TextUtils.isEmpty(other)) {
                resultList.put(position + 1, splitStr[0]);
            } else {
                String otherResult = splitStr[0] + "(" + other + ")";
                resultList.put(position + 1, otherResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnCheckResultListener {
        void onResult(boolean isAvailable);
    }

    /**
     * Holds one row's state: its title, whether it is checked and an optional message.
     */
    public class CheckData {
        private String title;
        private boolean isChecked;
        private String message;

        public CheckData(String title) {
            this.title = title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public String getMessage() {
            return message;
        }

    }
}
