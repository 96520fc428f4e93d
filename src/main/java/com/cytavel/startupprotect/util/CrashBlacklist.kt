/*
 * Decides whether a throwable should be reported by checking its message for substrings. The
 * substrings come from two lists: a fixed built-in list and a JSON string list stored under
 * BLACKLIST_KEY in ProtectionManager storage. Any match suppresses reporting. A null throwable or
 * message matches nothing, so it is reported. The stored list is read and parsed again on every
 * call.
 */
package com.cytavel.startupprotect.util

import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.startupprotect.protection.ProtectionEventReporter
import com.cytavel.startupprotect.protection.ProtectionManager

object CrashBlacklist {
    const val BLACKLIST_KEY = "STARTUP_CRASH_BLACKLIST"

    private fun defaultBlacklist(): List<String> {
        return mutableListOf<String>().apply {
            add("Maximum limit of concurrent alarms 500 reached for uid")
            add("Failed to allocate")
            add("dalvik.system.PathClassLoader[DexPathList")
            add("dlopen failed:")
            add("java.lang.VerifyError: Verifier rejected")
        }
    }

    private fun remoteBlacklist(): List<String> {
        val value = ProtectionManager.getStorage().getString(BLACKLIST_KEY)
        val list = mutableListOf<String>()
        if (value != null) {
            // A parse failure is reported through ProtectionEventReporter and leaves the list
            // empty, so bad JSON only disables the remote entries.
            try {
                if (value.isNotBlank()) {
                    val parsed = JsonUtils2.fromJsonList(value, String::class.java)
                    if (!parsed.isNullOrEmpty()) {
                        list.addAll(parsed)
                    }
                }
            } catch (e: Exception) {
                ProtectionEventReporter.reportError(e.message)
            }
        }
        return list
    }

    /**
     * For example, the message "dlopen failed: lib not found" contains a default entry, so the
     * result is false.
     */
    fun shouldReport(e: Throwable?): Boolean {
        defaultBlacklist().forEach {
            if (e?.message?.contains(it) == true) {
                return false
            }
        }
        remoteBlacklist().forEach {
            // Blank entries are skipped because contains("") is true for any message and would
            // suppress every report.
            if (!it.isNullOrBlank() && e?.message?.contains(it) == true) {
                return false
            }
        }
        return true
    }
}
