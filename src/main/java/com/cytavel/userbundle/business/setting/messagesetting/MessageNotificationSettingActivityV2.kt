/*
 * Shows the notification settings screen. It reads whether system notifications are enabled, shows
 * that state on a tappable row, and lists the per-category capsule settings that
 * MessageSettingPresenter2 delivers through showCapsules. Tapping the row opens
 * MessageSettingActivityV2 when notifications are on, and asks for the notification permission
 * when they are off. onResume re-reads the state, so the label is correct after either path
 * returns. Settings edited on the second screen come back as JSON in onActivityResult and go to
 * the presenter. On leaving, the capsules whose status is closed are serialized into the result
 * Intent.
 */
package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingPresenter
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingPresenter2
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageAppStatusViewV2
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageSettingItemViewV2
import com.cytavel.userbundle.utils.NotificationUtils
import com.yanzhenjie.permission.AndPermission
import java.util.Calendar

/**
 * 系统消息通知设置
 */
class MessageNotificationSettingActivityV2 : BaseBackActivity(), MessageSettingPresenter.View2 {

    companion object {
        @JvmStatic
        fun start(activity: Activity?) {
            // A null activity makes this a no-op. Otherwise the screen starts with request code 1,
            // so the caller gets the filtered capsule list in its own onActivityResult.
            if (activity != null) {
                val intent = Intent(activity, MessageNotificationSettingActivityV2::class.java)
                activity.startActivityForResult(intent, 1)
            }
        }
    }

    // 系统消息的胶囊列表 的 layout
    private var messageListLayout: LinearLayout? = null
    // 点击 "消息通知系统消息设置" 的标题的 textview
    private var showExampleView: TextView? = null
    // 通知总开关的 textview
    private var pushSwitchView: TextView? = null
    // 关闭系统推送时显示的 style bar
    private var closeGuideView: ImageView? = null
    // 打开系统推送时显示的 style bar
    private var openGuideView: ImageView? = null
    // 通知总开先 后面箭头的 rl
    private var newMessageLayout: RelativeLayout? = null

    // 用来点击去重
    private var lastClickTime: Long = 0

    // 当前的 胶囊列表
    private var capsuleSettings: List<CapsuleMessageSettingsModel>? = null

    // 系统通知是否开启
    private var pushEnabled: Boolean? = true

    /**
     * 胶囊数据
     */
    private val presenter: MessageSettingPresenter2 by lazy { MessageSettingPresenter2(this, this) }

    override fun getContentViewId(): Int = R.layout.user_activity_message_notification_setting
    override fun shouldSetupStatusBar(): Boolean = true

    /**
     * The order matters. pushEnabled is read before setupContent because refreshPushStatus labels
     * the row from it. Views are looked up before bindClickListeners, whose safe calls would
     * otherwise find nulls and attach nothing. Loading capsules comes last so that showCapsules
     * can fill messageListLayout.
     */
    override fun initViews() {
        super.initViews()
        pushEnabled = NotificationUtils.isNotificationEnabled(this)
        MessageSettingTracker.trackMessageSettingsPageView()
        initViews16()
        // 设置点击事件
        bindClickListeners()
        // 设置通用内容
        setupContent()
        // presenter数据
        presenter.loadCapsules()
    }

    // 初始化View
    private fun initViews16() {
        showExampleView = findViewById(R.id.show_example_tv)

        closeGuideView = findViewById(R.id.app_close_guide)
        openGuideView = findViewById(R.id.app_open_guide)

        newMessageLayout = findViewById(R.id.new_message_layout)
        pushSwitchView = findViewById(R.id.new_message_push_switch)
        messageListLayout = findViewById(R.id.message_notifications_layout)

        // The top bar's back arrow goes through returnResultAndFinish, so it returns the same
        // result as the system back key.
        findViewById<TopBar?>(R.id.top_bar)?.apply {
            setOnLeftClickListener {
                onTopBarLeftClick()
            }
        }
    }

    private fun onTopBarLeftClick() {
        returnResultAndFinish()
    }

    // 绑定点击
    private fun bindClickListeners() {

        showExampleView?.setOnClickListener {
            handleShowExampleClick(it)
        }

        closeGuideView?.setOnClickListener {
            handleCloseGuideClick(it)
        }

        openGuideView?.setOnClickListener {
            handleOpenGuideClick(it)
        }

        // 设置通知 总开先点击
        newMessageLayout?.let {
            it.setOnClickListener { view ->
                handleNewMessageClick(view)
            }
        }

    }

