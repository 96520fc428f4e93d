/*
 * Renders a wallet asset card by inflating one layout, wiring its tappable regions to a
 * WalletAssetViewOnClickListener, and refilling it from an AssetCardData on each setState call.
 * setState stores the data and fills the money and count views through
 * setNumberTextByPrivacyHideStatus, which runs again whenever the balance view reports an
 * eye-status change. It then shows zero, one or two ride cards with their own click handlers,
 * swaps the ride-card shadow image and its height, and shows or hides a marketing strip. Ride-card
 * exposures and clicks are reported to UbtTracker, keyed by businessType.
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
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetCardData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail
import com.cytavel.userbundle.business.wallet.homev2.util.isNumberHidden
import com.cytavel.userbundle.business.wallet.homev2.util.saveCornerMark
import com.cytavel.userbundle.business.wallet.homev2.view.interfaces.WalletAssetViewOnClickListener

class WalletAssetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until setClickListener runs, and every tap handler uses a safe call on it, so
     * taps before then do nothing.
     */
    private var onClickListener: WalletAssetViewOnClickListener? = null
    /**
     * Must be assigned before setNumberTextByPrivacyHideStatus runs, because that method reads
     * this field rather than taking the data as a parameter.
     */
    private var assetCardData: AssetCardData? = null
    /**
     * Holds the layout height of the ride-card shadow image, captured the first time setState sees
     * no ride cards, so a later call that has cards can restore it. It stays null until then.
     */
    private var rideCardShadowDefaultHeight: Int? = null

    init {
        // Inflating with this as root attaches the layout directly to this LinearLayout, so the
        // findViewById calls below and in setState search that inflated tree.
        val rootView = LayoutInflater.from(context).inflate(R.layout.user_wallet_asset_card, this)

        // Each fixed region forwards its tap to one listener method through onNoDoubleClick:
        // balance, loans, insurance, coupons, bounty, red envelope and ride cards.
        rootView.findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_balance_view).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoBalance()
            }
        })

        rootView.findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_loans_view).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoLoans()
            }
        })

        rootView.findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_insurance_view).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoInsurance()
            }
        })

        rootView.findViewById<WalletAssetSubjectView>(R.id.wallet_subject_coupons_view).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoCoupons()
            }
        })

        rootView.findViewById<WalletAssetSubjectView>(R.id.wallet_subject_bounty_view).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoBounty()
            }
        })

        rootView.findViewById<WalletAssetSubjectView>(R.id.wallet_subject_red_envelope_view).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoRedEnvelope()
            }
        })

        rootView.findViewById<WalletAssetSubjectView>(R.id.wallet_subject_ride_card_view).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoRideCards()
            }
        })

        // The bottom strip under the ride cards forwards taps to gotoGlance. It is the only fixed
        // region here that is a RelativeLayout rather than an asset view.
        rootView.findViewById<RelativeLayout>(R.id.wallet_asset_ride_card_bottom).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoGlance()
            }
        })
    }

    /**
     * The width is forced to exactly the grandparent's current width, and the incoming width spec
     * is ignored. As a precondition, parent.parent must be a ViewGroup, or the cast throws during
     * measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // If the grandparent has not been laid out yet, its width is 0, so this pass measures the
        // card at zero width.
        val measureSpec = MeasureSpec.makeMeasureSpec((parent.parent as ViewGroup).width, MeasureSpec.EXACTLY)
        super.onMeasure(measureSpec, heightMeasureSpec)
    }

    /**
     * The listener is kept after it is set; each call replaces it rather than adding to it.
     */
    fun setClickListener(onClickListener: WalletAssetViewOnClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * 根据钱包信息数据属性，更新子视图数据
     *
     * @param assetCardData dto
     */
    fun setState(assetCardData: AssetCardData?) {
        // Stored first so that setNumberTextByPrivacyHideStatus, and the eye listener registered
        // below, read this call's data.
        this.assetCardData = assetCardData

        if (assetCardData == null) {
            setEmptyView()
        } else {
            // The privacy-hide preference is read from storage on each setState, so the first
            // render follows the saved setting.
            val needNumberHide = isNumberHidden(context)
            setNumberTextByPrivacyHideStatus(needNumberHide)

            // When the balance view reports a change, every number is re-rendered from the stored
            // data with the new hidden flag, without another setState call.
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_balance_view)
                .setEyesStatusListener {
                    setNumberTextByPrivacyHideStatus(it)
                }

            // 是否显示骑行卡块
            // 是否显示骑行卡买卡引导
            val rideCardDetailList = assetCardData.rideCardDetailList
            // Lists of size 0, 1 or 2 are handled; a larger list shows its first two cards.
            if (rideCardDetailList.isNullOrEmpty()) {
                // With no cards, the whole ride-card container is hidden, which also hides the
                // second view and the split line inside it.
                findViewById<LinearLayout>(R.id.wallet_asset_card_ride_bg_ll).visibility = View.GONE
            } else if (rideCardDetailList.size == 1) {
                findViewById<LinearLayout>(R.id.wallet_asset_card_ride_bg_ll).visibility = View.VISIBLE
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).setData(rideCardDetailList[0])
                // The handler captures the setState parameter, not the field, so a tap uses the
                // list passed in this call. Each later setState replaces the handler.
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).setOnClickListener(object : NoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        // The badge is cleared before navigating, so the corner mark is recorded
                        // as seen even when no click listener is set.
                        saveRideCardBadge(v, assetCardData.rideCardDetailList!![0])
                        clickEventRideCardExpose(assetCardData.rideCardDetailList?.get(0)?.businessType)
                        // The card's url, buttonLabel, businessType and hitUserTag go to the
                        // listener unchanged; this view does not check them.
                        onClickListener?.gotoBuyCard(
                            assetCardData.rideCardDetailList!![0].url,
                            assetCardData.rideCardDetailList!![0].buttonLabel,
                            assetCardData.rideCardDetailList!![0].businessType,
                            assetCardData.rideCardDetailList!![0].hitUserTag
                        )
                    }
                })
                // The card is shown whenever there is ride card data.
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).visibility = View.VISIBLE
                // The split line and the second card are hidden explicitly, because an earlier
                // call with two cards may have made them visible.
                findViewById<View>(R.id.wallet_asset_card_ride_split_view).visibility = View.GONE
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_second_view).visibility = View.GONE

                //骑行卡曝光上报
                trackRideCardExpose(assetCardData.rideCardDetailList?.get(0)?.businessType)

                //骑行卡金刚位banner曝光上报
                trackBikeCardBannerExpose()

            } else {
                // Two or more cards follow the same per-card wiring as the single-card case, using
                // indices 0 and 1.
                findViewById<LinearLayout>(R.id.wallet_asset_card_ride_bg_ll).visibility = View.VISIBLE
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).setData(rideCardDetailList[0])
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).setOnClickListener(object : NoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        saveRideCardBadge(v, assetCardData.rideCardDetailList!![0])
                        clickEventRideCardExpose(assetCardData.rideCardDetailList?.get(0)?.businessType)
                        onClickListener?.gotoBuyCard(
                            assetCardData.rideCardDetailList!![0].url,
                            assetCardData.rideCardDetailList!![0].buttonLabel,
                            assetCardData.rideCardDetailList!![0].businessType,
                            assetCardData.rideCardDetailList!![0].hitUserTag
                        )
                    }
                })
                // The second card's handler clears its own badge and reports its own businessType,
                // separately from the first card.
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_second_view).setData(rideCardDetailList[1])
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_second_view).setOnClickListener(object : NoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        saveRideCardBadge(v, assetCardData.rideCardDetailList!![1])
                        clickEventRideCardExpose(assetCardData.rideCardDetailList?.get(1)?.businessType)
                        onClickListener?.gotoBuyCard(
                            assetCardData.rideCardDetailList!![1].url,
                            assetCardData.rideCardDetailList!![1].buttonLabel,
                            assetCardData.rideCardDetailList!![1].businessType,
                            assetCardData.rideCardDetailList!![1].hitUserTag
                        )
                    }
                })
                // All three views are set visible explicitly, undoing any GONE left by an earlier
                // one-card call.
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).visibility = View.VISIBLE
                findViewById<WalletRideView>(R.id.wallet_asset_ride_card_second_view).visibility = View.VISIBLE
                findViewById<View>(R.id.wallet_asset_card_ride_split_view).visibility = View.VISIBLE

                // For example, a list whose businessTypes are 1, 2, 1 reports bike-card and
                // ev-bike-card exposures once each, then one banner exposure.
                rideCardDetailList.take(2).forEach {
                    //骑行卡力曝光上报
                    trackRideCardExpose(it.businessType)
                }

                //骑行卡金刚位banner曝光上报
                trackBikeCardBannerExpose()
            }
        }

        // This runs on every call, including null data. It removes the subject area's background
        // 2000 ms later, and each call schedules its own removal.
        findViewById<LinearLayout>(R.id.wallet_asset_subject__bg_ll).postDelayed({
            findViewById<LinearLayout>(R.id.wallet_asset_subject__bg_ll).background = null
        }, 2000)

        //更新我的资产区域底部圆角矩形图片
        ImageLoader.loadIntoView("https://resource.cdn.example/wallet_asset_card_bg_with_shadow.png", findViewById<ImageView>(R.id.wallet_asset_card_shadow_img))

        //更新优惠券余额骑行卡bg图片
        if (assetCardData?.rideCardDetailList.isNullOrEmpty()) {
            // This branch also runs when assetCardData is null, because the safe call then yields
            // null and isNullOrEmpty treats it as empty.
            val alp = findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams
            // Only the first empty-list call records the height, so a later empty call cannot
            // overwrite it with 74 dp.
            if (rideCardShadowDefaultHeight == null) rideCardShadowDefaultHeight = alp.height
            // For example, if the layout's height starts as H, an empty call sets it to 74 dp, and
            // a later call with cards sets it back to H.
            alp.height = DensityUtils.dp2px(context, 74F)
            findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams = alp

            ImageLoader.loadIntoView("https://resource.cdn.example/wallet_asset_subject_without_ride_card.png", findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img))
        } else {
            // If no empty-list call has happened yet, the field is null and the height stays as
            // inflated.
            rideCardShadowDefaultHeight?.let {
                val alp = findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams
                alp.height = it
                findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams = alp
            }

            ImageLoader.loadIntoView("https://resource.cdn.example/wallet_asset_subject_with_ride_card.png", findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img))
        }

        //添加同向单车营销卡片
        if (assetCardData?.walletTwoWheelMarketingData?.content.isNullOrEmpty()
            || assetCardData?.walletTwoWheelMarketingData?.buttonContent.isNullOrEmpty()) {
            // The strip needs both content and buttonContent to be non-empty; if either is
            // missing, it is hidden.
            findViewById<LinearLayout>(R.id.wallet_asset_bottom_hint_ll).visibility = View.GONE
        } else {
            // Both texts are written before the strip is shown, so it never appears with stale
            // text from an earlier call.
            findViewById<TextView>(R.id.wallet_asset_ride_card_bottom_desc).text =
                    assetCardData?.walletTwoWheelMarketingData?.content
            findViewById<TextView>(R.id.wallet_asset_bottom_hint).text =
                    assetCardData?.walletTwoWheelMarketingData?.buttonContent
            findViewById<LinearLayout>(R.id.wallet_asset_bottom_hint_ll).visibility = View.VISIBLE
        }

    }

    private fun setEmptyView() {

    }

    /**
     * The corner mark is persisted only when the card has cornerMarkContent. The badge is hidden
     * whenever the tapped view is a WalletRideView, even if nothing was saved.
     */
    private fun saveRideCardBadge(v: View?, rideCardDetail: RideCardDetail) {
        if (!TextUtils.isEmpty(rideCardDetail.cornerMarkContent)) {
            saveCornerMark(context, rideCardDetail.getCornerMarkSpKey())
        }
        if (v is WalletRideView) {
            v.hideBadgeView()
        }
    }

    /**
     * businessType 1 reports a bike-card exposure and 2 an ev-bike-card exposure. Any other value,
     * or null, reports nothing.
     */
    private fun trackRideCardExpose(businessType: Int?) {
        when (businessType) {
            1 -> trackBikeCardExpose()
            2 -> trackEvBikeCardExpose()
        }
    }

    /**
     * Each exposure event is tracked once per call, with its last argument fixed at 1.
     */
    private fun trackEvBikeCardExpose() {
        val ubtEvent = ExposeEvent("platform", "app_wallet_new", "app_wallet_new_evbikecard", "app_wallet_new_evbikecard", 1)
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun trackBikeCardExpose() {
        val ubtEvent = ExposeEvent("platform", "app_wallet_new", "app_wallet_new_bikecard", "app_wallet_new_bikecard", 1)
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * Reported once per setState that has at least one ride card, however many cards are shown.
     */
    private fun trackBikeCardBannerExpose() {
        val ubtEvent = ExposeEvent("platform", "app_wallet_new", "app_wallet_new_bikecardBanner", "app_wallet_new_bikecardBanner", 1)
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * This uses the same businessType mapping as trackRideCardExpose, but sends click events
     * instead of exposure events.
     */
    private fun clickEventRideCardExpose(businessType: Int?) {
        when (businessType) {
            1 -> clickEventBikeCardExpose()
            2 -> clickEventEvBikeCardExpose()
        }
    }

    private fun clickEventEvBikeCardExpose() {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_evbikecard")
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun clickEventBikeCardExpose() {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_bikecard")
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * 根据用户是否开启了隐私数字安全显示来设置文案显示
     */
    private fun setNumberTextByPrivacyHideStatus(needNumberHide: Boolean) {
        if (context == null) return
        // A single placeholder string from resources stands in for every hidden amount.
        val numberHide = context.getString(R.string.wallet_privacy_number_hide)
        // A ride-card count of 0 or more becomes its decimal text. A negative count, or null data,
        // becomes "-". For example, 3 gives "3" and -1 gives "-".
        val rideCard = this.assetCardData?.takeIf {
            it.rideCard >= 0
        }?.rideCard?.toString() ?: "-"

        // Only the three money views change with the hidden flag. The four count views get the
        // same values in both branches.
        if (needNumberHide) {
            // The balance view is the only one here whose last setData argument is true, and its
            // title is fixed text rather than data.
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_balance_view)
                    .setData("余额(元)", "", numberHide, true)
            // While hidden, the loans and insurance views keep their titles from customerPit1 and
            // customerPit2, but their middle text is emptied and their amount replaced by the
            // placeholder.
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_loans_view)
                    .setData(assetCardData?.customerPit1?.title, "", numberHide, false)
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_insurance_view)
                    .setData(assetCardData?.customerPit2?.title, "", numberHide, false)

            // The count values pass through unchanged, even when null.
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_coupons_view)
                    .setData("优惠券(张)", assetCardData?.coupon)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_bounty_view)
                    .setData("奖励金(个)", assetCardData?.bonus)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_red_envelope_view)
                    .setData("红包(元)", assetCardData?.redEnvelope)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_ride_card_view)
                    .setData("骑行卡(张)", rideCard)
        } else {
            // While visible, the balance view shows assetCardData.balance, and the two other money
            // views show their leftContent and rightContent.
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_balance_view)
                    .setData("余额(元)", "", assetCardData?.balance, true)
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_loans_view)
                    .setData(assetCardData?.customerPit1?.title, assetCardData?.customerPit1?.leftContent, assetCardData?.customerPit1?.rightContent, false)
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_insurance_view)
                    .setData(assetCardData?.customerPit2?.title, assetCardData?.customerPit2?.leftContent, assetCardData?.customerPit2?.rightContent, false)

            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_coupons_view)
                    .setData("优惠券(张)", assetCardData?.coupon)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_bounty_view)
                    .setData("奖励金(个)", assetCardData?.bonus)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_red_envelope_view)
                    .setData("红包(元)", assetCardData?.redEnvelope)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_ride_card_view)
                    .setData("骑行卡(张)", rideCard)
        }
    }
}
