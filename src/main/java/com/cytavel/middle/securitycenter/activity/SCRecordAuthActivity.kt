/*
 * Shows a record-audio authorization introduction page and reports the user's choice back to the
 * caller as a "resultAuth" extra. The scene data comes from the launching intent, or, when absent,
 * is fetched in a coroutine before the page is built. Once built, setupPage binds the content,
 * observes RecordAuthVm and wires the clicks. The bottom buttons route to finishing, requesting
 * the RECORD_AUDIO permission, or submitting an authorization through the view model. The checkbox
 * must be ticked before any permission request or submission goes through, and most user actions
 * also send a tracking event.
 */
package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.AudioPermissionChecker
import com.cytavel.middle.securitycenter.util.DialogUtil
import com.cytavel.middle.securitycenter.vm.RecordAuthVm
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

/**
 * 录音授权介绍页
 */
class SCRecordAuthActivity : BaseBackActivity() {

    companion object {
        private const val AUTH_REQUEST_CODE = 0x02
        /**
         * Fallback page, loaded whenever the scene's pageBody is null or does not start with
         * "http".
         */
        private const val OFFLINE_RECORD_URL = "file:///android_asset/sc_offline_record.html?page=authorize"
    }

    /**
     * Holds the scene description; null after onCreate means it must be fetched before the page
     * can be set up.
     */
    private var recordResult: RecordAuthResult? = null
    // 当前授权弹窗来源
    private var recordAuthSource = -1

    /**
     * 订单号
     */
    private var orderGuid: String? = null

    /**
     * 身份类型
     */
    private var userType: Int = -1
    /**
     * 行程状态
     */
    private var orderStatus: Int? = null

    /**
     * 场景编码
     */
    private var sceneNo: String? = null

    /**
     * 关闭按钮
     */
    private var closeButton: ButtonInfo? = null

    /**
     * 取消按钮
     */
    private var cancelButton: ButtonInfo? = null

    /**
     * 确认按钮
     */
    private var confirmButton: ButtonInfo? = null

    /**
     * Lazily obtained and scoped to this activity, so the back handlers and the observers read the
     * same authResult LiveData.
     */
    private val authVm by lazy {
        ViewModelProviders.of(this@SCRecordAuthActivity).get(RecordAuthVm::class.java)
    }

    /**
     * Reads every intent extra first, because the fetch branch below overwrites sceneNo and
     * recordAuthSource. The page is then set up either directly or only after the fetch succeeds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordResult = intent.getParcelableExtra("recordSceneInfo")
        recordAuthSource = intent.getIntExtra("recordAuthSource", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        userType = intent.getIntExtra("userType", -1)
        // getIntExtra returns -1 when the extra is missing, and that sentinel is turned into null
        // just below.
        orderStatus = intent.getIntExtra("orderStatus", -1)
        sceneNo = intent.getStringExtra("sceneNo")
        if (orderStatus == -1) {
            orderStatus = null
        }
        // JavaScript is switched on before bindPageData loads anything into this WebView.
        findViewById<WebView>(R.id.record_auth_content_webview).settings.javaScriptEnabled = true
        if (recordResult != null) {
            setupPage()
        } else {
            // With no scene passed in, the scene is fetched with code "1008" and the role as a
            // string; setupPage never runs unless the result is usable.
            coroutine.launch {
                val result = SecurityCenterRepository.instance.authorizeRecord(
                        "1008", userType.toString())
                val recordAuthResult = result.data
                // Both conditions must hold: a successful call whose data is non-null and marked
                // visible. Null data or visible false counts as failure, which shows a toast and
                // closes the screen.
                if (result.isSuccess && recordAuthResult?.visible == true) {
                    // Replaces whatever sceneNo and source came from the intent, so later tracking
                    // reports "1008" and 4.
                    recordResult = recordAuthResult
                    sceneNo = "1008"
                    recordAuthSource = 4
                    // View work is posted to the UI thread because this block runs inside the
                    // launched coroutine.
                    runOnUiThread {
                        setupPage()
                    }
                } else {
                    runOnUiThread {
                        HMUIToast.toast(this@SCRecordAuthActivity, getString(R.string.sc_record_audio_auth_given))
                        finish()
                    }
                }
            }
        }
    }

    /**
     * bindPageData must run before bindClickListeners, because the click handlers decide their
     * action from the button fields it fills in.
     */
    private fun setupPage() {
        bindPageData()
        observeViewModel()
        bindClickListeners()
        trackPageView()
    }


