/*
 * Serializable data class of nullable strings plus an Int postType; every field has a default, so
 * an empty instance can be built.
 */
package com.cytavel.advertbundle.business.ebikeunlock.model

import java.io.Serializable

data class EvOpenLockPosInfo(
        var appVersion : String? = null,
        var guid : String? = null,
        var postType : Int = 0,
        var posPicUrl : String? = null,
        var url : String? = null,
        var endTime : String? = null,
        var bikeForms : String? = null,
        var title : String? = null,
        var iconUrl : String? = null,
        var document : String? = null
) : Serializable
