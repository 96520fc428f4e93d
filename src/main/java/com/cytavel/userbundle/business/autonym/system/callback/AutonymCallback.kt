/*
 * Default callbacks for real-name and face checks: each result hook, unless overridden, calls
 * onAuthReset, which does nothing by default.
 */
package com.cytavel.userbundle.business.autonym.system.callback

import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo

abstract class AutonymCallback {

    open fun onRealNameChecked(name: String?, personalId: String?) = onAuthReset()
    open fun onRealNameFailed(code: String?, info: String?) = onAuthReset()
    open fun onFaceAuthResult(result: LoginFaceAuthInfo?) = onAuthReset()
    open fun onAuthReset() = Unit

}