    override fun submitFeedBack(): Int {
        return R.layout.activity_sc_record_auth_introduce
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    /**
     * The page-out event is sent on every destroy, using the sceneNo and source current at that
     * moment.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    /**
     * Fills the title, content, link text and the two bottom views from recordResult, and does
     * nothing if it is null. The button fields are written here and read later by the click and
     * result handlers.
     */
    private fun bindPageData() {
        recordResult?.run {
            topBar.setTitle(pageTitle ?: "")
            if (pageBody?.startsWith("http") == true) {
                findViewById<WebView>(R.id.record_auth_content_webview).loadUrl(pageBody)
            } else {
                findViewById<WebView>(R.id.record_auth_content_webview).loadUrl(OFFLINE_RECORD_URL)
            }
            findViewById<TextView>(R.id.record_auth_link).text = urlDesc ?: ""
            // A null or empty button list hides the whole bottom layer, and the button fields stay
            // null.
            if (buttons.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.bottom_btn_layer).gone()
            } else {
                findViewById<LinearLayout>(R.id.bottom_btn_layer).visible()
                // The counter grows for each of the first two entries even if the type is unknown.
                // For example, [type "4", type "2", type "3"] fills only confirmButton and drops
                // the "3".
                var addCount = 0
                // 就取buttons里面的两个按钮
                buttons?.forEach {
                    if (addCount < 2) {
                        addCount++
                        when (it.type) {
                            "1" -> closeButton = it
                            "2" -> confirmButton = it
                            "3" -> cancelButton = it
                        }
                    }
                }

            }
            // 底部按钮设置
            if (confirmButton != null && cancelButton != null) {
                // 双按钮
                findViewById<TextView>(R.id.record_auth_cancel).visible()
                // Confirm plus cancel present: the left view shows the cancel label and the right
                // view shows the confirm label, whether or not a close button also exists.
                findViewById<TextView>(R.id.record_auth_cancel).text = cancelButton?.label ?: ""
                findViewById<TextView>(R.id.record_auth_confirm).visible()
                findViewById<TextView>(R.id.record_auth_confirm).text = confirmButton?.label ?: ""
            } else if (closeButton != null) {
                // A close button takes the left view. The right view shows confirm if present,
                // else cancel, and is hidden otherwise.
                findViewById<TextView>(R.id.record_auth_cancel).visible()
                findViewById<TextView>(R.id.record_auth_cancel).text = closeButton?.label ?: ""
                if (confirmButton != null) {
                    findViewById<TextView>(R.id.record_auth_confirm).visible()
                    findViewById<TextView>(R.id.record_auth_confirm).text = confirmButton?.label ?: ""
                } else if (cancelButton != null) {
                    findViewById<TextView>(R.id.record_auth_confirm).visible()
                    findViewById<TextView>(R.id.record_auth_confirm).text = cancelButton?.label ?: ""
                } else {
                    findViewById<TextView>(R.id.record_auth_confirm).gone()
                }
            } else {
                // With no close button, and not both confirm and cancel, the left view is hidden
                // and the right view shows whichever of confirm or cancel exists.
                findViewById<TextView>(R.id.record_auth_cancel).gone()
                if (confirmButton != null) {
                    findViewById<TextView>(R.id.record_auth_confirm).visible()
                    findViewById<TextView>(R.id.record_auth_confirm).text = confirmButton?.label ?: ""
                } else if (cancelButton != null) {
                    findViewById<TextView>(R.id.record_auth_confirm).visible()
                    findViewById<TextView>(R.id.record_auth_confirm).text = cancelButton?.label ?: ""
                } else {
                    findViewById<TextView>(R.id.record_auth_confirm).gone()
                }
            }
        }
    }

