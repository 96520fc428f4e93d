/*
 * Pulls startup-protection settings from the "Platform" module of the config center and from two
 * A/B test results, then pushes them into StartupProtectionManager setters and into the preference
 * store reached through storage. syncConfig reads every raw value first and only then applies them
 * one by one. Each numeric value is parsed, persisted and handed to the manager, and a constant
 * default is used when parsing fails. isAutoProtection and isAutoProtectionAb read back what
 * syncConfig last wrote, so they stay false until a sync stores true.
 * StartupProtectionManager.application must be set before syncConfig runs, because both A/B
 * lookups dereference it with !!.
 */
package com.cytavel.startupprotect.protection

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.startupprotect.util.isNonBlank

internal object ProtectionConfig {

    /**
     * 后台下发的配置项
     */
    val storage: PreferenceHelper
        get() = StartupProtectionManager.preferenceHelper

    const val AUTO_FIX_PROTECT_SWITCH_KEY = "OPEN_AUTO_FIX_PROTECT_SWITCH"//是否开启自动修复保护

    // 最大的检查持续时间--多少天后不检查
    private const val MAX_CHECK_DURATION_DEFAULT = 7f

    //重复崩溃的持续时间
    private const val REPEAT_CRASH_DURATION_DEFAULT = 12f

    //重复异常的持续时间
    private const val REPEAT_EXCEPTION_DURATION_DEFAULT = 0.3f

    //自动降级冷却期
    private const val DEGRADE_DURING_TIME_KEY = "KEY_DEGRADE_DURING_TIME"

    //降级模式恢复白名单
    private const val DEGRADE_RECOVER_VERSIONS_KEY = "auto_degrade_recover_versions"

    // 自动降级冷却期
    private const val DEGRADE_DURING_TIME_DEFAULT = 3f

    /**
     * Preference key for the last successfully parsed repeat_crash_duration value; a parse failure
     * leaves the stored value untouched.
     */
    private const val REPEAT_DURING_TIME_KEY = "KEY_REPEAT_DURING_TIME"

    /**
     * Same pattern as the key above, for repeat_exception_crash_duration.
     */
    private const val REPEAT_EXCEPTION_DURING_TIME_KEY = "KEY_REPEAT_EXCEPTION_DURING_TIME"

    /**
     * Holds the app_continuous_crash_open_autofix switch, rewritten on every sync and read by
     * isAutoProtection.
     */
    private const val AUTO_PROTECTION_KEY = "KEY_AUTO_PROTECTION"
    
    /**
     * Holds whether the second A/B test returned the exact string "true" for its autofix argument;
     * isAutoProtectionAb reads it.
     */
    private const val AUTO_PROTECTION_AB_KEY = "KEY_AUTO_PROTECTION_AB"

    //检测的版本启动次数
    private const val APP_STARTUP_COUNT_KEY = "KEY_APP_STARTUP_COUNT"

    /**
     * Used twice: as the config center default when app_boot_protection_appstartup_count is
     * absent, and as the value given to the manager when the configured text isn't an integer.
     */
    private const val STARTUP_COUNT_DEFAULT = 2

    //实验开关 配置开关
    private const val STARTUP_PROTECT_KEY = "OPEN_STARTUP_PROTECT"
    /**
     * Stored from the OPEN_STARTUP_PROTECT_TEST boolean of the config center, falling back to
     * false.
     */
    private const val STARTUP_PROTECT_TEST_KEY = "OPEN_STARTUP_PROTECT_TEST"
    /**
     * Stored as true only when app_boot_protection_child_thread is exactly "1"; "0", "true" or "
     * 1" all store false.
     */
    private const val STARTUP_CHILD_THREAD_PROTECT_KEY = "OPEN_STARTUP_CHILD_THREAD_PROTECT"

    //检测的时间
    private const val PROTECTION_DURING_TIME_KEY = "KEY_PROTECTION_DURING_TIME"

    // 首页连续崩溃次数 隐瞒修复次数
    private const val HOMEPAGE_CRASH_INVISIBLE_LIMIT_COUNT_KEY = "KEY_HOMEPAGE_CRASH_INVISIBLE_LIMIT_COUNT"

    // 首页连续崩溃次数 显式修复次数
    private const val HOMEPAGE_CRASH_VISIBLE_LIMIT_COUNT_KEY = "KEY_HOMEPAGE_CRASH_VISIBLE_LIMIT_COUNT"

    /**
     * The crash limit defaults are sent to the config center as text through string templates, so
     * an unconfigured value comes back as "3" or "5" and parses like any configured one.
     */
    private const val HOMEPAGE_CRASH_INVISIBLE_LIMIT_DEFAULT = 3

    private const val HOMEPAGE_CRASH_VISIBLE_LIMIT_DEFAULT = 5

    // 向下级联连续崩溃模块的 隐瞒修复次数
    private const val CONTINUOUS_CRASH_INVISIBLE_LIMIT_COUNT_KEY = "KEY_CONTINUOUS_CRASH_INVISIBLE_LIMIT_COUNT"

