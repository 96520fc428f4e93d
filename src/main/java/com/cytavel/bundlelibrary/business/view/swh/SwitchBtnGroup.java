/*
 * Shows a horizontal row of selectable tabs built from TabItem lists, styled by XML attributes
 * passed on to a SwitchGroupAdapter. Selection moves either by a user's item click or by picking a
 * type in code. Both paths update the adapter's select index, redraw, and may report the index and
 * original TabItem to one change listener. Separately from the tabs, it keeps a per-index Intent
 * cache that callers fill and read.
 */
package com.cytavel.bundlelibrary.business.view.swh;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.HorizontalListView;
import com.cytavel.bundlelibrary.business.view.swh.adapter.SwitchGroupAdapter;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.SelectItemData;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.publicbundle.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 开关按钮组
 *
 */
public class SwitchBtnGroup extends LinearLayout {
    /**
     * Receives the new index and the TabItem held as the tag of that position's item.
     */
    public interface OnSwitchChangedListener {
        void onSwitchChanged(int index, TabItem tabItem);
    }

    /**
     * Values in dp, converted to pixels with DensityUtils.dp2px only when used as default margins.
     */
    public static final int DEFAULT_HORIZONTAL_LISTVIEW_MARGIN_LEFT = 15;
    public static final int DEFAULT_HORIZONTAL_LISTVIEW_MARGIN_RIGHT = 15;
    public static final int DEFAULT_LINE_ = 15;
    private OnSwitchChangedListener onSwitchChangedListener;
    HorizontalListView switchGroupList;
    private int selectColor;
    private int defaultColor;
    private int lineSelectRes;
    private int lineDefaultRes;
    /**
     * Stays 0 unless the attribute sets it, and 0 means the adapter is never told a per-line item
     * count.
     */
    private float lineMaxItemNum;
    private boolean useDefault;
    private int horizontalListViewMarginLeft;
    private int horizontalListViewMarginRight;

    public void setOnSwitchChangedListener(OnSwitchChangedListener onSwitchChangedListener) {
        this.onSwitchChangedListener = onSwitchChangedListener;
    }

    public SwitchBtnGroup(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchBtnGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwitchBtnGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Order matters here. The list must be found before the margins are set on it, and the
     * attributes must be read before the adapter is configured. With a null AttributeSet the
     * color, resource, flag and margin fields keep their Java defaults of 0 or false, and those
     * zeros are what reach the adapter and the margins.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_switch_btn_group, this);
        ButterKnife.bind(this);
        cacheMap = new SparseArray<>();

