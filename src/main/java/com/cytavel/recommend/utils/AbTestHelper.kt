/*
 * Reads cached A/B test results to decide whether pickup-spot recommendation is enabled. Each
 * check passes two experiment ids, compares one field of the cached result with one of them, and
 * reports open only when that result's isOpen argument parses to the integer 1.
 */
package com.cytavel.recommend.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

/**
 * 上车点推荐测试实验
 */
object AbTestHelper {
    private val firstExperimentId = "202205091014555255"
    private val secondExperimentId = "202205091014547368"

    fun isVersionOpen(context: Context): Boolean {
        // These locals shadow the object's ids, so this check queries a different pair from
        // isExperimentOpen.
        val firstExperimentId = "202205161215391755"
        val secondExperimentId = "202205161215396328"

        AbTestManager.getInstance().getABTestCacheResult(
            context, firstExperimentId, secondExperimentId
        ).let {
            val versionId = it?.versionId ?: ""
            return if (versionId == secondExperimentId) {
                // A missing, non-numeric or other value such as "0" or "2" yields false.
                val isOpen = it?.versionArgs?.get("isOpen")?.toIntOrNull();
                (isOpen == 1)
            } else {
                false
            }
        }
    }

    fun isExperimentOpen(context: Context): Boolean {
        AbTestManager.getInstance().getABTestCacheResult(
            context, secondExperimentId, firstExperimentId
        ).let {
            val abExperimentId = it.experimentId ?: ""
            return if (abExperimentId == secondExperimentId) {
                val isOpen = it.versionArgs?.get("isOpen")?.toIntOrNull();
                (isOpen == 1)
            } else {
                false
            }
        }
    }
}
