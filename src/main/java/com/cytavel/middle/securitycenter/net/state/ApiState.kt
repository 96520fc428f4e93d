package com.cytavel.middle.securitycenter.net.state

import android.app.Activity
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.requireLogin

/**
 * What a security-centre request tells its page: show or hide the loader, an error with the
 * server's message, or a token that is no longer valid (the user logs in again).
 */
object ApiState {

    sealed class State {
        object ShowLoading : State()
        object HideLoading : State()
        class Error(val code: Int?, val msg: String?) : State()
        object TokenError : State()
    }

    fun showLoadingState(): State = State.ShowLoading

    fun hideLoadingState(): State = State.HideLoading

    fun errorState(code: Int?, msg: String?): State = State.Error(code, msg)

    fun tokenErrorState(): State = State.TokenError

    /**
     * Shows the state on the page: the loader, the error message, or the login page for a token
     * error; afterLogin runs once the user has logged in again.
     */
    fun handleState(activity: Activity, state: State?, afterLogin: (() -> Unit)?) {
        val page = activity as? BaseActivity
        when (state) {
            is State.ShowLoading -> page?.showLoading()
            is State.HideLoading -> page?.hideLoading()
            is State.Error -> {
                page?.hideLoading()
                if (!state.msg.isNullOrEmpty()) page?.showError(state.msg)
            }
            is State.TokenError -> {
                page?.hideLoading()
                requireLogin(activity) { afterLogin?.invoke() }
            }
            null -> Unit
        }
    }
}