    /**
     * 点击了 消息通知系统消息设置的 文字
     */
    private fun handleShowExampleClick(view: View) {
        // 埋点
        MessageSettingTracker.clickMessageSettingsCase()
        // 跳转 消息通知系统消息设置Rul
        UrlRouter.newInstance(this)
            .setTitle(getString(R.string.user_message_push_example_text))
            .setUrl("https://m.app.example/mf/spa/u_haiawt/latest/MA2305174206052127359894078.html?activityCode=MA2305174206052127359894078")
            .open()
    }

    /**
     * sbar 属于系统推送关闭时的 弹窗
     */
    private fun handleCloseGuideClick(view: View) {
        // 埋点
        MessageSettingTracker.clickHelloNotOpening()
        // 显示（系统推送关闭时的）弹窗
        val title = getString(R.string.user_message_app_close_title_text)
        val content = getString(R.string.user_message_app_close_content_text)
        val resId = R.drawable.app_close_message_img
        // The two guide taps share showGuideDialog and differ only in their tracking event,
        // strings and image.
        showGuideDialog(title, content, resId)
    }

    // sbar 属于系统推送打开时的 弹窗
    private fun handleOpenGuideClick(view: View) {
        // 埋点
        MessageSettingTracker.clickHelloOpening()
        // 显示（系统推送打开时的）弹窗
        val title = getString(R.string.user_message_app_open_title_text)
        val content = getString(R.string.user_message_app_open_content_text)
        val resId = R.drawable.app_open_message_img
        showGuideDialog(title, content, resId)
    }

    // 设置通知开关点击事件
    private fun handleNewMessageClick(view: View) {
        // Taps that come within 500 ms of the last accepted tap are ignored here.
        if (!isDoubleClick()) {
            // With notifications on, the row opens the detailed settings screen and is tracked.
            // With them off, the row starts the notification permission request instead.
            if (pushEnabled == true) {
                MessageSettingActivityV2.start(this@MessageNotificationSettingActivityV2)
                MessageSettingTracker.clickMessageSettings(resources.getString(R.string.user_message_notifications_new_message_push_text), getPushStateValue())
            } else {
                // The permission outcome is not awaited here; onResume reads the notification
                // state again when the user comes back.
                AndPermission.with(this).notification().permission().start()
            }
        }
    }

    /**
     * 设置通用内容
     */
    private fun setupContent() {
        // Colors the example title and labels the push row from the current pushEnabled value.
        showExampleText()
        refreshPushStatus()
    }

    /**
     * 刷新push状态
     */
    private fun refreshPushStatus() {
        val statusText: SpannableString
        // pushEnabled is nullable, so the == true check treats null the same as disabled.
        if (pushEnabled == true) {
            statusText = SpannableString(resources.getString(R.string.user_message_notifications_new_message_push_status_open))
        } else {
            // Only the closed state is tinted, over characters 0 to 2 of the closed text, because
            // the end index 3 is exclusive. The open text stays plain.
            statusText = SpannableString(resources.getString(R.string.user_message_notifications_new_message_push_status_close)).apply {
                setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.user_message_setting_show_example_bg)),
                    0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        // An exposure event is logged on every refresh, including each onResume.
        MessageSettingTracker.exposeMessageSettings(resources.getString(R.string.user_message_notifications_new_message_push_text), getPushStateValue())
        pushSwitchView?.text = statusText
    }

    /**
     * 是否打开
     */
    private fun getPushStateValue(): String {
        // The tracking value is "open" only when pushEnabled is true; both false and null give
        // "close".
        return if (pushEnabled == true) "open" else "close"
    }


