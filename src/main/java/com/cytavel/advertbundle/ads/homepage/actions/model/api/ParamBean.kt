/*
 * Task parameters: activity, task and component codes, with channelId fixed.
 */
package com.cytavel.advertbundle.ads.homepage.actions.model.api

data class ParamBean(
        var activityCode: String,
        var taskCode: String,
        var componentKey: String
) {
    val channelId: String = "4"
}
