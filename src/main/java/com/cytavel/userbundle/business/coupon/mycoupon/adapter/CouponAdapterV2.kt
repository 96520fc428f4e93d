/*
 * Binds each coupon row of a list: it picks one of three displays for the amount area (free order,
 * logo with code, or amount/discount), fills in the title, validity text and description, and
 * wires up the click actions and tracking. convert casts the item and passes it to convertCoupon.
 * convertCoupon runs one branch binder, then the date and description binders, and calls setUsable
 * last so that dimming and hiding can override the buttons the binders showed. Two pieces of state
 * live on each reused row: itemView.tag holds the bound item, and the tag under R.id.title holds
 * the pending Glide target for the port icon, which is cleared at the start of every bind. Title
 * and button clicks go through trackClick, which copies a code, shows a toast or routes to a URL,
 * and then sends tracking events.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.Layout
import android.util.SparseBooleanArray
import android.util.TypedValue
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker as UbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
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
import com.cytavel.userbundle.business.coupon.mycoupon.view.ExpandableTextView
import com.cytavel.userbundle.utils.UbtTracker

import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Row adapter for one tab. Tab code 2 turns every non-free-order row into a logo/code row, both
 * here and in trackClick, and the tab name is attached to every click and exposure event.
 */
class CouponAdapterV2(private val context: Context, private var couponTabItem: CouponTabItem, private val parentIndex: Int)
    : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.user_item_coupon_v2) {

    /**
     * Gives the constructor context to the image targets, which take resources from it, and to
     * CouponPlatformTracker.isSupported, which chooses between the new and old tracking calls.
     */
    fun getCouponContext() = context


    override fun convert(helper: BaseViewHolder, item: Any?) {
        // A null item passes through as null. A non-null item of any other type throws
        // ClassCastException, so the data list may hold only CouponItem or null.
        convertCoupon(helper, item as CouponItem?)
    }

    protected fun convertCoupon(helper: BaseViewHolder?, item: CouponItem?) {
        if (helper == null) {
            return
        }

        val itemView = helper.itemView ?: return

        // Before the row shows a new item, any port icon request still pending under the title id
        // from the previous bind is cleared, so an old bitmap cannot land on this reused row.
        itemView.tag = item
        (itemView.getTag(R.id.title) as? SimpleTarget<*>)?.let { Glide.with(context).clear(it) }

        //角标
        bindLabel(itemView, item?.cornerName)

        val titleText = itemView.findViewById<TextView>(R.id.title)
        // Falls back to couponName only when name is null or empty; an empty name with a null
        // couponName leaves the title blank.
        titleText.text = if (item?.name.isNullOrEmpty()) item?.couponName else item?.name
        // Each date prefers the first field and falls back to the second. For example, an empty
        // validDate uses endDate. These two strings feed both the validity text and the in-force
        // check.
        val startDate = if (item?.startTime.isNullOrEmpty()) item?.startDate else item?.startTime
        val endDate = if (item?.validDate.isNullOrEmpty()) item?.endDate else item?.validDate
        // Order decides the display: a free-order coupon gets the free-order layout even in tab
        // code 2. Otherwise tab code 2 or propertyType 5 selects the logo layout, and every other
        // item gets the amount/discount layout.
        when {
            item?.isFreeOrderCoupon ?: false -> {
                bindFreeOrderCoupon(itemView, item!!)
            }
            couponTabItem.couponTabCode == 2 || item?.propertyType == 5 -> {
                item?.run { bindLogoCoupon(itemView, this) }
            }
            else -> {
                item?.run { bindDiscountCoupon(itemView, this) }
            }
        }

        val dateText = itemView.findViewById<TextView>(R.id.validityDate)
        bindValidDate(dateText, item?.expireNotifyWords, startDate, endDate)

        val descText = itemView.findViewById<ExpandableTextView>(R.id.expandableText)
        descText.setIsNewFlag(CouponPlatformTracker.isSupported(getCouponContext()))
        // adapterPosition is passed as the expand-state position, together with a new
        // SparseBooleanArray created in bindDesc on every bind.
        bindDesc(descText, helper.adapterPosition, item?.desc, startDate, endDate)

        // trackClick performs the row action (copy, toast or navigation) before the platform click
        // is reported. The support check then picks the new call, which takes the business name,
        // or the old one, which takes the tab name.
        itemView.findViewById<FrameLayout>(R.id.couponTitleLayout).setOnClickListener { v->
            trackClick("market_wallet_couponlist_coupon", item)
            if (CouponPlatformTracker.isSupported(getCouponContext())) {
                CouponPlatformTracker.clickBusinessTabCoupon(
                    item?._indexView,
                    null,
                    item?.businessName, null)
            } else {
                CouponPlatformTracker.clickBusinessTabCouponOld(
                    item?._indexView,
                    couponTabItem.couponTabName
                )
            }
        }
        // The use button runs the same trackClick action as the title, so both views copy, toast
        // or navigate identically; only the tracking ids and platform calls differ.
        itemView.findViewById<TextView>(R.id.tvGoToUse).setOnClickListener { v ->
            trackClick("market_wallet_couponlist_usecoupin", item)
            if (CouponPlatformTracker.isSupported(getCouponContext())) {
                CouponPlatformTracker.clickAllUseNew(
                    item?._indexView,
                    null,
                    item?.businessName, null
                )
            } else {
                CouponPlatformTracker.clickAllTabCouponUseOld(
                    item?._indexView,
                    couponTabItem.couponTabName
                )

            }

        }


        itemView.findViewById<FrameLayout>(R.id.couponDescLayout).setOnClickListener {
            // Flips the item's own expand flag and asks the adapter to rebind this position, so
            // the description redraws from the stored state.
            item?.expand = !item?.expand!!
            notifyItemChanged(helper.adapterPosition)
        }
        item?.run {
            // Runs after the branch binders so that an unusable coupon hides the use button even
            // when a binder has just made it visible.
            setUsable(itemView, isUsable)
        }

        //曝光埋点
        val eventView = ExposeEvent("platform",
            "APP_platformcoupon",
            "coupon_SKU", "coupon_SKU", 1)
        // The exposure event is sent on every bind, so a row that scrolls back into view is
        // reported again. content_rank is the adapter position as a string.
        eventView.putBusinessInfo("tab_name", couponTabItem.couponTabName)
        eventView.putBusinessInfo("content_rank", helper.adapterPosition.toString())
        eventView.putBusinessInfo("coupon_batch", item?.guid)
        eventView.putBusinessInfo("coupon_name", item?.couponNameSafely)
        UbtManager.getInstance().track(eventView)
    }

    /**
     * Hides the amount block and shows the logo. A gift item (activityType -99) shows a copy
     * button and its code; any other item hides the button but keeps its space (INVISIBLE) and
     * shows activityPrompt instead.
     */
    private fun bindLogoCoupon(itemView: View, item: CouponItem) {
        itemView.findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.ivLogo).run {
            visibility = View.VISIBLE
            Glide.with(itemView.context).load(item.logo).into(this)
        }
        if (item.activityType == -99) {
            //礼物
            itemView.findViewById<TextView>(R.id.tvGoToUse).run {
                visibility = View.VISIBLE
                text = context.resources.getString(R.string.item_gift_coupon_copy)
            }
            itemView.findViewById<TextView>(R.id.maxDiscount).run {
                visibility = View.VISIBLE
                text = context.resources.getString(R.string.item_gift_coupon_number, item.couponCode)
            }
        } else {
            //普通场景
            itemView.findViewById<TextView>(R.id.tvGoToUse).run {
                visibility = View.INVISIBLE
                text = null
            }
            itemView.findViewById<TextView>(R.id.maxDiscount).run {
                visibility = View.VISIBLE
                text = item.activityPrompt
            }
        }

        // No port icon belongs on logo rows, so any drawable left on the title from an earlier
        // bind of this view is removed.
        itemView.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
    }

    /**
     * 免费行程优惠劵
     */
    private fun bindFreeOrderCoupon(itemView: View, item: CouponItem) {
        // Every view that the amount binders may have filled is reset here, because rows are
        // reused: the decimal is hidden, the suffix is emptied, and the money text gets a fixed
        // string at 22sp.
        itemView.findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.moneyDecimal).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.moneySuffix).text = ""
        itemView.findViewById<TextView>(R.id.tvGoToUse).run {
            visibility = View.VISIBLE
            text = context.resources.getString(R.string.goto_use)
        }
        val moneyText = itemView.findViewById<TextView>(R.id.money)
        moneyText.text = itemView.context.resources.getString(R.string.discount_free_order)
        moneyText.setTextSize(22f)
        loadPortIcon(itemView, item.usePort)
    }

    private fun bindDiscountCoupon(itemView: View, item: CouponItem) {
        itemView.findViewById<RelativeLayout>(R.id.layout_amount).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.moneyDecimal).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        val tvGoToUse = itemView.findViewById<TextView>(R.id.tvGoToUse)
        tvGoToUse.run {
            visibility = View.VISIBLE
            text = tvGoToUse.context.resources.getString(R.string.goto_use)
        }
        // Either flag selects the discount display, which takes maxDiscountAmount as the cap shown
        // and discount as the big number. Otherwise the threshold and amount display is used.
        if (item.couponCalculateType == 2 || item.couponType == 2) {
            bindMaxDiscount(itemView, item.maxDiscountAmount, item.discount)
        } else {
            bindAmount(itemView, item.couponThreshold, item.amount)
        }
        loadPortIcon(itemView, item.usePort)
    }

    /**
     * Only the layoutCouponBusiness container is dimmed, to 0.5 alpha. The usable branch leaves
     * tvGoToUse as the branch binder set it.
     */
    private fun setUsable(itemView: View, usable: Boolean) {
        if (usable) {
            itemView.findViewById<LinearLayout>(R.id.layoutCouponBusiness).alpha = 1f
        } else {
            itemView.findViewById<LinearLayout>(R.id.layoutCouponBusiness).alpha = 0.5f
            itemView.findViewById<TextView>(R.id.tvGoToUse).visibility = View.GONE
        }
    }

    /**
     * Only null hides the corner label; an empty string still shows the label with no text.
     */
    private fun bindLabel(itemView: View, labelName: String?) {
        if (labelName == null) {
            itemView.findViewById<RelativeLayout>(R.id.layoutLabel).visibility = View.GONE
        } else {
            itemView.findViewById<RelativeLayout>(R.id.layoutLabel).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvLabel).text = labelName
        }
    }

    /**
     * The first value is a threshold: the prompt appears only when it is strictly above zero, and
     * zero, negative or null hides it. The money views are written only when the second value is
     * non-null.
     */
    private fun bindAmount(itemView: View, minPrice: BigDecimal?, maxPrice: BigDecimal?) {
        val maxDiscountText = itemView.findViewById<TextView>(R.id.maxDiscount)

        if (minPrice != null) {
            if (minPrice > BigDecimal.ZERO) {
                maxDiscountText.visibility = View.VISIBLE
                maxDiscountText.text = maxDiscountText.context.resources.getString(R.string.achieve_discount, minPrice)
            } else {
                maxDiscountText.visibility = View.GONE
            }
        } else {
            maxDiscountText.visibility = View.GONE
        }

        if (maxPrice != null) {
            val amount = maxPrice.toPlainString()
            setMoneyText(itemView, amount)
        }
    }

    /**
     * Size depends on the digit count, with the point not counted. Traced: "12.50" has 4 digits,
     * so it shows 28sp "12" + ".5". "123.45" has 5 digits, so 22sp "123" + ".4". "1234.50" has 6,
     * so 22sp "1234" with no decimal. A value with no point, such as "100", has 3 chars and gets
     * 28sp.
     */
    private fun setMoneyText(holder: View, amount: String) {
        val moneyText = holder.findViewById<TextView>(R.id.money)
        moneyText.typeface = TypefaceCache.loadTypeface(context, TypefacesType.DIN_ALTERNATE)
        if (amount.contains(".")) {
            val splitAmount = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            Logger2.log("Coupon", "amount.length:${amount.length}  amount[0].lenght:${amount[0]}")

            if (amount.length - 1 <= 4) {
                moneyText.setTextSize(28f)
                moneyText.text = splitAmount[0]
                // Only the first fractional digit is shown, truncated rather than rounded, so
                // ".59" displays as ".5".
                holder.findViewById<TextView>(R.id.moneyDecimal).text = ".${splitAmount[1][0]}"
                holder.findViewById<TextView>(R.id.moneySuffix).text = holder.context.resources.getString(R.string.money_unit)
            } else if (amount.length - 1 <= 5) {
                moneyText.setTextSize(22f)
                moneyText.text = splitAmount[0]
                holder.findViewById<TextView>(R.id.moneyDecimal).text = ".${splitAmount[1][0]}"
                holder.findViewById<TextView>(R.id.moneySuffix).text = holder.context.resources.getString(R.string.money_unit)
            } else {
                moneyText.setTextSize(22f)
                moneyText.text = splitAmount[0]
                holder.findViewById<TextView>(R.id.moneyDecimal).text = ""
                holder.findViewById<TextView>(R.id.moneySuffix).text = holder.context.resources.getString(R.string.money_unit)
            }

        } else {
            // For whole numbers the full string is the digit count: "9999" stays at 28sp, while
            // "10000" drops to 22sp.
            if (amount.length <= 4) {
                moneyText.setTextSize(28f)

            } else {
                moneyText.setTextSize(22f)
            }

            moneyText.text = amount
            holder.findViewById<TextView>(R.id.moneyDecimal).text = ""
            holder.findViewById<TextView>(R.id.moneySuffix).text = holder.context.resources.getString(R.string.money_unit)
        }

        holder.findViewById<TextView>(R.id.moneySuffix).run {
            // A negative translationY lifts the suffix 1.5dp above its laid-out position; it is
            // set on every call, after whichever branch ran.
            translationY = DensityUtils.dpToPx(this@CouponAdapterV2.context, -1.5f).toFloat()
        }

    }

    /**
     * Mirrors bindAmount, but the first value is shown in the max_discount string as a cap and the
     * second becomes the big discount number; the same above-zero rule hides the cap.
     */
    private fun bindMaxDiscount(itemView: View, minPrice: BigDecimal?, maxPrice: BigDecimal?) {
        val maxDiscountText = itemView.findViewById<TextView>(R.id.maxDiscount)

        if (minPrice != null) {
            if (minPrice > BigDecimal.ZERO) {
                maxDiscountText.visibility = View.VISIBLE
                maxDiscountText.text = maxDiscountText.context.resources.getString(R.string.max_discount, minPrice)
            } else {
                maxDiscountText.visibility = View.GONE
            }
        } else {
            maxDiscountText.visibility = View.GONE
        }

        if (maxPrice != null) {
            val amount = maxPrice.toPlainString()
            setDiscountText(itemView, amount)
        }
    }

    /**
     * Unlike setMoneyText, the whole fraction is kept: "8.5" shows "8" + ".5" and "8.75" shows "8"
     * + ".75", each followed by the discount unit. The text size is not changed here.
     */
    private fun setDiscountText(holder: View, amount: String) {
        if (amount.contains(".")) {
            val splitAmount = amount.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            holder.findViewById<TextView>(R.id.money).text = splitAmount[0]
            holder.findViewById<TextView>(R.id.moneyDecimal).text = ".${splitAmount[1]}"
            holder.findViewById<TextView>(R.id.moneySuffix).text = holder.context.resources.getString(R.string.discount_unit_1)
        } else {
            holder.findViewById<TextView>(R.id.money).text = amount
            holder.findViewById<TextView>(R.id.moneyDecimal).text = ""
            holder.findViewById<TextView>(R.id.moneySuffix).text = holder.context.resources.getString(R.string.discount_unit_1)
        }
        holder.findViewById<TextView>(R.id.moneySuffix).run {
            translationY = DensityUtils.dpToPx(this@CouponAdapterV2.context, -1.5f).toFloat()
        }
    }

    /**
     * Port 1 uses a bundled icon, while ports 2 and 3 load a remote image asynchronously. Any
     * other value clears the title's compound drawables.
     */
    private fun loadPortIcon(itemView: View, usePort: Int) {
        when (usePort) {
            1 -> {
                val drawable = ContextCompat.getDrawable(itemView.context, R.drawable.icon_coupon_app_port)
                // setCompoundDrawables draws a drawable only with the bounds already set on it, so
                // the bounds are taken from the drawable's minimum size first.
                drawable?.setBounds(Rect(0, 0, drawable.minimumWidth, drawable.minimumHeight))
                itemView.findViewById<TextView>(R.id.title)
                    .setCompoundDrawables(null, null, drawable, null)
            }
            2 -> {
                // into() returns the target, which is stored under the title id so the next
                // convertCoupon on this row can clear the request; the title icon is set later,
                // when the bitmap arrives.
                itemView.setTag(R.id.title, Glide.with(context).asBitmap().load("https://assets.example/icon_coupon_ali_port_userbundle.png").into(AliPortImageTarget(this, itemView)))
            }
            3 ->
                itemView.setTag(R.id.title, Glide.with(context).asBitmap().load("https://assets.example/icon_coupon_wechat_port_userbundle.png").into(WechatPortImageTarget(this, itemView)))
            else -> itemView.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * A non-empty expiry notice replaces the date range and gets the warning color, background,
     * 11sp text and padding (4dp on the sides, 2dp at the bottom). Otherwise every one of those
     * properties is reset, because the reused view may still carry the notice style.
     */
    private fun bindValidDate(view: TextView, expireNotifyWords: String?, startDate: String?, endDate: String?) {
        if (!expireNotifyWords.isNullOrEmpty()) {
            val defaultPadding = DensityUtils.dpToPx(view.context, 4f)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.user_color_F72626))
            view.setPadding(defaultPadding, 0, defaultPadding, defaultPadding / 2)
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimensionPixelSize(R.dimen.hmui_size_11sp).toFloat())
            view.setBackgroundDrawable(ContextCompat.getDrawable(view.context, R.drawable.user_coupon_expire_bg))
            view.text = expireNotifyWords
        } else {
            view.setTextColor(ContextCompat.getColor(view.context, R.color.user_color_99242729))
            view.setPadding(0, 0, 0, 0)
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimensionPixelSize(R.dimen.hmui_size_12sp).toFloat())
            view.setBackgroundDrawable(null)
            // Dashes become dots, so a yyyy-MM-dd value shows as yyyy.MM.dd. An empty or null
            // start becomes "", and a null end goes into the format as null.
            view.text = view.context.resources.getString(R.string.item_coupon_valid_cycle,
                if (startDate.isNullOrEmpty()) "" else startDate.replace("-", "."),
                endDate?.replace("-", "."))

            // The text width is measured before layout. The posted check runs after the view has
            // been laid out and switches to the alternative format only when the text is wider
            // than the laid-out width; a view with no layout yet keeps the first text.
            val desiredWidth = Layout.getDesiredWidth(view.text.toString(), view.paint)
            view.post {
                if (view.layout != null && desiredWidth > view.layout.width) {
                    view.text = view.context.resources.getString(R.string.item_coupon_valid_cycle1,
                        if (startDate.isNullOrEmpty()) "" else startDate.replace("-", "."),
                        endDate?.replace("-", "."))
                }
            }
        }


    }

    private fun bindDesc(view: ExpandableTextView, position: Int, desc: String?, startDate: String?, endDate: String?) {
        // Any failure of the window check gives the not-yet-in-force string, whether the dates are
        // missing, unparsable, before the start or after the end.
        if (isWithinValidity(startDate, endDate)) {
            view.setText(desc, SparseBooleanArray(), position)
        } else {
            view.text = view.context.resources.getString(R.string.user_str_not_yet_in_force)
        }
    }

    /**
     * The start day is inclusive, and the end day counts through its last moment: one day is added
     * to the parsed end, and the comparison is strictly less. With start on the 1st and end on the
     * 10th, the coupon is valid from local midnight on the 1st until just before midnight on the
     * 11th.
     */
    private fun isWithinValidity(startDate: String?, endDate: String?): Boolean {
        var validity = false
        val ca = Calendar.getInstance()
        val currentDate = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Either date null gives false with no parsing attempt.
        if (startDate == null || endDate == null) return validity

        try {
            // DateFormat.parse(String) parses from the start of the string and ignores trailing
            // text, so a value like "yyyy-MM-dd HH:mm" is read as its date part. A string whose
            // beginning does not parse is logged and gives false.
            val startD = sdf.parse(startDate)
            ca.time = sdf.parse(endDate)
            ca.add(Calendar.DATE, 1)
            val endD = ca.time
            if (currentDate >= startD.time && currentDate < endD.time) {
                validity = true
            }
        } catch (e: ParseException) {
            Logger2.error(e.message)
        }

        return validity
    }

    private fun trackClick(buttonId: String, item: CouponItem?) {
        // A null item skips the row action and every tracking call.
        if (item == null) {
            return
        }
        var couponId = buttonId
        // Tab name ("" when null) is merged with the item's business info; business info keys
        // override the tab name if one is also "tabname".
        val ubtData = hashMapOf("tabname" to (this.couponTabItem.couponTabName ?: ""))
        item.getBusinessInfo().run { ubtData.putAll(this) }
        // Same condition as the logo branch in convertCoupon: these rows copy couponCode instead
        // of navigating, and they are reported under the copy-code button id whichever view was
        // tapped.
        if (couponTabItem.couponTabCode == 2 || item.propertyType == 5) {
            // The success toast appears only when the clipboard helper reports true; a failed copy
            // still changes the reported id.
            if (DeviceUtils2.copyToClipboard(context, item.couponCode)) {
                HMUIToast.toast(context, context.resources.getString(R.string.item_gift_coupon_copy_success))
            }
            couponId = "market_wallet_couponlist_copycode"
        } else {
            // Ports 2 and 3 show an explanatory toast and never navigate. Any other port opens
            // targetUrl through the router, and a null URL does nothing.
            when (item.usePort) {
                2 -> HMUIToast.toast(context, context.getString(R.string.user_str_coupon_ali_msg))
                3 -> {
                    HMUIToast.toast(context, context.getString(R.string.user_str_coupon_wechat_msg))
                }
                else -> {
                    item.targetUrl?.run {
                        UrlRouter.from(getCouponContext())
                            .url(this)
                            .start()
                    }
                }
            }
        }
        UbtTracker.trackClick("market", "market_wallet_couponlist", couponId, ubtData)

        //点击埋点
        val eventButton = ClickButtonEvent("platform", "APP_platformcoupon", "coupon_SKU")
        eventButton.putBusinessInfo("coupon_batch", item.guid)
        eventButton.putBusinessInfo("coupon_name", item.couponNameSafely)
        UbtManager.getInstance().track(eventButton)
    }

    /**
     * 阿里
     */
    private class AliPortImageTarget(private val adapter: CouponAdapterV2, private val view: View) : SimpleTarget<Bitmap>() {
        /**
         * The bitmap is wrapped with the adapter context's resources and given bounds from its
         * minimum size, so setCompoundDrawables can draw it. Any exception while building or
         * setting the drawable is printed and swallowed, leaving the title without an icon.
         */
        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                val drawable = BitmapDrawable(adapter.getCouponContext().resources, bitmap)
                drawable.setBounds(Rect(0, 0, drawable.minimumWidth, drawable.minimumHeight))
                view.findViewById<TextView>(R.id.title)
                    .setCompoundDrawables(null, null, drawable, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 微信
     */
    private class WechatPortImageTarget(private val adapter: CouponAdapterV2, private val view: View) : SimpleTarget<Bitmap>() {
        /**
         * Runs the same steps as the other port target (wrap, set bounds, put it at the end of the
         * title); only the request that loadPortIcon links to it differs.
         */
        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                val drawable = BitmapDrawable(adapter.getCouponContext().resources, bitmap)
                drawable.setBounds(Rect(0, 0, drawable.minimumWidth, drawable.minimumHeight))
                view.findViewById<TextView>(R.id.title)
                    .setCompoundDrawables(null, null, drawable, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
