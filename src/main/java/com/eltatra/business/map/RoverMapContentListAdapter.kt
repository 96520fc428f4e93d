/*
 * Shows PointItem rows with an image, a title and optional business hours, remarks and
 * recommendation subtitle, plus a selection mode with a checkbox on each row. Selection lives in
 * selectedItems, which full binds read and checkbox listeners write. setSelectAllMode, selectAll
 * and cancelSelection each refresh every row with a payload, which the payload overload of
 * onBindViewHolder handles as a partial update. After each checkbox change, onSelectAllChanged
 * reports whether anything is still selected. replaceItems clears the selection before swapping in
 * a new list.
 */
package com.eltatra.business.map

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.map.image.loadResizedWithPlaceholders
import com.eltatra.business.map.image.setMarginDp
import com.eltatra.business.map.image.setVisible
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.widget.RoundImageView
import org.json.JSONObject

/**
 *  内容列表Adapter
 *
 */
class RoverMapContentListAdapter(
    private var items: List<PointItem> = arrayListOf(),
    private val onItemClick: ((PointItem, Int) -> Unit)? = null
) : RecyclerView.Adapter<RoverMapContentListAdapter.ViewHolder>() {

    /**
     * On a full bind this chooses between the checkbox and the right arrow.
     */
    private var selectAllMode = false
    private var onSelectAllChanged: ((Boolean) -> Unit)? = null
    /**
     * Membership uses PointItem equality, since contains and remove compare with equals.
     */
    private val selectedItems = mutableListOf<PointItem>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mapImage: RoundImageView = itemView.findViewById(R.id.mapImg)
        val titleText: TextView = itemView.findViewById(R.id.titleTv)
        val timeText: TextView = itemView.findViewById(R.id.timeTv)
        val subTitleText: TextView = itemView.findViewById(R.id.subTitleTv)
        val remarksText: TextView = itemView.findViewById(R.id.remarksTv)
        val rightImage: ImageView = itemView.findViewById(R.id.rightIv)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_map_content_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The lambda captures the item and position of this bind.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item, position)
        }
        // The same drawable serves as both placeholder and error image.
        holder.mapImage.loadResizedWithPlaceholders(
            item.mainPic, placeholderRes = R.mipmap.rover_tips_bg, errorRes = R.mipmap.rover_tips_bg
        )
        holder.titleText.text = item.title

        // 营业时间
        holder.timeText.setVisible(false)
        // Each optional view is hidden first, because a recycled holder may still be showing it
        // from an earlier item.
        item?.operationPoint?.extPoiInfo?.businessHour?.nextLabel?.let { text ->
            holder.timeText.setVisible(true)
            holder.timeText.text = text
        }

        // 备注信息
        holder.remarksText.setVisible(false)
        // Shown only when the first entry has extendInfo, which is also when the text is replaced.
        item?.operationPoint?.objectExtList?.let {
            if (it.isNotEmpty() && TextUtils.isEmpty(it.get(0).extendInfo).not()) {
                holder.remarksText.setVisible(true)
                // extendInfo is parsed as JSON, and its "text" key is read; getString throws
                // JSONException if the text is not valid JSON or has no such key.
                val str = JSONObject(it.get(0).extendInfo).getString("text")
                holder.remarksText.text = str ?: ""
            }
        }
        // Like the other rows, the subtitle is hidden first and shown only when a reason exists.
        holder.subTitleText.setVisible(false)
        item?.operationPoint?.recommendReason?.let { text ->
            holder.subTitleText.setVisible(true)
            holder.subTitleText.text = text
        }

        holder.checkBox.setMarginDp(15)
        // Removing the old listener first stops a recycled holder from adding or removing its
        // previous item when isChecked is restored.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedItems.contains(item)
        holder.checkBox.setVisible(selectAllMode)
        holder.rightImage.setVisible(selectAllMode.not())
        // Both branches keep the list free of duplicates.
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (selectedItems.contains(item).not()) {
                    selectedItems.add(item)
                }
            } else {
                selectedItems.remove(item)
            }
            // Every change reports whether the selection is non-empty; for example, unchecking the
            // last of two selected rows reports false.
            if (selectedItems.firstOrNull() == null) {
                onSelectAllChanged?.invoke(false)
            } else {
                onSelectAllChanged?.invoke(true)
            }
        }
    }

    /**
     * With no payload, super falls back to the full bind; otherwise only the views named by the
     * payload change.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        val payload = payloads.firstOrNull()
        if (payload == null) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // If several payloads are merged, ViewChange wins over selectAll, and selectAll wins
            // over cancel.
            if (payloads.contains("ViewChange")) {
                holder.rightImage.setVisible(false)
                holder.checkBox.setVisible(true)
            } else if (payloads.contains("selectAll")) {
                // Checking here fires the checkbox listener; selectAll has already added every
                // item to selectedItems.
                holder.checkBox.isChecked = true
            } else if (payloads.contains("cancel")) {
                // Unchecking fires the row listener, which finds selectedItems already cleared and
                // reports false.
                holder.checkBox.isChecked = false
                holder.rightImage.setVisible(true)
                holder.checkBox.setVisible(false)
            }
        }
    }

    override fun getItemCount() = items.size

    fun setSelectAllMode(isSelectAll: Boolean) {
        this.selectAllMode = isSelectAll
        // Passing a payload lets RecyclerView update bound rows in place instead of rebinding each
        // one fully.
        notifyItemRangeChanged(0, items.size, "ViewChange")
    }

    fun selectAll() {
        // Items that are already selected are skipped, so repeated calls add nothing twice.
        items.forEach { if (selectedItems.contains(it).not()) selectedItems.add(it) }
        notifyItemRangeChanged(0, items.size, "selectAll")
    }

    fun cancelSelection() {
        selectedItems.clear()
        // Resetting the mode keeps later full binds from showing the checkbox again.
        selectAllMode = false
        notifyItemRangeChanged(0, items.size, "cancel")
    }

    fun setOnSelectAllChanged(listener: (Boolean) -> Unit) {
        onSelectAllChanged = listener
    }

    fun getSelectedItems(): List<PointItem> {
        // The live list is returned, so it reflects later checkbox changes and clears.
        return selectedItems
    }

    fun replaceItems(newItems: List<PointItem>) {
        // The selection is cleared because the old items no longer appear in the list.
        selectedItems.clear()
        items = newItems
        notifyDataSetChanged()
    }
}
