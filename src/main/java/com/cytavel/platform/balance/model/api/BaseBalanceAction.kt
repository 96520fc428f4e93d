/*
 * Base request that gives every subclass instance the SDK version taken from PBConstants.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.platform.balance.model.PBConstants

open class BaseBalanceAction : BaseRequest2() {
    var balanceSdkVersion: String = PBConstants.sdkVersion
}
