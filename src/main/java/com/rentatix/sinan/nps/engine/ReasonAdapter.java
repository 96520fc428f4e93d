/*
 * BaseAdapter that shows ReasonInfo labels as fixed-size grid cells, three per row, sized from the
 * screen width. Each cell keeps a ViewHolder in its tag, holding the label, its reason and a
 * selected flag that ReasonGridController's click listener reads and flips. Every bind resets the
 * cell to the unselected state.
 */
package com.rentatix.sinan.nps.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hello.rover.R;
import com.rentatix.sinan.nps.engine.network.model.ReasonInfo;

import java.util.List;

class ReasonAdapter extends BaseAdapter {

    // 一行3个标签，标签宽高比为 109:30
    private static final int COLUMN_COUNT = 3;
    private static final int MAX_NAME_LENGTH = 8;
    private List<ReasonInfo> reasons;
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;

    ReasonAdapter(Context context, List<ReasonInfo> reasons) {
        this.reasons = reasons;
        this.inflater = LayoutInflater.from(context);

        // This is the width left for the grid after taking off 32dp and 16dp. For example, a
        // screen 1080px wide at density 3 gives 1080 - 96 - 48 = 936px.
        int gridViewWidth = context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 32) - dpToPx(context, 16);
        // The integer division gives 936 / 3 = 312px wide, and the next line gives 312 * 30 / 109
        // = 85px tall, which keeps the 109:30 label ratio.
        itemWidth = gridViewWidth / COLUMN_COUNT;
        itemHeight = itemWidth * 30 / 109;
    }

    void setReasons(List<ReasonInfo> reasons) {
        this.reasons = reasons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The item is inflated without a parent, so the AbsListView params set next are what
            // give each cell its computed size.
            view = inflater.inflate(R.layout.nps_cons_reason_item, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
            view.setLayoutParams(params);

            holder = new ViewHolder();
            holder.label = view.findViewById(R.id.btn_reason);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (reasons != null && reasons.size() > 0) {
            String name = reasons.get(position).name;
            holder.reason = reasons.get(position);
            // When the name is empty, the label is cleared.
            if (!StringUtils.isEmpty((CharSequence) name)) {
                // A name longer than 8 characters is cut to its first 8 characters, with no
                // ellipsis added; a 10-character name, for example, shows only its first 8.
                if (name.length() > MAX_NAME_LENGTH) {
                    name = name.substring(0, MAX_NAME_LENGTH);
                }
                holder.label.setText(name);
            } else {
                holder.label.setText("");
            }
        }
        // 每次刷新视图的时候，都假设理由标签都处于未选中状态
        holder.label.setTextColor(view.getResources().getColor(R.color.nps_unselected));
        holder.label.setBackgroundResource(R.drawable.nps_shape_bg_gray_4_radius);
        // This keeps the flag in line with the unselected styling applied just above.
        holder.selected = false;
        return view;
    }

    /**
     * The holder is stored as the cell's tag, and the controller's click handler reads it from
     * there.
     */
    class ViewHolder {
        TextView label;
        ReasonInfo reason;
        boolean selected = false;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; for example, 10dp at density
     * 1.75 is 17.5, which becomes 18 rather than 17.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
