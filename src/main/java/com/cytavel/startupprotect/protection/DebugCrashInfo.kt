package com.cytavel.startupprotect.protection

/**
 * A crash to simulate in a debug build: when in the start-up it is thrown ([crashTimeType] 1-4)
 * and which exception ([crashType] 1-5); 0 means none.
 */
data class DebugCrashInfo(
    var crashTimeType: Int = 0,
    var crashType: Int = 0
)
