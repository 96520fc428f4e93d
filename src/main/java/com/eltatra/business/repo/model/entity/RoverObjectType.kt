/*
 * Pairs an object type code with its count; the companion constants name the codes that the
 * counting helpers in RoverXinYuanData match against.
 */
package com.eltatra.business.repo.model.entity

class RoverObjectType {

    companion object {
        const val TYPE_POINT = 1
        const val TYPE_TOPIC = 6
        const val TYPE_LINE = 7
        const val TYPE_RECRUITMENT = 8
        const val TYPE_THIRD = 10
    }

    var objectType: Int = 0
    var countNum = 0

}
