/*
 * Runs the real-name check by face authentication and keeps the static state it needs, all in a
 * companion object. startFaceAuth fetches face-auth info on a coroutine, showFaceAuthDialog asks
 * the user to confirm, and the confirm button calls confirmAuth, which posts the confirmation and
 * reports to the AutonymCallback. Callers can also share keyed result callbacks through retain,
 * notifyResult and release, which keep a use count per key. The helper also reads the stored login
 * info, saves a per-user unbind-failed flag and sends tracking events.
 */
package com.cytavel.userbundle.business.autonym.utils

import android.content.Context
import android.content.DialogInterface
import com.talrelia.cknetworking.utils.JsonUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.UserModule
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.me.helper.MePageCacheHelper
import com.cytavel.userbundle.utils.AppHolder
import com.cytavel.userbundle.business.autonym.system.callback.AutonymCallback
import com.cytavel.userbundle.business.autonym.system.model.api.ConfirmAutonymAuthAction
import com.cytavel.userbundle.business.autonym.system.model.api.RenameConfirmAutonymAuthAction
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.gateway.ServiceFactory2
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch

class AutonymHelper {

    companion object {
        // Callbacks keyed by caller, each with a reference count of active users
        private var pendingCallbacks: HashMap<String, Pair<((code: Int, info: AutonymInfo) -> (Unit)), AtomicInteger>>? = null
        /**
         * The one dialog slot; it is cleared by the dismiss listener set in showFaceAuthDialog, so
         * a later call can open a new dialog.
         */
        private var currentDialog: EasyBikeDialog? = null

        /**
         * Built on the first getCache call; every launch in this helper runs in this one
         * ScopeHolder.
         */
        private val lazyCache: Lazy<ScopeHolder> = lazy { ScopeHolder() }

        fun getCache(): ScopeHolder {
            return lazyCache.value
        }

        fun getCallbacks(): HashMap<String, Pair<((code: Int, info: AutonymInfo) -> (Unit)), AtomicInteger>>? {
            return pendingCallbacks
        }

        fun setCallbacks(callbacks: HashMap<String, Pair<((code: Int, info: AutonymInfo) -> (Unit)), AtomicInteger>>?) {
            pendingCallbacks = callbacks
        }

        /**
         * retain, notifyResult and release call this first because release sets the map back to
         * null once it becomes empty.
         */
        fun ensureCallbacks() {
            if (getCallbacks() == null) {
                setCallbacks(HashMap())
            }
        }

        /**
         * Parses the current account's token string as JSON into LoginInfo, then copies in the
         * account's mobile. Any Exception thrown while reading or parsing gives null instead.
         */
        fun loadLoginInfo(): LoginInfo? {
            val info: LoginInfo?
            try {
                val token = AccountManager.getInstance().user.token
                val mobile = AccountManager.getInstance().user.mobile
                info = JsonUtils.fromJson(token, LoginInfo::class.java)
                info.mobile = mobile
            } catch (t: Exception) {
                return null
            }
            return info
        }

        /**
         * The logged-in account as the saved account list keeps it: its login info and the mine
         * info the me page cached last.
         */
        fun getAccountInfo(): UserDetailInfo? {
            // Returns null until the application holder is set; the login-info part can still be
            // null inside the result.
            if (!AppHolder.isInitialized()) return null
            return UserDetailInfo(loadLoginInfo(), MePageCacheHelper(AppHolder.requireApplication()).getMineInfo())
        }

        /** Whether the last unbinding of the secondary number failed; kept per user. */
        fun setUnbindFailed(failed: Boolean) {
            // If the application holder is not set yet, this does nothing. Appending the user key
            // to the preference key gives each user a separate flag in the "sp_user_autonym"
            // store.
            if (!AppHolder.isInitialized()) return
            PreferenceHelper.getInstance(AppHolder.requireApplication(), "sp_user_autonym")
                .putBoolean("unbind_failed_" + UserModule.getUserKey(), failed)
        }

        fun trackRenameGuidelineClick() {
            val clickButtonEvent = ClickButtonEvent("usr", "usr_renaming_guidelines", "usr_new_phone")
            UbtTracker.getInstance().track(clickButtonEvent)
        }

        fun trackRenameGuidelineExpose() {
            val exposeEvent = ExposeEvent("usr", "usr_renaming_guidelines", "usr_new_phone", "usr_new_phone", 1)
            UbtTracker.getInstance().track(exposeEvent)
        }

        fun trackSecondaryNumberExpose(isSuccess: Boolean?) {
            val exposeEvent = ExposeEvent("usr", "usr_renaming_guidelines", "usr_is_secondary_number", "usr_is_secondary_number", 1)
            // The whether_or_not field is added only for a non-null result, so a null call tracks
            // the bare exposure.
            if (isSuccess != null) {
                exposeEvent.putBusinessInfo("whether_or_not", if (isSuccess) "是" else "否")
            }
            UbtTracker.getInstance().track(exposeEvent)
        }

        /**
         * A null context or action fails at once with code "-1" and no request is made. Otherwise
         * onAuthReset fires after the response arrives, whatever its outcome. A success opens the
         * dialog, and an API failure goes to onRealNameChecked with the server code and message. A
         * response that is neither gets no further callback.
         */
        fun startFaceAuth(context: Context?, openType: String?, action: UserFaceAuthInfoNeedLoginAction?, callback: AutonymCallback?) {
            if (context == null) {
                callback?.onRealNameFailed("-1", "context null")
                return
            }
            if (action == null) {
                callback?.onRealNameFailed("-1", "action error")
                return
            }
            getCache().launch {
                val aliService = ServiceFactory2.create(AliService::class.java)
                val loginFaceAuthInfoCall = aliService.getUserFaceAuthInfoCall(action)
                val loginFaceAuthResponse = awaitHiResponse(loginFaceAuthInfoCall)
                callback?.onAuthReset()
                if (loginFaceAuthResponse.isSuccess) {
                    showFaceAuthDialog(context, openType, action, loginFaceAuthResponse.data, callback)
                } else if (loginFaceAuthResponse.isApiFailed) {
                    callback?.onRealNameChecked(loginFaceAuthResponse.code.toString(), loginFaceAuthResponse.msg)
                }
            }
        }

        private fun confirmAuth(openType: String?, action: UserFaceAuthInfoNeedLoginAction?, loginFaceAuthInfo: LoginFaceAuthInfo?, callback: AutonymCallback?) {
            getCache().launch {
                // Open type "1007" uses the rename confirmation
                val response = if ("1007" != openType) {
                    val aliService = ServiceFactory2.create(AliService::class.java)
                    // For every open type except "1007", this sends the face order id, card id and
                    // name, and copies needFaceAuth and source from the action. The rename call
                    // sends only the face order id and name.
                    val confirmAutonymAuthAction = ConfirmAutonymAuthAction(loginFaceAuthInfo?.faceOrderId, action?.cardId, action?.name).apply {
                        this.needFaceAuth = action?.needFaceAuth
                        this.source = action?.source
                    }
                    awaitHiResponse(aliService.confirmSysCheckKt(confirmAutonymAuthAction))
                } else {
                    val aliService = ServiceFactory2.create(AliService::class.java)
                    val call = aliService.renameConfirmSysCheckKt(RenameConfirmAutonymAuthAction(loginFaceAuthInfo?.faceOrderId, action?.name))
                    awaitHiResponse(call)
                }
                // A success hands back the same face-auth info that was shown in the dialog. A
                // failure passes the response code as a string.
                if (response.isSuccess) {
                    callback?.onFaceAuthResult(loginFaceAuthInfo)
                } else {
                    callback?.onRealNameFailed(response.code.toString(), response.msg)
                }
            }
        }

        private fun showFaceAuthDialog(context: Context, openType: String?, action: UserFaceAuthInfoNeedLoginAction?, loginFaceAuthInfo: LoginFaceAuthInfo?, callback: AutonymCallback?) {
            // A successful response with no data ends here as a failure with code "-1".
            if (loginFaceAuthInfo == null) {
                callback?.onRealNameFailed("-1", "loginFaceAuthInfo error")
                return
            }
            val builder = EasyBikeDialog.Builder(context)
                    .setTitle(context.getString(R.string.user_string_face_auth_hint))
                    .setConfirmButton(context.getString(R.string.fine)) { dialog, which ->
                        dismissDialog(dialog, which)
                        confirmAuth(openType, action, loginFaceAuthInfo, callback)
                    }
            // The builder is already made at this point, but while another dialog is showing it is
            // dropped. That call's confirm step never runs, so its callback gets no result.
            if (currentDialog?.isShowing == true) {
                return
            }
            currentDialog = builder.create()
            // Clearing the slot on dismiss lets the showing check above let the next dialog
            // through.
            currentDialog?.setOnDismissListener { currentDialog = null }
            currentDialog?.show()
        }

        private fun dismissDialog(dialog: DialogInterface, i: Int) {
            dialog.dismiss()
        }

        @JvmStatic
        fun isFaceAuthEnabled(context: Context?): Boolean {
            // Returns false for any context, including null.
            return false
        }

        @JvmStatic
        fun isAliAuthEnabled(context: Context?): Boolean {
            return false
        }

        @JvmStatic
        fun isRenameAuthEnabled(context: Context?): Boolean {
            return false
        }

        @JvmStatic
        fun retain(key: String?) {
            // A null key, or a key with no entry, is ignored; the count only goes up for an entry
            // that already exists.
            if (key == null) return
            ensureCallbacks()
            val callbackPair = getCallbacks()!![key] ?: return
            callbackPair.second.incrementAndGet()
        }

        @JvmStatic
        fun notifyResult(key: String?, orderStatus: Int, code: Int) {
            if (key == null) return
            ensureCallbacks()
            val callbackPair = getCallbacks()!![key] ?: return
            // The callback gets the order status and an AutonymInfo built from the code. The use
            // count is left unchanged, so the entry stays until enough release calls bring it to
            // zero.
            callbackPair.first.invoke(orderStatus, AutonymInfo(code))
        }


        @JvmStatic
        fun release(key: String?) {
            if (key == null) return
            ensureCallbacks()
            val counter = getCallbacks()!![key] ?: return
            // Drop the entry once no user holds it, and the map once it is empty
            if (counter.second.decrementAndGet() == 0) {
                getCallbacks()!!.remove(key)
                if (getCallbacks()!!.size == 0) {
                    setCallbacks(null)
                }
            }
        }

    }
}
