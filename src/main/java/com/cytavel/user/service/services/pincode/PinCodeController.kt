/*
 * Checks a PIN code for an AppCompatActivity, taking a restart flag. The host is expected to
 * forward its onStop and onDestroy calls.
 */
package com.cytavel.user.service.services.pincode

import androidx.appcompat.app.AppCompatActivity

interface PinCodeController {
    /**
     * 检查pinCode
     */
    fun checkPinCode(activity: AppCompatActivity, isRestart: Boolean)

    /**
     * activity onDestroy
     */
    fun onDestroy()

    /**
     * activity onStop
     */
    fun onStop()
}
