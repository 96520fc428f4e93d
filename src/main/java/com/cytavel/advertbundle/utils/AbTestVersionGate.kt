/*
 * Decides whether this user is in the enabled group of one AB experiment, then caches the answer
 * for the rest of the process. The first call reads the experiment's cached result. A matching
 * version id enables the gate, and any other id or any exception disables it.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import java.util.concurrent.atomic.AtomicInteger

/**
 * AB 实验分组读取与版本判断工具。
 */
object AbTestVersionGate {
    private const val EXPERIMENT_ID = "202409031619030374"
    private const val VERSION_ID = "202409031619038499"
    private const val SUCCESS_VERSION_ID = "202409031619039082"
    private const val STATE_UNKNOWN = -1
    private const val STATE_DISABLED = 0
    private const val STATE_ENABLED = 1

    /**
     * Holds -1 until the first decision, then 0 or 1, and nothing here resets it.
     */
    private val versionState = AtomicInteger(STATE_UNKNOWN)

    /**
     * 是否命中当前版本开关（带缓存）。
     */
    fun isEnabled(context: Context): Boolean {
        if (versionState.get() != STATE_UNKNOWN) {
            return versionState.get() == STATE_ENABLED
        }
        try {
            val abTest = AbTestManager.getInstance().getABTestCacheResult(
                context,
                EXPERIMENT_ID,
                VERSION_ID
            )
            if (abTest.versionId == SUCCESS_VERSION_ID) {
                // compareAndSet from unknown keeps whichever decision lands first when threads
                // race, so every caller returns the same stored value.
                versionState.compareAndSet(STATE_UNKNOWN, STATE_ENABLED)
            } else {
                versionState.compareAndSet(STATE_UNKNOWN, STATE_DISABLED)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // A failed lookup is cached as disabled, so it is not retried later.
            versionState.compareAndSet(STATE_UNKNOWN, STATE_DISABLED)
        }
        return versionState.get() == STATE_ENABLED
    }

}
