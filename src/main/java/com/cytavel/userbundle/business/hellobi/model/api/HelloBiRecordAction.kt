package com.cytavel.userbundle.business.hellobi.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * A page of the points record: the records older than referenceTime (epoch millis).
 */
@ActionValue("user.hellobi.record")
class HelloBiRecordAction : BaseRequest2() {
    var referenceTime: Long = 0
}
