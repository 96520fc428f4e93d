/*
 * Registers the service under "rewardAd" and exposes a method named loadRewardTaskAd. Presenters
 * are kept in a map whose activity keys are held weakly, so an entry goes away once its activity
 * is collected. Results go back through the entity's callback as a map with "code" and "message".
 */
package com.cytavel.rewardad.bridge

import android.app.Activity
import com.cytavel.rewardad.presenter.RewardTaskPresenter
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import java.util.WeakHashMap

/**
 * 跨端调用 Sparrow Service
 *
 */
@SparrowService("rewardAd")
class RewardAdSparrowService : BaseSparrowService() {

    /**
     * 按页面弱引用持有的激励任务
     */
    private val activityPresenters = WeakHashMap<Activity, RewardTaskPresenter>()

    /**
     * 加载激励任务广告（当前为空实现）
     *
     * @param serviceEntity ServiceEntity
     */
    @SparrowMethod("loadRewardTaskAd")
    fun loadRewardTaskAd(serviceEntity: ServiceEntity) {
    }

    /**
     *  发送成功的回调消息
     *
     * @param serviceEntity ServiceEntity
     */
    private fun callbackSuccess(serviceEntity: ServiceEntity) {
        this.sendCallback(serviceEntity, 0, "success")
    }

    /**
     * A null msg becomes an empty string, so "message" is always present; callbackSuccess passes
     * code 0 and "success".
     */
    private fun sendCallback(serviceEntity: ServiceEntity, code: Int, msg: String?) {
        val map = HashMap<String, Any>()
        map["code"] = code
        map["message"] = msg ?: ""
        serviceEntity.callback.onCallback(map)
    }
}
