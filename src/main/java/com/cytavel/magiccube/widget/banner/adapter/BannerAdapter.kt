package com.cytavel.magiccube.widget.banner.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.widget.banner.listener.OnBannerListener

/**
 * The pages of a [com.cytavel.magiccube.widget.banner.Banner]. With an infinite loop the pager
 * holds one extra page at each end (a copy of the last page before the first, of the first after
 * the last), so adapter positions are mapped to the real ones.
 */
abstract class BannerAdapter<T, VH : RecyclerView.ViewHolder>(data: List<T>?) : RecyclerView.Adapter<VH>() {

    private val items = ArrayList<T>()
    private var bannerListener: OnBannerListener<in T>? = null

    /** One extra page at each end while the banner loops. */
    var increaseCount = 0
        internal set

    init {
        data?.let { items.addAll(it) }
    }

    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun setDatas(data: List<T>?) {
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    val realCount: Int
        get() = items.size

    /** The index in the data of the page at an adapter position. */
    fun getRealPosition(position: Int): Int {
        if (realCount == 0) return 0
        if (increaseCount == 0) return position
        return (position - 1 + realCount) % realCount
    }

    fun getRealData(position: Int): T = items[getRealPosition(position)]

    override fun getItemCount(): Int = if (realCount > 1) realCount + increaseCount else realCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val real = getRealPosition(position)
        onBindView(holder, items.getOrNull(real), real, position)
        holder.itemView.setOnClickListener { bannerListener?.OnBannerClick(items.getOrNull(real), real) }
    }

    /** Told of each tap on a page. */
    fun setOnBannerListener(listener: OnBannerListener<in T>) {
        bannerListener = listener
    }

    abstract fun onCreateHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindView(holder: VH?, data: T?, realPosition: Int, position: Int)
}
