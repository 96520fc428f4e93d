package com.cytavel.hotfix.core

import android.content.Context
import com.cytavel.hotfix.digest.AppInfo2
import com.cytavel.hotfix.digest.ProcessHelper
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.service.HelloFetchPatchService
import com.tencent.tinker.lib.library.TinkerLoadLibrary
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.loader.TinkerRuntimeException
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog

object HotFixCore {

    private const val TAG = "Tinker.HelloHotFix"

    /**
     * Set by start, and fetchPatch refuses to run until it is true.
     */
    var started = false

    /** hotfix配置类 */
    lateinit var config: HotFixConfig

    /**
     * Using this for arm32 / arm64
     *
     * @param context
     * @param libName the name you want to load,
     * like you call `System.loadLibrary(libName)`, libName is like 'stlport_shared'
     *  * including such kind of libs -
     *  * libstlport_shared.so
     *  * also including such kind of libs -
     *  * libstlport_shared.so.1.4.8
     */
    fun loadArmLibrary(
        context: Context?,
        libName: String?
    ) {
        TinkerLoadLibrary.loadArmLibrary(context, libName)
    }

    /**
     * Using this for arm32
     *
     * @param context
     * @param libName the name you want to load,
     * like you call `System.loadLibrary(libName)`, libName is like 'stlport_shared'
     *  * including such kind of libs -
     *  * libstlport_shared.so
     *  * also including such kind of libs -
     *  * libstlport_shared.so.1.4.8
     */
    fun loadArmV7Library(
        context: Context?,
        libName: String?
    ) {
        TinkerLoadLibrary.loadArmV7Library(context, libName)
    }

    /**
     * Tries the patched arm64-v8a copy first and falls back to the system loader when Tinker has
     * no native patch or loading fails.
     */
    fun loadNativeLibrary(context: Context?, libName: String?) {
        // Throws for an empty name as well as for a null one.
        if (libName == null || libName.isEmpty() || context == null) {
            throw TinkerRuntimeException("libName or context is null!")
        }
        val tinker = Tinker.with(context)
        if (tinker.isEnabledForNativeLib) {
            val nativeLibName = "lib/arm64-v8a"
            val res = TinkerLoadLibrary.loadLibraryFromTinker(context, nativeLibName, libName)
            if (res) return
        }
        System.loadLibrary(libName)
    }

    /**
     * 初始化热修复框架。
     * @param context 封装的Application context
     * @param config 配置类
     */
    fun start(context: Context, config: HotFixConfig) {
        ShareTinkerLog.i("tinker", "HelloHotFix - startBooting")
        // Repeated calls are ignored, so the first config passed stays in use.
        if (HotFixCore.started) {
            ShareTinkerLog.w(TAG, "hotfix已初始化, 请勿重复调用")
            return
        }
        HotFixCore.config = config
        // The uuid is filled before started is set, so the device id is ready for any later fetch.
        config.initUuid(context)
        HotFixCore.started = true

        // Patches are fetched only outside the Google channels, and only from the main process
        // while it is in the foreground.
        if (!config.props.isGoogleChannel() && ProcessHelper.isMainProcess(context) && ProcessHelper.isInForeground(context)) {
            // The base version is stored only when it has changed.
            if (AppInfo2.isBaseVersionChanged(context))
                AppInfo2.saveBaseVersion(context)
            HelloFetchPatchService.startBooting(context)
        }
    }

    /**
     * Applies the same channel, main-process and foreground checks as start.
     */
    fun fetchPatch(context: Context, patchInfo: PatchInfo) {
        if (!started) {
            ShareTinkerLog.w(TAG, "hotfix未初始化")
            return
        }

        if (!config.props.isGoogleChannel() && ProcessHelper.isMainProcess(context) && ProcessHelper.isInForeground(context)) {
            HelloFetchPatchService.startLoadPatch(context, patchInfo)
        }
    }
}
