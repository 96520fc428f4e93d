/*
 * Sends marketing-service actions for callers, gated by ActionWhitelist. Each method rejects a
 * disallowed action by calling onApiFailed(-1, ...) without any network call. Otherwise it picks
 * the must-login or plain AdRequestService endpoint from the marketing service and delivers the
 * result on the main thread. The two methods differ only in where the action name being checked
 * comes from.
 */
package com.cytavel.advertbundle

import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.config.ActionWhitelist
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.networking.http.core.callback.ApiCallback

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.ReplaceWith

object AdvertMarketingLauncher {

    /**
     * 执行某个动作 营销服务action
     */
    @Deprecated(message = "用enqueueMarketing代替", replaceWith = ReplaceWith("enqueueMarketing(request, mustLogin, callBack)"))
    @JvmStatic
    fun enqueueMarketingActionByName(action:String, mustLogin:Boolean? = false, request: BaseRequest2,  callBack: ApiCallback<Model>){
        // The whitelist is checked against the separate action argument, not request.action, so
        // the decision here need not match the action the request itself carries.
        val whiteList = ActionWhitelist
        if (!whiteList.isAllowed(action.orEmpty())) {
            callBack.onApiFailed(-1, "action 未添加到白名单！")
            return
        }
        // Only mustLogin == true reaches loadAdvertActionMustLogin; null and false take the plain
        // endpoint.
        if (mustLogin == true) {
            AdvertNetClient
                    .getMarketingService(AdRequestService::class.java)
                    .loadAdvertActionMustLogin(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack)
        } else {
            AdvertNetClient
                    .getMarketingService(AdRequestService::class.java)
                    .loadAdvertAction(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack)
        }
    }

    /**
     * 执行某个动作 营销服务action
     */
    @JvmStatic
    fun enqueueMarketing(request: BaseRequest2, mustLogin: Boolean?=false,  callBack: ApiCallback<Model>){
        // Reads the action from the request itself; from here on the body matches
        // AdvertLauncher.enqueueMarketingAction step for step, including the -1 failure code and
        // the main-thread delivery.
        val whiteList = ActionWhitelist
        val action = request.action
        if (!whiteList.isAllowed(action.orEmpty())) {
            callBack.onApiFailed(-1, "action 未添加到白名单！")
            return
        }
        if (mustLogin == true) {
            AdvertNetClient
                    .getMarketingService(AdRequestService::class.java)
                    .loadAdvertActionMustLogin(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack)
        } else {
            AdvertNetClient
                    .getMarketingService(AdRequestService::class.java)
                    .loadAdvertAction(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callBack)
        }
    }

}