        switchGroupList = (HorizontalListView) this.findViewById(R.id.switch_group_list);
        switchGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickListener(position);
            }
        });

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.SwitchBtnGroup);

            selectColor = a.getColor(3, getResources().getColor(R.color.color_W));
            defaultColor = a.getColor(0, getResources().getColor(R.color.color_70a_W));

            lineDefaultRes = a.getResourceId(1, R.color.color_70a_W);
            lineSelectRes = a.getResourceId(2, R.color.color_W);
            useDefault = a.getBoolean(4, false);

            horizontalListViewMarginLeft = a.getDimensionPixelSize(5, DensityUtils.dp2px(context, DEFAULT_HORIZONTAL_LISTVIEW_MARGIN_LEFT));
            horizontalListViewMarginRight = a.getDimensionPixelSize(6, DensityUtils.dp2px(context, DEFAULT_HORIZONTAL_LISTVIEW_MARGIN_RIGHT));
            lineMaxItemNum = a.getFloat(7, 0);
            a.recycle();
        }
        initHorizontalListViewMargin();
        adapter = new SwitchGroupAdapter();
        adapter.setSwitchColor(defaultColor, selectColor);
        adapter.setSwitchLineRes(lineDefaultRes, lineSelectRes);
        adapter.setDefaultBtn(useDefault);
        if(lineMaxItemNum != 0){
            adapter.setLineMaxItemNum(lineMaxItemNum);
        }
        switchGroupList.setAdapter(adapter);
    }

    private void initHorizontalListViewMargin() {
        // Copies the list's current params into RelativeLayout params, replacing only the left and
        // right margins and zeroing top and bottom.
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(switchGroupList.getLayoutParams());
        l.setMargins(horizontalListViewMarginLeft, 0, horizontalListViewMarginRight, 0);
        switchGroupList.setLayoutParams(l);
    }


    /**
     * Intents keyed by tab index, kept apart from the adapter, so setDataSource and selection
     * changes leave the cache as it is.
     */
    private SparseArray<Intent> cacheMap;
    private SwitchGroupAdapter adapter;


    public void moveRight() {
        // Scrolls to the child count times the list width, a value meant to be at or past the end
        // of the row.
        int w = switchGroupList.getChildCount() * switchGroupList.getWidth();
        switchGroupList.scrollTo(w);
    }

    public void setDataSource(List<TabItem> tabItems) {
        setDataSource(tabItems, 0);
    }

    /**
     * A null list is ignored and the old data stays. Each TabItem is kept as its item's tag, so
     * callbacks can cast it back. This path never calls the change listener, and selectIndex is
     * passed on unchecked.
     */
    public void setDataSource(List<TabItem> tabItems, int selectIndex) {
        if (tabItems == null) {
            return;
        }
        List<SelectItemData> itemDatas = new ArrayList<>();
        for (TabItem item : tabItems) {
            SelectItemData itemData = new SelectItemData(item.getName(), item.subTitle, item.getType());
            itemData.setTag(item);
            itemDatas.add(itemData);
        }
        adapter.updateSource(itemDatas);
        adapter.setSelectIndex(selectIndex);
        adapter.notifyDataSetChanged();
    }

    public void setSelectIndexForType(int type) {
        configTabIndexForType(type, true);
    }

    public void pushCache(int index, Intent intent) {
        cacheMap.put(index, intent);
    }

    public Intent pullCache(int index) {
        return cacheMap.get(index);
    }

    /**
     * Stores null rather than removing the key, so pullCache returns null for this index, just as
     * it does for an index never pushed.
     */
    public void clearCache(int index) {
        cacheMap.put(index, null);
    }

    public void clearCache() {
        cacheMap.clear();
    }

    /**
     * gone
     */
    public void onHighLightGone() {
        this.findViewById(R.id.tab_light_view).setVisibility(View.GONE);
    }

    /**
     * visible
     */
    public void onHighLightVisible(int colorId) {
        if (colorId != 0) {
            this.findViewById(R.id.tab_light_view).setBackgroundColor(colorId);
            this.findViewById(R.id.tab_light_view).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.tab_light_view).setVisibility(View.GONE);
        }
    }


    /**
     * With fewer than two items nothing happens, not even the callback. If no item has the given
     * type, index stays 0, so the first tab is selected and reported.
     */
    private void configTabIndexForType(int type, boolean callback) {
        List<SelectItemData> datas = adapter.getDataSource();
        if (datas == null || datas.size() <= 1) {
            return;
        }

        int index = 0;

        for (int i = 0; i < datas.size(); i++) {
            SelectItemData data = datas.get(i);
            if (data.getType() == type) {
                index = i;
                // Scrolling happens only for the fourth tab onward. For example, width 300, index
                // 4 and 3 children give w = 1200, which is capped at maxW = 900.
                if (index >= 3) {
                    int w = switchGroupList.getWidth() * index;

                    int maxW = switchGroupList.getChildCount() * switchGroupList.getWidth();
                    if (w <= 0) {
                        w = 0;
                    }
                    if (w > maxW) {
                        w = maxW;
                    }

                    switchGroupList.scrollTo(w);
                }
                break;
            }
        }
        adapter.setSelectIndex(index);
        adapter.notifyDataSetChanged();
        // With callback true the listener fires even if this tab was already selected, unlike a
        // user click.
        if (callback && onSwitchChangedListener != null) {
            onSwitchChangedListener.onSwitchChanged(index, (TabItem) adapter.getItem(index).getTag());
        }
    }

    public void setOnlySelectIndexForType(int type) {
        configTabIndexForType(type, false);
    }

    /**
     * Same lookup as configTabIndexForType, including falling back to index 0. The view comes from
     * the list's children offset by the first visible position, so it only matches a tab currently
     * laid out.
     */
    public View getView(int type) {
        List<SelectItemData> datas = adapter.getDataSource();
        if (datas == null || datas.size() <= 1) {
            return null;
        }
        int index = 0;
        for (int i = 0; i < datas.size(); i++) {
            SelectItemData data = datas.get(i);
            if (data.getType() == type) {
                index = i;
                break;
            }
        }
        return switchGroupList.getChildAt(index - switchGroupList.getFirstVisiblePosition());
    }

    public void onItemClickListener(int position) {
        // Clicking the selected tab does nothing, so the listener only hears about real changes.
        if (position == adapter.getSelectIndex()) {
            return;
        }
        adapter.setSelectIndex(position);
        adapter.notifyDataSetChanged();

        if (onSwitchChangedListener != null) {
            onSwitchChangedListener.onSwitchChanged(position, (TabItem) adapter.getItem(position).getTag());
        }
    }
}
