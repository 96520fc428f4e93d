/*
 * Captures the BankBenefitData type for BankBenefitModule's gs.fromJson parse.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import com.google.gson.reflect.TypeToken
import com.cytavel.userbundle.business.wallet.homev2.model.entity.BankBenefitData

internal class BankBenefitTypeToken : TypeToken<BankBenefitData>()
