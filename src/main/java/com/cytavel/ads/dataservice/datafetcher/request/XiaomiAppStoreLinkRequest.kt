package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Asks the server for the Xiaomi app store link of a package.
 */
@ActionValue("adx.ssp.xiaomi.link")
internal class XiaomiAppStoreLinkRequest(var params: Map<String, Any?>?) : BaseRequest2()
