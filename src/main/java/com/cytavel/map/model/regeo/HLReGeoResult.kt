package com.cytavel.map.model.regeo

/**
 * The answer to [HLReGeoCodeQuery]: the address, or null when none was found; [errorInfo] has
 * code 0 when the search answered, another code when it failed.
 */
class HLReGeoResult {
    var reGeoAddress: HLReGeoAddress? = null
    var errorInfo: ErrorInfo? = null

    class ErrorInfo(val errorCode: Int, val errorMessage: String? = null)
}
