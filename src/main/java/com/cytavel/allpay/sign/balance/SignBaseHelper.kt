/*
 * Serves as the base for signers. It launches SignHelperActivity with a sign tag built from the
 * originating request, and it manages one lazily created PayLoading dialog that the show and
 * dismiss helpers share. The loading helpers catch and print any exception, so a loading problem
 * never stops the signing flow.
 */
package com.cytavel.allpay.sign.balance

import android.app.Activity
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.module.result.SignResultCallback
import com.cytavel.publicbundle.util.JsonUtils2.toJson

open class SignBaseHelper {

  protected fun <T> launchSignActivity(activity: Activity, signType: String, signUrl: String?, originRequest: T?, callback: SignHelperActivity.HelperCallback, resultListener: SignResultCallback?) {
    // A String origin is used as it is, null becomes an empty tag, and any other value is
    // serialized with toJson.
    val signTag = when (originRequest) {
      is String -> originRequest
      null -> ""
      else -> toJson(originRequest)
    }

    // A null signUrl is passed on as an empty string.
    SignHelperActivity.start(activity, signType, signUrl
      ?: "", signTag, callback, resultListener)
  }

  private var loadingDialog: PayLoading? = null

  protected fun showLoadingWithText(activity: Activity?, text: String) {
    try {
      if (activity.isActivityUnavailable()) return
      // The dialog is built once with the first usable activity and reused after that, even when a
      // later call passes a different activity.
      if (loadingDialog == null) {
        // The activity cannot be null here, because isActivityUnavailable returns true for null.
        loadingDialog = PayLoading(activity!!)
      }
      loadingDialog?.showHorizontalLoading(text, false)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  protected fun hideLoading() {
    try {
      loadingDialog?.dismissHorizontalLoading()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  protected fun showLoading(activity: Activity?) {
    try {
      if (activity.isActivityUnavailable()) return
      if (loadingDialog == null) {
        loadingDialog = PayLoading(activity!!)
      }
      loadingDialog?.showLoading(false)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  protected fun dismissLoading() {
    try {
      loadingDialog?.dismissLoading()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * This extension on a nullable Activity lets callers check null, finishing and destroyed in a
   * single call.
   */
  protected fun Activity?.isActivityUnavailable(): Boolean {
    return this == null || this.isFinishing || this.isDestroyed
  }
}
