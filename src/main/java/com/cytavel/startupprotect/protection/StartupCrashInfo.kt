package com.cytavel.startupprotect.protection

/**
 * What start-up protection remembers across launches: how many starts and start-up crashes in a
 * row, whether the app is in degrade (safe) mode, and when each kind of report was last sent.
 */
data class StartupCrashInfo(
    var startupCount: Int? = 0,
    var startupCrashCount: Int? = 0,
    var homepageCrashCount: Int? = 0,
    var totalCrashCount: Int? = 0,
    var lastCrashTime: Long? = null,
    var isDegradeMode: Boolean? = false,
    var degradeStartTime: Long? = null,
    var fixPageShowedSwitch: Int? = 0,
    var fixPageAction: Int? = 0,
    var lastRepeatStartTime: Long? = null,
    var lastRepeatHomeTime: Long? = null,
    var lastRepeatFixPageTime: Long? = null,
    var lastRepeatDegradeTime: Long? = null,
    var lastRepeatExceptionTime: Long? = null,
    var lastRepeatExceptionMsg: String? = null,
    var lastRepeatAutoFixTime: Long? = null
)
