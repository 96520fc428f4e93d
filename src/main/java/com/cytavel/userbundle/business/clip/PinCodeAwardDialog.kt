/*
 * Shows a full-width dialog for a prize claimed with a pin code, but only after the server
 * confirms a prize exists. A caller builds the dialog through Factory.create, which stores the
 * MatchEntity in the arguments, then calls showPinCode. That call requests the award on an IO
 * coroutine and returns to the main thread. With data, it stores the PrizeAwardEntity and shows
 * the fragment; otherwise it reports an abort to dismissListener2. Once shown, initView binds the
 * stored award into the layout and sends an exposure event; the button and close icon send click
 * events.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.hello.rover.R
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.loadUrl
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityApi
import com.cytavel.userbundle.business.account.model.api.HomepagePrizeAwardRequest
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.CommandCache

import kotlinx.android.synthetic.main.pin_code_dialog_award.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 口令领取完成弹窗
 */
class PinCodeAwardDialog() : BasePinCodeDialog() {

    // 领取 Job
    private var couponJob: Job? = null

    // 奖品信息
    private var prizeAward: PrizeAwardEntity? = null
    // 口令数据
    private var matchEntity: MatchEntity? = null

    /**
     * Remote images used by bindView and loadBackground; the background image is loaded for every
     * award, whatever its userTag.
     */
    private val actionGetImageUrl = "https://resource.assets.example/pin_code_action_get.png"
    private val newbeeBgUrl = "https://resource.assets.example/pin_code_newbee_bg.webp"
    private val newbeeTitleUrl = "https://resource.assets.example/pin_code_newbee_title.webp"

    /**
     * Nothing is shown here directly: the dialog appears only if the award request in getCoupon
     * succeeds with data.
     */
    override fun showPinCode(context: AppCompatActivity) {
        getCoupon(arguments?.getParcelable("entity"), context)
    }

    override fun onExtraSetup() {}

    /**
     * Stretches the window to the full display width, clears the decor padding and makes the
     * background transparent so only the layout's own images frame the content.
     */
    override fun onDialogShown(dialog: Dialog?) {
        val dm = DisplayMetrics()
        activity?.getWindowManager()?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.run {
            this.setLayout(dm.widthPixels, attributes.height)
        }
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.attributes?.apply { this?.width = WindowManager.LayoutParams.MATCH_PARENT }
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
    }

    /**
     * The request carries the account's user id plus the activity and channel codes from the
     * entity; city and area codes come from the local-city service when it is registered. Every
     * outcome ends on the main thread in exactly one of show, or onHomeDialogAbort.
     */
    private fun getCoupon(entity: MatchEntity?, activity: AppCompatActivity) {
        val localCityService =
            Router.getService(LocalCityApi::class.java)
        val localCityInfo = localCityService?.getLocalCityInfo(activity)
        // A new ScopeHolder is made on each call, and the launched job is kept in couponJob.
        lifecycleHolder = ScopeHolder()
        couponJob = lifecycleHolder?.launch(Dispatchers.IO) {
            try {
                val service = ServiceFactory2.create(UserAccountService::class.java)
                val flowCode = AccountManager.getInstance().getAccountInfo().getUserNewId()
                val awardResp = service.getHomepagePrizeAward(
                    HomepagePrizeAwardRequest(
                        flowCode,
                        activityCode = entity?.activityCode,
                        cityCode =  localCityInfo?.cityCode ?: "",
                        adCode =  localCityInfo?.adCode ?: "",
                        channelCode = entity?.channelCode
                    )
                ).awaitHiResponse()
                // Both showing the fragment and calling the listener touch UI state, so the result
                // is handled on the main thread.
                withContext(Dispatchers.Main) {
                    if (awardResp.isSuccess) {
                        prizeAward = awardResp.data
                        // A successful response whose data is null still reaches
                        // showIfPrizeExists, which turns it into an abort.
                        showIfPrizeExists(activity)
                    } else {
                        dismissListener2?.onHomeDialogAbort("没有数据")
                    }
                }
            } catch (e: Exception) {
                // Any failure (network, parsing, account lookup) aborts the home dialog flow, and
                // the listener is called on the main thread like the other outcomes.
                withContext(Dispatchers.Main) {
                    dismissListener2?.onHomeDialogAbort("没有数据")
                }
            }
        }
    }

    private fun showIfPrizeExists(activity: AppCompatActivity) {
        if (prizeAward == null) {
            dismissListener2?.onHomeDialogAbort("没有数据")
        } else {
            // prizeAward is set before show, so initView, which runs once the fragment's view is
            // created, finds the award ready to bind.
            show(activity.supportFragmentManager, "PinCodeAwardDialog")
            dismissListener2?.onConfirmShow()
            // The command cache is cleared only after the dialog was actually shown.
            CommandCache.clearCache(activity)
        }
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Reads the same "entity" key that Factory.create writes; the click and exposure events
        // take their channel code and command from it.
        matchEntity = arguments?.getParcelable("entity")
        bindView(rootView)
        trackExpose()
    }

