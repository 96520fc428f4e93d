package com.cytavel.startupprotect.protection

/**
 * The page a crash happens on, as tagged in crash reports ([sceneName]); NONE is outside any
 * protected page.
 */
enum class GroupEnum(val sceneName: String) {
    STARTUP("startup"),
    HOMEPAGE("homepage"),
    NONE("none")
}
