/*
 * Decides once per process whether the user is in an A/B test group by matching the cached
 * experiment version. The answer is stored in an atomic state so later calls skip the lookup.
 */
package com.cytavel.advertbundle.splash

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import java.util.concurrent.atomic.AtomicInteger

object AdAbTestGate {
    // -1 未判定，1 命中实验组，0 未命中
    private val abTestState = AtomicInteger(-1)

    fun isInAbTestGroup(context: Context): Boolean {
        if (abTestState.get() != -1) return abTestState.get() == 1
        try {
            val abTestCacheResult = AbTestManager.getInstance().getABTestCacheResult(
                context,
                "202404151209406012",
                "202404151209409648"
            )
            if (abTestCacheResult.versionId == "202404151209410150") {
                // compareAndSet lets the first finished caller fix the answer; an error counts as
                // not in the group.
                abTestState.compareAndSet(-1, 1)
            } else {
                abTestState.compareAndSet(-1, 0)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            abTestState.compareAndSet(-1, 0)
        }
        return abTestState.get() == 1
    }
}
