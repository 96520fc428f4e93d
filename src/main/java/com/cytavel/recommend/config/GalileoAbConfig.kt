/*
 * Holds recommendation feature switches that are read once from cached A/B test results. The
 * defaults apply until refreshFromAbTest runs, and also whenever a result carries no usable
 * argument. Four experiments each feed one or two fields. The initialized flag is set only at the
 * end and turns later calls into no-ops. getGreyLiveData works separately and serves the fixed
 * defaults from RecommendConfig.
 */
package com.cytavel.recommend.config

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.cytavel.abtest.core.AbTestManager

object GalileoAbConfig {

    var openSelf: Boolean = false /* 默认关闭 */

    /**
     * This is replaced by "V" followed by the abType argument, for example "V7".
     */
    var abVersion : String = "V11"

    var openUiConflict : Boolean = true /* 默认打开 */

    var spotMaxShowCount: Int = 3 //最大推荐点个数 不得小于3个 否则逻辑会出问题
    /* 默认三个 */

    var newUseSelf: Boolean = false   //使用游说新点
    /* 默认使用高德点 */

    var initialized = false

    /**
     * Wraps the default for greyKey in a new LiveData on every call, and an unknown key gives a
     * LiveData holding null.
     */
    fun getGreyLiveData(greyKey: String): MutableLiveData<String?> {
        return try {
            val result:String? = RecommendConfig.DEFAULT_VALUES[greyKey]
            MutableLiveData(result)
        } catch (e: Exception) {
            MutableLiveData(null)
        }
    }

    fun refreshFromAbTest(appContext: Context) {
        // 已经初始化则不再刷新
        if (initialized) {
            return
        }

        val abResult = AbTestManager.getInstance()
            .getABTestCacheResult(
                appContext,
                "202206011043056306",
                "202206011043061516"
            )
        // Only an argument that parses to 1 turns this on, and missing or non-numeric values give
        // false.
        openSelf = abResult.versionArgs?.get("openSelf")?.toIntOrNull() == 1
        // Missing or unparsable values fall back to 3, and values below 3 are raised to 3, so "2"
        // becomes 3 while "5" stays 5.
        spotMaxShowCount = (abResult.versionArgs?.get("spotMaxShowCount")?.toIntOrNull()?:3)
        if (spotMaxShowCount<3)
            spotMaxShowCount = 3

        val abType = AbTestManager.getInstance()
            .getABTestCacheResult(
                appContext,
                "202205301731276195",
                "202205301731283941"
            ).versionArgs?.get("abType")?.toIntOrNull()?:11
        abVersion = "V$abType"

        // A missing isOpen counts as 1, so the switch stays on unless the experiment sends another
        // number.
        openUiConflict = (AbTestManager.getInstance()
            .getABTestCacheResult(
                appContext,
                "202206061435334263",
                "202206061435340088"
            ).versionArgs?.get("isOpen")?.toIntOrNull() ?: 1) == 1

        newUseSelf = AbTestManager.getInstance()
            .getABTestCacheResult(
                appContext,
                "202206101157325859",
                "202206101157330716"
            ).versionArgs?.get("newUseSelf")?.toIntOrNull() == 1

        Log.d("GalileoUtils"
            ," openSelf "+openSelf
                +" spotMaxShowCount "+spotMaxShowCount
                +" abType "+abVersion
                +" isOpenUiConflict "+openUiConflict
                + "  isNewUseSelf "+newUseSelf
        )
        initialized = true
    }
}
