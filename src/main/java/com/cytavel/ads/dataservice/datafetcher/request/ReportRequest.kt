package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.ads.base.http.request.info.ImpCallBackInfos
import com.cytavel.networking.http.core.ActionValue

/**
 * Reports queued creative events (exposures, clicks), grouped by ad unit.
 */
@ActionValue("adx.ssp.callback")
internal class ReportRequest(var impCallBackInfos: List<ImpCallBackInfos>) : BaseRequest()
