/*
 * Serializable data class wrapping a nullable list of schedule entries under alarms.
 */
package com.cytavel.advertbundle.model

import java.io.Serializable

data class ScheduleListDataModel(
    var alarms: List<ScheduleModel>? = null
) : Serializable
