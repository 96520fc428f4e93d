package com.cytavel.apm.matrix.record

import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.apm.proto.Model

/**
 * Writes the monitor's reports into its log: a manually measured launch goes under "launch.info"
 * with its time metrics.
 */
class APMEventRecorder private constructor() {

    fun saveManualLaunchInfo(builder: Model.StartupModel.Builder) {
        HuskyAPM.saveCustomLog("launch.info", builder.build().timeMetricMap)
    }

    companion object {
        private val INSTANCE = APMEventRecorder()

        @JvmStatic
        fun getInstance(): APMEventRecorder = INSTANCE
    }
}
