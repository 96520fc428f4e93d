/*
 * Shows a marketing ad in one of two layouts inside an inflated layout with left, middle and right
 * ad containers. refresh stores the bean and picks the single or multi template; each template
 * sets the containers' visibility, ad unit ids and placeholders. The multi path sets the shared
 * scale field before sizing the side containers. After the next layout pass, the optional callback
 * receives the top color and this view's height.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.widget.container.HBContainerAdView
import kotlin.math.floor
import kotlin.math.min

class HBMarketingAdView : ConstraintLayout {
    private var view: View? = null
    private var adContainerLeft: HBContainerAdView? = null
    private var adContainerMiddle: HBContainerAdView? = null
    private var adContainerRight: HBContainerAdView? = null
    /**
     * Set only in showMultiTemplate and read by scaleWidth; it stays 0 until then, so any earlier
     * scaleWidth call returns 0.
     */
    private var scale = 0F
    private var curMarketingSourcesBean: HBMarketingAdSourcesBean? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        view = LayoutInflater.from(context).inflate(R.layout.hb_ad_marketing_view, this)
        adContainerLeft = view?.findViewById(R.id.ad_left_container)
        adContainerMiddle = view?.findViewById(R.id.ad_middle_container)
        adContainerRight = view?.findViewById(R.id.ad_right_container)
    }

    /**
     * A null bean or a false multiType both take the single template; the bean is kept so the
     * template methods and the posted callbacks read it.
     */
    fun refresh(bean: HBMarketingAdSourcesBean?, block: ((topColor: String?, height: Int) -> Unit)? = null) {
        curMarketingSourcesBean = bean
        if (bean?.multiType == true)
            showMultiTemplate(block)
        else
            showSingleTemplate(block)
    }

    /**
     * Only the middle container is shown; the side containers are hidden so they don't keep
     * content from an earlier multi refresh.
     */
    private fun showSingleTemplate(block: ((topColor: String?, height: Int) -> Unit)? = null) {
        loge("showSingleTemplate: ", "adtrace")
        adContainerLeft?.let { gone(it) }
        adContainerRight?.let { gone(it) }
        adContainerMiddle?.let {
            visible(it)
            it.setAdUnitId(curMarketingSourcesBean?.singleImageBean?.adm?.impid)
            it.loadPlaceholder(curMarketingSourcesBean?.singleImageBean?.adm)
        }
        // Posting defers the callback until after layout, so height reflects the new content; it
        // is skipped if revert hid the middle container in the meantime.
        post {
            if (adContainerMiddle?.visibility == View.VISIBLE)
                block?.invoke(curMarketingSourcesBean?.topColor, this.height)
        }
    }

    private fun showMultiTemplate(block: ((topColor: String?, height: Int) -> Unit)? = null) {
        loge("showMultiTemplate: ", "adtrace")
        // With a smaller screen dimension of 1080, scale is 2.88, giving width 230, height 224,
        // and offsets of 80 and 48 from 28 and 17.
        scale = getScreenWidth() / 375f

        //这里需要把dp单位转化成px
        val widthOfImageView: Int = scaleWidth(80f)
        val heightOfImageView: Int = scaleWidth(78f)
        val leftImage: Int = scaleWidth(28f)
        val rightImage: Int = scaleWidth(17f)

        adContainerMiddle?.let {
            loge("adContainerMiddle", "adtrace")
            visible(it)
            it.setAdUnitId(curMarketingSourcesBean?.multiMainImageBean?.adm?.impid)
            it.loadPlaceholder(curMarketingSourcesBean?.multiMainImageBean?.adm)
        }
        adContainerLeft?.let {
            // Arguments bind as left margin, right margin and top margin, so this container gets
            // the 28-based left margin, no right margin and the 17-based top margin.
            setContainerContent(it, widthOfImageView, heightOfImageView, leftImage, 0, rightImage, curMarketingSourcesBean?.multiLeftImageBean?.adm?.impid, curMarketingSourcesBean?.multiLeftImageBean?.adm)
        }
        adContainerRight?.let {
            // The right container mirrors the left one: the 28-based value becomes its right
            // margin, with the same 17-based top margin.
            setContainerContent(it, widthOfImageView, heightOfImageView, 0, leftImage, rightImage, curMarketingSourcesBean?.multiRightImageBean?.adm?.impid, curMarketingSourcesBean?.multiRightImageBean?.adm)
        }
        post {
            if (adContainerMiddle?.visibility == View.VISIBLE)
                block?.invoke(curMarketingSourcesBean?.topColor, this.height)
        }
    }

    private fun setContainerContent(container: HBContainerAdView, widthOfImageView: Int, heightOfImageView: Int, leftImage: Int, rightImage: Int, topImage: Int, adUnitId: String?, adSourcesBean: HBAdSourcesBean?) {
        visible(container)
        container.layoutParams?.let {
            // Only MarginLayoutParams are resized; other layout param types are reassigned
            // unchanged.
            when (it) {
                is ViewGroup.MarginLayoutParams -> {
                    it.width = widthOfImageView
                    it.height = heightOfImageView
                    it.leftMargin = leftImage
                    it.rightMargin = rightImage
                    it.topMargin = topImage
                }
            }
            // Reassigning the params makes the view request a new layout so the new size and
            // margins take effect.
            container.layoutParams = it
        }
        container.setAdUnitId(adUnitId)
        container.loadPlaceholder(adSourcesBean)
    }

    private fun scaleWidth(originWidth: Float): Int {
        // Rounds down, so 28 × 2.88 = 80.64 becomes 80.
        return floor(scale * originWidth).toInt()
    }

    /**
     * Hides all three containers but keeps the stored bean, and any pending posted callback then
     * sees the middle container gone and does nothing.
     */
    fun revert() {
        loge("revert----------", "adtrace")
        view?.let {
            adContainerLeft?.let { gone(it) }
            adContainerMiddle?.let { gone(it) }
            adContainerRight?.let { gone(it) }
        }
    }

    /**
     * Using the smaller dimension keeps scale the same in portrait and landscape.
     */
    fun getScreenWidth(): Int {
        // 取屏幕宽高中的较小值，横竖屏下结果一致
        return min(
            HBUIDisplayHelper.getScreenWidth(context),
            HBUIDisplayHelper.getScreenHeight(context)
        )
    }
}
