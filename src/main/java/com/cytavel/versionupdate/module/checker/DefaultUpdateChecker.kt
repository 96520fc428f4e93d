/*
 * Checks for a new version by posting params through a lazily created HttpUpdateService, then
 * reports the outcome to the app's check listener and to the IUpdate proxy. On success the
 * grayness test id is saved before branching on isHasUpdate to findNewVersion or noNewVersion; on
 * failure error code 2000 is raised with the throwable's message, which may be null.
 */
package com.cytavel.versionupdate.module.checker

import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.httpservice.HttpUpdateService
import com.cytavel.versionupdate.module.httpservice.IHttpUpdateService
import com.cytavel.versionupdate.module.manager.IUpdate
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.utils.UpdateUtils

class DefaultUpdateChecker : IUpdateChecker {

  override fun onBeforeCheck() {
    InitDataHolder.appConfig.onCheckUpdateListener?.onBeforeCheck()
  }

  override fun onAfterCheck(hasUpdate: Boolean) {
    InitDataHolder.appConfig.onCheckUpdateListener?.onAfterCheck(hasUpdate)
  }

  override fun checkVersion(params: MutableMap<String, Any>?, updateProxy: IUpdate) {
    httpUpdateService.asyncPost(params, object : IHttpUpdateService.Callback {
      override fun onSuccess(result: UpdateInfo) {
        onAfterCheck(true)
        GraynessRecord.saveTestId(InitDataHolder.context, result)
        if (result.isHasUpdate) {
          updateProxy.findNewVersion(result, updateProxy)
        } else {
          updateProxy.noNewVersion(null, result)
        }

      }

      override fun onError(throwable: Throwable?) {
        onAfterCheck(false)
        UpdateUtils.onUpdateError(2000, throwable?.message)
      }

    })
  }

  /**
   * Created on the first checkVersion call and reused for later checks.
   */
  private val httpUpdateService: HttpUpdateService by lazy {
    HttpUpdateService()
  }
}
