package com.cytavel.userbundle.remote.service.recharge

import android.content.Context
import com.cytavel.platform.balance.model.PBRoute
import com.cytavel.router.Router
import com.cytavel.user.service.services.recharge.RechargeNavigator

/**
 * Starts a balance top-up from the caller's page: opens the balance module's recharge page by its
 * route.
 */
class RechargeServiceImpl : RechargeNavigator {

    override fun recharge(context: Context) {
        Router.openPath(context, PBRoute.BALANCE_RECHARGE)
    }
}
