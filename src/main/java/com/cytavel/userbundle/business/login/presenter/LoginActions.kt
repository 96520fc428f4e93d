package com.cytavel.userbundle.business.login.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ContextView

/**
 * The pages of the login flow, as the login controllers see them.
 */
interface LoginActions {
    interface LoginPageView : ContextView
}
