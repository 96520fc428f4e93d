/*
 * Route handler that accepts every request, opens the balance main screen with fromPage
 * "platform_Balance" and reports success. FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity
 * context, since Android cannot otherwise start an activity from one.
 */
package com.cytavel.platform.balance.router

import android.app.Activity
import android.content.Intent

import com.cytavel.platform.balance.activity.BalanceMainActivity
import com.cytavel.router.AbstractRouteHandler
import com.cytavel.router.RouteCallback
import com.cytavel.router.RouterRequest

class BalanceMainRouter:AbstractRouteHandler() {
    override fun handleRequest(request: RouterRequest, callback: RouteCallback) {
        val context = request.context
        val intent = Intent(context,BalanceMainActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)//增加新任务标志
        }
        intent.putExtra("fromPage","platform_Balance")
        context.startActivity(intent)
        // Reported right after startActivity returns. An exception from the start skips this
        // callback.
        callback.onSuccess()
    }

    override fun canHandle(request: RouterRequest): Boolean {
        return true
    }
}
