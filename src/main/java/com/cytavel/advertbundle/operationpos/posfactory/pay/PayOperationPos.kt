/*
 * Loads and shows a marketing banner on the result screen of one of four pay scenes. loadPosInfo
 * starts a coroutine in the held scope that fetches banner data. On success, renderBanner fills a
 * PayBannerView from the first entry in the list and reports an exposure event. It also sets a
 * click handler that reports a click and opens the entry's URL with tracking parameters for the
 * scene. The scene enum picks the page name, resource id and query parameters. The instance
 * observes the context's lifecycle so that ON_DESTROY cancels the scope.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.pay.PaySceneEnum.*
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.api.PayBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity.PayBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.pay.view.PayBannerView
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.advertbundle.utils.UrlUtils2
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse

import kotlinx.coroutines.launch

class PayOperationPos(var context: Context, var paySceneEnum: PaySceneEnum) : BaseOperationPos(), LifecycleObserver {

    /**
     * Owns every coroutine started by loadPosInfo, so one cancel stops all pending loads.
     */
    private val scope = ScopeHolder()

    init {
        try {
            // On the main thread, a context that is not a LifecycleOwner throws in the hard cast,
            // which the catch below absorbs. In that case nothing is registered and the scope is
            // never cancelled automatically.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (this.context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                // LifecycleRegistry requires addObserver on the main thread, so calls from other
                // threads are posted there. The safe cast then skips a context that is not a
                // LifecycleOwner.
                Handler(Looper.getMainLooper()).post {
                    (this.context as? LifecycleOwner)?.lifecycle?.addObserver(this)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun loadPosInfo(callBack: OperationCallback?) {
        Logger2.log(paySceneEnum.title)
        scope.launch {
            // Sends the base class's index together with the scene index, for example 2 for
            // RED_PACKET_WITHDRAWAL, and suspends until the response arrives.
            val response = AdvertNetClient.getPlatformService(AdRequestService::class.java).loadPayBanner(PayBannerRequest(index, paySceneEnum.index)).awaitHiResponse()
            if (response.isSuccess){
                renderBanner(response.data as PayBannerInfo, callBack)
            }else{
                // Failure hands back the server's code and message; no view is created.
                callBack?.onFailure(response.code, response.msg)
            }

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() = scope.cancel()

    private fun renderBanner(info: PayBannerInfo, callBack: OperationCallback?) {
        val list = info.payOperationPos
        // A null or empty list leaves the view untouched, yet onLoaded below still fires.
        if (!list.isNullOrEmpty()) {
            val operationPos = list[0]
            // The view is created once and reused, so a second load overwrites its content and
            // replaces its click listener.
            if (view == null) {
                view = PayBannerView(context)
            }
            (view as PayBannerView).run {
                setBannerInfo(operationPos.message, operationPos.posPicUrl)
                trackFlag(operationPos.guid, operationPos.title)
                clickListener = (object : PayBannerView.PayBannerOnClickListener {
                    override fun onClick(view: View?) {
                        trackContent(operationPos.guid, operationPos.title)
                        val context = this@PayOperationPos.context
                        AdvertSdk.startWebPage(context, UrlRouter.create(this@PayOperationPos.context).url(appendTrackParams(operationPos.url)))
                    }
                })
            }
        }
        // Reached for any successful response, with or without banner entries.
        callBack?.onLoaded(this)
    }

    /**
     * Each scene adds its own accessOrign and payScenes query pair. For example, BALANCE_RECHARGE
     * appends accessOrign=APP_charge_success and payScenes=charge.
     */
    private fun appendTrackParams(url: String?) = when (paySceneEnum) {
        BALANCE_RECHARGE -> UrlUtils2.appendQueryParams(url, "accessOrign", "APP_charge_success", "payScenes", "charge")
        BALANCE_WITHDRAWAL -> UrlUtils2.appendQueryParams(url, "accessOrign", "APP_accountbalance_withdraw_success", "payScenes", "accountbalance_withdraw")
        RED_PACKET_WITHDRAWAL -> UrlUtils2.appendQueryParams(url, "accessOrign", "APP_redpocket_withdraw_success", "payScenes", "redpocket_withdraw")
        SWITCH_TO_BALANCE -> UrlUtils2.appendQueryParams(url, "accessOrign", "APP_redpocket_trans_to_reward", "payScenes", "redpocket_trans_to_reward")
    }

    /**
     * 运营位曝光
     */
    private fun trackFlag(flagType: String?, flagValue: String?) =
            UbtReporter.reportPageView("营销", getPageName(), hashMapOf("flagType" to (flagType ?: ""), "flagValue" to (flagValue ?: "")))


    /**
     * 运营位点击
     */
    private fun trackContent(contentId: String?, contentName: String?) =
            UbtReporter.reportClick("营销", getPageName(), getResourceId(), hashMapOf("contentId" to (contentId ?: ""), "contentName" to (contentName ?: ""),
                    "resourceId" to getResourceId(), "resourceType" to "2"))

    /**
     * The page name is shared by the exposure and click reports, so both events are grouped under
     * the same page.
     */
    private fun getPageName() = when (paySceneEnum) {
        BALANCE_RECHARGE -> "APP_充值成功页_banner"
        BALANCE_WITHDRAWAL -> "APP_余额提现成功页_banner"
        RED_PACKET_WITHDRAWAL -> "APP_红包提现成功页_banner"
        SWITCH_TO_BALANCE -> "APP_红包转余额成功页_banner"
    }

    private fun getResourceId() = when (paySceneEnum) {
        BALANCE_RECHARGE -> "topup_paysucc_b01"
        BALANCE_WITHDRAWAL -> "balance_withdraw_b01"
        RED_PACKET_WITHDRAWAL -> "redpocket_withdraw_b01"
        SWITCH_TO_BALANCE -> "redpocket_trans_to_reward_b01"
    }
}
