/*
 * Builds a wallet header card from an inflated layout, fills its money and state tiles from an
 * AssetData snapshot, and forwards taps to a host-supplied OnClickListener. The host registers the
 * listener with setClickListener and pushes data through setState. setState stores the snapshot in
 * a field, and the privacy eye callback reads that field when it later re-renders the numbers.
 * Each number tile shows either its real value or a masking string, chosen first from the saved
 * hidden flag and then from the balance tile's eye toggle. Up to two ride cards fill a row;
 * tapping one records its corner mark, hides its badge and calls gotoBuyCard, and exposure events
 * go to UbtTracker when the data sets isExpose.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail
import com.cytavel.userbundle.business.wallet.homev2.util.isNumberHidden
import com.cytavel.userbundle.business.wallet.homev2.util.saveCornerMark
import java.util.regex.Pattern

class WalletHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until setClickListener is called, and every tile handler checks it, so taps
     * before registration do nothing.
     */
    private var onClickListener: OnClickListener? = null
    /**
     * Holds the last snapshot given to setState; the eye toggle re-renders from this field, so it
     * always reflects the most recent call.
     */
    private var assetData: AssetData? = null

    init {
        // Passing this as root attaches the layout's children to this view, so it must run before
        // any findViewById below.
        LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_header_card, this)

        // Tile handlers are wired once here and read onClickListener at tap time, so the listener
        // may be set after construction.
        findViewById<WalletMoneyView>(R.id.user_wallet_dsl_header_card_balance_moneyview)
            .setOnClickListener(object : NoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    if (onClickListener != null) {
                        onClickListener!!.gotoBalance()
                    }
                }
            })
        findViewById<WalletMoneyView>(R.id.user_wallet_dsl_header_card_coupon_moneyview)
            .setOnClickListener(object : NoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    if (onClickListener != null) {
                        onClickListener!!.gotoMoreCoupon()
                    }
                }
            })
        findViewById<WalletStateView>(R.id.user_wallet_dsl_header_card_reward_stateview)
            .setOnClickListener(object : NoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    if (onClickListener != null) {
                        onClickListener!!.gotoReward()
                    }
                }
            })

        findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_checkbill_ll)
            .setOnClickListener(object : NoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    if (onClickListener != null) {
                        onClickListener!!.gotoCheckBill()
                    }
                }
            })

        findViewById<WalletStateView>(R.id.user_wallet_dsl_header_card_redpacket_stateview)
            .setOnClickListener(object : NoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    if (onClickListener != null) {
                        onClickListener!!.gotoRedpacket()
                    }
                }
            })

        findViewById<WalletStateView>(R.id.user_wallet_dsl_header_card_ridecard_stateview)
            .setOnClickListener(object : NoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    if (onClickListener != null) {
                        onClickListener!!.gotoRideCard()
                    }
                }
            })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is forced to exactly the grandparent's current width, whatever width spec arrives;
        // the height spec passes through unchanged. This needs a parent whose own parent is a
        // ViewGroup.
        super.onMeasure(MeasureSpec.makeMeasureSpec((parent.parent as ViewGroup).width, MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    /**
     * Stores the snapshot, renders the number tiles, lays out up to two ride cards, then refreshes
     * the background and shadow images; the image steps run for null data too.
     */
    fun setState(assetData: AssetData?) {
        this.assetData = assetData
        if (assetData == null) {
            setEmptyView()
        } else {
            // Numbers are drawn first from the persisted flag; the listener registered next
            // redraws them with the flag the balance view reports on each toggle.
            setNumberTextByPrivacyHideStatus(isNumberHidden(context))
            findViewById<WalletMoneyView>(R.id.user_wallet_dsl_header_card_balance_moneyview)
                .setEyesStatusListener {
                    setNumberTextByPrivacyHideStatus(it)
                }
            if (this.assetData!!.rideCardDetailList != null) {
                // Zero, one or two ride cards change the row; a larger list shows its first two
                // cards.
                when (minOf(this.assetData!!.rideCardDetailList!!.size, 2)) {
                    // No cards: the whole ride row is hidden.
                    0 -> {
                        findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_ride_ll)
                            .setVisibility(View.GONE)
                    }
                    // One card: the first view is filled and shown, while the split line and
                    // second view are hidden in case a previous two-card call showed them.
                    1 -> {
                        findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_ride_ll)
                            .setVisibility(View.VISIBLE)
                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_first_rideview)
                            .setData(this.assetData!!.rideCardDetailList!![0])
                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_first_rideview)
                            .setOnClickListener(object : NoDoubleClickListener2() {
                                override fun onNoDoubleClick(v: View?) {
                                    // Here assetData is the setState parameter captured by the
                                    // closure, so a tap uses the list from the call that set this
                                    // listener, and the next one- or two-card call replaces it.
                                    saveRideCardBadge(v, assetData!!.rideCardDetailList!![0])
                                    onClickListener?.gotoBuyCard(
                                            assetData!!.rideCardDetailList!![0]?.url,
                                            assetData!!.rideCardDetailList!![0]?.buttonLabel,
                                            assetData!!.rideCardDetailList!![0].businessType,
                                            assetData!!.rideCardDetailList!![0]?.hitUserTag
                                    )
                                }
                            })
                        // Exposure is sent on every setState call whose data has isExpose set, so
                        // repeated calls send repeated events.
                        if (assetData.isExpose) {
                            trackBikeExpose(assetData!!.rideCardDetailList!![0].buttonLabel, assetData!!.rideCardDetailList!![0].businessType, assetData!!.rideCardDetailList!![0].hitUserTag)
                        }

                        // The card is shown whenever there is ride card data.
                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_first_rideview)
                            .setVisibility(View.VISIBLE)
                        findViewById<View>(R.id.user_wallet_dsl_header_card_ride_split_view)
                            .setVisibility(View.GONE)
                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_second_rideview)
                            .setVisibility(View.GONE)
                    }
                    // Two or more cards: both views are filled, given their own tap handlers, and
                    // shown with the split line between them.
                    2 -> {
                        findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_ride_ll)
                            .setVisibility(View.VISIBLE)
                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_first_rideview)
                            .setData(assetData!!.rideCardDetailList!![0])
                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_first_rideview)
                            .setOnClickListener(object : NoDoubleClickListener2() {
                                override fun onNoDoubleClick(v: View?) {
                                    saveRideCardBadge(v, assetData!!.rideCardDetailList!![0])

                                    onClickListener?.gotoBuyCard(
                                            assetData!!.rideCardDetailList!![0]?.url,
                                            assetData!!.rideCardDetailList!![0]?.buttonLabel,
                                            assetData!!.rideCardDetailList!![0].businessType,
                                            assetData!!.rideCardDetailList!![0]?.hitUserTag
                                    )
                                }
                            })
                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_second_rideview)
                            .setData(assetData!!.rideCardDetailList!![1])
                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_second_rideview)
                            .setOnClickListener(object : NoDoubleClickListener2() {
                                override fun onNoDoubleClick(v: View?) {
                                    saveRideCardBadge(v, assetData!!.rideCardDetailList!![1])
                                    onClickListener?.gotoBuyCard(
                                            assetData!!.rideCardDetailList!![1]?.url,
                                            assetData!!.rideCardDetailList!![1]?.buttonLabel,
                                            assetData!!.rideCardDetailList!![1].businessType,
                                            assetData!!.rideCardDetailList!![1]?.hitUserTag
                                    )
                                }
                            })
                        if (assetData.isExpose) {
                            // One event per shown card, first card before second.
                            trackBikeExpose(assetData!!.rideCardDetailList!![0].buttonLabel, assetData!!.rideCardDetailList!![0].businessType, assetData!!.rideCardDetailList!![0].hitUserTag)
                            trackBikeExpose(assetData!!.rideCardDetailList!![1].buttonLabel, assetData!!.rideCardDetailList!![1].businessType, assetData!!.rideCardDetailList!![1].hitUserTag)
                        }

                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_first_rideview)
                            .setVisibility(View.VISIBLE)
                        findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_second_rideview)
                            .setVisibility(View.VISIBLE)
                        findViewById<View>(R.id.user_wallet_dsl_header_card_ride_split_view)
                            .setVisibility(View.VISIBLE)
                    }
                    else -> {
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_ride_ll)
                    .setVisibility(View.GONE)
            }
        }

        // Two seconds after each setState the amount area loses its background; the lookup runs
        // inside the delayed task, so it acts on whatever view holds that id then.
        findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_amount_bg_ll).postDelayed({
            findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_amount_bg_ll).background = null
        }, 2000)
        // The wider shadow image is used whenever the ride card row is hidden by a null or empty
        // list; a list of three or more takes the other image, as its first two cards are shown.
        if (assetData == null || assetData.rideCardDetailList == null || assetData.rideCardDetailList!!.size == 0) {
            // Chosen when assetData is null, its list is null, or the list is empty.
            ImageLoader.loadUrlInto("https://resource.assets.example/cwallet_asset_back_img_all_withshadow_v2.png",
                this@WalletHeaderView.findViewById<ImageView>(R.id.user_wallet_dsl_header_card_shadow_img))
        } else {
            ImageLoader.loadUrlInto("https://resource.assets.example/cwallet_asset_back_img_withshadow_v2.png",
                this@WalletHeaderView.findViewById<ImageView>(R.id.user_wallet_dsl_header_card_shadow_img))
        }
        // The check-bill row's background image is loaded on every setState call, whatever the
        // data.
        ImageLoader.loadIntoView("https://resource.assets.example/cwallet_asset_check_order_v2.png",
            this@WalletHeaderView.findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_checkbill_ll))
    }

    fun setEmptyView() {
    }


    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * A cardType of 1 picks the bike element code and any other value the e-bike code; e.g.
     * businessType 2 yields the e-bike code.
     */
    private fun trackBikeExpose(labStr: String?, cardType: Int = 1, groupCode: String? = "") {
        var code = if (cardType == 1) {
            "platform_APP_wallet_bikecard"
        } else {
            "platform_APP_wallet_evbikecard"
        }

        // The same code is passed for both element identifiers.
        var mExposeEvent = ExposeEvent("platform", "app_wallet_new", code, code, 1)
        // A null label or group code is sent as an empty string, so both keys are always present.
        mExposeEvent.putBusinessInfo("button", labStr ?: "")
        mExposeEvent.putBusinessInfo("groupCode", groupCode ?: "")
        UbtTracker.getInstance().track(mExposeEvent)

    }

    /**
     * Runs before gotoBuyCard so the badge state is saved and hidden even if the host navigates
     * away.
     */
    private fun saveRideCardBadge(v: View?, rideCardDetail: RideCardDetail?) {

        // The mark is stored under the card's own key only when the card has corner-mark content;
        // the badge on the tapped view is hidden either way.
        if (!TextUtils.isEmpty(rideCardDetail?.cornerMarkContent)) {
            saveCornerMark(context, rideCardDetail!!.getCornerMarkSpKey())
        }
        //小红点隐藏
        v?.let {
            if (it is WalletRideView) {
                it.hideBadgeView()
            }
        }
    }

    /**
     * Each method matches one tile; gotoBuyCard alone carries arguments, taken from the tapped
     * ride card's url, buttonLabel, businessType and hitUserTag.
     */
    interface OnClickListener {
        fun gotoBalance()
        fun gotoMoreCoupon()
        fun gotoReward()
        fun gotoCheckBill()
        fun gotoRedpacket()
        fun gotoRideCard()
        fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?)
    }

    /**
     * Redraws all five number tiles from the stored snapshot; with null data the unhidden branch
     * passes nulls, and the ride card tile shows the dash.
     */
    private fun setNumberTextByPrivacyHideStatus(isHidden: Boolean) {
        if (context == null) {
            return
        }
        // The same masking string replaces every value when hidden.
        var hideText = context.getString(R.string.wallet_privacy_number_hide)
        if (isHidden) {
            findViewById<WalletMoneyView>(R.id.user_wallet_dsl_header_card_balance_moneyview)
                .setData("余额(元)", hideText, true)
            findViewById<WalletMoneyView>(R.id.user_wallet_dsl_header_card_coupon_moneyview)
                .setData("优惠券(张)", hideText, false)
            findViewById<WalletStateView>(R.id.user_wallet_dsl_header_card_reward_stateview)
                .setData("奖励金(个)", hideText, hideTextNumber(assetData?.bonusSubtitle ?: "", hideText), true)

            findViewById<WalletStateView>(R.id.user_wallet_dsl_header_card_redpacket_stateview)
                .setData("红包(元)", hideText, null, false)

            findViewById<WalletStateView>(R.id.user_wallet_dsl_header_card_ridecard_stateview)
                .setData("骑行卡(张)", hideText, null, false)
        } else {
            findViewById<WalletMoneyView>(R.id.user_wallet_dsl_header_card_balance_moneyview)
                .setData("余额(元)", assetData?.balance, true)
            findViewById<WalletMoneyView>(R.id.user_wallet_dsl_header_card_coupon_moneyview)
                .setData("优惠券(张)", assetData?.coupon, false)
            findViewById<WalletStateView>(R.id.user_wallet_dsl_header_card_reward_stateview)
                .setData("奖励金(个)", assetData?.bonus, assetData?.bonusSubtitle, true)

            findViewById<WalletStateView>(R.id.user_wallet_dsl_header_card_redpacket_stateview)
                .setData("红包(元)", assetData?.redEnvelope, null, false)

            findViewById<WalletStateView>(R.id.user_wallet_dsl_header_card_ridecard_stateview)
                .setData("骑行卡(张)", if ((assetData?.rideCard ?: -1) >= 0) {
                    "${assetData?.rideCard}"
                } else {
                    "-"
                }, null, false)
        }

    }

    /**
     * Replaces each number in desc with hideText and keeps the other text; empty input returns an
     * empty string, and the pattern is compiled on each call.
     */
    private fun hideTextNumber(desc: String, hideText: String): String {
        if (TextUtils.isEmpty(desc)) {
            return ""
        }
        // The first alternative needs two or more digits, taking an optional dot, and the second
        // catches single digits; e.g. "12.5 and 3" with "**" becomes "** and **", where 12.5
        // matches the first alternative and 3 the second.
        val m = Pattern.compile("(\\d+\\.?\\d+)|(\\d+)").matcher(desc)
        return m.replaceAll(hideText)
    }
}
