/*
 * One completed mission: its guid, name, completion time and points earned.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.model

data class MissionScoreEntity(
    var guid: String? = null,
    var taskName: String? = null,
    var completeDate: Long = 0,
    var point: Int = 0
)
