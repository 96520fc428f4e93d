package com.cytavel.deviceinfo.oaid

/**
 * The last OAID request: the SDK's result code, its meaning, and the OAID when one came.
 */
class OaidResult(var code: Int, var oaid: String?) {
    var message: String? = null
}
