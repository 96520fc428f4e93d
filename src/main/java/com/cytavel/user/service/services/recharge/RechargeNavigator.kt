/*
 * Starts a recharge from the given Context and returns no result.
 */
package com.cytavel.user.service.services.recharge

import android.content.Context

interface RechargeNavigator {
    fun recharge(context: Context)
}
