/*
 * Binds a nullable list of PointItem to RoverGalleryViewHolder cards and picks one of three
 * layouts from each item's viewType. The callback fields are handed to each holder inside
 * onBindViewHolder, so a callback only reaches holders bound after it was set. Targeted updates
 * such as collect state and track groups go through findViewHolderByGuid, which searches only the
 * visible positions of the recyclerView field that the caller assigns. Whole-card clicks reach
 * OnItemClickListener through onClick, using the position stored in each item view's tag.
 */
package com.eltatra.business.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.callback.PointCallback
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import java.util.Random

/**
 *  内容大图展示
 *
 */
class RoverGalleryAdapter(
    private val items: List<PointItem>?,
    onPositionClick: (Int) -> Unit
) : RecyclerView.Adapter<RoverGalleryViewHolder>(), View.OnClickListener {

    companion object {
        private const val TAG = "PetGalleryAdapter"
        private val random = Random()
    }

    /**
     * The constructor's handler is kept in a mutable nullable field, so it can be replaced or
     * cleared later; the gotoAi lambda reads it when invoked.
     */
    var onPositionClick: ((Int) -> Unit)? = onPositionClick

    /**
     * 处理外部事件交互
     */
    var onItemAction: ((PointItem, PointCallback) -> Unit)? = null
    var onItemSelected: ((PointItem) -> Unit)? = null
    var onAllBound: (() -> Unit)? = null
    var onTrackSegments: ((List<RoverTrackSegmentItem>, canUseQueryCache: Boolean) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    /**
     * While this is null, findViewHolderByGuid returns null, so updateDingFlag and refreshItem do
     * nothing.
     */
    var recyclerView: RecyclerView? = null

    fun setOnAllBoundCallback(callback: () -> Unit) {
        this.onAllBound = callback
    }

    fun setOnItemSelectedCallback(callback: (PointItem) -> Unit) {
        this.onItemSelected = callback
    }

    fun setOnTrackSegmentsCallback(callback: (List<RoverTrackSegmentItem>, canUseQueryCache: Boolean) -> Unit) {
        this.onTrackSegments = callback
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.onDismiss = callback
    }

    fun setOnItemActionCallback(callback: (PointItem, PointCallback) -> Unit) {
        this.onItemAction = callback
    }

    /**
     * 寻找当前GUID点位对应的ViewHolder
     */
    fun findViewHolderByGuid(guid: String): RoverGalleryViewHolder? {
        val recyclerView = recyclerView ?: return null
        // The cast assumes a LinearLayoutManager; any other manager makes it throw
        // ClassCastException.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // When nothing is visible, both positions are RecyclerView.NO_POSITION (-1), so the loop
        // checks only -1.
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i) as RoverGalleryViewHolder?
            if (viewHolder?.pointItem?.guid == guid) {
                return viewHolder
            }
        }
        return null
    }

    /**
     * 更新收藏状态
     */
    fun updateDingFlag(guid: String?, flag: Boolean) {
        guid ?: return
        val viewHolder = findViewHolderByGuid(guid)
        // The flag is written into the holder's own PointItem, and then its collect view is
        // redrawn; items that are off screen are left unchanged.
        viewHolder?.pointItem?.dingState?.dingFlag = flag
        viewHolder?.updateCollectState(viewHolder.pointItem)
    }

    /**
     * 数据局部刷新
     */
    fun refreshItem(position: Int) {
        // The position is turned into a guid so that the visible holder is matched by identity
        // rather than by adapter position; a position outside the list throws.
        val guid = items?.get(position)?.guid ?: ""
        val viewHolder = findViewHolderByGuid(guid)
        viewHolder?.notifyTrackGroupShown()
    }

    /**
     * A null list or a null item gives type 0. For example, viewType 1 selects the editor layout,
     * and 2 or any other value selects the luxian layout.
     */
    override fun getItemViewType(position: Int) = items?.get(position)?.viewType ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoverGalleryViewHolder {
        val binding = when (viewType) {
            0 -> LayoutInflater.from(parent.context).inflate(
                R.layout.rover_map_gallery_item_layout,
                parent,
                false
            )

            1 -> LayoutInflater.from(parent.context).inflate(
                R.layout.rover_map_gallery_item_editor,
                parent,
                false
            )

            else -> LayoutInflater.from(parent.context).inflate(
                R.layout.rover_map_gallery_item_luxian,
                parent,
                false
            )
        }
        // The adapter itself listens on every card root; onClick reads the tag that
        // onBindViewHolder stores.
        binding.setOnClickListener(this)
        return RoverGalleryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RoverGalleryViewHolder, position: Int) {
        // Binding while items is null throws, as getItemCount also does.
        val item = items!![position]
        // The tag holds the position at bind time and is what onClick passes to
        // OnItemClickListener.
        holder.itemView.tag = position
        holder.bindData(item, position, gotoAi = { onPositionClick?.invoke(position) })
        holder.registerItemClickCallback { onItemSelected?.invoke(item) }
        // A null result from the holder is dropped, so onItemAction only receives a non-null
        // PointCallback.
        holder.registerCollectCallback { _, result -> result?.let { onItemAction?.invoke(item, it) } }
        holder.registerAiClickCallback(onAllBound)
        // The track callback is only registered if it was set before this bind.
        onTrackSegments?.let {
            holder.registerTrackSelectCallback(it)
        }
    }

    override fun getItemCount() = items!!.size

    private var onItemClickListener: OnItemClickListener? = null

    override fun onClick(v: View) {
        if (onItemClickListener != null) {
            // The tag is cast to Int, which relies on onBindViewHolder having set it.
            onItemClickListener!!.onItemClick(v, v.tag as Int)
        }
    }

    /**
     * 设置item点击事件回调
     */
    fun setOnItemClickListener(listener: OnItemClickListener?): RoverGalleryAdapter {
        onItemClickListener = listener
        return this
    }

    /**
     * item点击事件回调接口
     */
    interface OnItemClickListener {
        /**
         * 点击回调
         * @param view 点击的View
         * @param position 点击的索引
         */
        fun onItemClick(view: View, position: Int)
    }
}
