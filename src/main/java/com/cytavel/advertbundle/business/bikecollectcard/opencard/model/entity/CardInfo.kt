/*
 * Serializable value holder for one card, with every field defaulting to null or zero.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity

import java.io.Serializable

data class CardInfo(var cardGuid: String? = null, var cardNumber: Int = 0, var cardPicture: String? = null) : Serializable
