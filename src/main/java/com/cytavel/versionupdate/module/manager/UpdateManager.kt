/*
 * Runs one update check. It calls the checker's before-hook and tests the network. Then it either
 * hands the version check to an IUpdateChecker or reports error 2002 and runs the after-hook. The
 * checker calls back on this object, through findNewVersion or noNewVersion, as the IUpdate proxy.
 * A caller-set checker is used if present, else a default one. The prompter comes from
 * InitDataHolder, else a default.
 */
package com.cytavel.versionupdate.module.manager

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.checker.DefaultUpdateChecker
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.prompter.DefaultUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.utils.UpdateUtils

class UpdateManager(private val mContext: Context) : IUpdate {

    /**
     * Read from the config on first use and kept for every later check.
     */
    private val params by lazy {
        InitDataHolder.appConfig.params
    }
    private var mIUpdateChecker: IUpdateChecker? = null
    val mIUpdatePrompter: IUpdatePrompter by lazy {
        InitDataHolder.customUIConfig.updatePrompter ?: DefaultUpdatePrompter()
    }

    /**
     * When no checker is set, each access builds a new DefaultUpdateChecker. So onBeforeCheck,
     * checkVersion and onAfterCheck may each run on a separate instance.
     */
    private val updateChecker: IUpdateChecker
        get() = mIUpdateChecker ?: DefaultUpdateChecker()

    /**
     * Returns this for chaining. Passing null goes back to the default checker.
     */
    fun setUpdateChecker(updateChecker: IUpdateChecker?): UpdateManager {
        mIUpdateChecker = updateChecker
        return this
    }

    override fun update() {
        doUpdate()
    }

    /**
     * 实施检查升级动作
     */
    private fun doUpdate() {
        onBeforeCheck()
        if (UpdateUtils.checkNetwork(mContext)) {
            checkVersion()
        } else {
            // Without a network, checkVersion is skipped. Error 2002 is reported, then
            // onAfterCheck(false) closes the check.
            UpdateUtils.onUpdateError(2002)
            onAfterCheck(false)
        }
    }

    /**
     * 获取调用方上下文
     */
    override fun getContext(): Context {
        return mContext
    }

    override fun onBeforeCheck() {
        updateChecker.onBeforeCheck()
    }

    override fun checkVersion() {
        // Passes this so the checker can answer through findNewVersion or noNewVersion.
        updateChecker.checkVersion(params, this)
    }

    override fun onAfterCheck(hasUpdate: Boolean) {
        updateChecker.onAfterCheck(hasUpdate)
    }

    override fun findNewVersion(updateInfo: UpdateInfo, updateProxy: IUpdate) {
        //在这里新实现一个UpdatePrompter，去对网络获取到的数据进行更新操作的提示
        mIUpdatePrompter.showPrompt(mContext, updateInfo)
    }

    override fun noNewVersion(msg: String?, updateInfo: UpdateInfo?) {
        // A missing update is reported through the error path as code 2003, with the message and
        // any UpdateInfo.
        UpdateUtils.onUpdateError(2003, msg, updateInfo)
    }
}
