/*
 * Receives an Activity through separate hooks for entering and for exiting.
 */
package com.cytavel.user.service.services.lifecycle

import android.app.Activity

interface ActivityLifecycleListener {
    fun onEnter(activity: Activity)
    fun onExit(activity: Activity)
}
