package com.cytavel.middle.securitycenter.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.middle.securitycenter.net.state.LoginHelper
import com.cytavel.router.Router
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Lets a security-centre page wait for the user to sign in. [requestLogin] answers
 * [STATE_LOGGED_IN] at once when the user is signed in; otherwise it opens the login page and
 * answers [STATE_JUST_LOGGED_IN] when the app's login broadcast comes, or [STATE_NOT_LOGGED_IN]
 * when the page is back ([notifyLoginState], on resume) still signed out.
 */
class SCLoginStateReceiver : BroadcastReceiver() {

    private var pending: CancellableContinuation<Int>? = null

    fun register(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter(LOGIN_ACTION))
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        pending?.cancel()
        pending = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (LoginHelper.isLoggedIn()) finish(STATE_JUST_LOGGED_IN)
    }

    /** The page is shown again: a wait for a login that did not happen ends. */
    fun notifyLoginState() {
        if (!LoginHelper.isLoggedIn()) finish(STATE_NOT_LOGGED_IN)
    }

    suspend fun requestLogin(activity: Activity): Int {
        if (LoginHelper.isLoggedIn()) return STATE_LOGGED_IN
        return suspendCancellableCoroutine { continuation ->
            pending?.cancel()
            pending = continuation
            Router.createPathRequest(activity, "/user/login").start()
        }
    }

    private fun finish(state: Int) {
        val continuation = pending ?: return
        pending = null
        if (continuation.isActive) continuation.resume(state)
    }

    companion object {
        const val LOGIN_ACTION = "com.cytavel.login.action"
        const val STATE_NOT_LOGGED_IN = 1
        const val STATE_LOGGED_IN = 2
        const val STATE_JUST_LOGGED_IN = 3
    }
}