    // 向下级联连续崩溃模块的 显式修复次数
    private const val CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT_KEY = "KEY_CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT"

    private const val CONTINUOUS_CRASH_INVISIBLE_LIMIT_DEFAULT = 3

    private const val CONTINUOUS_CRASH_VISIBLE_LIMIT_DEFAULT = 5

    //切换成可视化修复，出现修复界面的开关
    private const val SHOW_FIX_VIEW_KEY = "KEY_SHOW_FIX_VIEW"

    //黑名单 startup_crash_blacklist
    fun syncConfig() {
        // With nothing configured the default text "5" comes back, the parse below succeeds, and 5
        // is both stored and passed on.
        val continuousCrashObviousFix = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("app_continuous_crash_obvious_fix", "${CONTINUOUS_CRASH_VISIBLE_LIMIT_DEFAULT}")
        val continuousCrashSilenceFix = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("app_continuous_crash_silence_fix", "${CONTINUOUS_CRASH_INVISIBLE_LIMIT_DEFAULT}")
        val homepageCrashObviousFix = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("app_homepage_crash_obvious_fix", "${HOMEPAGE_CRASH_VISIBLE_LIMIT_DEFAULT}")
        val homepageCrashSilenceFix = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("app_homepage_crash_silence_fix", "${HOMEPAGE_CRASH_INVISIBLE_LIMIT_DEFAULT}")
        val showFixView = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("app_continuous_crash_show_fixview_v1", "1")
        val startupCount = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("app_boot_protection_appstartup_count", "${STARTUP_COUNT_DEFAULT}")
        // Float defaults render with a decimal point, for example "7.0", which toFloat parses;
        // toInt would throw on such text, and the duration branches below all use toFloat.
        val protection_duringTime = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("app_boot_protection_maxcheck_duration", "${MAX_CHECK_DURATION_DEFAULT}")

        val degreade_duringTime = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("auto_degrade_recover_during", "${DEGRADE_DURING_TIME_DEFAULT}")

        val repeat_duringTime = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("repeat_crash_duration", "${REPEAT_CRASH_DURATION_DEFAULT}")

        val repeat_exception_duringTime = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("repeat_exception_crash_duration", "${REPEAT_EXCEPTION_DURATION_DEFAULT}")

        val child_thread_protect_open = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("app_boot_protection_child_thread", "0")


        // Read with getBoolean rather than getString, so no parse step follows; the ?: false at
        // the store step only matters if the result is null.
        val open_startup_protect_test = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("OPEN_STARTUP_PROTECT_TEST", false)

        val autoProtectionAb = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("app_continuous_crash_open_autofix", true)

        // Read under the same key name it is later stored under, with an empty default.
        val startupCrashBlacklist = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("STARTUP_CRASH_BLACKLIST", "")

        val recover_versions = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("auto_degrade_recover_versions", "")

        // When isNonBlank is false the whole branch is skipped, so neither the store nor the
        // manager changes for this setting.
        if (continuousCrashObviousFix.isNonBlank()) {
            StartupProtectionManager.setContinuousCrashVisibleLimit(try {
                // toInt runs before put, so text such as "abc" throws first: storage keeps its
                // previous value while the catch hands the manager the default of 5.
                storage.put(CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT_KEY, continuousCrashObviousFix!!.toInt())
                // Reached only after the first toInt succeeded, so this second parse cannot throw
                // and matches the stored value.
                continuousCrashObviousFix.toInt()
            } catch (e: Exception) {
                CONTINUOUS_CRASH_VISIBLE_LIMIT_DEFAULT
            })
        }

        if (continuousCrashSilenceFix.isNonBlank()) {
            StartupProtectionManager.setContinuousCrashInvisibleLimit(try {
                storage.put(CONTINUOUS_CRASH_INVISIBLE_LIMIT_COUNT_KEY, continuousCrashSilenceFix!!.toInt())
                continuousCrashSilenceFix.toInt()
            } catch (e: Exception) {
                CONTINUOUS_CRASH_INVISIBLE_LIMIT_DEFAULT
            })
        }

        if (homepageCrashObviousFix.isNonBlank()) {
            StartupProtectionManager.setHomepageCrashVisibleLimit(try {
                storage.put(HOMEPAGE_CRASH_VISIBLE_LIMIT_COUNT_KEY, homepageCrashObviousFix!!.toInt())
                homepageCrashObviousFix.toInt()
            } catch (e: Exception) {
                HOMEPAGE_CRASH_VISIBLE_LIMIT_DEFAULT
            })
        }

        if (homepageCrashSilenceFix.isNonBlank()) {
            StartupProtectionManager.setHomepageCrashInvisibleLimit(try {
                storage.put(HOMEPAGE_CRASH_INVISIBLE_LIMIT_COUNT_KEY, homepageCrashSilenceFix!!.toInt())
                homepageCrashSilenceFix.toInt()
            } catch (e: Exception) {
                HOMEPAGE_CRASH_INVISIBLE_LIMIT_DEFAULT
            })
        }

        if (showFixView.isNonBlank()) {
            StartupProtectionManager.setShowFixView(try {
                // Any integer other than 1, for example "2", stores and passes false; text that
                // isn't an integer passes false without storing anything.
                storage.put(SHOW_FIX_VIEW_KEY, showFixView!!.toInt() == 1)
                showFixView.toInt() == 1
            } catch (e: Exception) {
                false
            })
        }

        if (startupCount.isNonBlank()) {
            StartupProtectionManager.setStartupCount(try {
                storage.put(APP_STARTUP_COUNT_KEY, startupCount!!.toInt())
                startupCount.toInt()
            } catch (e: Exception) {
                STARTUP_COUNT_DEFAULT
            })
        }

        // 解析成功时传入配置原值，解析失败时传入同单位的默认值
        if (protection_duringTime.isNonBlank()) {
            StartupProtectionManager.setProtectionDuringTime(try {
                storage.put(PROTECTION_DURING_TIME_KEY, protection_duringTime!!.toFloat())
                protection_duringTime.toFloat()
            } catch (e: Exception) {
                // On a parse failure this passes the default number of days (7), the same unit
                // as the raw configured value passed on success.
                MAX_CHECK_DURATION_DEFAULT
            })
        }

        if (repeat_duringTime.isNonBlank()) {
            StartupProtectionManager.setRepeatDuringTime(try {
                storage.put(REPEAT_DURING_TIME_KEY, repeat_duringTime!!.toFloat())
                repeat_duringTime.toFloat()
            } catch (e: Exception) {
                // The fallback is the default of 12 hours, the same unit as a parsed value,
                // which is passed as the raw configured hours.
                REPEAT_CRASH_DURATION_DEFAULT
            })
        }

        if (repeat_exception_duringTime.isNonBlank()) {
            StartupProtectionManager.setRepeatExceptionDuringTime(try {
                storage.put(REPEAT_EXCEPTION_DURING_TIME_KEY, repeat_exception_duringTime!!.toFloat())
                repeat_exception_duringTime.toFloat()
            } catch (e: Exception) {
                // The fallback is the default of 0.3 hours, while success passes the
                // configured hours as they stand.
                REPEAT_EXCEPTION_DURATION_DEFAULT
            })
        }

        if (degreade_duringTime.isNonBlank()) {
            StartupProtectionManager.setDegradeDuringTime(try {
                storage.put(DEGRADE_DURING_TIME_KEY, degreade_duringTime!!.toFloat())
                degreade_duringTime.toFloat()
            } catch (e: Exception) {
                // This fallback uses DEGRADE_DURING_TIME_DEFAULT of 3, in the same unit
                // as the raw configured value passed on success.
                DEGRADE_DURING_TIME_DEFAULT
            })
        }

        if (child_thread_protect_open.isNonBlank()) {
            // Compares the raw text with no parsing, so this setting has no exception path.
            storage.put(STARTUP_CHILD_THREAD_PROTECT_KEY, child_thread_protect_open == "1")
        }

        // If application is null, !! throws here and every store after this point is skipped for
        // this sync, while the settings above are already applied.
        val abTestResult = AbTestManager.getInstance().getABTestCacheResult(StartupProtectionManager.application!!.applicationContext, "202208051740483288", "202208051740491792", null, null)

        // Written on every sync: true only when versionArgs maps boot_protection to "1"; null
        // versionArgs or any other value stores false.
        storage.put(STARTUP_PROTECT_KEY, "1" == abTestResult.versionArgs?.get("boot_protection"))
        storage.put(STARTUP_PROTECT_TEST_KEY, open_startup_protect_test ?: false)
        storage.put(AUTO_PROTECTION_KEY, autoProtectionAb ?: false)

        // A blank blacklist writes nothing, so any list stored by an earlier sync stays in place.
        if (startupCrashBlacklist.isNonBlank()) {
            storage.put("STARTUP_CRASH_BLACKLIST", startupCrashBlacklist)
        }

        // Written unconditionally, so an empty config value overwrites a previously stored list
        // with the empty string.
        storage.put(DEGRADE_RECOVER_VERSIONS_KEY, recover_versions)

        val autoFix = AbTestManager.getInstance().getABTestCacheResult(StartupProtectionManager.application!!.applicationContext, "202211231707206085", "202211231707246786", null, null)
        // Matches the exact string "true"; "1" or "TRUE" store false.
        storage.put(AUTO_PROTECTION_AB_KEY, "true" == autoFix.versionArgs?.get("autofix"))

    }

    /**
     * Falls back to false when nothing is stored, although the config center default for this
     * switch is true.
     */
    val isAutoProtection: Boolean
        get() = storage.getBoolean(AUTO_PROTECTION_KEY, false)

    val isAutoProtectionAb: Boolean
        get() = storage.getBoolean(AUTO_PROTECTION_AB_KEY, false)


}
