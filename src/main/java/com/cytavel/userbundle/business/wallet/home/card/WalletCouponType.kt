/*
 * Gson type token that gives the WalletCoupon type for parsing.
 */
package com.cytavel.userbundle.business.wallet.home.card

import com.google.gson.reflect.TypeToken
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCoupon

class WalletCouponType:TypeToken<WalletCoupon>() {

}
