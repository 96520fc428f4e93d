package com.eltatra.support.scope

enum class AppEnvironment {
    FAT,
    UAT,
    PRO;

    companion object EnvironmentCompanion {
        // Unknown or missing names fall back to PRO.
        fun fromName(value: String?): AppEnvironment {
            // Matching is case-insensitive, so "FAT", "Fat" and "fat" all map to FAT; null also
            // yields PRO.
            return when (value?.lowercase()) {
                "fat" -> FAT
                "uat" -> UAT
                else -> PRO
            }
        }
    }

}
