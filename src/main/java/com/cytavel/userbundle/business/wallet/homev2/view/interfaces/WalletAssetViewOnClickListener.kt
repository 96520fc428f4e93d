/*
 * Callbacks for the wallet asset view's navigation actions; buying a card also passes its URL,
 * button label, type and group code.
 */
package com.cytavel.userbundle.business.wallet.homev2.view.interfaces

interface WalletAssetViewOnClickListener {

    fun gotoInsurance()

    fun gotoLoans()

    fun gotoGlance()

    fun gotoBalance()

    fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?)

    fun gotoBounty()

    fun gotoCoupons()

    fun gotoRedEnvelope()

    fun gotoRideCards()
}
