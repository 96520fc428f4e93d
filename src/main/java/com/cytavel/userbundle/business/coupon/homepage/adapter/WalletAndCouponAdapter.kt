/*
 * Binds each CouponBean in the adapter's list into a coupon card, sizing the card by whether the
 * list holds one item or several. For every bind, convert hands the item to bindCoupon, which
 * applies the single or multi layout through applyItemLayout and the margin helpers. It then
 * clears the text and click listener left on a recycled view and fills the card by coupon kind:
 * third-party, free, fixed amount, threshold cash or discount. Amounts pass through
 * setDecimalAmount and setAmountText, which choose a font size from the text length. Taps on the
 * use button go to the listener from setClickListener, except on third-party cards, where the
 * button copies the coupon code.
 */
package com.cytavel.userbundle.business.coupon.homepage.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.wallet.home.b.view.NewCouponView
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import com.cytavel.userbundle.utils.UserUtils2
import java.math.BigDecimal

/**
 * The list is typed Any, but convert casts every item to CouponBean, so any other object in mData
 * throws ClassCastException during binding.
 */
class WalletAndCouponAdapter constructor() :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.user_item_home_page_coupon_and_card_new) {
    private var currentIndex: Int = 0
    private var clickListener: NewCouponView.OnClickListener? = null
    /**
     * End margin in dp given to the card when the list holds more than one item; nothing in this
     * class changes it from 0.
     */
    private var multiItemEndMargin = 0.0f
    /**
     * Card width in dp for the multi-item layout, converted to pixels through UserUtils2.dpToPx in
     * applyItemLayout.
     */
    private val cardWidth: Float = 236f // 卡片固定宽度

