package com.cytavel.versionupdate.module.httpservice

import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * 版本信息接口: one callback per request.
 */
interface IHttpUpdateService {
    fun asyncPost(params: Map<String, Any>?, callBack: Callback)

    fun asyncGet(params: Map<String, Any>?, callBack: Callback)

    interface Callback {
        fun onSuccess(result: UpdateInfo)

        fun onError(throwable: Throwable?)
    }
}
