/*
 * Fills the capsule settings view from a locally cached list and then from the settings API, and
 * reports edited settings back. loadCapsules starts two concurrent IO coroutines: one parses the
 * cached JSON from preferences, and the other fetches the settings and, on success, shows the
 * capsule group and saves it as the new cache. The shared enableCheckCache flag lets the network
 * result win over a cache read that finishes later.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.business.setting.SettingApi
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageSettingPresenter2(
    context: Context,
    var view2: MessageSettingPresenter.View2
) : BasePresenter(context, view2), MessageSettingPresenter {

    /**
     * One Gson instance writes the capsule group into the cache and parses it back, so both sides
     * use the same field mapping.
     */
    private val gson = Gson()

    // The cached list is shown only while no network data has been applied
    private var enableCheckCache = true

    override fun loadCapsules() {
        // Reset before both loads so that a network success from an earlier load does not suppress
        // this load's cached list.
        enableCheckCache = true
        getCacheData()
        getNetData()
    }

    private fun getNetData() {
        view2.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val userCenterService = ServiceFactory2.create(SettingApi::class.java)
                val userId = AccountManager.getInstance().userDBAccessor.userNewId
                val userMessageSettingAction = UserMessageSettingAction(userId.toLong(), "YOUR_APP_ID", "TOAST")
                val result = userCenterService.getMessageSettings(userMessageSettingAction).awaitHiResponseWithCallback(this@MessageSettingPresenter2)
                withContext<Unit>(Dispatchers.Main) {
                    view2.hideLoading()
                    if (result.isSuccess) {
                        // Takes the first entry of data, then that entry's first
                        // userCapsuleMessageSettings. For example, data = [A] with A holding [S]
                        // shows S.capsuleGroup. A null or empty list at either level yields null,
                        // so nothing is shown, cached or flagged.
                        val userCapsuleMessageSettingsModel = result.data?.takeIf { it.isNotEmpty() }?.get(0)?.userCapsuleMessageSettings?.takeIf { it.isNotEmpty() }
                        userCapsuleMessageSettingsModel?.let {
                            // Set before showing so that a cache read still pending is suppressed.
                            enableCheckCache = false
                            view2.showCapsules(it[0].capsuleGroup)
                            // Stored as JSON under the key getCacheData reads, which makes this
                            // group the cached list for the next load.
                            PreferenceHelper.getPreferenceHelper(context, "UserCapsuleMessageSettingsListSP").put("UserCapsuleMessageSettingsList", gson.toJson(it[0].capsuleGroup))
                        }
                    } else if (result.isCanceled()) {
                    }
                }
            } catch (e: Exception) {
                // Any exception in building, sending or parsing the request only hides the loading
                // indicator, so whatever was already shown stays.
                withContext(Dispatchers.Main) {
                    view2.hideLoading()
                }
            }
        }
    }

    private fun getCacheData() {
        view2.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val json = PreferenceHelper.getPreferenceHelper(context, "UserCapsuleMessageSettingsListSP").getString("UserCapsuleMessageSettingsList")
                if (json.isNullOrBlank()) return@launch
                // The anonymous TypeToken subclass carries the generic
                // List<CapsuleMessageSettingsModel> type, so Gson builds typed elements rather
                // than generic maps.
                val list: List<CapsuleMessageSettingsModel>? = gson.fromJson(json, object : TypeToken<List<CapsuleMessageSettingsModel>>() {}.type)
                withContext(Dispatchers.Main) {
                    view2.hideLoading()
                    list?.let {
                        // Shown only if the list is non-empty and no network result has been
                        // applied yet. If the network finished first, the flag is false and the
                        // cached list is dropped.
                        if (it.isNotEmpty() && enableCheckCache) {
                            view2.showCapsules(it)
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    view2.hideLoading()
                }
            }
        }
    }

    override fun saveCapsules(capsules: List<CapsuleMessageSettingsModel>) {
        val action = ReportMessageSettingAction("PUSH", "YOUR_APP_ID", capsules)
        // The result is observed on the Android main thread, and the subscription is bound through
        // autoDispose. Both callbacks only defer to ApiObserver's own handling.
        ServiceFactory2.create(SettingApi::class.java)
            .reportMessageSetting(action)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(
                object : ApiObserver<String>() {
                    override fun onApiSuccess(data: String) {
                        super.onApiSuccess(data)
                    }

                    override fun onApiFailed(errCode: Int, msg: String?) {
                        super.onApiFailed(errCode, msg)
                    }
                }
            )
    }

    override fun onCreate() {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        TODO("Not yet implemented")
    }

    override fun onPause() {
        TODO("Not yet implemented")
    }

    override fun onStop() {
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        TODO("Not yet implemented")
    }

    override fun onLowMemory() {
        TODO("Not yet implemented")
    }
}