    /**
     * The cast is unchecked: a null or non-CouponBean item fails here, before the null guard in
     * bindCoupon is reached.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        bindCoupon(helper, item as CouponBean)
    }

    fun getCurrentIndex(): Int {
        return this.currentIndex
    }

    fun setCurrentIndex(currentIndex: Int) {
        this.currentIndex = currentIndex
    }

    fun setClickListener(listener: NewCouponView.OnClickListener?) {
        clickListener = listener
    }

    fun getClickListener(): NewCouponView.OnClickListener? {
        return clickListener
    }

    /**
     * Counts only the data list, so itemCount == 1 in bindCoupon means the list holds exactly one
     * coupon.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Order matters: the layout is sized first, then recycled state is cleared, then
     * operation-slot items (-99) leave early with a blank card and no listener. Every other item
     * gets the goToUse listener before the kind-specific branches run, and those branches may
     * override the listener, texts and visibilities.
     */
    protected fun bindCoupon(helper: BaseViewHolder, bean: CouponBean?) {
        if (bean == null) return

        val itemView = helper.itemView
        val context = itemView.context

        // 根据 item 的数量（单个或多个)初始化不同尺寸的卡片UI
        applyItemLayout(context, itemCount == 1, itemView)

        // Views are reused by the RecyclerView, so the button listener and each text field are
        // reset here; without this a card could keep the title, corner label or click target of
        // the coupon it showed before.
        val useView = itemView.findViewById<TextView>(R.id.useView)
        useView.setOnClickListener(null)
        useView.setText("")
        itemView.findViewById<TextView>(R.id.titleView).setText("")
        itemView.findViewById<TextView>(R.id.cornerView).setText("")
        itemView.findViewById<TextView>(R.id.walletCouponMoneyView).setText("")
        val validityDateView = itemView.findViewById<TextView>(R.id.validityDateView)
        // The validity view is forced back to VISIBLE and the normal color because the threshold
        // branch can hide it and the expiry-warning branches turn it red.
        validityDateView.setVisibility(View.VISIBLE)
        validityDateView.setText("")
        validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_P1))

        // 广告
        if (bean.couponType == -99) { // 运营位直接返回，不设值
            // Operation-slot items get no click listener and no text; the recycled view was
            // cleared above.
            return
        }

        // 去使用
        itemView.findViewById<View>(R.id.useView)
            .setOnClickListener(View.OnClickListener { v: View? ->
                if (clickListener != null) {
                    // The position is looked up when the tap happens, not when the card is bound,
                    // so it follows later list changes. indexOf uses equals, so equal beans report
                    // the first match, and a bean no longer in the list reports -1.
                    clickListener!!.goToUse(bean, mData.indexOf(bean))
                }
            })

        // 判断券类型
        if (bean.propertyType != null && bean.propertyType == 5) { // 第三方券
            // Third-party coupons (propertyType 5) show the logo image instead of an amount, and
            // the validity line carries the coupon number instead of dates.
            if (!bean.couponName.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.titleView).setText(bean.couponName)
            }
            if (!bean.couponCode.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.validityDateView)
                    .setText("券号：" + bean.couponCode)
            }
            // The button label comes from the item_coupon_code_copy resource, and the listener set
            // further down copies instead of calling goToUse.
            itemView.findViewById<TextView>(R.id.useView).setText(
                itemView.context.resources
                    .getString(R.string.item_coupon_code_copy)
            )
            if (!bean.cornerName.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.cornerView).setText(bean.cornerName)
            }

            // The placeholder and error image are transparent, so the image area stays empty while
            // loading or when the logo fails to load.
            Glide.with(mContext).load(bean.logo)
                .placeholder(R.color.transparent)
                .error(R.color.transparent)
                .into(itemView.findViewById<ImageView>(R.id.thirdCouponImageView))

            itemView.findViewById<TextView>(R.id.walletCouponMoneyView).setVisibility(View.GONE)
            itemView.findViewById<TextView>(R.id.moneyPrefixView).setVisibility(View.GONE)
            itemView.findViewById<ImageView>(R.id.thirdCouponImageView).setVisibility(View.VISIBLE)
            itemView.findViewById<TextView>(R.id.walletCouponFreeView).setVisibility(View.GONE)
            // Replaces the goToUse listener set above, so tapping a third-party card's button
            // never reaches clickListener.
            itemView.findViewById<TextView>(R.id.useView)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (!bean.couponCode.isNullOrEmpty()) {
                            HMUIToast.toast(itemView.context, "复制成功")
                            // The toast is shown before the copy runs. A coupon without a code
                            // copies nothing.
                            copyToClipboard(bean.couponCode.toString())
                        }
                    }
                })
        } else {
            // BigDecimal.compareTo ignores scale, so a discount of 0.00 counts as zero and the
            // card shows as free. A type 2 coupon with a null or negative discount, or any
            // couponType outside 1, 2 and 3, matches none of these branches and keeps only the
            // cleared texts and the goToUse listener.
            if ((bean.couponType == 2) && (bean.discount != null) && bean.discount!!.compareTo(
                    BigDecimal(0)
                ) == 0
            ) {
                // 折扣为0，显示免费券
                if (!bean.couponName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.titleView).setText(bean.couponName)
                }

                // A non-empty expiry warning takes the place of the validity dates and is shown in
                // the red color.
                if (!bean.expireNotifyWords.isNullOrEmpty()) {
                    // 显示过期风险提示
                    itemView.findViewById<TextView>(R.id.validityDateView)
                        .setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_FF4749
                            )
                        )
                    itemView.findViewById<TextView>(R.id.validityDateView)
                        .setText(bean.expireNotifyWords)
                } else {
                    // 显示有效期
                    itemView.findViewById<TextView>(R.id.validityDateView)
                        .setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_P1
                            )
                        )
                    // Every '-' in startDate and endDate becomes '.', so a date written as
                    // yyyy-MM-dd is shown as yyyy.MM.dd inside the item_coupon_valid_cycle string.
                    itemView.findViewById<TextView>(R.id.validityDateView).setText(
                        itemView.context.resources.getString(
                            R.string.item_coupon_valid_cycle,
                            bean.startDate?.replace("-", "."),
                            bean.endDate?.replace("-", ".")
                        )
                    )
                }

                itemView.findViewById<ImageView>(R.id.thirdCouponImageView)
                    .setVisibility(View.GONE)

                // 立即使用
                itemView.findViewById<TextView>(R.id.useView).setText("去使用")

                // 显示免费标识
                itemView.findViewById<TextView>(R.id.walletCouponFreeView).setVisibility(View.VISIBLE)
                // Free coupons show only the free badge, so the amount and its prefix are hidden
                // in case a recycled view had shown them.
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).setVisibility(View.GONE)
                itemView.findViewById<TextView>(R.id.moneyPrefixView).setVisibility(View.GONE)

                if (!bean.cornerName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.cornerView).setText(bean.cornerName)
                }
            } else if (bean.couponType == 1) {

                // 金额券
                if (!bean.couponName.isNullOrEmpty()) {
                    // couponType 1 is the fixed-amount coupon: it shows the expiry warning or the
                    // dates, and the amount with the money_unit prefix.
                    itemView.findViewById<TextView>(R.id.titleView).setText(bean.couponName)
                }

                // 立即使用
                itemView.findViewById<TextView>(R.id.useView).setText("去使用")

                if (!bean.expireNotifyWords.isNullOrEmpty()) {
                    // 显示过期风险提示
                    itemView.findViewById<TextView>(R.id.validityDateView)
                        .setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_FF4749
                            )
                        )
                    itemView.findViewById<TextView>(R.id.validityDateView)
                        .setText(bean.expireNotifyWords)
                } else {
                    // 显示有效期
                    itemView.findViewById<TextView>(R.id.validityDateView)
                        .setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_P1
                            )
                        )
                    itemView.findViewById<TextView>(R.id.validityDateView).setText(
                        itemView.context.resources.getString(
                            R.string.item_coupon_valid_cycle,
                            bean.startDate?.replace("-", "."),
                            bean.endDate?.replace("-", ".")
                        )
                    )
                }

                // 显示券面金额
                itemView.findViewById<TextView>(R.id.walletCouponFreeView).setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.thirdCouponImageView)
                    .setVisibility(View.GONE)
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView)
                    .setTypeface(getDinTypeface(itemView.context))
                // amount goes through the length-based sizing in setAmountText, so the font size
                // can differ from card to card.
                setDecimalAmount(
                    itemView.context,
                    itemView.findViewById<TextView>(R.id.walletCouponMoneyView),
                    bean.amount
                )

                itemView.findViewById<TextView>(R.id.moneyPrefixView).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.moneyPrefixView)
                    .setText(itemView.context.resources.getString(R.string.money_unit))
                if (!bean.cornerName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.cornerView).setText(bean.cornerName)
                }
            } else if (bean.couponType == 3) {
                // 有门槛现金券
                if (!bean.couponName.isNullOrEmpty()) {
                    // couponType 3 uses the validity line for the spending threshold instead of
                    // dates, and expireNotifyWords is ignored here, so the line keeps the normal
                    // color set during the reset.
                    itemView.findViewById<TextView>(R.id.titleView).setText(bean.couponName)
                }

                // 立即使用
                itemView.findViewById<TextView>(R.id.useView).setText("去使用")

                // 显示券使用门槛
                if ((bean.couponThreshold != null) &&
                    bean.couponThreshold!!.compareTo(BigDecimal.ZERO) >= 0
                ) {
                    // A threshold of zero or more is shown through the achieve_discount string. A
                    // null or negative threshold hides the line, and the reset at the top makes it
                    // visible again on the next bind.
                    itemView.findViewById<TextView>(R.id.validityDateView).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.validityDateView).setText(
                        itemView.context.resources.getString(
                            R.string.achieve_discount,
                            bean.couponThreshold
                        )
                    )
                } else {
                    itemView.findViewById<TextView>(R.id.validityDateView).setVisibility(View.GONE)
                }

                // 显示券面金额
                itemView.findViewById<TextView>(R.id.walletCouponFreeView).setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.thirdCouponImageView)
                    .setVisibility(View.GONE)
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView)
                    .setTypeface(getDinTypeface(itemView.context))
                setDecimalAmount(
                    itemView.context,
                    itemView.findViewById<TextView>(R.id.walletCouponMoneyView),
                    bean.amount
                )

                itemView.findViewById<TextView>(R.id.moneyPrefixView).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.moneyPrefixView)
                    .setText(itemView.context.resources.getString(R.string.money_unit))
                if (!bean.cornerName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.cornerView).setText(bean.cornerName)
                }
            } else if ((bean.couponType == 2) && (bean.discount != null) && bean.discount!!.compareTo(
                    BigDecimal(0)
                ) == 1
            ) {
                // 折扣券

                if (!bean.couponName.isNullOrEmpty()) {
                    // BigDecimal.compareTo returns only -1, 0 or 1, so == 1 here means a discount
                    // greater than zero. Zero was already taken by the free-coupon branch.
                    itemView.findViewById<TextView>(R.id.titleView).setText(bean.couponName)
                }

                if (!bean.expireNotifyWords.isNullOrEmpty()) {
                    // 显示过期风险提示
                    itemView.findViewById<TextView>(R.id.validityDateView)
                        .setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_FF4749
                            )
                        )
                    itemView.findViewById<TextView>(R.id.validityDateView)
                        .setText(bean.expireNotifyWords)
                } else {
                    // 显示有效期
                    itemView.findViewById<TextView>(R.id.validityDateView)
                        .setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_P1
                            )
                        )
                    itemView.findViewById<TextView>(R.id.validityDateView).setText(
                        itemView.context.resources.getString(
                            R.string.item_coupon_valid_cycle,
                            bean.startDate?.replace("-", "."),
                            bean.endDate?.replace("-", ".")
                        )
                    )
                }

                // 立即使用
                itemView.findViewById<TextView>(R.id.useView).setText("去使用")

                // 显示券面折扣
                itemView.findViewById<TextView>(R.id.walletCouponFreeView).setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.thirdCouponImageView)
                    .setVisibility(View.GONE)
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.walletCouponMoneyView)
                    .setTypeface(getDinTypeface(itemView.context))
                // The discount value itself is passed to the amount sizing, and discount_unit_1
                // replaces the money prefix.
                setDecimalAmount(
                    itemView.context,
                    itemView.findViewById<TextView>(R.id.walletCouponMoneyView),
                    bean.discount
                )

                itemView.findViewById<TextView>(R.id.moneyPrefixView).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.moneyPrefixView)
                    .setText(itemView.context.resources.getString(R.string.discount_unit_1))
                if (!bean.cornerName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.cornerView).setText(bean.cornerName)
                }
            }
        }

        // Runs for every card that gets past the -99 early return, so the use button text is
        // always drawn with fake bold.
        val itemViewPaint: TextPaint? = itemView.findViewById<TextView>(R.id.useView).getPaint()
        itemViewPaint?.setFakeBoldText(true)
    }

    // 根据item 的数量变化卡片尺寸的设置
    private fun applyItemLayout(context: Context, isSingle: Boolean, view: View) {
        // Safe calls mean a layout without item_card simply skips the width change. Single card:
        // MATCH_PARENT; several cards: 236 dp converted to pixels.
        view.findViewById<ConstraintLayout?>(R.id.item_card)
            ?.getLayoutParams()?.width =
            if (isSingle) ViewGroup.LayoutParams.MATCH_PARENT else UserUtils2.dpToPx(
                context,
                cardWidth
            )
        // End margin is 8 dp for a lone card and multiItemEndMargin otherwise.
        setMarginEndDp(
            view.findViewById<View?>(R.id.item_card),
            context,
            if (isSingle) 8f else multiItemEndMargin
        )
        // The divider and its top piece move together: 68/75 dp for a single card and 62/69 dp for
        // several, so both shift left by 6 dp in the narrow layout.
        setMarginStartDp(
            view.findViewById<ImageView?>(R.id.dividerView),
            context,
            if (isSingle) 68f else 62f
        )
        setMarginStartDp(
            view.findViewById<View?>(R.id.dividerTopView),
            context,
            if (isSingle) 75f else 69f
        )
        // Title, validity line and button share one start margin, 10 dp single or 6 dp multi, so
        // the three texts stay aligned with each other.
        val textLeftMargin = (if (isSingle) 10 else 6).toFloat()
        setMarginStartDp(
            view.findViewById<TextView?>(R.id.titleView),
            context,
            textLeftMargin
        )
        setMarginStartDp(
            view.findViewById<TextView?>(R.id.validityDateView),
            context,
            textLeftMargin
        )
        setMarginStartDp(view.findViewById<TextView?>(R.id.useView), context, textLeftMargin)
    }

    /**
     * Does nothing when the view is null or its layout params are not MarginLayoutParams, so a
     * layout that lacks a view never throws here.
     */
    private fun setMarginStartDp(view: View?, context: Context, marginStartDp: Float) {
        val params = view?.getLayoutParams() as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.marginStart = UserUtils2.dpToPx(context, marginStartDp)
        }
    }

    private fun setMarginEndDp(view: View?, context: Context, marginEndDp: Float) {
        val params = view?.getLayoutParams() as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.marginEnd = UserUtils2.dpToPx(context, marginEndDp)
        }
    }

    // 金额文字较长时使用较小字号
    private fun setDecimalAmount(context: Context, textView: TextView, amount: BigDecimal?) {
        // The text comes from BigDecimal.toString, which keeps the scale: 12.50 is shown as
        // "12.50", not "12.5". A null amount becomes the text "null".
        setAmountText(context, textView, amount.toString())
    }

    /**
     * Font size in sp by text length: up to 3 characters is 26. Exactly 4 characters is 26 if the
     * text contains the user_wallet_money_point string and 20 if not. Five or more is 20. With "."
     * as that string, "9.99" gets 26, "1000" gets 20 and "12.50" gets 20.
     */
    private fun setAmountText(context: Context, textView: TextView, amountText: String) {
        val amountLength: Int = amountText.length
        if (amountLength <= 4) {
            if (amountLength == 4) {
                if (!amountText.contains(context.getString(R.string.user_wallet_money_point))) {
                    textView.setTextSize(20f)
                } else {
                    textView.setTextSize(26f)
                }
            } else {
                textView.setTextSize(26f)
            }
        } else {
            textView.setTextSize(20f)
        }
        textView.setText(amountText)
    }

    private fun copyToClipboard(mess: String) {
        val clipboard = mContext.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        // The clip label is null; only the coupon code text is placed on the clipboard, replacing
        // what was there before.
        val clipData = ClipData.newPlainText(null, mess)
        clipboard.setPrimaryClip(clipData)
    }

    private fun getDinTypeface(context: Context): Typeface? {
        // The DIN typeface is loaded through TypefaceCache, and every amount or discount card asks
        // for it again on each bind.
        return TypefaceCache.loadTypeface(context, TypefacesType.DIN_ALTERNATE)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }
}
