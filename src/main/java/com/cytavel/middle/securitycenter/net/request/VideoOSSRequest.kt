package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

//rcp.oss.notcar.token  拿取视频
@ActionValue("rcp.oss.notcar.token")
@JsonIgnoreProperties(ignoreUnknown = true)
class VideoOSSRequest(var rcpOssBusinessCode: String = "1002") : SCCommonApiModel(){
}
