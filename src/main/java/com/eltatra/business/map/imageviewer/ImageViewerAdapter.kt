/*
 * Feeds a ViewPager2 with one zoomable PhotoView page per list element, passing each element
 * unchanged to whichever ImageLoader ImageViewerConfig currently supplies. Pages are inflated in
 * createHolder and filled in bindHolder, and taps are forwarded to clickListener with the holder's
 * current adapter position. Elements may be of any type; reading them is left to the loader.
 */
package com.eltatra.business.map.imageviewer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.luck.picture.lib.photoview.PhotoView

internal class ImageViewerAdapter(listData: List<*>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data = listData

    public var clickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because createHolder is the only source of holders and returns
        // ImageHolder.
        bindHolder(holder as ImageHolder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.image_viewer_list_item, parent, false)
        return ImageHolder(itemView)
    }

    fun bindHolder(holder: ImageHolder, position: Int) {
        holder.loadImage(data.get(position))
        holder.getPhotoView().setOnClickListener {
            // The position is read when the click happens rather than captured at bind time, so a
            // recycled holder reports the page it currently shows.
            clickListener?.onClick(it, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    internal class ImageHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val photoView: PhotoView = itemView.findViewById(R.id.photoView)
        fun getPhotoView() = photoView

        fun loadImage(imageSource: Any?) {
            // The loader is looked up on every bind, so a config change affects pages bound
            // afterwards; with no loader set, nothing is loaded.
            val loader = ImageViewerConfig.currentImageLoader()
            loader?.loadImage(photoView, imageSource, ImageViewerConfig.placeholder, ImageViewerConfig.errorImage)
        }
    }

    fun interface OnItemClickListener {
        fun onClick(v: View, position: Int)
    }
}
