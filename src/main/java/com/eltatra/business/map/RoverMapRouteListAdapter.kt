/*
 * Shows route tracks in a RecyclerView, each row with a cover image, a title, a length-and-time
 * subtitle, a scrolling row of labels and a check box for multi-select. A full bind builds the
 * whole row from items. setEditMode, selectAll and clearSelection instead send string payloads, so
 * bindPayloads changes only the check box. The selection lives in selectedItems: full binds read
 * it to restore each check state, and check box changes write to it through dispatchItemCheck,
 * which tells the selection listener whether anything is selected.
 */
package com.eltatra.business.map

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.map.image.ViewUtils
import com.eltatra.business.map.image.formatDistance
import com.eltatra.business.map.image.formatDuration
import com.eltatra.business.map.image.loadResizedWithPlaceholders
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.widget.RoundImageView

class RoverMapRouteListAdapter(
    items: MutableList<RoverTrackItem> = ArrayList(),
    private val itemClickListener: ((RoverTrackItem, Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mapImage: RoundImageView = itemView.findViewById(R.id.mapImg)
        val titleText: TextView = itemView.findViewById(R.id.titleTv)
        val subTitleText: TextView = itemView.findViewById(R.id.subTitleTv)
        val scrollView: HorizontalScrollView = itemView.findViewById(R.id.horizontalScrollView)
        val labelContainer: LinearLayout = itemView.findViewById(R.id.containerLayout)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
    }

    /**
     * Kept as a var so setItems can swap in a new list; the adapter holds the caller's list object
     * itself rather than a copy.
     */
    private var items = items
    private var selectionListener: ((Boolean) -> Unit)? = null
    private var editMode = false
    /**
     * Holds checked items in the order they were added; entries stay unique because every add is
     * guarded by contains.
     */
    private val selectedItems = ArrayList<RoverTrackItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        bindPayloads(holder as ViewHolder, position, payloads)
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: MutableList<RoverTrackItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setEditMode(isEditMode: Boolean) {
        editMode = isEditMode
        // The payload routes rows through bindPayloads, so only check box visibility changes and
        // images and labels are not reloaded.
        notifyItemRangeChanged(0, items.size, "ViewChange")
    }

    fun selectAll() {
        // Every item is added to selectedItems here, so rows that are not bound are included too.
        items.forEach { if (!selectedItems.contains(it)) selectedItems.add(it) }
        notifyItemRangeChanged(0, items.size, "selectAll")
    }

    fun clearSelection() {
        selectedItems.clear()
        editMode = false
        // Leaving selection also leaves edit mode, and the cancel payload unchecks and hides every
        // bound check box.
        notifyItemRangeChanged(0, items.size, "cancel")
    }

    fun setSelectionListener(listener: (Boolean) -> Unit) {
        selectionListener = listener
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the adapter's
     * selection.
     */
    fun getSelectedItems(): MutableList<RoverTrackItem> = selectedItems

    fun inflateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_map_route_list, parent, false)
        )

    fun bindItem(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.itemView.setOnClickListener { dispatchItemClick(item, position, it) }
        // A null length or time leaves that part empty, while the fixed text around it stays.
        holder.subTitleText.text = "全长" + (item.overallLength?.let { formatDistance(it) } ?: "") + "｜预估耗时" + (item.totalTime?.let { formatDuration(it) } ?: "")

        holder.mapImage.loadResizedWithPlaceholders(
            item.mainPic, 0, 0, R.mipmap.rover_tips_bg, R.mipmap.rover_tips_bg
        )
        holder.titleText.text = item.name
        // A recycled row still carries the previous item's labels, so they are cleared before this
        // item's are added.
        holder.labelContainer.removeAllViews()
        val labelList = item.labelList
        // A label with a null name is skipped; return@outer only ends that lambda call, so the
        // loop goes on with the next label.
        labelList?.forEach outer@{ label ->
            val labelName = label.labelName ?: return@outer
            addLabel(holder, labelName, holder.itemView.context)
        }

        ViewUtils.setTouchPadding(holder.checkBox, 15)
        // Removing the listener first stops the recycled holder's previous listener from firing
        // for the old item when isChecked is set from selectedItems.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedItems.contains(item)
        ViewUtils.setVisible(holder.checkBox, editMode)
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            dispatchItemCheck(item, buttonView, isChecked)
        }
    }

    // Partial updates only touch the check box: show it, check it, or uncheck and hide it.
    fun bindPayloads(holder: ViewHolder, position: Int, payloads: List<Any>) {
        // An empty payload list, or one whose first entry is null, falls through to the super
        // call, which RecyclerView routes to the full bindItem.
        when {
            payloads.firstOrNull() != null -> {
                when {
                    // The first payload that matches wins, in the order shown here, so a merged
                    // batch with both "ViewChange" and "cancel" only applies the edit-mode
                    // visibility.
                    payloads.contains("ViewChange") -> {
                        ViewUtils.setVisible(holder.checkBox, editMode)
                    }

                    payloads.contains("selectAll") -> {
                        // If the box was unchecked, the listener set at full bind runs
                        // dispatchItemCheck, which finds the item already selected and reports
                        // true.
                        holder.checkBox.isChecked = true
                    }

                    payloads.contains("cancel") -> {
                        // If the box was checked, the bound listener fires; its remove finds
                        // nothing because selectedItems was already cleared, and it reports false.
                        holder.checkBox.isChecked = false
                        ViewUtils.setVisible(holder.checkBox, false)
                    }

                    else -> {}
                }
            }

            else -> {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    /**
     * Builds one pink single-line label chip; padding, margin and maxWidth are raw pixel values,
     * and longer text ends in an ellipsis.
     */
    private fun createLabelView(text: String, context: Context): TextView =
        TextView(context).apply {
            this.text = text
            setTextColor(Color.parseColor("#FF90CC"))
            setBackgroundResource(R.drawable.shape_ff90cc_4)
            gravity = Gravity.CENTER
            textSize = 12f
            setPadding(10, 6, 10, 6)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = 8
            }
            maxWidth = 200
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }

    private fun addLabel(holder: ViewHolder, text: String, context: Context) {
        holder.labelContainer.addView(createLabelView(text, context))
    }

    private fun dispatchItemClick(item: RoverTrackItem, position: Int, @Suppress("UNUSED_PARAMETER") view: View?) {
        itemClickListener?.invoke(item, position)
    }

    /**
     * Keeps selectedItems in step with a check box change, then reports whether any item is
     * selected.
     */
    private fun dispatchItemCheck(item: RoverTrackItem, @Suppress("UNUSED_PARAMETER") buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item)
            }
        } else {
            selectedItems.remove(item)
        }

        // The list holds no nulls, so this tests for emptiness: checking one item reports true,
        // and unchecking the last one reports false.
        if (selectedItems.firstOrNull() == null) {
            selectionListener?.invoke(false)
        } else {
            selectionListener?.invoke(true)
        }
    }
}
