/*
 * Throttles protection actions by using timestamp fields on a StartupCrashInfo. Each check stamps
 * the current time and persists the info through ProtectionManager.saveCrashInfo. Most checks
 * return true, meaning the action may run, at most once per repeatCrashDuration window.
 * checkExceptionRepeat has the opposite sense: it returns true for a duplicate that should be
 * suppressed, and it uses repeatExceptionDuration.
 */
package com.cytavel.startupprotect.protection

object CrashRepeatChecker {

    /**
     * 基于group的重复检测
     */
    fun StartupCrashInfo.checkGroupRepeat(group: GroupEnum): Boolean {
        // Each group reads and writes its own timestamp field. Any other group returns false
        // without touching state.
        when (group) {
            GroupEnum.STARTUP -> {
                val timestamp = lastRepeatHomeTime
                // Null or 0 means nothing has been recorded yet, so the first call passes and
                // starts the window.
                if (timestamp == null || timestamp == 0L) {
                    lastRepeatHomeTime = System.currentTimeMillis()
                    ProtectionManager.saveCrashInfo(this)
                    return true
                }
                val currTime = System.currentTimeMillis()
                val repeatCrashDuration = ProtectionManager.repeatCrashDuration()
                // The comparison is strictly greater than the window. With a 60000 ms window and a
                // stamp at 10000, a call at 70001 passes and restamps, while a call at 70000
                // returns false.
                if (currTime - timestamp > repeatCrashDuration) {
                    // Only passing calls restamp, so blocked calls do not extend the window.
                    lastRepeatHomeTime = System.currentTimeMillis()
                    ProtectionManager.saveCrashInfo(this)
                    return true
                }
                return false
            }
            GroupEnum.HOMEPAGE -> {
                val timestamp = lastRepeatStartTime
                if (timestamp == null || timestamp == 0L) {
                    lastRepeatStartTime = System.currentTimeMillis()
                    ProtectionManager.saveCrashInfo(this)
                    return true
                }
                val currTime = System.currentTimeMillis()
                val repeatCrashDuration = ProtectionManager.repeatCrashDuration()
                if (currTime - timestamp > repeatCrashDuration) {
                    lastRepeatStartTime = System.currentTimeMillis()
                    ProtectionManager.saveCrashInfo(this)
                    return true
                }
                return false
            }
            else -> {}
        }
        // Reached only through the else branch, which covers groups other than STARTUP and
        // HOMEPAGE.
        return false
    }

    /**
     * 修复页重复检测
     */
    fun StartupCrashInfo.checkFixPageRepeat(): Boolean {
        // Same once-per-window rule as checkGroupRepeat, using its own timestamp.
        val timestamp = lastRepeatFixPageTime
        if (timestamp == null || timestamp == 0L) {
            lastRepeatFixPageTime = System.currentTimeMillis()
            ProtectionManager.saveCrashInfo(this)
            return true
        }
        val currTime = System.currentTimeMillis()
        val repeatCrashDuration = ProtectionManager.repeatCrashDuration()
        if (currTime - timestamp > repeatCrashDuration) {
            lastRepeatFixPageTime = System.currentTimeMillis()
            ProtectionManager.saveCrashInfo(this)
            return true
        }
        return false
    }

    /**
     * 降级重复检测
     */
    fun StartupCrashInfo.checkDegradeRepeat(): Boolean {
        // Same once-per-window rule, tracked separately for degrading.
        val timestamp = lastRepeatDegradeTime
        if (timestamp == null || timestamp == 0L) {
            lastRepeatDegradeTime = System.currentTimeMillis()
            ProtectionManager.saveCrashInfo(this)
            return true
        }
        val currTime = System.currentTimeMillis()
        val repeatCrashDuration = ProtectionManager.repeatCrashDuration()
        if (currTime - timestamp > repeatCrashDuration) {
            lastRepeatDegradeTime = System.currentTimeMillis()
            ProtectionManager.saveCrashInfo(this)
            return true
        }
        return false
    }

    /**
     * 异常重复检测
     */
    fun StartupCrashInfo.checkExceptionRepeat(msg: String?): Boolean {
        // Here true means "repeat, suppress it", which is the opposite of the other checks.
        val timestamp = lastRepeatExceptionTime
        if (timestamp == null || timestamp == 0L) {
            lastRepeatExceptionTime = System.currentTimeMillis()
            lastRepeatExceptionMsg = msg
            ProtectionManager.saveCrashInfo(this)
            // The first exception is recorded and is never treated as a repeat.
            return false
        }
        val currTime = System.currentTimeMillis()
        val repeatExceptionDuration = ProtectionManager.repeatExceptionDuration()
        // A repeat needs the same message inside the window, and a repeat does not restamp, so the
        // window runs from the first occurrence. With a 5000 ms window and "A" at t=0, "A" at 3000
        // gives true, "A" at 6000 gives false and restamps. A different message inside the window
        // gives false and replaces the stored one; two null messages count as equal.
        if (currTime - timestamp < repeatExceptionDuration) {
            //如果异常msg相同，本身有去重逻辑
            if (lastRepeatExceptionMsg == msg) {
                return true
            }
        }
        lastRepeatExceptionTime = System.currentTimeMillis()
        lastRepeatExceptionMsg = msg
        ProtectionManager.saveCrashInfo(this)
        return false
    }

    /**
     * 自动修复重复检测
     */
    fun StartupCrashInfo.checkAutoFixRepeat(): Boolean {
        // Same once-per-window rule, tracked separately for auto-fix.
        val timestamp = lastRepeatAutoFixTime
        if (timestamp == null || timestamp == 0L) {
            lastRepeatAutoFixTime = System.currentTimeMillis()
            ProtectionManager.saveCrashInfo(this)
            return true
        }
        val currTime = System.currentTimeMillis()
        val repeatCrashDuration = ProtectionManager.repeatCrashDuration()
        if (currTime - timestamp > repeatCrashDuration) {
            lastRepeatAutoFixTime = System.currentTimeMillis()
            ProtectionManager.saveCrashInfo(this)
            return true
        }
        return false
    }
}
