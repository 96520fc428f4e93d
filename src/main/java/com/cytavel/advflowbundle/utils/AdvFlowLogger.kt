package com.cytavel.advflowbundle.utils

import android.util.Log
import com.cytavel.advflowbundle.AdvFlowBuildConfig

object AdvFlowLogger {

    private const val TAG = "AdvFlow"

    fun log(msg: String?) {
        if (AdvFlowBuildConfig.DEBUG) Log.d(TAG, msg.orEmpty())
    }
}
