/*
 * Serializable page of card-list data held as untyped maps, with checks for whether a response
 * carried any list, whether it is the last page, and whether any business entry holds user cards.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.model

import java.io.Serializable

data class NewCardEntityV2(
    var businessUserCardList: MutableList<HashMap<String, Any?>>? = null,
    var recommendDetails: List<HashMap<String, Any?>>? = null,
    var lastPage: Boolean? = null
) : Serializable {
    /**
     * True when either list is present, even if that list is empty.
     */
    val isValid: Boolean
        get() = businessUserCardList != null || recommendDetails != null

    fun hasNoMore(): Boolean {
        // A null lastPage counts as more pages to come.
        return lastPage == true
    }

    fun hasDataCardList(): Boolean {
        return !(businessUserCardList.isNullOrEmpty())
    }

    /**
     * Unlike hasDataCardList, this looks inside each entry; a missing or non-list userCardDTOList
     * counts as no cards.
     */
    fun hasCardData(): Boolean {
        businessUserCardList?.let {
            for (item in it) {
                // Entries may be null after deserialization
                val userCardDTOList = item?.get("userCardDTOList") as? MutableList<*>
                if (!userCardDTOList.isNullOrEmpty()) {
                    return true
                }
            }
        }
        return false
    }
}
