/*
 * Callback that reports a list row moving between two adapter positions.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

interface ItemMoveListener {

    fun onItemMove(fromPosition:Int, toPosition:Int): Boolean
}
