package com.cytavel.ads.base.view.slidead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.IReleasable
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler

/**
 * Horizontally sliding ad list: cards sized by the item ratio against the container height,
 * separated by the horizontal margin; the container itself keeps the slot's width:height ratio.
 */
class AdsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle), IReleasable, FeedbackInterface, IOnAdContainerHandler {

    var parentContainer: BaseAdView? = null
    var adSourceBean: HBAdSourcesBean? = null
    private var holderCreator: HolderCreator? = null
    private var adsAdapter: AdsRecyclerViewAdapter? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemShowListener: OnItemShowListener? = null
    private var containerRatio = 0f
    private var itemRatio = 0f
    private var horizontalMargin = 0
    private var itemRoudHelper: HBItemRoudHelper? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun getHolderCreator(): HolderCreator? = holderCreator

    fun setHolderCreator_2(holderCreator: HolderCreator): AdsRecyclerView {
        this.holderCreator = holderCreator
        return this
    }

    fun setContainerRatio(width: Int, height: Int): AdsRecyclerView {
        if (height > 0) containerRatio = width.toFloat() / height
        return this
    }

    fun setItemRatio(width: Int, height: Int): AdsRecyclerView {
        if (height > 0) itemRatio = width.toFloat() / height
        return this
    }

    fun setHorizontalMargin(margin: Int): AdsRecyclerView {
        horizontalMargin = margin
        return this
    }

    fun setItemRoundCorner(helper: HBItemRoudHelper?) {
        itemRoudHelper = helper
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnItemShowListener(listener: OnItemShowListener) {
        onItemShowListener = listener
    }

    fun setData(list: List<HBAdCreativeBean>?) {
        val creator = holderCreator ?: return
        val current = adsAdapter ?: AdsRecyclerViewAdapter(creator, this, this).also {
            it.setOnAdapterItemListener(object : AdsRecyclerViewAdapter.OnAdapterItemListener {
                override fun onItemClick(view: View, position: Int, data: HBAdCreativeBean) {
                    onItemClickListener?.onItemClick(view, position, data)
                }

                override fun onTemplateInnerClick() {}

                override fun onItemShow(position: Int) {
                    onItemShowListener?.onItemShow(position)
                }
            })
            adsAdapter = it
            setAdapter(it)
        }
        current.horizontalMargin = horizontalMargin
        current.itemRatio = itemRatio
        current.setData(list)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (containerRatio > 0f) {
            val width = MeasureSpec.getSize(widthSpec)
            val height = (width / containerRatio + 0.5f).toInt()
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    override fun release() {
        setAdapter(null)
        adsAdapter = null
    }

    override fun getAdSourcesBeanData(): HBAdSourcesBean? = adSourceBean

    override fun processAllDelete() {
        parentContainer?.removeAllViews()
    }

    override fun feedbackBtnClick() {}

    override fun removeItem(creativeBean: HBAdCreativeBean?): Boolean {
        val current = adsAdapter ?: return false
        val list = current.getData().filter { it != creativeBean }
        current.setData(list)
        return list.isNotEmpty()
    }

    override fun feedbackPopDismiss() {}

    override fun removeAdCardItem(creativeBean: HBAdCreativeBean?) {
        if (!removeItem(creativeBean)) processAllDelete()
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, id: Int, action: Any?)
    }

    interface OnItemShowListener {
        fun onItemShow(position: Int)
    }
}
