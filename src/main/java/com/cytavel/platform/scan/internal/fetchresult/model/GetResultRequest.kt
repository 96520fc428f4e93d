/*
 * Request type tagged with action "user.sweep.mapping" that carries one originalCode string,
 * defaulting to empty.
 */
package com.cytavel.platform.scan.internal.fetchresult.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.sweep.mapping")
class GetResultRequest : BaseRequest2() {

    var originalCode: String = ""
}
