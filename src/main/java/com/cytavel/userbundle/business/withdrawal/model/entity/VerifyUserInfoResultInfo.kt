/*
 * Result of the identity check: verifyResult starts false, errorMsg starts empty.
 */
package com.cytavel.userbundle.business.withdrawal.model.entity

import java.io.Serializable

data class VerifyUserInfoResultInfo(

        var verifyResult: Boolean = false,

        var errorMsg: String? = ""

) : Serializable
