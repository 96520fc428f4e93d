/*
 * Adapts the result module's SignResultCallback for a single contract by forwarding each result,
 * with its bean, to HBSignTrack.pfpResult.
 */
package com.cytavel.allpay.sign.balance

import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.ubt.HBSignTrack

internal class SignResultCallback(private val bean: SignContractBean) : com.cytavel.allpay.sign.module.result.SignResultCallback {
    override fun onSignResult(result: SignResultCommonBean) {
        HBSignTrack.pfpResult(bean, result)
    }
}
