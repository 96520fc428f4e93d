/*
 * Carries splash advert data: an optional AdInfo list and five optional Model slots, all null by
 * default, and Serializable.
 */
package com.cytavel.advertbundle.splash.model.entity

import com.cytavel.bundlelibrary.model.Model

import java.io.Serializable

data class AdvertBean(
    val guideInfo: List<AdInfo>? = null,
    val posInfo: Model? = null,
    val evPosInfo: Model? = null,
    val taxiPosInfo: Model? = null,
    val endPosInfo: Model? = null,
    val evEndPosInfo: Model? = null
    ):Serializable
