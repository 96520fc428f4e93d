/*
 * Serializable wrapper for the list of advert groups, null by default.
 */
package com.cytavel.advertbundle.business.bikebottombanner.model.entity

import java.io.Serializable

data class BottomAdvertData(var indexOperationPos: List<AdvertGroup>? = null) : Serializable
