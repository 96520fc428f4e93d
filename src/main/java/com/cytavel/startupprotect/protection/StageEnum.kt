package com.cytavel.startupprotect.protection

/**
 * The business stage a crash happens in, as tagged in crash reports ([stageName]).
 */
enum class StageEnum(val stageName: String) {
    STARTUP("startup"),
    NONE("none")
}
