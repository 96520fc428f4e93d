package com.cytavel.rewardad.bridge

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rewardad.RewardAdConfig
import com.cytavel.rewardad.RewardAdManager
import com.cytavel.rewardad.a.AdLogger
import com.cytavel.rewardad.loader.AdCacheManager
import com.cytavel.rewardad.presenter.TaskCallback
import org.json.JSONObject

/**
 * 激励广告预加载 Hybrid 服务
 */
@HybridService(name = "cytavel/marketing/rewardVideo")
class HybridRewardAdService : BaseHybridService() {

    /**
     * 服务创建
     */
    override fun onCreate(hybridHost: HybridHost?) {
        super.onCreate(hybridHost)
        AdLogger.log("HybridRewardAdService >> onCreate")
    }

    /**
     * 服务销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        AdLogger.log("HybridRewardAdService >> onDestroy")
        // 释放广告缓存
        AdCacheManager.releaseForActivity(activity)
    }

    /**
     * 预加载触发。
     *
     * 仅冷启动时响应：[AdCacheManager.isCacheEnabled] 为 true 时执行预加载，并关闭 cacheEnabled。
     */
    @HybridMethod
    fun preloadRewardVideo(jsCallProto: JsCallProto) {
        // Returns without any JS callback when the page is gone or finishing, so the caller's
        // callback never fires in that case.
        if (activity == null || activity!!.isFinishing) {
            return
        }
        //只允许冷启动时触发
        if (!AdCacheManager.cacheEnabled) {
            // The flag is true only until the first accepted call, so every later call lands here
            // and gets code 1 with the same text as both body and message.
            // 非冷启动触发，直接返回错误
            callbackFail(jsCallProto, "只允许冷启动时触发")
            return
        }
        // 关闭缓存入口
        AdCacheManager.cacheEnabled = false
        // The cache flag is already false at this point. If the model is not valid JSON or lacks
        // "adUnitId", the exception is caught below, the flag is turned back on and a failure
        // callback is sent.
        try {
            val model = JSONObject(jsCallProto.model)
            val adUnitId = model.getString("adUnitId")
            val presenter = RewardAdManager.createRewardTask(activity)
            // The config is built with defaults, and only the slot id comes from the JS model.
            val config = RewardAdConfig.RewardAdConfigBuilder().build()
            config.slotId = adUnitId
            presenter.loadWithCallback(
                config,
                object : TaskCallback {
                    override fun onSuccess() {
                        try {
                            val result = JSONObject()
                            result.put("code", 0)
                            // Success sends code 0 and no message.
                            this@HybridRewardAdService.jsCallbackHandler.callbackOk(result, jsCallProto.callbackId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        // A null message becomes the default text, which is used both in the
                        // body and as the failure message.
                        callbackFail(jsCallProto, msg ?: "预加载失败")
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AdCacheManager.cacheEnabled = true
            callbackFail(jsCallProto, "预加载失败")
        }
    }

    /**
     * Fails the JS call with code 1, using msg both in the body and as the failure message.
     */
    private fun callbackFail(jsCallProto: JsCallProto, msg: String) {
        try {
            val result = JSONObject()
            result.put("code", 1)
            result.put("msg", msg)
            jsCallbackHandler.callbackFail(result, msg, jsCallProto.callbackId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
