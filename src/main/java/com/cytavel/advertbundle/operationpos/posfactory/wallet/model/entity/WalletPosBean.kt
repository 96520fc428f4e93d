/*
 * Wallet payload pairing the banner list with the single card slot; either stays null when the
 * JSON omits it.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WalletPosBean(//卡包
        var walletOperationPos: ArrayList<WalletBottomBannerInfo>? = null,//列表
        var walletCardOperationPos: WalletCardOperationPos? = null//卡片
)
