/*
 * Pairs a description and a time with a type code. The type defaults to TYPE_DEFAULT (0), and the
 * companion defines codes 0 to 4.
 */
package com.cytavel.middle.securitycenter.net.result

class SCSafeOrderModel(var desc: String = "", var time: String = "", var type: Int = TYPE_DEFAULT) {

    companion object {

        //默认
        const val TYPE_DEFAULT = 0
        //报警
        const val TYPE_CALL_POLICE = 1
        //安全确认
        const val TYPE_SAFETY_CONFIRM = 2
        //错误行驶方向
        const val TYPE_WRONG_WAY = 3
        //长时间停留
        const val TYPE_LONG_TIME_STAY = 4
    }
}
