/*
 * Acts as an update checker that does not fetch version info itself: checkVersion stores the
 * IUpdate proxy and registers this object for two home-dialog keys, then the dialog system calls
 * intercept with its data. intercept turns that data into UpdateInfo and either reports an error
 * and aborts the dialog or hands the result to the stored proxy. Prompter show, abort and
 * disappear events are relayed to the HomeDialogCallback saved in intercept, so checkVersion must
 * run before intercept for the proxy to be available.
 */
package com.cytavel.versionupdate.module.checker

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogSettings
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.manager.IUpdate
import com.cytavel.versionupdate.module.manager.UpdateManager
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.utils.UpdateUtils

class ComposeDialogChecker : Interceptor2, IUpdateChecker, IPrompterShowCallback {

  private var updateProxy: IUpdate? = null

  var callback: HomeDialogCallback? = null

  override fun onBeforeCheck() {
    InitDataHolder.appConfig.onCheckUpdateListener?.onBeforeCheck()
  }

  override fun onAfterCheck(hasUpdate: Boolean) {
    InitDataHolder.appConfig.onCheckUpdateListener?.onAfterCheck(hasUpdate)
  }

  override fun checkVersion(params: MutableMap<String, Any>?, updateProxy: IUpdate) {
    this.updateProxy = updateProxy
    // The same instance is registered under both keys, so selective and forced update dialogs both
    // arrive at intercept.
    HomeDialogSettings.register(VERSION_UPDATE_DIALOG_KEY, this)
    HomeDialogSettings.register(VERSION_FORCE_UPDATE_DIALOG_KEY, this)
  }

  override fun intercept(context: Context, dialogData: Any?, callback: HomeDialogCallback) {
    this.callback = callback
    val gson = Gson()
    val updateInfo: UpdateInfo? = if (dialogData != null) {
      try {
        gson.run {
          // Serializing and re-parsing converts whatever object the dialog system supplies, such
          // as a map, into UpdateInfo; any parse exception yields null.
          val json = this.toJson(dialogData)
          fromJson<UpdateInfo>(json, object : TypeToken<UpdateInfo>() {}.type)
        }
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
    } else {
      null
    }
    // Null data or a failed conversion reports error code 2000 with no message and aborts the
    // dialog.
    if (updateInfo == null) {
      handleError(null)
      callback.onHomeDialogAbort("数据为空")
    } else {
      handleSuccess(updateInfo, updateProxy)
    }
  }

  private fun handleError(message: String?) {
    onAfterCheck(false)
    UpdateUtils.onUpdateError(2000, message)
  }

  private fun handleSuccess(result: UpdateInfo, updateProxy: IUpdate?) {
    onAfterCheck(true)
    GraynessRecord.saveTestId(InitDataHolder.context, result)
    // When checkVersion has not stored a proxy, this block is skipped and the callback gets no
    // signal here.
    updateProxy?.run {
      // Hooking this checker as the prompter's show callback is what routes onShow, onAbort and
      // onDisappear to the home-dialog callback.
      if (updateProxy is UpdateManager) {
        val prompterManager = updateProxy
        (prompterManager.mIUpdatePrompter as? BaseUpdatePrompter)?.setShowCallback(this@ComposeDialogChecker)
      }
      if (result.isHasUpdate) {
        findNewVersion(result, updateProxy)
      } else {
        noNewVersion(null, result)
        //warm:若对小助手的回调有强依赖，请将该回调放置恰当位置
        callback?.onHomeDialogAbort("没有新版本isHasUpdate为false")
      }
    }
  }

  override fun onShow() {
    //显示时回调
    callback?.onConfirmShow()
  }

  override fun onAbort() {
    //外部拦截时回调
    callback?.onHomeDialogAbort("防疲劳或取消")
  }

  override fun onDisappear() {
    //消失时回调
    callback?.onCancelNoReason()
  }

  companion object {
    private const val VERSION_UPDATE_DIALOG_KEY = "selectiveUpdate"
    private const val VERSION_FORCE_UPDATE_DIALOG_KEY = "forceUpdate"
  }
}
