/*
 * Holds the inputs for the account phone-number bind action named in its annotation, as a
 * BaseRequest2 subclass. The mobile, code, encrypted uid, token and bind flags come in through the
 * constructor. The other fields are mutable and start empty, null or computed.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.apm.matrix.crash.APMFakeUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder

@ActionValue("user.auth.accountBindPhoneNumber")
class AccountBindPhoneNumber(
    var mobile: String? = null,
    val code: String? = null,
    val encryptUid: String? = null,
    var authToken: String? = null,
    var continueBindMobile: Boolean? = null,
    var accountBindPhoneNumberType: String? = null) : BaseRequest2() {
    var mobileType: Int? = null
    /**
     * The string fields here default to an empty string rather than null, unlike the constructor
     * values and the Int and Boolean fields.
     */
    var cardNumType: String? = ""
    var userToken: String? = ""
    var longitude: String? = ""
    var latitude: String? = ""
    var adCode: String? = ""
    var processId: String? = ""
    var authCode: String? = ""
    var accessCode: String? = ""
    var opToken: String? = ""
    /**
     * cityCode and apkSignHash are read once, when the object is built, so later location or
     * context changes are not reflected.
     */
    var cityCode: String? = LocationManager.getInstance().cityCode2
    var apkSignHash: String? = APMFakeUtils.getApkSignature(AppContextHolder.getApplication())
    var quickBindFlag: Boolean? = null

    companion object {
        const val CMCC = "1"
    }
}
