/*
 * Builds a version-check request from the app configuration in InitDataHolder plus a few caller
 * params, then posts it through AppUpdateNetService and reports the outcome on
 * IHttpUpdateService.Callback. The request fields come from appInfo, the installed version name,
 * the grayness test id and the device ABI. The callback gets onSuccess only when a usable
 * UpdateInfo arrives. A transport failure passes its Throwable to onError, and every other failure
 * calls onError(null).
 */
package com.cytavel.versionupdate.module.httpservice

import com.google.gson.Gson
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.RequestModel
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.utils.UpdateUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 版本信息接口服务
 *
 */
class HttpUpdateService : IHttpUpdateService {

    override fun asyncPost(params: Map<String, Any>?, callBack: IHttpUpdateService.Callback) {
        val map = mutableMapOf<String, Any>()
        // Only BusinessType is copied into the request's map. Apart from userId, no other key in
        // params is sent.
        params?.get("BusinessType")?.let {
            map["BusinessType"] = it
        }

        // When appInfo is missing, systemCode falls back to "0" and the other fields to empty
        // strings, so a request can always be built.
        val systemCode = InitDataHolder.appConfig.appInfo?.systemCode ?: "0"
        val versionName = UpdateUtils.getAppVersionName(InitDataHolder.context) ?: ""
        val sourceId = InitDataHolder.appConfig.appInfo?.sourceId ?: ""
        val adCode = InitDataHolder.appConfig.appInfo?.adCode ?: ""
        val cityCode = InitDataHolder.appConfig.appInfo?.cityCode ?: ""
        val cityGuid = InitDataHolder.appConfig.appInfo?.cityGuid ?: ""
        // The userId entry must be a String or absent. Any other type makes the as-cast throw
        // before the request is sent.
        val model = RequestModel(
            systemCode,
            versionName, sourceId,
            adCode,
            cityCode,
            cityGuid,
            map,
            params?.get("userId") as String?,
            GraynessRecord.fetchTestId(InitDataHolder.context)
        )
        model.deviceAbi = InitDataHolder.appConfig.deviceAbi

        Logger2.log("HttpUpdateService,", Gson().toJson(model))

        // With no Retrofit instance configured, no request is made and the callback gets
        // onError(null) at once.
        InitDataHolder.appConfig.retrofit?.let {
            it.create(AppUpdateNetService::class.java).getVersionUpdateInfo(model).enqueue(object :
                Callback<HiResponse<UpdateInfo>> {
                // Only here does onError receive a Throwable. Every other failure path passes
                // null.
                override fun onFailure(call: Call<HiResponse<UpdateInfo>>, t: Throwable) {
                    callBack.onError(t)
                }

                override fun onResponse(
                    call: Call<HiResponse<UpdateInfo>>,
                    response: Response<HiResponse<UpdateInfo>>
                ) {
                    // Success needs three things: an HTTP success, a body whose code is 0, and
                    // non-null data. For example, HTTP 200 with code 1 goes to onError(null).
                    response.takeIf {
                        it.isSuccessful
                    }?.body()?.let { data ->
                        if (data.code == 0) {
                            data.data?.let {
                                callBack.onSuccess(it)
                            } ?: run {
                                callBack.onError(null)
                            }
                        } else {
                            callBack.onError(null)
                        }
                    } ?: run {
                        callBack.onError(null)
                    }
                }

            })
        } ?: run {
            callBack.onError(null)
        }
    }

    override fun asyncGet(params: Map<String, Any>?, callBack: IHttpUpdateService.Callback) {
        // 暂不支持
    }
}
