/*
 * Gathers passenger tips, driver tips, a column, settings and lessons into one Serializable
 * result; every part defaults to null.
 */
package com.cytavel.middle.securitycenter.net.result

import java.io.Serializable

data class SecurityMainResult(
        var passengerTips: List<SecurityCenterTip>? = null,
        var driverTips: List<SecurityCenterTip>? = null,
        var securityColumn: SecurityCenterColumn? = null,
        var ecsortSet: SecurityCenterSettings? = null,//基础设置
        var lessons: SecurityCenterLessons? = null
): Serializable
