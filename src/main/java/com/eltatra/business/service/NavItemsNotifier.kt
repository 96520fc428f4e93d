/*
 * Turns a nav-bar response into a no-argument function that reports success and the nav item list
 * to the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.RoverNavItem
import com.eltatra.business.repo.model.entity.RoverNavItemResult

internal class NavItemsNotifier(
    private val res: HiResponse<RoverNavItemResult>,
    private val callback: (rst: Boolean, data: MutableList<RoverNavItem>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            // Passes the payload's mutable item list itself, so the callback receives that list
            // object rather than the wrapper result.
            callback(true, res.data.navbarItemList)
        } else {
            callback(false, null)
        }
    }
}
