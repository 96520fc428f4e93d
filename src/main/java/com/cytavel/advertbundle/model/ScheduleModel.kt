package com.cytavel.advertbundle.model

import java.io.Serializable

/**
 * @Description 行程模型
 */
class ScheduleModel(
    //行程标题
    var title: String? = "",
    //行程开始时间
    var startTime: String? = "",
    //行程结束时间
    var endTime: String? = "",
    //行程开始时间提前X分钟
    var previousMinutes: Int = 0
) : Serializable
