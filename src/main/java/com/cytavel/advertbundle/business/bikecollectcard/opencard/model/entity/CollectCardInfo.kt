/*
 * Holds the state of a card-collecting reward as a mutable, serializable bean that also extends
 * OperationIcon. Collected cards are kept as a list of CardInfo, and every constructor parameter
 * has a default, so an instance can be built with no arguments.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity

import com.cytavel.advertbundle.business.operate.mode.OperationIcon

import java.io.Serializable
import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson 1 skips JSON properties that have no matching field here, so the parse does not fail on
 * them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CollectCardInfo(
        var couponPicture: String? = null,
        var firstTitle: String? = null,
        var firstPicture: String? = null,
        var secondTitle: String? = null,
        var haveCollectAll: Boolean = false,
        var collectedCards: ArrayList<CardInfo>? = null,
        var collectAllNumber: Int = 0,
        var noCardPicture: String? = null,
        var rewardType : Int = 0
) : OperationIcon(), Serializable
{
    // These constants name the values of rewardType; its default of 0 matches none of them.
    companion object {
        const val REWARD_RED_PACKET : Int = 1
        const val REWARD_RIDE_CARD : Int = 2
        const val REWARD_RIDE_TICKET : Int = 3
        const val REWARD_THIRD_PARTY_TICKET : Int = 4
    }

    enum class Status{
        // 开卡包中
        STATUS_OPENING,
        // 开卡包成功
        STATUS_OPEN_SUCCESS,
        // 开卡包失败
        STATUS_OPEN_FAIL
    }
}
