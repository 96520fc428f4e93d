/*
 * Wires a GridView of reason labels to a ReasonAdapter and keeps the list of reasons the user has
 * toggled on. Each click flips the clicked cell's ViewHolder flag, restyles its label, adds or
 * removes its reason, and then passes this same live list to the listener. setReasons empties the
 * list before giving the new data to the adapter, and the adapter's rebinding also resets every
 * cell to unselected.
 */
package com.rentatix.sinan.nps.engine;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hello.rover.R;
import com.rentatix.sinan.nps.engine.network.model.ReasonInfo;

import java.util.ArrayList;
import java.util.List;

public class ReasonGridController {

    /**
     * The listener receives this list object itself, so any caller that keeps the reference will
     * see later changes to the selection.
     */
    private List<ReasonInfo> selectedReasons = new ArrayList<>();
    private ReasonAdapter adapter;

    public ReasonGridController(Context context, GridView reasonGv, List<ReasonInfo> reasonInfos, final OnReasonsChangedListener changedListener) {
        reasonGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReasonAdapter.ViewHolder holder = (ReasonAdapter.ViewHolder) view.getTag();
                if (holder.selected) {
                    holder.label.setTextColor(view.getResources().getColor(R.color.nps_unselected));
                    holder.label.setBackgroundResource(R.drawable.nps_shape_bg_gray_4_radius);
                    // List.remove uses ReasonInfo's equals and drops only the first matching
                    // entry.
                    selectedReasons.remove(holder.reason);
                } else {
                    holder.label.setTextColor(view.getResources().getColor(R.color.nps_selected));
                    holder.label.setBackgroundResource(R.drawable.nps_shape_bg_blue_4_radius);
                    selectedReasons.add(holder.reason);
                }
                holder.selected =  !holder.selected;
                if (changedListener != null) {
                    changedListener.onReasonsChanged(selectedReasons);
                }
            }
        });

        adapter = new ReasonAdapter(context, reasonInfos);
        reasonGv.setAdapter(adapter);
    }

    /**
     * 替换 gridView 中显示的理由标签列表
     */
    public void setReasons(List<ReasonInfo> reasons) {
        selectedReasons.clear();
        adapter.setReasons(reasons);
    }

}
