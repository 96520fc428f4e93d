/*
 * Binds each AwardBean in the red packet award list to one row of ad_item_new_red_packet_award. On
 * every bind, convert first restores the row's recycled views to their default state with
 * resetRegion, then applies the top or normal coupon style and the StyleBean stored by bindUseBtn
 * to the use button. It then fills the main area according to awardType and finally reports the
 * bind through mTopInter. Amount text goes through handleAmount and calcFontSize, which scale
 * design sizes from a 375-wide layout to the real screen width. Clicks are forwarded to the
 * listener given to setOnClickListener.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.imageloader.ImageLoader
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.publicbundle.logger.Logger

import java.math.BigDecimal

/**
 * 红包奖品列表适配器
 */
class NewRedPacketListAdapter(
    var list: List<AwardBean>,
    var autoSendPrize: Boolean? = false
    ) : BaseQuickAdapter<AwardBean, BaseViewHolder>(R.layout.ad_item_new_red_packet_award, list) {

    /**
     * Set through setOnClickListener; while it is null, taps on the use button or on an ad row do
     * nothing.
     */
    private var mOnItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    /**
     * Called once per convert, so a row that scrolls off screen and back is reported again.
     */
    var mTopInter: ReportInter? = null

    interface ReportInter {
        fun reportItemShowing(position: Int, awardBean: AwardBean)
    }

    /**
     * Width of the design layout that every size passed to switchSize is measured against.
     */
    private val designWidth = 375.0f

    private fun screenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }


    @Suppress("SameParameterValue")
    private fun switchSize(value: Float, context: Context): Float {
        return (value / designWidth) * screenWidth(context)
    }

    /**
     * Runs for every bind of a recycled row, so every view state a branch changes has to be
     * restored in resetRegion first.
     */
    override fun convert(helper: BaseViewHolder, item: AwardBean) {
        // The adapter position is used for reporting, while click callbacks use
        // list.indexOf(item); with duplicate items, indexOf returns the first match.
        val position = helper.adapterPosition
        val itemView = helper.itemView

        itemView.findViewById<FrameLayout>(R.id.tvGoToUse).setOnClickListener {
            mOnItemClickListener?.onItemClick(this,it,list.indexOf(item))
        }

        itemView.findViewById<LinearLayout>(R.id.layout_money_container).apply {
            // The money column width follows screen width; with the 1080px example it becomes
            // 171px.
            this.layoutParams.width = switchSize(59.5f,itemView.context).toInt()
        }
        itemView.requestLayout()

        val context = itemView.context
        BorderHelper(context, itemView.findViewById(R.id.couponTitleLayout)).setRadius(DpUtils.dp2px(6f))

        // Must run before the style and type branches below, because they only ever show views or
        // replace backgrounds and rely on this reset to undo the previous item's changes.
        resetRegion(itemView)
        //是否是顶部券
        if (item.isTop) {
            // 设置券头部、右侧样式
            setTopCoupon(itemView, item)
        }
        else {
            //默认样式
            setNormalToUse(itemView,item)
        }
        // Applies the StyleBean from bindUseBtn to useBtn; if bindUseBtn has not been called yet,
        // useBtn is null and the button keeps its layout background.
        itemView.context.apply {
            setDrawableFromStyle(this,useBtn,itemView.findViewById(R.id.useBtn),true,R.color.ad_color_ff8e40,R.color.ad_color_ff4c3b,R.color.ad_color_ff4c3b)
        }

        // 0 is a full-width ad image, 1 a plain amount, 2 and 9 a discount, 3 an amount with a
        // note, 4 and any unlisted type a remote icon, 5 a bundled drawable, and 6 to 8 a worth
        // with its unit.
        when (item.awardType) {
            0 -> { setAd(itemView,item.adUrl,item) }
            1 -> { setAmount(itemView,item.worth.toString(), item.subheading,item.unit)}
            2, 9 -> { setDisCount(itemView, item.discount, item.unit, item.subheading) }
            3 -> { setCouponWithIntro(itemView, item.worth, item.subheading, item.unit) }
            4 -> { setImage(itemView, item.iconUrl) }
            5 -> { setImageResource(itemView, R.drawable.ad_coupon_ridecard)  }
            6, 7, 8 -> { setAwardWithUnit(itemView, item.worth, item.unit)}
            else -> { setImage(itemView, item.iconUrl) }
        }

        itemView.findViewById<TextView>(R.id.title).text = item.propertyName
        // validityDate was made invisible in resetRegion, so when effectiveDesc is null the row
        // still keeps its space.
        item.effectiveDesc?.let {
            itemView.findViewById<TextView>(R.id.validityDate).apply {
                visible()
                text = it
            }
        }
        //上报条目展示
        mTopInter?.reportItemShowing(position,item)
    }

    /**
     * 处理金额
     * */
    private fun handleAmount(itemView: View,amount: String, unit: Int) {
        itemView.findViewById<LinearLayout>(R.id.layout_amount).visible()

        val prefix = itemView.findViewById<TextView>(R.id.moneyPrefix)
        val money = itemView.findViewById<TextView>(R.id.money)
        val afterfix = itemView.findViewById<TextView>(R.id.moneyAfterfix)

        when(unit) {
            1 -> {
                ViewUtil.setVisible(prefix, true)
                ViewUtil.setVisible(afterfix, false)
                prefix.text = "¥"
                // Text is cleared as well as hidden so a recycled row cannot show the previous
                // item's symbol.
                afterfix.text = ""
            }
            2 -> {
                ViewUtil.setVisible(prefix, false)
                ViewUtil.setVisible(afterfix, true)
                prefix.text = ""
                afterfix.text = "折"
            }
            3 -> {
                ViewUtil.setVisible(prefix, false)
                ViewUtil.setVisible(afterfix, true)
                prefix.text = ""
                afterfix.text = "个"
            }
            else -> {
                ViewUtil.setVisible(prefix, false)
                ViewUtil.setVisible(afterfix, false)
                prefix.text = ""
                afterfix.text = ""
            }
        }


        Logger.log("fhpfhp", "amount = $amount unit = $unit")
        // The font size is chosen from the digit count of the whole part, so this call must come
        // after the unit symbols are set.
        calcFontSize(money,amount)
    }

    /**
     * With a decimal point, the whole part and the fraction get different pixel sizes through
     * spans; without one, the whole text gets a single pixel size.
     */
    private fun calcFontSize(view: TextView, amount: String, defaultFontSize: Float = 25f) {
        if(amount.contains(".")) {
            val split =  amount.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
            var fontSize25: Int
            try {
                fontSize25 = when {
                    // For "12.5", the whole part 12 is below 1000, so the 23 design size is used;
                    // on a 1080px screen that is 66px.
                    split[0].toInt() < 1000 -> switchSize(23f, view.context).toInt()
                    split[0].toInt() < 10000 -> switchSize(19f, view.context).toInt()
                    else -> switchSize(15f, view.context).toInt()
                }
            }catch (e: Throwable) {
                e.printStackTrace()
                fontSize25 = switchSize(defaultFontSize, view.context).toInt()
            }
            val fontSize16 = switchSize(14f,view.context).toInt()
            val ssb = SpannableStringBuilder(amount)
            // With false, the span sizes are in pixels; for "12.5", the whole part covers 0 to 2
            // and the second span covers 2 to 5, which takes in the dot.
            ssb.setSpan(AbsoluteSizeSpan(fontSize25, false), 0, split[0].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(AbsoluteSizeSpan(fontSize16, false), split[0].length, split[0].length + split[1].length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = ssb
        }
        else {
            // For "1500" the 19 design size is used; an empty string from a null discount fails
            // toInt and uses the default of 25.
            val fontSize25 = try {
                when {
                    amount.toInt() < 1000 -> switchSize(23f,view.context)
                    amount.toInt() < 10000 -> switchSize(19f,view.context)
                    else -> switchSize(15f,view.context)
                }
            }catch (e: Throwable) {
                e.printStackTrace()
                switchSize(defaultFontSize,view.context)
            }
            view.apply {
                text = amount
                // The size is set in pixels here, while resetRegion restores it to 25 in the
                // default unit of setTextSize, so every bind starts from the same size.
                setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize25)
            }
        }
    }

    /**
     * 展示金额及说明
     * */
    private fun setAmount(itemView: View, amount: String, intro: String?, unit: Int) {
        handleAmount(itemView,amount,unit)
        // The amount is shown even when there is no note; the note view stays gone from the reset.
        intro ?: return
        itemView.findViewById<TextView>(R.id.intro_tv).apply {
            visible()
            text = intro
        }
    }

    /**
     * 渲染主题区域图片
     * */
    private fun setImageResource(itemView: View, resource: Int) {
        itemView.findViewById<ImageView>(R.id.mark_iv).apply {
            visible()
        }.setImageResource(resource)
    }

    /**
     * 渲染主题区域图片
     * */
    private fun setImage(itemView: View, iconUrl: String?) {
        // With a null URL, mark_iv stays gone as set by resetRegion.
        iconUrl ?: return
        itemView.findViewById<ImageView>(R.id.mark_iv).apply {
            visible()
        }.let { imageView ->
            ImageLoader.loadUrlInto(iconUrl, imageView)
        }
    }

    /**
     * 还原单个布局单元至默认状态
     * */
    private fun resetRegion(itemView: View) {
        itemView.findViewById<LinearLayout>(R.id.main_rl).visible()
        itemView.findViewById<ImageView>(R.id.ad_iv).gone()
        itemView.findViewById<LinearLayout>(R.id.layout_amount).gone()
        itemView.findViewById<TextView>(R.id.intro_tv).gone()
        itemView.findViewById<ImageView>(R.id.mark_iv).gone()
        itemView.findViewById<TextView>(R.id.validityDate).invisible()
        itemView.findViewById<TextView>(R.id.moneyAfterfix).textSize = 9f
        // Both backgrounds are reset because setTopCoupon replaces them for top items.
        itemView.findViewById<LinearLayout>(R.id.coupon_info_ll).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_W))
        itemView.findViewById<FrameLayout>(R.id.tvGoToUse).background = mContext.getDrawable(R.drawable.coupon_whitebg)
        itemView.findViewById<TextView>(R.id.money).textSize = 25f
        itemView.setOnClickListener(null)
    }

    /**
     * 默认样式的去使用按钮
     * */
    private fun setNormalToUse(itemView: View, item: AwardBean) {
        if (item.isShowGoToUseBtn()) {
            itemView.findViewById<FrameLayout>(R.id.tvGoToUse).apply {
                visible()
            }
        } else {
            itemView.findViewById<FrameLayout>(R.id.tvGoToUse).apply {
                gone()
            }
        }
    }

    /**
     * A top coupon gets its own info background and, when the button is shown, a yellow button
     * background instead of the white one set in resetRegion.
     */
    private fun setTopCoupon(itemView: View, item: AwardBean) {
        itemView.findViewById<LinearLayout>(R.id.coupon_info_ll).background = mContext.getDrawable(R.drawable.ad_shape_coupon_top)

        if (item.isShowGoToUseBtn()) {
            itemView.findViewById<FrameLayout>(R.id.tvGoToUse).apply {
                visible()
                background = mContext.getDrawable(R.drawable.coupon_yellowbg)
            }
        } else {
            itemView.findViewById<FrameLayout>(R.id.tvGoToUse).apply {
                gone()
            }
        }
    }

    /**
     * 设置大图广告的
     * */
    private fun setAd(itemView: View, adUrl: String?, item: AwardBean) {
        // With a null URL, the normal main area stays visible with nothing filled and the row gets
        // no click listener.
        adUrl ?: return
        itemView.findViewById<LinearLayout>(R.id.main_rl).apply {
            gone()
        }
        itemView.findViewById<ImageView>(R.id.ad_iv).let {
            it.visible()
            ImageLoader.loadUrlInto(adUrl, it)
        }
        // The whole row becomes clickable for ads; resetRegion clears this again on the next bind.
        itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(this,itemView,list.indexOf(item))
        }
    }

    /**
     * 带说明的优惠券
     * */
    private fun setCouponWithIntro(itemView: View, worth: BigDecimal?, intro: String?, unit: Int) {
        // A null worth hides the amount block and skips the note as well.
        worth ?: run {
            ViewUtil.setVisible(itemView.findViewById<LinearLayout>(R.id.layout_amount), false)
            return
        }
        handleAmount(itemView,worth.toString(),unit)
        intro ?: return
        itemView.findViewById<TextView>(R.id.intro_tv).apply {
            visible()
            text = intro
        }
    }

    private fun setLogicCoupon(itemView: View, amount: String?, intro: String?) {
        itemView.findViewById<LinearLayout>(R.id.layout_amount).visible()
        itemView.findViewById<TextView>(R.id.intro_tv).visible()
    }

    /**
     * 处理折扣
     * */
    private fun setDisCount(itemView: View,discount: BigDecimal?, unit: Int, intro: String?) {
        // A null discount becomes an empty string, which calcFontSize sizes with its default.
        handleAmount(itemView, discount?.toString() ?: "", unit)
        intro ?: return
        itemView.findViewById<TextView>(R.id.intro_tv).apply {
            visible()
            text = intro
        }
    }

    /**
     * 处理带单位的奖品
     * */
    private fun setAwardWithUnit(itemView: View, worth: BigDecimal?, unit: Int) {
        // A null worth hides the amount block; otherwise the value is shown with its unit symbol.
        worth ?: run {
            ViewUtil.setVisible(itemView.findViewById<LinearLayout>(R.id.layout_amount), false)
            return
        }
        handleAmount(itemView, worth.toString(), unit)
    }

    fun setOnClickListener(listener: BaseQuickAdapter.OnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    /**
     * Shared by every row's use button, so it should be set before the rows are bound.
     */
    private var useBtn: StyleBean? = null
    /**
     * 绑定使用按钮的布局
     * */
    fun bindUseBtn(styleBean: StyleBean) {
        useBtn = styleBean
    }

    /**
     * 设置更具颜色设置背景
     * */
    private fun setDrawableFromStyle(context: Context, styleBean: StyleBean?, view: View?, isFill: Boolean = true, defaultStartColor: Int, defaultEndColor: Int, defaultColor: Int) {
        // Changes the view's background only when a style and a view are both given.
        if (null == styleBean || view == null) return
        try {
            // Calling mutate stops the color change from reaching other views that share the same
            // drawable state; a background that is not a GradientDrawable fails the cast, and the
            // error is caught and logged below.
            val gradientDrawable =  view.background.mutate() as GradientDrawable
            //是否渐变
            if (styleBean.isGradient()) {
                // A missing color string returns from the whole method, so the background keeps
                // its previous colors.
                val gradientFillStart: Int = ColorUtils.getColorValue(context, styleBean.backgroundStart ?: return, defaultStartColor)
                val gradientFillEnd: Int = ColorUtils.getColorValue(context, styleBean.backgroundEnd ?: return, defaultEndColor)
                //是否左右渐变
                if (styleBean.isHorizontal()) {
                    gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                } else { //上下渐变
                    gradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
                gradientDrawable.colors = intArrayOf(gradientFillStart, gradientFillEnd)
            } else { //不需要渐变
                val gradientFill: Int = ColorUtils.getColorValue(context, styleBean.backgroundPure ?: return, defaultColor)
                gradientDrawable.setColor(gradientFill)
            }
            //是否是描边
            if (!isFill) {
                //设置边框
                gradientDrawable.setStroke(1.dp2px, ContextCompat.getColor(context, defaultColor))
            }
            view.background = gradientDrawable
        } catch (e: Exception) {
            Logger2.e(e.message)
        }
    }
}
