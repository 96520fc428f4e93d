/*
 * Shows the user's capsule message settings on the view, first from a JSON copy kept in
 * preferences and then from the settings API, whose result replaces that copy. loadSettings starts
 * both loads as coroutines on the IO dispatcher, and each switches to Main to hide the loading
 * indicator and update the view. The shared firstLoad flag settles which result wins: once a
 * remote result is shown the flag turns false, so a cached result that arrives later is dropped.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.business.setting.SettingApi
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.MessageSettingInfo
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageSettingPresenter3(
    context: Context,
    view: CapsuleSettingsContract.CapsuleSettingsView
) : BasePresenter(context, view),
    CapsuleSettingsContract {

    private val gson = Gson()
    // Cached settings are only shown while no remote result has arrived yet
    private var firstLoad: Boolean = true

    var view: CapsuleSettingsContract.CapsuleSettingsView = view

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

    override fun loadSettings() {
        // Resetting the flag on every reload lets cached data appear again until the new remote
        // result lands.
        firstLoad = true
        loadCachedSettings()
        fetchRemoteSettings()
    }


    private fun loadCachedSettings() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val data =
                    PreferenceHelper.getPreferences(context, "UserCapsuleMessageSettingsSP")
                        .getString("UserCapsuleMessageSettings")
                // A missing or blank stored string ends this load with no view update.
                if (data.isNullOrBlank()) return@launch

                // The anonymous TypeToken keeps the list's element type, so Gson builds
                // UserCapsuleMessageSettingsModel objects and not untyped maps.
                val result: List<UserCapsuleMessageSettingsModel>? = gson.fromJson(
                    data, object : TypeToken<List<UserCapsuleMessageSettingsModel>>() {}.type
                )

                withContext(Dispatchers.Main) {

                    view.hideLoading()
                    // If the remote load already set firstLoad to false, this cached list is
                    // discarded even when it is non-empty.
                    if (!result.isNullOrEmpty() && firstLoad)
                        view.showCapsuleGroups(result)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {

                    view.hideLoading()
                }
            }
        }
    }

    private fun fetchRemoteSettings() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val settingApi = ServiceFactory2.createService(SettingApi::class.java)
                val userId = AccountManager.getInstance().userDBAccessor.userNewId.toLong()
                val call =
                    settingApi.getMessageSettings(
                        UserMessageSettingAction(
                            userId, "cytavel", "PUSH"
                        )
                    )
                val response: HiResponse<List<MessageSettingInfo>> =
                    call.awaitHiResponseWithCallback(this@MessageSettingPresenter3)
                withContext(Dispatchers.Main) {

                    view.hideLoading()
                    if (response.isSuccess()) {
                        if (!response.getData().isNullOrEmpty()) {
                            // Only the first MessageSettingInfo is used. If its settings field is
                            // null, Gson stores the string "null", which the cache path later
                            // parses to null and skips.
                            val result = response.data?.get(0)?.userCapsuleMessageSettings
                            // This is cleared before showing, so a slower cached load cannot
                            // overwrite the fresh data.
                            firstLoad = false
                            view.showCapsuleGroups(result)

                            PreferenceHelper.getPreferences(context, "UserCapsuleMessageSettingsSP")
                                .putString("UserCapsuleMessageSettings", gson.toJson(result))
                        }


                    } else {
                        if (response.isCanceled() == false) {
                        }
                    }
                }
            } catch (e: Exception) {
                // Network or account-lookup errors only hide the indicator and leave any cached
                // list on screen.
                withContext(Dispatchers.Main) {

                    view.hideLoading()
                }
            }
        }
    }

}
