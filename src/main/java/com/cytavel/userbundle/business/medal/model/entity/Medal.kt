package com.cytavel.userbundle.business.medal.model.entity

import java.io.Serializable

data class Medal(
    var medalId: String? = null,//	勋章ID
    var medalName: String? = null,//	勋章名称
    var medalIcon: String? = null,//	勋章图标
    var medalType: Int = TYPE_SPECIALTY,//	0=专属勋章  1=运动勋章  2=运营勋章
    var medalRank: Int = 0,//	星级
    var medalDesc: String? = null,//	勋章描述
    var status: Int = STATUS_ACHIEVE,//	0=未达成  1=已获取
    var process: Float = 0f,//	达成率
    var androidActionUrl: String? = null,//	android跳转地址
    var medalDate: String? = null,//	勋章获取时间
    var medalOrder: String? = null
) : Serializable {
    companion object {
        //0、专属勋章 1、运动勋章  2、运营勋章
        const val TYPE_SPECIALTY = 0
        const val TYPE_ACTION = 1
        const val TYPE_ASSIGNMENT = 2

        const val STATUS_ACHIEVE = 0
        const val STATUS_ACHIEVED = 1
    }
}
