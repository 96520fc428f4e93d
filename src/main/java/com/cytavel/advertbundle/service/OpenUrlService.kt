/*
 * Sparrow method under "marketing" that opens a page for a given URL. An empty or missing url
 * fails with code -1. Otherwise it builds a router starter for the URL and hands it to AdvertSdk,
 * with a login flag that defaults to true when the caller omits it.
 */
package com.cytavel.advertbundle.service

import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

//Sparrow服务：跳转指定页面
@SparrowService("marketing")
class OpenUrlService : HBAdsBaseSparrowService() {

    @SparrowMethod("openUrl")
    fun openUrl(serviceEntity: ServiceEntity) {
        val url = serviceEntity.params["url"] as String?
        //url不能为空
        if (url.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "url不能为空")
            return
        }

        //是否需要登录，默认true
        val isNeedLogin = serviceEntity.params["isNeedLogin"] as Boolean? ?: true

        //跳页面
        val webStarter = UrlRouter.from(serviceEntity.activity).url(url)
        // Success is reported as soon as the starter is handed to AdvertSdk, without waiting for
        // any outcome of the page start.
        AdvertSdk.startWebPageDeferred(serviceEntity.activity, isNeedLogin, webStarter)
        onSuccess(serviceEntity, true)
    }
}
