/*
 * Maps a channel type to a new opening module; only HELLO_MONTH is known, and any other type
 * yields null.
 */
package com.cytavel.allpay.base.open.module

import android.app.Activity
import com.cytavel.allpay.base.model.ChannelOpenType

object ModuleFactory {
    fun createModule(activity: Activity, type: String): OpenModule<*>? {
        if (type == ChannelOpenType.HELLO_MONTH) {
            return MonthlyOpenModule(activity)
        }
        return null
    }
}
