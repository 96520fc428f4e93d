/*
 * Route handler that accepts every request, opens the balance detail list with fromPage
 * "red_packet_detail" and then reports success. A context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside one.
 */
package com.cytavel.platform.balance.router

import android.app.Activity
import android.content.Intent

import com.cytavel.platform.balance.activity.BalanceDetailListActivity
import com.cytavel.router.AbstractRouteHandler
import com.cytavel.router.RouteCallback
import com.cytavel.router.RouterRequest

class BalanceDetailListRouter:AbstractRouteHandler() {
    override fun handleRequest(request: RouterRequest, callback: RouteCallback) {
        val context = request.context
        val intent = Intent(context,BalanceDetailListActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)//增加新任务标志
        }
        intent.putExtra("fromPage","red_packet_detail")
        context.startActivity(intent)
        // Success is reported as soon as startActivity returns, not when the screen is shown.
        callback.onSuccess()
    }

    override fun canHandle(request: RouterRequest): Boolean {
        return true
    }
}
