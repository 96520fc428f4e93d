/*
 * Holds the card business names returned for the wallet and answers whether a bus card is among
 * them.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity

data class WalletCardCountInfo (var businessNameList:Array<String>? = null){
    companion object {
        const val BUS_CARD = "bus"
        const val BIKE_CARD = "bike"
        const val EV_BIKE_CARD =  "evBike"
    }


    fun withBusCard() : Boolean{
        businessNameList ?: return false
        return (businessNameList?.contains(BUS_CARD)?:false)
    }
    /**
     * A null list counts as size 0, so it returns false; three or more names give true.
     */
    fun moreThan2Cards() : Boolean{
        return ((businessNameList?.size ?: 0) > 2)
    }
}
