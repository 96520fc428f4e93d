/*
 * Shows a bottom-sheet dialog that offers a daily sign-in reward and, when an ad banner is
 * present, a larger reward for viewing that ad. initPreLoadData reads the reward bean, computes
 * the sign-in, ad and total rewards, and binds and loads the banner found in the shared content
 * view. onCreate then builds the buttons, the sign-in grid and the highlighted texts from those
 * values, so initPreLoadData must run before the dialog is first shown or the texts show zero.
 * Close and claim taps report through the ad event listener, clicks and exposure go to UbtTracker,
 * and release also frees the banner.
 */
package com.cytavel.advertbundle.reward.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HashMapWrapper
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.model.BridgeAdRewardBean
import com.cytavel.advertbundle.reward.AdRewardSignInAdapter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.library.lego.util.runThrottled
import com.cytavel.publicbundle.util.DensityUtils

class AdRewardSignInDialog : AdBaseRewardDialog {

    constructor(context: Activity) : super(context, R.style.ad_dialog_bottom)

    constructor(context: Activity, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)


    /**
     * Worth of the first sign-in entry whose status is 0, or 0 when there is none.
     */
    private var signInReward = 0

    /**
     * Ad reward parsed from the bean's rewardCount text; non-numeric or missing text gives 0.
     */
    private var adsReward = 0

    /**
     * Sum shown in the ad label and sent to the ad as media extra; stays 0 until initPreLoadData
     * runs.
     */
    private var totalReward = 0

    /**
     * Lazy, so initPreLoadData and onCreate both use the same inflated tree no matter which runs
     * first; the banner found in it is the one later attached by setContentView.
     */
    private val contentView: View by lazy {
        val inflater = LayoutInflater.from(getActivity())
        inflater.inflate(R.layout.ad_dialog_reward_signin, null, false)
    }