    /**
     * The left view's action follows the same priority as its label: close just finishes with no
     * result set. Cancel submits with isNoDemand so the state sent is "0".
     */
    private fun bindClickListeners() {
        findViewById<TextView>(R.id.record_auth_cancel).setOnClickListener {
            if (closeButton != null) {
                finish()
                trackNotYetClick()
            } else if (cancelButton != null) {
                // isClickTrack is true here, and submitAuth still refuses if the checkbox is not
                // ticked.
                submitAuth(true, isFirstAuth = false, isNoDemand = true)
                trackOnlyAgreeClick()
            } else {
                finish()
            }
        }

        // The right view requests the permission when confirm exists, otherwise acts as "only
        // agree" through cancel. With neither, the view is hidden, so no branch is needed.
        findViewById<TextView>(R.id.record_auth_confirm).setOnClickListener {
            if (confirmButton != null) {
                requestRecordPermission()
                trackAgreeAndOpenClick()
            } else if (cancelButton != null) {
                submitAuth(true, isFirstAuth = false, isNoDemand = true)
                trackOnlyAgreeClick()
            }
        }

        // Toggles the checkbox state that requestRecordPermission and submitAuth check. A tracking
        // event is sent only when the box becomes ticked, not when it is cleared.
        findViewById<ImageView>(R.id.ivChooseCar).setOnClickListener {
            findViewById<ImageView>(R.id.ivChooseCar).isSelected = !findViewById<ImageView>(R.id.ivChooseCar).isSelected
            if (findViewById<ImageView>(R.id.ivChooseCar).isSelected) {
                trackTickClick()
            }
        }
        findViewById<TextView>(R.id.record_auth_link).setOnClickListener {
            // Opens the scene URL through UrlRouter; a null url or recordResult makes the tap do
            // nothing.
            recordResult?.url?.run {
                val currentUrl = this
                this@SCRecordAuthActivity.let { it.startActivity(UrlRouter.from(it).url(currentUrl).toIntent()) }
            }
        }
    }

    /**
     * Toolbar back returns 1 if the last observed authorization succeeded, else 0, and then sends
     * the back-button events.
     */
    override fun onBackClicked() {
        if (authVm.authResult.value?.auth == true) {
            finishWithResult(1)
        } else {
            finishWithResult(0)
        }
        trackBackButtonEvents()
    }
    /**
     * The system back key returns the same 1-or-0 result as the toolbar back, but sends no
     * tracking event.
     */
    override fun onBackPressed() {
        if (authVm.authResult.value?.auth == true) {
            finishWithResult(1)
        } else {
            finishWithResult(0)
        }
        super.onBackPressed()
    }

