/*
 * Shows a list of filter rows, one inflated per MapFilterItem, and keeps at most one of them
 * selected. initData rebuilds the rows and stores each row's selected flag in hashMap, keyed by
 * the inflated view. Click handlers read and write that map, and resetOtherView clears every other
 * row before one is selected. After each click, the callback gets the row's item and its new flag.
 * Clicking the selected row reports false and leaves nothing selected.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.viewkit.util.ViewVisibilityUtils
import com.eltatra.business.model.MapFilterItem

class RoverMapFilterGroup : LinearLayout {
    /**
     * Holds the selection flag for each row view. It only holds rows from the latest initData
     * call, so its keys match the current children.
     */
    val hashMap = HashMap<View,Boolean>()

    companion object {
        // Guid of the filter item that starts out selected
        const val ALL_UUID = "057764516096";
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    public fun initData(list: List<MapFilterItem>, clickCallback:((MapFilterItem,Boolean) -> Unit)) {
        // Clearing both the children and the map first lets initData run again with a new list
        // without old rows still being reset by resetOtherView.
        removeAllViews();
        hashMap.clear()
        Log.d("rover", "init filter = " + list.size)
        list?.forEach { item ->
            var view = LayoutInflater.from(context).inflate(R.layout.map_filter_item_layout,this,false)
            var text = view.findViewById<TextView>(R.id.rl_map_filter_text)
            var selectBg = view.findViewById<ImageView>(R.id.rl_map_filter_select_bg)
            text.text = item.name;
            view.setOnClickListener {
                var isSelect = hashMap.get(view)
                if (isSelect == true) {
                    ViewVisibilityUtils.hide(selectBg)
                    text.setTextColor(context.getColor(R.color.text_color_879099))
                    hashMap.put(view,false)
                } else {
                    resetOtherView(view)
                    ViewUtil.show(selectBg)
                    text.setTextColor(context.getColor(R.color.text_color_242729))
                    hashMap.put(view,true)
                }
                // Reads the flag again after the branch so the callback reports the state just
                // stored, e.g. true after selecting an unselected row. Every row is put in the map
                // before it can be clicked, so the !! below holds.
                isSelect = hashMap.get(view)
                clickCallback.invoke(item,isSelect!!)
            }
            addView(view)

            // Rows whose guid equals ALL_UUID start selected. If several items share that guid,
            // all of them start selected until one is clicked.
            hashMap.put(view,item.guid.equals(ALL_UUID));
            updateViewState(view,item.guid.equals(ALL_UUID))
        }
    }

    private fun updateViewState(view: View, isSelect : Boolean) {
        var text = view.findViewById<TextView>(R.id.rl_map_filter_text)
        var selectBg = view.findViewById<ImageView>(R.id.rl_map_filter_select_bg)
        if (isSelect) {
            ViewUtil.show(selectBg)
            text.setTextColor(context.getColor(R.color.text_color_242729))
        } else {
            ViewVisibilityUtils.hide(selectBg)
            text.setTextColor(context.getColor(R.color.text_color_879099))
        }
    }

    private fun resetOtherView(view: View) {
        var keys = hashMap.keys;
        // put only replaces values of keys already in the map, so changing entries while iterating
        // over keys leaves the map's structure unchanged.
        keys.forEach {
            if (it != view) {
                var text = it.findViewById<TextView>(R.id.rl_map_filter_text)
                var selectBg = it.findViewById<ImageView>(R.id.rl_map_filter_select_bg)

                ViewVisibilityUtils.hide(selectBg)
                text.setTextColor(context.getColor(R.color.text_color_879099))
                hashMap.put(it,false)
            }
        }
    }
}
