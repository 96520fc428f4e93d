/*
 * Holds an action key and a Bundle of parameters. Each setter returns this so calls can be
 * chained, and each getter returns null until its setter has run.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.os.Bundle

class ActionParams {

    private var actionKey: String? = null

    private var params: Bundle? = null

    fun setActionKey(actionKey: String): ActionParams {
        this.actionKey = actionKey
        return this
    }

    fun setParams(params: Bundle): ActionParams {
        this.params = params
        return this
    }

    fun getActionKey() = actionKey

    fun getParams() = params
}
