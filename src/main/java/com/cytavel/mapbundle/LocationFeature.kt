package com.cytavel.mapbundle

import java.io.Serializable

/**
 * 定位Feature，包括一些反映位置服务效果的数据，如位置精度、卫星数量以及环境状态
 */
data class LocationFeature(
    //水平精度
    var hAcc: String = "-1",
    //垂直精度
    var vAcc: String = "-1",
    //纬度
    var lat: Double = 0.0,
    //经度
    var lon: Double = 0.0,
    //用户描述信息
    var description: String = "",
    //方位角
    var bearing: String = "-1",
    //高度
    var altitude: String = "",
    //精确度
    var acc: String = "-1",
    //速度
    var speed: Float = 0f,
    //coordinate的类型
    var coordType: String = "",
    //环境状态
    var conScenario: Int = 0,
    //gps精度
    var gpsAcc: Int = 0,
    //卫星数量
    var satellites: Int = 0,
    //定位详情
    var locDetail: String = "",
    //时间戳
    var t: String = "",
    //朝向
    var heading: String = ""
) : Serializable