    /**
     * 在 消息通知系统消息设置的标题上加色
     */
    private fun showExampleText() {
        // Tints characters 24 to 27 of the example text, because the end index 28 is exclusive.
        showExampleView?.text = SpannableString(resources.getString(R.string.user_message_notifications_show_example_text))
            .apply {
                setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.user_message_setting_show_example_bg)),
                    24, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
    }

    /**
     * 系统推送状态的引导弹窗
     */
    private fun showGuideDialog(title: String, content: String, resId: Int) {
        // Builds a cancelable dialog that uses the title as its message and shows a
        // MessageAppStatusViewV2 with the content and image. It has one acknowledge button whose
        // listener has an empty body.
        HMUIDialogHelperV2.ContentViewBuilder(this)
            .setMessage(title)
            .setContentView(MessageAppStatusViewV2(this).apply { setupView(content, resId) })
            .addButton(IDialogContentProvider.ContentOptions().apply {
                message = resources.getString(R.string.mt_title_i_know)
                marginBottom = 16
                titleResId = 0
                clickListener = (object : View.OnClickListener {
                    override fun onClick(view: View?) {

                    }
                })
            })
            .setCancelable(true)
            .build()
            .show()
    }

    /**
     * 是否是快速点击
     */
    private fun isDoubleClick(): Boolean {
        // Example: the last accepted tap is at 1000 ms and a new tap comes at 1400. The gap is
        // 400, which is not over 500, so the method returns true and lastClickTime stays 1000. A
        // tap at 1600 gives a gap of 600 and is accepted.
        val currentTime = Calendar.getInstance().timeInMillis
        // The comparison is strict, so a gap of exactly 500 ms still counts as a double click.
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime
            return false
        }
        return true
    }

    /**
     *  显示presenter中获取的胶囊列表
     */
    override fun showCapsules(capsules: List<CapsuleMessageSettingsModel>?) {
        // 干掉所有的
        messageListLayout?.removeAllViews()
        // 有数据才显示
        if (capsules.isNullOrEmpty()) {
            // For null or empty data the layout stays cleared, but capsuleSettings keeps its
            // previous list, so the exit result can still report those entries.
            return
        }
        capsuleSettings = capsules
        // 显示所有的cell
        renderCapsuleItems(capsules)
    }

    // 显示所有的cell
    private fun renderCapsuleItems(capsules: List<CapsuleMessageSettingsModel>) {
        // Rows are added in list order and only the last row hides its divider. For example, with
        // three capsules, the row at index 2 calls setLineGone.
        capsules.forEachIndexed { j, item ->
            MessageSettingItemViewV2(this).apply {
                // 创建cell 并设置数据
                setupData(item, "TOAST")
                // 最后一个的分割线去掉
                if (j == capsules.size - 1) {
                    setLineGone()
                }
                // 埋点
                MessageSettingTracker.exposeMessageSettings(item.capsuleKey, item.capsuleTypeStatus)
                // Each row is tracked as exposed, with its key and status, before it is added to
                // the layout.
                messageListLayout?.addView(this)
            }
        }
    }


    /**
     * onResume()的时候 刷新系统通知状态
     */
    override fun onResume() {
        // The system setting is read on each resume, so changes made in system settings or through
        // the permission request show on return.
        super.onResume()
        // 系统通知是否开启
        pushEnabled = NotificationUtils.isNotificationEnabled(this)
        // 通知总开关
        refreshPushStatus()
    }

    private fun returnResultAndFinish() {
        val intent = Intent()
        // Only capsules whose isStatusClose is true are serialized. For example, four capsules
        // with one closed give a one-element JSON array. If showCapsules never stored a list, Gson
        // writes the text null.
        val resultString = Gson().toJson(capsuleSettings?.filter { it.isStatusClose() })
        // The caller reads the result under this key. The extra coming back in onActivityResult
        // uses a different key, UserCapsuleMessageSettings.
        intent.putExtra("UserCapsuleMessageSettingsList", resultString)
        setResult(RESULT_OK, intent)

        // setResult runs before finish so that the result is attached before the activity closes,
        // and the exit event is tracked at that point.
        MessageSettingTracker.trackMessageSettingsPageExit()
        finish()
    }

    override fun onBackPressed() {
        // The result is set before the default back handling runs, so the back key returns the
        // same filtered list as the top bar.
        returnResultAndFinish()
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any returned Intent is examined, without looking at the request or result codes. Only a
        // non-blank UserCapsuleMessageSettings extra is parsed.
        if (data != null) {
            val templateSettingsJson = data.getStringExtra("UserCapsuleMessageSettings")
            if (!templateSettingsJson.isNullOrBlank()) {
                try {
                    // CapsuleListType supplies the full generic list type, so Gson builds
                    // CapsuleMessageSettingsModel elements rather than generic maps.
                    val models = Gson().fromJson<List<CapsuleMessageSettingsModel>>(templateSettingsJson, CapsuleListType().type)
                    // The parsed list goes to the presenter. This screen's capsuleSettings changes
                    // only when showCapsules runs again.
                    if (models != null) {
                        // 把第二个页面的数据 保存一下
                        presenter.saveCapsules(models)
                    }
                } catch (exception: Exception) {
                    // When the JSON is malformed, the exception is logged and saveCapsules is not
                    // called.
                    Logger2.error("Exception")
                }
            }
        }

    }

    fun resetViews() {}

    // 胶囊数据的 type
    class CapsuleListType : TypeToken<List<CapsuleMessageSettingsModel>>()
}