    override fun getLayoutResId(): Int {
        return R.layout.pin_code_dialog_award
    }

    /**
     * Binds only when prizeAward is set; with no award, just the background is requested and the
     * listeners stay unset.
     */
    fun bindView(rootView: View) {
        loadBackground()
        prizeAward?.apply {
            rootView.dismissIv.setOnClickListener {
                trackClickSecondary(this@PinCodeAwardDialog.matchEntity)
                dismissDialog()
            }
            // New users get the remote title image with a local button drawable; every other tag
            // gets the remote button image with a local title drawable.
            if ("new" == userTag) {
                loadImage(rootView.awardTitleIv, newbeeTitleUrl)
                rootView.awardButtonIv.setImageResource(R.drawable.pin_code_action_use)
            } else {
                loadImage(rootView.awardButtonIv, actionGetImageUrl)
                rootView.awardTitleIv.setImageResource(R.drawable.pin_code_user_title)
            }
            rootView.awardButtonIv.setOnClickListener {
                onClickBtn(targetUrl)
                trackClick(this@apply)
            }
            rootView.reduceTag.paint.setFakeBoldText(true)
            // prizeType 1 uses the coupon background; any other value uses the card background.
            if (prizeType == 1) {
                rootView.couponContainer.setBackgroundResource(R.drawable.pin_code_coupon_bg)
            } else {
                rootView.couponContainer.setBackgroundResource(R.drawable.pin_code_card_bg)
            }
            // A prize icon takes priority over the value text: both value containers are hidden
            // and the icon is loaded instead.
            if (icon != null) {
                rootView.couponIv.visibility = View.VISIBLE
                rootView.reduceContainer.visibility = View.GONE
                rootView.discountContainer.visibility = View.GONE
                rootView.couponIv.visibility = View.VISIBLE
                rootView.couponIv.loadUrl(icon)
            } else {
                // With no icon, prizeType 1 plus couponType 2 shows worth in the discount
                // container; any other pair, e.g. prizeType 2 with couponType 2, falls to the
                // reduce container.
                if (prizeType == 1 && couponType == 2) {
                    // 折扣券
                    rootView.couponIv.visibility = View.GONE
                    rootView.reduceContainer.visibility = View.GONE
                    rootView.discountContainer.visibility = View.VISIBLE
                    rootView.couponIv.visibility = View.GONE
                    rootView.discountTv.text = "$worth"
                } else {
                    // 满减券
                    rootView.couponIv.visibility = View.GONE
                    rootView.reduceContainer.visibility = View.VISIBLE
                    rootView.discountContainer.visibility = View.GONE
                    rootView.couponIv.visibility = View.GONE
                    rootView.reduceTv.text = "$worth"
                }
            }
            rootView.couponTitleTv.apply {
                text = prizeName
                paint.setFakeBoldText(true)
            }
            rootView.couponContentTv.text = comments
        }
    }

    /**
     * Skips loading when the view is null.
     */
    private fun loadImage(view: ImageView?, url: String) {
        view?.apply {
            ImageLoader.loadUrlInto(url, this)
        }
    }

    /**
     * Looks the layout up through rootView; any exception from starting the load is dropped, so
     * the dialog stays without the background image.
     */
    private fun loadBackground() {
        rootView?.findViewById<RelativeLayout>(R.id.pinCodeAwardLayout)?.apply {
            try {
                ImageLoader.loadIntoView(newbeeBgUrl, this)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 点击曝光数据上报
     * @param entity 后端返回信息
     */
    private fun trackClick(entity: PrizeAwardEntity) {
        // Sent from the main button's listener, with the prize code and user tag from the award
        // and the channel code and command from the stored MatchEntity.
        val event = ClickButtonEvent("platform", "app_home_new", "platform_zlc_tc")
        event.putBusinessInfo(
            "prizeCode",
            entity.prizeCode
        )
        event.putBusinessInfo("channelCode", matchEntity?.channelCode)
        event.putBusinessInfo("command", matchEntity?.command)
        event.putBusinessInfo("userTag", entity.userTag)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 曝光数据上报
     */
    private fun trackExpose() {
        // Sends nothing when no award is stored.
        prizeAward?.let {
            val event = ExposeEvent(
                "platform",
                "app_home_new",
                "platform_zlc_tc",
                "platform_zlc_tc",
                1
            )
            event.putBusinessInfo(
                "prizeCode",
                it.prizeCode
            )
            event.putBusinessInfo("channelCode", matchEntity?.channelCode)
            event.putBusinessInfo("command", matchEntity?.command)
            event.putBusinessInfo("userTag", it.userTag)
            UbtTracker.getInstance().track(event)
        }
    }

    companion object Factory {
        fun create(
            entity: MatchEntity
        ): PinCodeAwardDialog {
            val fragment = PinCodeAwardDialog()
            val bundle = Bundle()
            // The key must match the one read in showPinCode and initView.
            bundle.putParcelable("entity", entity)
            fragment.arguments = bundle
            return fragment
        }
    }
}
