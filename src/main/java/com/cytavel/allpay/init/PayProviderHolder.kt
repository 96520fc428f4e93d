/*
 * Mutable slot for one PayChannelConfig, null until a caller sets it.
 */
package com.cytavel.allpay.init

class PayProviderHolder {
    var payProvider: PayChannelConfig?= null
}
