/*
 * Bridges H5 pages to native reward-ad dialogs in two steps: loadThirdAdsPage builds and preloads
 * a dialog, and showThirdAdsPage displays it. A load picks the dialog subclass from the model's
 * pageName, gives it a fresh UUID pageId, stores it in dialogs and preloads it; the JS callback
 * fires later, from the load listener, and carries that pageId. A show must pass the pageId back,
 * finds the cached dialog and refuses while currentDialog is still visible. It then forwards
 * reward and video-failure events to the show request's callbackId. Dismissal or onDestroy
 * releases dialogs and drops them from the map.
 */
package com.cytavel.advertbundle.hybrid.service

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.advertbundle.interact.page.SafeJSONObject
import com.cytavel.advertbundle.model.BridgeAdRewardBean
import com.cytavel.advertbundle.reward.view.AdBaseRewardDialog
import com.cytavel.advertbundle.reward.view.AdRewardBannerDialog
import com.cytavel.advertbundle.reward.view.AdRewardBannerWithDoubleDialog
import com.cytavel.advertbundle.reward.view.AdRewardSignInDialog
import com.cytavel.advertbundle.reward.view.AdRewardVideoDialog
import com.cytavel.advertbundle.utils.LogUtils2
import com.cytavel.publicbundle.util.JsonUtils2
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

/**
 * 开放激励广告服务展示层H5模块
 */
@HybridService(name = "cytavel/thirdAds/rewardPage")
class HybridRewardAdsPage : BaseHybridService() {

    /**
     * Preloaded dialogs keyed by the generated pageId; entries are added by a load, replaced on
     * fallback, and removed on dismiss or destroy.
     */
    val dialogs: HashMap<String, AdBaseRewardDialog> = HashMap()
    /**
     * The dialog most recently shown; it is read only to block a second show while it is visible
     * and is never reset to null.
     */
    var currentDialog: AdBaseRewardDialog? = null

    companion object {
        const val PAGE_SIGN_IN = "signIn"                  //签到激励弹窗
        const val PAGE_REWARD_VIDEO = "rewardVideo"        //激励广告
        const val PAGE_REWARD_RESULT = "rewardResult"      //激励结果弹窗
    }

