/*
 * Renders one coupon card from a CouponItem and its tab, and handles taps on it. setupData stores
 * the item, tab and position, clears the pending icon url, and calls refreshData. refreshData
 * picks one of three layouts: free-order, third-party (tab code 2 or property type 5), or a
 * business amount/discount card. It then fills the validity label and description, wires click
 * handlers and applies the usable state. Title icons for ports 2 and 3 load through Glide and are
 * applied only while iconUrl still matches the request. Taps on the title area and on the use
 * button both go through onClick, which copies a code, shows a toast or routes to the target url,
 * then sends a tracking event.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.publicbundle.util.DeviceUtils2
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.getBusinessInfo
import com.cytavel.userbundle.business.coupon.mycoupon.tracking.CouponPlatformTracker
import com.cytavel.userbundle.utils.UbtTracker

import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Child views are found by id on every call and are shared by all rendering paths, so a view that
 * a path does not touch keeps whatever an earlier setupData call wrote to it.
 */
class CouponAllItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Read by the click listeners when the tap happens, so they act on the item bound most
     * recently rather than the one bound when the listener was set.
     */
    private var item: CouponItem? = null
    private var couponTab: CouponTabItem? = null
    /**
     * Zero-based position of the business section; tracking calls send it plus one, and a null
     * stays null.
     */
    private var businessIndex: Int? = -1
    /**
     * Url of the title icon requested last; the Glide callback compares against it to drop results
     * that arrive after the view was rebound.
     */
    private var iconUrl: String? = null

    init {
        setupView(context)
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.user_item_coupon_v3_level2, this, true)

    }

    fun setupData(couponItem: CouponItem, couponTabItem: CouponTabItem, businessIndex: Int?) {
        item = couponItem
        this.couponTab = couponTabItem
        this.businessIndex = businessIndex
        // Cleared before refreshing so that an icon request from an earlier binding is ignored
        // when it completes, even if the new coupon requests no icon at all.
        iconUrl = null
        refreshData()

    }

    private fun refreshData() {
        val title = findViewById<TextView>(R.id.title)
        // Falls back to couponName when name is null or empty.
        val titleText = if (item?.name.isNullOrEmpty()) item?.couponName else item?.name
        title.text = titleText

        // startTime and validDate take precedence unless null or empty; the chosen pair drives
        // both the validity label and the in-date check for the description.
        val startTime = if (item?.startTime.isNullOrEmpty()) item?.startDate else item?.startTime
        val endTime = if (item?.validDate.isNullOrEmpty()) item?.endDate else item?.validDate
        // The free-order check comes first, so a free-order coupon renders that way even on the
        // third-party tab.
        if (item?.isFreeOrderCoupon == true) {
            setFreeOrderCouponInfo(item)
        } else if (couponTab?.couponTabCode == 2 || item?.propertyType == 5) {
            item?.let { setThirdCouponInfo(it) }
        } else {
            item?.let { setBusinessCouponInfo(it) }
        }
        val validityDate = findViewById<TextView>(R.id.validityDate)
        setStartTimeAndEndTime(validityDate, item?.expireNotifyWords, startTime, endTime)
        val expandableText = findViewById<ExpandableTextView>(R.id.expandableText)
        // Both lookups return the same view, so this flag is set on the view that setDesc fills
        // next.
        expandableText.setIsNewFlag(true)
        val expandableText2 = findViewById<ExpandableTextView>(R.id.expandableText)
        setDesc(expandableText2, item?.desc, startTime, endTime)

        // Listeners are replaced on every refresh; both tap targets share onClick and differ only
        // in event name and tracker call.
        findViewById<FrameLayout>(R.id.couponTitleLayout).setOnClickListener {
            onClick("market_wallet_couponlist_coupon", item)
            CouponPlatformTracker.clickBusinessTabCoupon(
                item?._indexView,
                businessIndex?.plus(1),
                couponTab?.couponTabName,
                item?.businessName
            )
        }
        findViewById<TextView>(R.id.tvGoToUse).setOnClickListener {
            onClick("market_wallet_couponlist_usecoupin", item)
            CouponPlatformTracker.clickAllUseNew(
                item?._indexView,
                businessIndex?.plus(1),
                couponTab?.couponTabName,
                item?.businessName
            )
        }
        // Only flips the expand flag on the item; nothing in this class redraws the description
        // afterwards.
        findViewById<FrameLayout>(R.id.couponDescLayout).setOnClickListener {
            item?.let {
                it.expand = !it.expand
            }
        }
        // Runs after the rendering path so that hiding the use button for an unusable coupon
        // overrides the visibility set above; for a usable coupon only the alpha is restored and
        // the button keeps the state that path chose.
        item?.let { setState(it.isUsable) }
    }

    /**
     * 设置描述
     */
    private fun setDesc(
        expandableText: ExpandableTextView,
        desc: String?,
        startTime: String?,
        endTime: String?
    ) {
        // Outside the validity window the coupon text is replaced by the not-yet-in-force string.
        val inDate = isInDate(startTime, endTime)
        if (inDate) {
            expandableText.setText(desc, SparseBooleanArray(), 0)
        } else {
            expandableText.setText(expandableText.context.resources.getString(R.string.user_str_not_yet_in_force))
        }
    }

    /**
     * 计算当前时间在不在开始时间和结束时间范围内（即开始时间当天和结束时间当天都可以使用）
     */
    private fun isInDate(startTimeString: String?, endTimeString: String?): Boolean {
        // The parsed end date is midnight at the start of that day; adding one day moves the
        // exclusive limit to the next midnight, so the whole end day still counts. A null or
        // unparsable date throws inside the try, is logged, and the result stays false.
        val calendar = Calendar.getInstance()
        val time = System.currentTimeMillis()
        // Parsing uses the device's default time zone and locale, with a new formatter per call.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var flag = false
        try {
            val startTime = format.parse(startTimeString!!)
            val end = format.parse(endTimeString)
            calendar.time = end
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            val endTime = calendar.time
            if (time >= startTime.time && time < endTime.time) {
                flag = true
            }
        } catch (e: Exception) {
            Logger2.logError(e.message)
        }

        return flag
    }

    private fun setState(usable: Boolean) {
        if (usable) {
            findViewById<LinearLayout>(R.id.layoutCouponBusiness).alpha = 1f

        } else {
            findViewById<LinearLayout>(R.id.layoutCouponBusiness).alpha = 0.5f
            findViewById<TextView>(R.id.tvGoToUse).visibility = View.GONE
        }
    }

    private fun setFreeOrderCouponInfo(item: CouponItem?) {
        item?.let {
            // The amount block stays visible, but it shows a fixed free-order label instead of a
            // number, so the logo, cap line and decimal part are hidden and the suffix is emptied.
            findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
            findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
            findViewById<TextView>(R.id.moneyDecimal).visibility = View.GONE
            findViewById<TextView>(R.id.moneySuffix).text = ""

            val tvGoToUse = findViewById<TextView>(R.id.tvGoToUse)
            tvGoToUse.visibility = View.VISIBLE
            tvGoToUse.text = tvGoToUse.context.resources.getString(R.string.goto_use)

            findViewById<TextView>(R.id.money).text =
                context.resources.getString(R.string.discount_free_order)
            // This textSize setter takes sp, so this is 22sp.
            findViewById<TextView>(R.id.money).textSize = 22f
            setPlatformStatus(it.usePort)
        }
    }

    private fun setThirdCouponInfo(item: CouponItem) {
        // Third-party coupons swap the amount block for the logo loaded from item.logo.
        findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.GONE
        findViewById<ImageView>(R.id.ivLogo).visibility = View.VISIBLE
        Glide.with(context)
            .load(item.logo)
            .into(findViewById<ImageView>(R.id.ivLogo))
        // When activityType is -99, the use button shows the copy label and the cap line shows the
        // coupon code. Otherwise the button is made invisible, keeping its space, and the cap line
        // shows activityPrompt.
        if (item.activityType == -99) {
            val tvGoToUse = findViewById<TextView>(R.id.tvGoToUse)
            tvGoToUse.visibility = View.VISIBLE
            tvGoToUse.text = tvGoToUse.context.resources.getString(R.string.item_gift_coupon_copy)
            val maxDiscount = findViewById<TextView>(R.id.maxDiscount)
            maxDiscount.visibility = View.VISIBLE
            maxDiscount.text =
                maxDiscount.context.resources.getString(R.string.item_gift_coupon_number, item.couponCode)
        } else {
            val tvGoToUse = findViewById<TextView>(R.id.tvGoToUse).apply {
                this.visibility = View.INVISIBLE
                this.text = null
            }
            findViewById<TextView>(R.id.maxDiscount).run {
                this.visibility = View.VISIBLE
                this.text = item.activityPrompt
            }
        }
        // The title's end icon is cleared here. setPlatformStatus is not called for third-party
        // coupons.
        findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
    }

    private fun setBusinessCouponInfo(item: CouponItem) {
        findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.moneyDecimal).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        findViewById<TextView>(R.id.tvGoToUse).run {
            visibility = View.VISIBLE
            text = context.resources.getString(R.string.goto_use)
        }
        // Either flag equal to 2 selects the discount rendering; anything else renders a fixed
        // amount with its threshold.
        if (item.couponCalculateType == 2 || item.couponType == 2) {
            setDiscountCoupon(item.maxDiscountAmount, item.discount)
        } else {
            setAmountCoupon(item.couponThreshold, item.amount)
        }
        setPlatformStatus(item.usePort)
    }

    private fun setDiscountCoupon(maxDiscountAmount: BigDecimal?, discount: BigDecimal?) {
        // The cap line shows only for a positive maximum; zero, a negative value or null hides it.
        if (maxDiscountAmount != null) {
            if (maxDiscountAmount > BigDecimal.ZERO) {
                findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.maxDiscount).text =
                    context.resources.getString(R.string.max_discount, maxDiscountAmount)
            } else {
                findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }
        discount?.let {
            // toPlainString avoids exponent notation, so the split in setDiscount sees plain
            // digits.
            setDiscount(it.toPlainString())
        }
    }

    private fun setDiscount(discount: String?) {
        // Callers pass a non-null string. For example, "7.5" gives money "7" and decimal ".5", and
        // "8" gives money "8" with an empty decimal; both get the discount unit suffix.
        if (discount!!.contains(".")) {
            //包含小数
            val ss = discount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            findViewById<TextView>(R.id.money).text = ss[0]
            findViewById<TextView>(R.id.moneyDecimal).text = ".${ss[1]}"
            findViewById<TextView>(R.id.moneySuffix).text =
                context.resources.getString(R.string.discount_unit_1)
        } else {
            findViewById<TextView>(R.id.money).text = discount
            findViewById<TextView>(R.id.moneyDecimal).text = ""
            findViewById<TextView>(R.id.moneySuffix).text =
                context.resources.getString(R.string.discount_unit_1)
        }
        // Lifts the unit suffix by 1.5dp, converted to pixels, in both branches.
        findViewById<TextView>(R.id.moneySuffix).translationY =
            DensityUtils.dp2px(context, -1.5f).toFloat()
    }

    private fun setAmountCoupon(couponThreshold: BigDecimal?, amount: BigDecimal?) {
        // The threshold line shows only when it is above zero; null or non-positive values hide
        // it.
        if (couponThreshold != null) {
            if (couponThreshold > BigDecimal.ZERO) {
                findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.maxDiscount).text =
                    context.resources.getString(R.string.achieve_discount, couponThreshold)
            } else {
                findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }
        amount?.let {
            setAmount(it.toPlainString())
        }
    }

    private fun setAmount(amount: String?) {
        // Reapplied on every bind so the amount always uses the DIN Alternate face.
        findViewById<TextView>(R.id.money).typeface =
            TypefaceCache.loadTypeface(context, TypefacesType.DIN_ALTERNATE)
        if (amount!!.contains(".")) {
            //优惠金额包含小数
            val ss = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() //0：优惠金额整数  1：小数
            Logger2.logDebug("Coupon", "amount.length:" + amount.length + "  amount[0].lenght:" + amount[0])
            // The length minus the dot decides the size. "12.50" (4 digits) gets 28sp and shows
            // "12" + ".5". "123.45" (5 digits) gets 22sp and shows "123" + ".4". "1234.50" (6
            // digits) gets 22sp and drops the decimal, showing "1234".
            if (amount.length - 1 <= 4) {
                //(减去一位小数点)
                findViewById<TextView>(R.id.money).textSize = 28f
                findViewById<TextView>(R.id.money).text = ss[0]
                // Only the first fractional digit is kept, so "12.59" shows ".5".
                findViewById<TextView>(R.id.moneyDecimal).text = "." + ss[1][0]
                findViewById<TextView>(R.id.moneySuffix).text =
                    context.resources.getString(R.string.money_unit)
            } else if (amount.length - 1 <= 5) {
                //(减去一位小数点)
                findViewById<TextView>(R.id.money).textSize = 22f
                findViewById<TextView>(R.id.money).text = ss[0]
                findViewById<TextView>(R.id.moneyDecimal).text = "." + ss[1][0]
                findViewById<TextView>(R.id.moneySuffix).text =
                    context.resources.getString(R.string.money_unit)
            } else {
                findViewById<TextView>(R.id.money).textSize = 22f
                findViewById<TextView>(R.id.money).text = ss[0]
                findViewById<TextView>(R.id.moneyDecimal).text = ""
                findViewById<TextView>(R.id.moneySuffix).text =
                    context.resources.getString(R.string.money_unit)
            }
        } else {
            //优惠金额不包含小数
            if (amount.length <= 4) {
                // Whole amounts of up to four digits, such as "9999", get 28sp; five or more
                // digits, such as "10000", get 22sp.
                findViewById<TextView>(R.id.money).textSize = 28f
            } else {
                findViewById<TextView>(R.id.money).textSize = 22f
            }
            findViewById<TextView>(R.id.money).text = amount
            findViewById<TextView>(R.id.moneyDecimal).text = ""
            findViewById<TextView>(R.id.moneySuffix).text =
                context.resources.getString(R.string.money_unit)
        }
        findViewById<TextView>(R.id.moneySuffix).translationY =
            DensityUtils.dp2px(context, -1.5f).toFloat()
    }

    private fun setStartTimeAndEndTime(
        validityDate: TextView,
        expireNotifyWords: String?,
        startTime: String?,
        endTime: String?
    ) {
        // Non-empty notice words replace the date range with a red, padded label at 11sp on the
        // expire background. The else branch resets colour, padding, size and background so a
        // rebind does not keep that styling.
        if (!expireNotifyWords.isNullOrEmpty()) {
            val padding = DensityUtils.dp2px(validityDate.context, 4f)
            validityDate.setTextColor(
                ContextCompat.getColor(
                    validityDate.context,
                    R.color.user_color_F72626
                )
            )
            validityDate.setPadding(padding, 0, padding, padding / 2)
            validityDate.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                validityDate.resources.getDimensionPixelSize(R.dimen.hmui_size_11sp).toFloat()
            )
            validityDate.background = ContextCompat.getDrawable(
                validityDate.context,
                R.drawable.user_coupon_expire_bg
            )
            validityDate.text = expireNotifyWords
        } else {
            validityDate.setTextColor(
                ContextCompat.getColor(
                    validityDate.context,
                    R.color.user_color_99242729
                )
            )
            validityDate.setPadding(0, 0, 0, 0)
            validityDate.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                validityDate.resources.getDimensionPixelSize(R.dimen.hmui_size_12sp).toFloat()
            )
            validityDate.background = null
            // Dashes become dots for display; an empty start date yields an empty start in the
            // string.
            val startTimeNew = if (TextUtils.isEmpty(startTime)) "" else startTime?.replace("-", ".")
            validityDate.text = validityDate.context.resources
                .getString(
                    R.string.item_coupon_valid_cycle, startTimeNew,
                    endTime?.replace("-", ".")
                )
            // The full text's desired width is measured now, but the layout width is known only
            // after layout, hence the posted check. If the text would not fit, the alternative
            // valid-cycle format is used.
            val width = Layout.getDesiredWidth(validityDate.text.toString(), validityDate.paint)
            validityDate.post {
                if (validityDate.layout != null && width > validityDate.layout.width) {
                    validityDate.text = validityDate.context.resources
                        .getString(
                            R.string.item_coupon_valid_cycle1, startTimeNew,
                            endTime?.replace("-", ".")
                        )
                }
            }
        }
    }

    /**
     * Port 1 uses a local drawable, while ports 2 and 3 load a remote icon. Any other value clears
     * the title's compound drawables.
     */
    private fun setPlatformStatus(usePort: Int) {
        when (usePort) {
            1 -> {
                val drawable = ContextCompat.getDrawable(context, R.drawable.icon_coupon_app_port)
                // setCompoundDrawables uses the bounds as given, so they are set to the drawable's
                // minimum size before attaching it to the title's end.
                drawable?.setBounds(Rect(0, 0, drawable.minimumWidth, drawable.minimumHeight))
                findViewById<TextView>(R.id.title).setCompoundDrawables(
                    null, null, drawable, null
                )
            }
            2 -> {
                initCouponItemIcon("https://resource.cdn.example/icon_coupon_ali_port_userbundle.png")
            }
            3 -> {
                initCouponItemIcon("https://resource.cdn.example/icon_coupon_wechat_port_userbundle.png")

            }
            else -> {
                findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * 设置优惠券标题图标
     */
    private fun initCouponItemIcon(url: String) {
        var res: Drawable? = null
        // Recorded before the request starts so the callback can tell whether this request is
        // still the current one.
        iconUrl = url
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The image loads asynchronously. By the time it arrives, the view may be
                    // bound to another item, so the icon is applied only if this url is current.
                    if (iconUrl != url) return
                    try {
                        res = BitmapDrawable(context.resources, resource)
                        // Bounds are set from the bitmap drawable's minimum size, because
                        // setCompoundDrawables does not size the drawable itself.
                        res?.setBounds(Rect(0, 0, res!!.minimumWidth, res!!.minimumHeight))
                        findViewById<TextView>(R.id.title).setCompoundDrawables(
                            null, null, res, null
                        )
                    } catch (e: Exception) {
                        // A failure while building or attaching the icon is printed and leaves the
                        // title's current drawables as they were.
                        e.printStackTrace()
                    }
                }
            })
    }
    private fun onClick(name: String, item: CouponItem?) {
        var targetName = name
        // Nothing is tracked or opened without a bound item.
        item ?: return
        // The tab name defaults to an empty string, and the item's business info entries are
        // merged into the same map.
        val props = hashMapOf("tabname" to (couponTab?.couponTabName ?: ""))
        item.getBusinessInfo().let { props.putAll(it) }
        if (couponTab?.couponTabCode == 2 || item.propertyType == 5) {
            // The success toast appears only when the copy reports success; the event name
            // switches to the copy event either way.
            if (DeviceUtils2.copyToClipboard(context, item.couponCode)) {
                HMUIToast.toast(
                    context,
                    context.resources.getString(R.string.item_gift_coupon_copy_success)
                )
            }
            targetName = "market_wallet_couponlist_copycode" //按钮名称替换
        } else {
            // Ports 2 and 3 only show a message; any other port opens targetUrl through UrlRouter
            // when it is non-null.
            when (item.usePort) {
                2 -> {
                    HMUIToast.toast(
                        context,
                        context.getString(R.string.user_str_coupon_ali_msg)
                    )
                }
                3 -> {
                    HMUIToast.toast(
                        context,
                        context.getString(R.string.user_str_coupon_wechat_msg)
                    )
                }
                else -> {
                    item.targetUrl?.let { targetUrl ->
                        UrlRouter.from(context)
                            .route(targetUrl)
                            .open()
                    }
                }
            }
        }
        // Sent for every non-null item, whether or not the copy or the routing happened.
        UbtTracker.trackClick("market", "market_wallet_couponlist", targetName, props)
    }
}
