/*
 * String keys for the switches that control the logoff hint, the rebind-mobile hint and mobile
 * modification.
 */
package com.cytavel.userbundle.business.setinfo

object SetInfoKeys {
    /**
     * 注销提示语 开关
     */
    const val LOGOFF_HINT = "userLogoffHint"

    /**
     * 重新绑定手机号提示语开关
     */
    const val REBIND_MOBILE_HINT = "userRebindMobileHint"

    /**
     * 修改绑定手机号开关
     */
    const val MODIFY_MOBILE_SWITCH = "modifyMobileSwitch"
}