    /**
     * Success can show a toast and, when needFinish is set, close with 2 if a confirm button was
     * configured or 1 if only cancel was. For example, buttons [type "3"] give 1. With neither
     * button, the screen stays open.
     */
    private fun observeViewModel() {
        authVm.authResult.observe(this@SCRecordAuthActivity) {
            if (it.auth) {
                if (it.needToast) {
                    HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_success))
                }
                if (it.needFinish) {
                    if (confirmButton != null) {
                        finishWithResult(2)
                    } else if (cancelButton != null) {
                        finishWithResult(1)
                    }
                }
            } else {
                HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_failed))
            }
        }
        // Each API state change is passed to ApiState.handleState with this activity and a null
        // third argument.
        authVm.authState.observe(this@SCRecordAuthActivity) {
            ApiState.handleState(this@SCRecordAuthActivity, it, null)
        }

    }

    /**
     * Always sets RESULT_OK; the caller tells the outcomes apart only by the "resultAuth" value 0,
     * 1 or 2.
     */
    private fun finishWithResult(result: Int) {
        val intent = Intent()
        intent.putExtra("resultAuth", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /**
     * Checks the checkbox before asking for the permission, so an unticked box never triggers the
     * system prompt.
     */
    private fun requestRecordPermission() {
        if (!findViewById<ImageView>(R.id.ivChooseCar).isSelected) {
            HMUIToast.toast(this@SCRecordAuthActivity, getString(R.string.sc_auth_unselected_toast))
            return
        }
        // The rationale step continues straight away without showing anything extra.
        AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .rationale { _, _, rationale -> rationale.execute() }
                .onDenied { list ->
                    if (isFinishing || isDestroyed) {
                        // Callbacks can arrive after the screen started closing, and view lookups
                        // and submission are skipped in that case.
                        return@onDenied
                    }
                    // On denial the choice is still submitted, but submitAuth reads the permission
                    // itself and so sends "0". The settings dialog is then offered.
                    submitAuth(isClickTrack = false, isFirstAuth = true, isNoDemand = false)
                    showPermissionDialog()
                }
                .onGranted { _ ->
                    if (isFinishing || isDestroyed) {
                        return@onGranted
                    }
                    // After the grant, submitAuth sees the permission and sends "1" with
                    // isFirstAuth true.
                    submitAuth(isClickTrack = true, isFirstAuth = true, isNoDemand = false)
                }
                .start()
    }

    /**
     * The negative action does nothing. The positive action opens the app's system settings and,
     * on return, submits only if the permission is now held, marking it as not the first
     * authorization.
     */
    private fun showPermissionDialog() {
        DialogUtil.showCustomPermissionsDialog(this@SCRecordAuthActivity,
                getString(R.string.sc_record_audio_permission_title),
                getString(R.string.sc_record_audio_permission_subtitle),
                getString(R.string.sc_record_audio_permission_negative),
                getString(R.string.sc_record_audio_permission_positive), true, {}, {
            AndPermission.with(this@SCRecordAuthActivity).runtime().setting().onComeback {
                if (AudioPermissionChecker.hasPermission(this@SCRecordAuthActivity)) {
                    submitAuth(isClickTrack = true, isFirstAuth = false, isNoDemand = false)
                }
            }.start()
        })
    }

    /**
     * Turns the flags into the state string sent to the view model: "0" when isNoDemand, otherwise
     * "1" or "0" from the live permission check. For example, cancel-only "agree" always sends "0"
     * even if the permission is already held.
     */
    private fun submitAuth(isClickTrack: Boolean, isFirstAuth: Boolean = true, isNoDemand: Boolean = false) {
        // The same checkbox check as in requestRecordPermission, repeated because this method is
        // also reached from the cancel and settings paths.
        if (!findViewById<ImageView>(R.id.ivChooseCar).isSelected) {
            HMUIToast.toast(this@SCRecordAuthActivity, getString(R.string.sc_auth_unselected_toast))
            return
        }
        val authState = if (isNoDemand) {
            "0"
        } else {
            if (AudioPermissionChecker.hasPermission(this@SCRecordAuthActivity)) "1" else "0"
        }
        authVm.submitAuth(sceneNo, orderGuid, authState, isClickTrack, isFirstAuth)
    }

    // UT埋点
    /**
     * PageViewOut
     */
    private fun trackPageViewOut() {
        // Scenes "1001" and "1002" add node 1 or 2; any other scene, such as the fetched "1008",
        // sends no node field.
        PageViewOutEvent("risk",
                "Risk_HitchRecordpermission").apply {
            putBusinessInfo("role", userType)
            putBusinessInfo("source", recordAuthSource)
            when (sceneNo) {
                "1001" -> putBusinessInfo("node", 1)
                "1002" -> putBusinessInfo("node", 2)
            }
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * PageView
     */
    private fun trackPageView() {
        PageViewEvent("risk",
                "Risk_HitchRecordpermission").apply {
            putBusinessInfo("role", userType)
            putBusinessInfo("source", recordAuthSource)
            when (sceneNo) {
                "1001" -> putBusinessInfo("node", 1)
                "1002" -> putBusinessInfo("node", 2)
            }
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * 点击顶部返回按钮
     */
    private fun trackBackButtonEvents() {
        // Sends both a click event and an expose event for the back button. Only the expose event
        // carries the node field.
        ClickButtonEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_back").apply {
            putBusinessInfo("role", userType)
            putBusinessInfo("source", recordAuthSource)
        }.also {
            UbtTracker.getInstance().track(it)
        }
        ExposeEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_back",
                "Risk_HitchRecordpermission_back", 1).apply {
            putBusinessInfo("role", userType)
            putBusinessInfo("source", recordAuthSource)
            when (sceneNo) {
                "1001" -> putBusinessInfo("node", 1)
                "1002" -> putBusinessInfo("node", 2)
            }
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * 仅同意
     */
    private fun trackOnlyAgreeClick() {
        // The click event carries scene, source and role, while the expose event that follows is
        // sent with no business info.
        ClickButtonEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_onlyagree").apply {
            when (sceneNo) {
                "1001" -> putBusinessInfo("node", 1)
                "1002" -> putBusinessInfo("node", 2)
            }
            putBusinessInfo("source", recordAuthSource)
            putBusinessInfo("role", userType)
        }.also {
            UbtTracker.getInstance().track(it)
        }
        ExposeEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_onlyagree",
                "Risk_HitchRecordpermission_onlyagree",
                1).also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * 勾选框勾选点击事件
     */
    private fun trackTickClick() {
        // Called only when the checkbox becomes ticked, with the same click-plus-expose pair as
        // the other buttons.
        ClickButtonEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_tick").apply {
            when (sceneNo) {
                "1001" -> putBusinessInfo("node", 1)
                "1002" -> putBusinessInfo("node", 2)
            }
            putBusinessInfo("source", recordAuthSource)
            putBusinessInfo("role", userType)
        }.also {
            UbtTracker.getInstance().track(it)
        }
        ExposeEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_tick",
                "Risk_HitchRecordpermission_tick",
                1).also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * 同意并开启
     */
    private fun trackAgreeAndOpenClick() {
        // Sent right after the permission request starts, before its outcome is known.
        ClickButtonEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_agreeandopen").apply {
            putBusinessInfo("source", recordAuthSource)
            when (sceneNo) {
                "1001" -> putBusinessInfo("node", 1)
                "1002" -> putBusinessInfo("node", 2)
            }
            putBusinessInfo("role", userType)
        }.also {
            UbtTracker.getInstance().track(it)
        }
        ExposeEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_agreeandopen",
                "Risk_HitchRecordpermission_agreeandopen",
                1).also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * 暂不开启
     */
    private fun trackNotYetClick() {
        // Sent after finish() has been called, which does not stop this method from running.
        ClickButtonEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_not_yet").apply {
            when (sceneNo) {
                "1001" -> putBusinessInfo("node", 1)
                "1002" -> putBusinessInfo("node", 2)
            }
            putBusinessInfo("source", recordAuthSource)
            putBusinessInfo("role", userType)
        }.also {
            UbtTracker.getInstance().track(it)
        }

        ExposeEvent("risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_not_yet",
                "Risk_HitchRecordpermission_not_yet",
                1).also {
            UbtTracker.getInstance().track(it)
        }
    }

    private fun colorizeKeyword(content: String, keyword: String): SpannableString {
        return SpannableString(keyword).apply {
            val start = keyword.indexOf(content)
            if (start != -1) {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(this@SCRecordAuthActivity, R.color.sc_common_color_0088FF)),
                        start, start + content.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
    }

}
