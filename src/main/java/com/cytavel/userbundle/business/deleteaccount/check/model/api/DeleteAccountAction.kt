/*
 * Request body for deleting an account, tagged with the action name user.account.delete.
 * Constructor arguments carry the phone, the code and the deletion options. authToken and captcha
 * are set after construction. cityCode and adCode are read from the LocationManager singleton
 * once, when each instance is created.
 */
package com.cytavel.userbundle.business.deleteaccount.check.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.delete")
class DeleteAccountAction(
    var mobile: String? = null,
    val verifyCode: String? = null,

    var offLine: Boolean? = null,
    var voluntaryWaiver: Boolean? = null,
    var encryptUid: String? = null,

    var scenes: Int? = null,
    var fastDeleteReason: Boolean? = null
) : BaseRequest2() {

    var authToken: String? = null
    var captcha: String? = null

    /** [com.cytavel.mapbundle.LocationManager.getCityCode2]  */
    var cityCode: String? = LocationManager.getInstance().cityCode2

    /** [com.cytavel.mapbundle.LocationManager.getAdCode2]  */
    var adCode: String? = LocationManager.getInstance().adCode2
}
