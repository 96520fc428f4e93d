/*
 * Pairs an activityCode and componentKey with the channel, the account's mobile and the location
 * codes, all read when the object is built.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager

data class ParamBean(var activityCode: String, var componentKey: String) {
    /**
     * Only the two constructor properties take part in equals, hashCode and toString; copy() reads
     * the account and location values again.
     */
    val channel = "4"
    val mobile = AccountManager.getInstance().userInfo.mobile
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2
}
