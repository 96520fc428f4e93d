package com.cytavel.ads.base.view.slidead

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler

/**
 * Adapter of the sliding ad list: one template per creative, created by the holder creator for
 * the creative's view type.
 */
class AdsRecyclerViewAdapter(
    private val holderCreator: HolderCreator,
    private val feedbackInterface: FeedbackInterface?,
    private val adContainerHandler: IOnAdContainerHandler?
) : RecyclerView.Adapter<AdsViewHolder>() {

    private val data = ArrayList<HBAdCreativeBean>()
    private var onAdapterItemListener: OnAdapterItemListener? = null
    var horizontalMargin: Int = 0
    var itemRatio: Float = 0f

    fun setData(list: List<HBAdCreativeBean>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun getData(): List<HBAdCreativeBean> = data

    fun setOnAdapterItemListener(listener: OnAdapterItemListener?) {
        onAdapterItemListener = listener
    }

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdsViewHolder {
        val template = holderCreator.createTemplate(parent.context, viewType, data[viewType], feedbackInterface, adContainerHandler)
            ?: throw IllegalStateException("no template for item $viewType")
        return AdsViewHolder(parent, template, holderCreator, feedbackInterface, adContainerHandler)
    }

    override fun onBindViewHolder(holder: AdsViewHolder, position: Int) {
        holder.bindOnAdapterItemListener(onAdapterItemListener)
            .bindHorizontalMargin(horizontalMargin)
            .bindItemRatio(itemRatio)
            .bindData(data[position])
        onAdapterItemListener?.onItemShow(position)
    }

    override fun getItemCount(): Int = data.size

    interface OnAdapterItemListener {
        fun onItemClick(view: View, position: Int, data: HBAdCreativeBean)

        fun onTemplateInnerClick()

        fun onItemShow(position: Int)
    }
}