    /**
     * Content is set before the window is styled, and initView runs here so it sees whatever ad
     * view and rewards initPreLoadData has already stored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        initView()
        //初始化弹窗样式
        window?.run {
            // A transparent window background lets the layout's own shape show, and bottom gravity
            // with full width makes the dialog sit as a sheet.
            setBackgroundDrawableResource(R.color.color_transparent)
            setGravity(Gravity.BOTTOM)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT  //宽度铺满屏幕
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT //高度包裹内容
            attributes = lp
        }
    }

    /**
     * If there is no activity, the rewards keep their previous values and no ad view is bound, so
     * isHasAdView decides the layout on what the base class already holds.
     */
    override fun initPreLoadData(data: BridgeAdRewardBean?) {
        super.initPreLoadData(data)
        if (getActivity() == null) return
        // Example: entries with statuses 1, 1, 0 and worths 2, 3, 5 give 5, the first unclaimed
        // entry.
        signInReward =
            data?.otherInfo?.signInData?.firstOrNull { it.signInStatus == 0 }?.worth ?: 0
        // Example: rewardCount "10" gives 10, so with a sign-in worth of 5 the total is 15.
        adsReward = data?.adsInfo?.rewardCount?.toIntOrNull() ?: 0
        totalReward = signInReward + adsReward
        setAdView(contentView.findViewById(R.id.adViewBanner))
        getAdView()?.run {
            try {
                // The banner spans the screen width at a fixed 141dp height; a failure here is
                // only printed and the ad is still configured and loaded.
                layoutParams.width = DensityUtils.getScreenWidth(getActivity())
                layoutParams.height = DensityUtils.dp2px(getActivity(), 141f)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setAdUnitId(data?.adsInfo?.adUnitId)
            setEnableAdsSize(false)
            // Media extra is attached only when rewardCount is non-null, and it sends the parsed
            // numbers, so text like "abc" is sent as "0".
            data?.adsInfo?.rewardCount?.run {
                setMediaExtra(HashMapWrapper().apply {
                    this["rewardCount"] = adsReward.toString()
                    this["rewardTotalCount"] = totalReward.toString()
                })
            }
            // The load starts before this listener is attached; initView, run later from onCreate,
            // attaches another listener that adds click reporting.
            loadAd()
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    getAdView()?.visibility = View.VISIBLE
                    getAdLoadListener()?.onAdLoaded()
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    super.onAdFailedToLoad(errorCode, message)
                    getAdLoadListener()?.onAdFailedToLoad(errorCode, message)
                }

                override fun onAdsItemClosed(adapter: IAdsItemClosedAdapter) {
                    super.onAdsItemClosed(adapter)
                    // A closed ad item hides the whole banner rather than leaving an empty slot.
                    getAdView()?.visibility = View.GONE
                }
            })
        }
    }


    private fun initView() {
        // The dialog cannot be dismissed by back or outside tap, so the close icon and claim
        // button are the only exits.
        setCancelable(false)
        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Only the callback is throttled; dismiss runs on every tap.
            runThrottled {
                getAdEventListener()?.onRewardDistribution("close")
            }
            dismiss()
        }
        contentView.findViewById<RelativeLayout>(R.id.tvClaimTodayBenefits).setOnClickListener {
            runThrottled {
                getAdEventListener()?.onRewardDistribution("signIn")
                // Reports the same first unclaimed worth used for signInReward, or an empty string
                // when no entry is unclaimed.
                reportSignClick(
                    TYPE_SIGN_CLICK_SIGN,
                    getData()?.otherInfo?.signInData?.firstOrNull { it.signInStatus == 0 }?.worth?.toString() ?: ""
                )
            }
            dismiss()
        }
        //设置关闭按钮和顶部背景图片
        ImageLoader.loadIntoView(
            "https://assets.example/reward_signin_close_new.png",
            contentView.findViewById<ImageView>(R.id.ivClose)
        )
        ImageLoader.loadIntoView(
            "https://assets.example/reward_signin_bg_new.png",
            contentView.findViewById<RatioImageView>(R.id.ivTopBg)
        )
        //1.设置广告视图
        if (isHasAdView()) {
            getAdView()?.visibility = View.VISIBLE
            getAdView()?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {
                    reportSignClick(
                        TYPE_SIGN_CLICK_ADS,
                        getData()?.adsInfo?.rewardCount ?: ""
                    )
                    // Click reporting and the timestamp run before the base handler.
                    recordAdClickTimestamp()
                    super.onAdClicked(clickAdapter)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    getAdView()?.visibility = View.VISIBLE
                    getAdLoadListener()?.onAdLoaded()
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    super.onAdFailedToLoad(errorCode, message)
                    getAdLoadListener()?.onAdFailedToLoad(errorCode, message)
                }

                override fun onAdsItemClosed(adapter: IAdsItemClosedAdapter) {
                    super.onAdsItemClosed(adapter)
                    getAdView()?.visibility = View.GONE
                }
            })
            contentView.findViewById<View>(R.id.viewOtherButton).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tvSignInClick).run {
                setTextColor(ContextCompat.getColor(context, R.color.hb_ad_color_ff5c0a))
                background = ContextCompat.getDrawable(context, R.drawable.hb_ad_shape_bg_stroke_r20)
                // Clearing the tint keeps the stroke drawable's own colours in the ad layout.
                backgroundTintList = null
            }
        } else {
            getAdView()?.visibility = View.GONE
            contentView.findViewById<View>(R.id.viewOtherButton).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tvSignInClick).run {
                setTextColor(ContextCompat.getColor(context, R.color.hb_ad_color_white))
                background = ContextCompat.getDrawable(context, R.drawable.hb_ad_shape_bg_stroke_r20)
                backgroundTintList = ContextCompat.getColorStateList(context, R.color.ad_color_ff5c0a)

            }
        }
        //2.设置签到列表
        contentView.findViewById<RecyclerView>(R.id.rlvSingIn).run {
            // Seven columns per row; the adapter receives the sign-in list as is, which may be
            // null.
            layoutManager = GridLayoutManager(getActivity(), 7)
            val adapter = AdRewardSignInAdapter()
            this.adapter = adapter
            adapter.setNewData(getData()?.otherInfo?.signInData)
        }
        //3.文本高亮
        initTopText()
    }

    private fun initTopText() {
        tryCatch {
            // The prefix has no digits, so indexOf finds the inserted number: a reward of 5 gives
            // start 4 and end 5.
            val titleText = SpannableString("打卡领取${signInReward}激励币")
            titleText.indexOf(signInReward.toString()).run {
                val end: Int = titleText.indexOf(signInReward.toString()) + signInReward.toString().length

                titleText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.ad_color_ff5c0a)),
                    this,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                contentView.findViewById<TextView>(R.id.tvTopTitle).text = titleText
            }
            if (isHasAdView()) {
                // Unlike the title, this prefix contains a digit. The span starts where lastIndexOf
                // finds totalReward's text, which is the inserted number.
                val labelText = SpannableString("看广告3s后翻倍得${totalReward}激励币")
                labelText.lastIndexOf(totalReward.toString()).run {
                    val end: Int = labelText.lastIndexOf(totalReward.toString()) + totalReward.toString().length

                    labelText.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.ad_color_ff5c0a)),
                        this,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    labelText.setSpan(StyleSpan(Typeface.BOLD), this, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Size 14 is in dp because the second argument is true.
                    labelText.setSpan(AbsoluteSizeSpan(14, true), this, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    contentView.findViewById<TextView>(R.id.tvTopLabel).text = labelText
                }
            } else {
                // Without an ad the label is plain text with no highlight.
                contentView.findViewById<TextView>(R.id.tvTopLabel).text = "连续打卡得更多激励币"

            }
        }

    }


    override fun show() {
        super.show()
        // Exposure is reported after super.show, on every call to show.
        reportSignExpose()
    }


    /**
     * clickType is TYPE_SIGN_CLICK_ADS or TYPE_SIGN_CLICK_SIGN; the adsource from the bean, or an
     * empty string, is added to every click event.
     */
    internal fun reportSignClick(clickType: String, worth: String) {
        ClickButtonEvent("platform", "ad_stimula_page", "signin_window").run {
            putBusinessInfo("click_type", clickType)
            putBusinessInfo("worth", worth)
            putBusinessInfo("adsource", getData()?.adsource ?: "")
            UbtTracker.getInstance().track(this)
        }

    }

    private fun reportSignExpose() {
        // TYPE_SIGN_EXPOSE_WITH_ADS when an ad view is held, otherwise TYPE_SIGN_EXPOSE_NO_ADS.
        val signinwindowad = if (isHasAdView()) TYPE_SIGN_EXPOSE_WITH_ADS else TYPE_SIGN_EXPOSE_NO_ADS
        // Day number is the count of entries with status 1 plus one: two signed entries report day
        // 3, and a missing list reports day 1.
        val daynum = (getData()?.otherInfo?.signInData?.count { it.signInStatus == 1 } ?: 0) + 1
        ExposeEvent("platform", "ad_stimula_page", KEY_MODULE_SIGN, KEY_MODULE_SIGN, 1).run {
            putBusinessInfo(KEY_EXPOSE_SIGN, signinwindowad)
            putBusinessInfo(KEY_DAY_NUM, daynum)
            putBusinessInfo("adsource", getData()?.adsource ?: "")
            UbtTracker.getInstance().track(this)
        }
    }


    /**
     * The base release runs first, then the banner obtained from getAdView is released.
     */
    override fun release() {
        super.release()
        getAdView()?.release()
    }

    companion object {
        /**
         * Values of the click_type field; both exposure values reuse the same strings under a
         * different key.
         */
        const val TYPE_SIGN_CLICK_ADS = "1"
        const val TYPE_SIGN_CLICK_SIGN = "2"

        const val TYPE_SIGN_EXPOSE_WITH_ADS = "1"
        const val TYPE_SIGN_EXPOSE_NO_ADS = "2"
        const val KEY_EXPOSE_SIGN = "signin_window_ad"
        const val KEY_DAY_NUM = "day_num"

        /**
         * Used as both module arguments of the exposure event.
         */
        const val KEY_MODULE_SIGN = "signin_window"

    }
}
