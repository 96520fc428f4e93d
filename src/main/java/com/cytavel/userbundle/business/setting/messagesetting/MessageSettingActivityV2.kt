/*
 * Shows the user's message-push settings as a list of capsule groups and hands the switched-off
 * capsules back to the caller when the page closes. On init it records a page view, builds the
 * list with a push header view, and asks the presenter to load the settings. Loaded groups arrive
 * through the CapsuleSettingsView contract and are stored in settingModels, the state that the
 * header's confirm action and the exit path both read. Every exit (top-bar left button, back
 * press, or resuming with notifications disabled) goes through saveResultAndFinish.
 */
package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.setting.messagesetting.adapter.MessageSettingAdapter
import com.cytavel.userbundle.business.setting.messagesetting.constants.MessageSettingConstants
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.presenter.CapsuleSettingsContract
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingPresenter3
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessagePushViewV2
import com.cytavel.userbundle.utils.NotificationUtils

class MessageSettingActivityV2 : BaseBackActivity(), CapsuleSettingsContract.CapsuleSettingsView {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, MessageSettingActivityV2::class.java)
            // The caller gets the result under request code 2 in its onActivityResult.
            activity.startActivityForResult(intent, 2)
        }
    }

    /**
     * Lazy, so the presenter is built on first use in initViews, after the activity exists.
     */
    private val presenter by lazy { MessageSettingPresenter3(this, this) }
    private var recyclerView: RecyclerView? = null
    private var pushView: MessagePushViewV2? = null
    private var adapter: MessageSettingAdapter? = null
    /**
     * Stays null until a non-empty list is loaded; applyCapsuleStatus and saveResultAndFinish both
     * do nothing with it while null.
     */
    private var settingModels: List<UserCapsuleMessageSettingsModel>? = null

    override fun initViews() {
        super.initViews()
        MessageSettingTracker.trackPushSettingsPageView()
        setupViews()
        // Views must be set up before loading, because showCapsuleGroups pushes data into the
        // adapter created here.
        presenter.loadSettings()
    }

    private fun setupViews() {
        recyclerView = findViewById(R.id.message_setting_rv)
        pushView = MessagePushViewV2(this).apply {
            setCallback(object : MessageNotificationDialogView.OnClickCallback {
                override fun onClickCancel() {

                }

                // Confirming rewrites every capsule's status and redraws the list before the toast
                // appears.
                override fun onClickConfirm() {
                    applyCapsuleStatus()
                    HMUIToast.toast(this@MessageSettingActivityV2, this@MessageSettingActivityV2.resources.getString(R.string.user_message_save_important_toast_text))
                }
            })
        }
        adapter = MessageSettingAdapter(this).apply {
            // The push view sits above the capsule rows as the list header.
            setHeaderView(pushView)
        }

        val layoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter

        findViewById<TopBar>(R.id.top_bar)?.setOnLeftClickListener { saveResultAndFinish() }
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume after initViews, so the page closes at once if
        // notifications are off.
        if (!NotificationUtils.isNotificationEnabled(this)) {
            saveResultAndFinish()
        }
    }

    private fun applyCapsuleStatus() {
        settingModels?.forEach { model ->
            if (model.isNotImportant()) {
                model.capsuleGroup?.forEach { it.setStatusClose() }
            } else {
                model.capsuleGroup?.forEach { it.setStatusOpen() }
            }
        }
        adapter?.setNewData(settingModels)
    }

    override fun showCapsuleGroups(settingModels: List<UserCapsuleMessageSettingsModel>?) {
        // A null or empty result is ignored, so the earlier list and adapter contents stay in
        // place.
        if (settingModels.isNullOrEmpty()) {
            return
        }
        this.settingModels = settingModels
        adapter?.setNewData(settingModels)
    }

    private fun saveResultAndFinish() {
        val intent = Intent()
        val gson = Gson()
        // If nothing was loaded, the intent carries no settings extra but the result is still
        // RESULT_OK.
        settingModels?.let { models ->
            // Only the capsules that are switched off are handed back to the caller
            intent.putExtra(MessageSettingConstants.settingsKey, gson.toJson(models.mapNotNull { it.capsuleGroup }.flatten().filter { it.isStatusClose() }))
        }
        setResult(Activity.RESULT_OK, intent)
        MessageSettingTracker.trackPushSettingsPageExit()
        finish()
    }

    override fun onBackPressed() {
        saveResultAndFinish()
        // The result is set before super runs, so it is in place when the activity closes.
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        pushView = null
    }

    fun onEmptyClick() {
    }
    override fun getLayoutId(): Int {
        // This layout must contain message_setting_rv and top_bar, which setupViews looks up.
        return R.layout.user_activity_message_setting
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }
}
