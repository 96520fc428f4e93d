/*
 * Holds shared compile-time constants: image and activity page links, on/off status values, a pair
 * of action strings and four level numbers.
 */
package com.eltatra.support.scope

object ScopeConstants {

    const val coverCollectImageUrl = "https://assets.example/cover_collect.png"

    const val activityUrl = "https://m.cytavel.com/mf/spa/u_bsffhm/latest/MA2501037291103835689976407.html?activityCode=MA2501037291103835689976407"

    const val cityActivityUrl = "https://m.cytavel.com/mf/spa/u_biytpb/latest/MA2501037291106232281727577.html?activityCode=MA2501037291106232281727577&citycode=021&adcode=021"

    const val statusOff = 0

    const val statusOn = 1

    const val pingAction = "com.eltatra.action.ping"

    const val unpingAction = "com.eltatra.action.unping"

    /**
     * Has the same value as statusOn, so comparing the number alone cannot tell the two apart.
     */
    const val statusPinged = 1

    const val levelSix = 6

    const val levelSeven = 7

    const val levelTen = 10

    const val levelEleven = 11

}
