/*
 * Compares a phone number with a masked number from quick login and reports FAIL, MATCH or UNMATCH
 * to a SimCheckCallback. The masked number is read first from the quick-login preferences. If it
 * is absent, it is fetched from the quick-login platform and cached there before matching. Only
 * strings containing "*" are compared, by their visible head and tail.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.helper

import android.content.Context
import android.text.TextUtils
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.services.account.check.callback.SimCheckCallback
import com.cytavel.user.service.services.account.check.model.entity.PhoneMatchState

class PhoneVerifier {
  companion object {

    @JvmStatic
    fun checkPhone(context: Context, phone: String, listener: SimCheckCallback) {
      // Only 11-character input is checked, because matching takes a three-character head and a
      // four-character tail.
      if (phone.length != 11) {
        listener.onResult(PhoneMatchState.FAIL)
        return
      }

      val securityPhone: String? = PreferenceHelper.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone")
      if (TextUtils.isEmpty(securityPhone)) {
        val quickLoginPlatform = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)?.let { type ->
          HelloThirdPartyAuth.getTargetPlatform<QuickLoginPlatform>(type)
        }
        // If no SDK type or platform is found, the run block reports FAIL.
        quickLoginPlatform
                ?.getPhoneInfo(object : AuthListener<String> {
                  override fun onSuccess(result: String?) {
                    // A null result triggers no callback.
                    if (result != null) {
                      // The result is cached even when it has no mask. Later calls then take the
                      // else branch and fail without asking the SDK.
                      PreferenceHelper.getInstance(context, "sp_user_login_quick_login").putString("user_login_quick_login_phone", result)
                      if (!result.contains("*", false)) {
                        listener.onResult(PhoneMatchState.FAIL)
                        return
                      }
                      matchMaskedPhone(result, listener, phone)
                    }
                  }

                  override fun onFailed(code: String, errMsg: String) {
                    listener.onResult(PhoneMatchState.FAIL)
                  }
                }) ?: run { listener.onResult(PhoneMatchState.FAIL) }
      } else {
        if (!securityPhone.toString().contains("*", false)) {
          listener.onResult(PhoneMatchState.FAIL)
          return
        } else {
          matchMaskedPhone(securityPhone.toString(), listener, phone)
        }
      }

    }

    private fun matchMaskedPhone(securityPhone: String, listener: SimCheckCallback, phone: String) {
      // For example, "138****5678" gives head "138" and tail "5678", which matches "13812345678".
      // A head that is not three characters long can never equal chPhoneHead, so the result is
      // UNMATCH.
      val head = securityPhone.substringBefore("*")
      val tail = securityPhone.substringAfterLast("*")
      val chPhoneHead = phone.substring(0..2)
      val chPhoneTail = phone.substring((phone.length) - 4 until phone.length)
      if (head == chPhoneHead && tail == chPhoneTail) {
        listener.onResult(PhoneMatchState.MATCH)
      } else {
        listener.onResult(PhoneMatchState.UNMATCH)
      }
    }
  }
}