    override fun onCreate(hybridHost: HybridHost) {
        super.onCreate(hybridHost)
        LogUtils2.log("HybridRewardAdService >> onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils2.log("HybridRewardAdService >> onDestroy")
        // Releases every dialog still cached, including ones that were loaded but never shown.
        for (entry in dialogs) {
            entry.value.release()
        }
        dialogs.clear()
    }

    @HybridMethod
    fun loadThirdAdsPage(jsCallProto: JsCallProto) {
        if (activity == null || activity.isFinishing) {
            return
        }

        val json = JSONObject(jsCallProto.model)
        val pageName = json.optString("pageName")
        // JS never supplies this id; it learns it from the load callback and must send it back to
        // showThirdAdsPage.
        val pageId = UUID.randomUUID().toString()
        LogUtils2.log("loadThirdAdsPage,..pageName:$pageName,pageId:$pageId,model:$json", "HybridLoadThirdAdsPage")

        // A model that fails to map returns without any callback to JS.
        val bridgeAdRewardBean: BridgeAdRewardBean = try {
            JsonUtils2.fromJson(jsCallProto.model, BridgeAdRewardBean::class.java)
        } catch (ex: Exception) {
            return
        }

        // Declared var because the failure listener swaps in a fallback dialog; an unknown
        // pageName yields null and returns with no callback.
        var dialog: AdBaseRewardDialog = when (pageName) {
            PAGE_SIGN_IN -> AdRewardSignInDialog(activity)           //签到激励弹窗
            PAGE_REWARD_VIDEO -> AdRewardVideoDialog(activity)       //激励广告
            PAGE_REWARD_RESULT -> {                                  //激励结果弹窗
                // Elvis binds tighter than ||, so this is (isTotalReward ?: false) || (isEnd ?:
                // true); for example false and false give the double dialog, while a missing data
                // object makes isEnd true and gives the plain banner.
                val isEnd = bridgeAdRewardBean.otherInfo?.data?.isTotalReward ?: false ||
                        (bridgeAdRewardBean.otherInfo?.data?.isEnd ?: true)
                if (isEnd) {
                    AdRewardBannerDialog(activity)
                } else {
                    AdRewardBannerWithDoubleDialog(activity)
                }
            }
            else -> null
        } ?: return

        // The load request's JS reply is sent only from this listener, so JS waits until the ad
        // loads or fails.
        dialog.addAdLoadListener(object : AdBaseRewardDialog.RewardAdLoadListener {
            override fun onAdLoaded() {
                dialog.setIsHasAdView(true)
                sendCallbackOk(jsCallProto.callbackId, pageName, pageId)
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                dialog.setIsHasAdView(false)
                // Only the rewardVideo page reports a load failure; the other pages still answer
                // ok, just without an ad view.
                if (pageName == PAGE_REWARD_VIDEO) {
                    sendCallbackFail(jsCallProto.callbackId, pageName, pageId,
                            errorCode, message.orEmpty())
                } else {
                    // 加载失败使用备选样式
                    if (dialog is AdRewardBannerWithDoubleDialog) {
                        val dialogLoadAlternative = AdRewardBannerDialog(this@HybridRewardAdsPage.activity)
                        bridgeAdRewardBean.adsInfo = null
                        dialogLoadAlternative.initPreLoadData(bridgeAdRewardBean)
                        dialog = dialogLoadAlternative
                        // Releases the failed dialog before the map entry is overwritten; if this
                        // runs before the put below, that put already stores the reassigned
                        // dialog.
                        dialogs[pageId]?.release()
                        dialogs[pageId] = dialog
                    }
                    sendCallbackOk(jsCallProto.callbackId, pageName, pageId)
                }
            }

        })

        dialog.initPreLoadData(bridgeAdRewardBean)

        dialogs[pageId] = dialog
    }

    /**
     * Success payload: code 0 with the pageName and pageId that JS later uses to show the page.
     */
    private fun sendCallbackOk(callbackID: String, pageName: String, pageId: String) {
        //  调用成功
        val result = SafeJSONObject()
        result.put("pageName", pageName)
        result.put("pageId", pageId)
        result.put("code", 0)   //code:0 正确的请求 1 错误的请求
        result.put("msg", "成功")

        LogUtils2.log("sendCallbackOk, result:$result", "HybridLoadThirdAdsPage")
        jsCallbackHandler.callbackOk(result, callbackID)
    }

    /**
     * Failure payload: code 1 plus the ad SDK's errCode and errMsg.
     */
    private fun sendCallbackFail(callbackID: String, pageName: String, pageId: String, errCode: Int, errMsg: String) {
        //  调用失败
        val result = SafeJSONObject()
        result.put("pageName", pageName)
        result.put("pageId", pageId)
        result.put("code", 1)   //code:0 正确的请求 1 错误的请求
        result.put("errCode", errCode)
        result.put("errMsg", errMsg)

        LogUtils2.log("sendCallbackFail, result:$result", "HybridLoadThirdAdsPage")
        jsCallbackHandler.callbackFail(result as JSONObject?, errMsg, callbackID)
    }

    @HybridMethod
    fun showThirdAdsPage(jsCallProto: JsCallProto) {
        if (activity == null || activity.isFinishing) {
            return
        }

        val json = JSONObject(jsCallProto.model)
        val pageId = json.optString("pageId")
        LogUtils2.log("showThirdAdsPage,..pageId:$pageId,model:$json", "HybridLoadThirdAdsPage")

        // An unknown or already dismissed pageId returns with no callback.
        val dialog = dialogs[pageId] ?: return

        val adsInfo = dialog.getDialogData()

        // Ad fields are copied once here and echoed in every later callback for this show.
        val adsJsonObject = JSONObject()
        adsJsonObject.put("adUnitId", adsInfo?.adsInfo?.adUnitId)
        adsJsonObject.put("rewardCount", adsInfo?.adsInfo?.rewardCount)
        adsJsonObject.put("taskCode", adsInfo?.adsInfo?.taskCode)

        // Only one dialog may be visible at a time; the refusal goes to this show's callbackId
        // with errCode -1.
        if (currentDialog?.isShowing == true) {
            val result = JSONObject()
            result.put("code", 1)
            result.put("pageName", adsInfo?.pageName.orEmpty())
            result.put("errCode", -1)
            result.put("errMsg", "展示失败")
            result.put("adsInfo", adsJsonObject)

            LogUtils2.log("showThirdAdsPage,..pageId:$pageId,model:$result", "HybridLoadThirdAdsPage")
            //  调用失败
            jsCallbackHandler.callbackFail(result, "展示失败", jsCallProto.callbackId)
            return
        }

        // Set before show() so a show request that arrives while this dialog is visible is
        // rejected.
        currentDialog = dialog

        dialog.addAdEventListener(object : AdBaseRewardDialog.RewardAdEventListener {
            override fun onDialogDismiss() {
                // Dismissal drops and releases the entry, so the same pageId can't be shown twice
                // and needs a new load.
                dialogs.remove(pageId)?.release()
            }

            override fun onSignInClick() {
            }

            // Each reward event is a separate ok callback on the same callbackId; inspireType is
            // added only when present.
            override fun onRewardDistribution(action: String, inspireType: Int?) {
                val result = JSONObject()
                result.put("code", 0)
                result.put("pageName", adsInfo?.pageName.orEmpty())
                result.put("action", action)
                result.put("adsInfo", adsJsonObject)
                inspireType?.let {
                    result.put("inspireType", it)
                }

                LogUtils2.log("showThirdAdsPage,..pageId:$pageId,model:$result", "HybridLoadThirdAdsPage")
                jsCallbackHandler.callbackOk(result, jsCallProto.callbackId)
            }

            // Sent through callbackOk, yet code 1 marks it as a failure, so JS must check code
            // rather than the callback channel.
            override fun onRewardVideoLoadFailed(errorCode: Int, message: String?) {
                super.onRewardVideoLoadFailed(errorCode, message)
                val result = JSONObject()
                result.put("code", 1)
                result.put("pageName", adsInfo?.pageName.orEmpty())
                result.put("errCode", errorCode)
                result.put("errMsg", message)
                result.put("adsInfo", adsJsonObject)

                LogUtils2.log("showThirdAdsPage,..pageId:$pageId,model:$result", "HybridLoadThirdAdsPage")
                //  调用成功 （code 1 时作为失败处理）
                jsCallbackHandler.callbackOk(result, jsCallProto.callbackId)
            }

            override fun onDialogVisibleAfterClick(duration: Long) {
            }

        })

        dialog.show()
    }

}
