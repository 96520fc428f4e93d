/*
 * An Android screen that lets a user turn trip audio recording on or off for one order, using
 * order identifiers taken from the launching Intent. It asks RecordDetailVm for page data and
 * renders the titles, a WebView body, the switch and a running chronometer. Turning the switch on
 * goes through the view model's status check, then either the RECORD_AUDIO runtime permission or
 * an authorization page, and finally submitStatus. Its outcome arrives on submitResult, which
 * starts or stops AudioRecordManager. The activity is registered with AudioRecordManager from
 * bindListeners until onDestroy, and it refreshes the timer on its start and stop callbacks.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterNavigator
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordListener
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.AudioPermissionChecker
import com.cytavel.middle.securitycenter.util.ChronometerTickListener
import com.cytavel.middle.securitycenter.util.DialogUtil
import com.cytavel.middle.securitycenter.vm.RecordDetailVm
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.ui.widget.HMUIToast
import com.hello.rover.R
import com.yanzhenjie.permission.AndPermission

/**
 * Listens to the shared AudioRecordManager, so its callbacks can concern any order; the code
 * compares order ids with orderGuid before acting on this screen.
 */
class SCTripRecordDetailsActivity : BaseBackActivity(), AudioRecordListener {

    private var orderGuid: String? = null
    /**
     * Only passed through to AudioIntent when recording starts, and it may be null.
     */
    private var driverOrderGuid:String? = null
    /**
     * userType and orderStatus stay -1 when the Intent lacks the extra; startRecording treats that
     * as missing data and refuses to record.
     */
    private var userType = -1
    private var orderStatus = -1

    /**
     * Created on first access and scoped to this activity, so its LiveData outlives configuration
     * changes while observers are tied to this activity's lifecycle.
     */
    private val detailVm: RecordDetailVm by lazy {
        ViewModelProviders.of(this).get(RecordDetailVm::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read first because the observers, listeners and the page-data request below
        // all use them.
        userType = intent.getIntExtra("userType", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        driverOrderGuid = intent.getStringExtra("driverOrderGuid")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        Logger2.setLogEnabled(true)
        Logger2.logWithTag("xxxx,", "userType is $userType orderGuid is $orderGuid")
        Logger2.logWithTag("xxxx,", "driverOrderGuid is $driverOrderGuid orderStatus is $orderStatus")
        // JavaScript is turned on before loadPageContent loads anything into this view.
        findViewById<WebView>(R.id.record_detail_content).run {
            settings.javaScriptEnabled = true
        }

        observeViewModel()
        bindListeners()
        // userType is sent as text, so a missing extra becomes "-1".
        detailVm.getPageData(userType.toString())
        trackPageView()
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.record_detail_url_desc).setOnClickListener {
            // Falls back to the bundled URL resource when page data hasn't arrived yet or its url
            // is null or empty.
            val authData = detailVm.recordAuth.value
            var url = authData?.url
            if (TextUtils.isEmpty(url)) {
                url = getString(R.string.sc_record_status_detail_url)
            }
            startActivity(
                UrlRouter.with(this)
                    .setUrl(url)
                    .buildIntent()
            )
        }
        // Programmatic corrections elsewhere use setCheckedNoEvent instead of a plain setter, so
        // this handler only runs for the user's own toggles.
        findViewById<SwitchButton>(R.id.record_detail_switch).setOnCheckedChangeListener { _, isChecked ->
            //上报埋点
            trackSwitchClick(isChecked)
            // Switching on doesn't submit directly: the getRecordStatus result reaches the
            // recordStatus observer, which picks the permission request or the authorization page.
            if (isChecked) {
                detailVm.getRecordStatus()
            } else {
                // Left button confirms turning recording off through submitStatus(false); right
                // button keeps recording and flips the switch back on, since the user's toggle
                // already showed it off.
                DialogUtil.showConfirmDialog(this, getString(R.string.sc_record_status_detail_dialog_title), getString(
                    R.string.sc_record_status_detail_dialog_content),
                    getString(R.string.sc_record_status_detail_dialog_cancel),
                    getString(R.string.sc_record_status_detail_dialog_confirm),
                    false, leftClick = { _ ->
                      trackCloseClick()
                      detailVm.submitStatus(orderGuid, false)
                  }, rightClick = { _ ->
                        trackContinueClick()
                        findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                    })
            }
        }
        // Retry on the error layout refetches page data; the safe call skips wiring if the layout
        // has no such view.
        findViewById<ConstraintLayout>(R.id.layoutException)?.setOnClickListener {
            detailVm.getPageData(userType.toString())
        }
        // Paired with removeListener in onDestroy; keep the two calls balanced.
        AudioRecordManager.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioRecordManager.removeListener(this)
        trackPageViewOut()
    }

    /**
     * Returns the layout resource for this screen.
     */
    override fun submitFeedBack(): Int = R.layout.activity_sc_trip_record_detail

    override fun shouldSetupStatusBar(): Boolean = true

    /**
     * Start and stop both call refreshRecordingTimer, which reads the current state from
     * AudioRecordManager itself.
     */
    override fun onRecordStart(orderId: String) {
        super.onRecordStart(orderId)
        refreshRecordingTimer()
    }

    override fun onRecordStop(orderId: String) {
        super.onRecordStop(orderId)
        refreshRecordingTimer()
    }

    override fun onRecordError(orderGuid: String, code: Int, reason: String) {
        super.onRecordError(orderGuid, code, reason)
    }

    override fun onUploadFail(orderGuid: String?, errorCode: Int, orderStatus: String) {
        super.onUploadFail(orderGuid, errorCode, orderStatus)
    }

    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        super.onUploadComplete(orderId, title, content)
        // Upload notices for other orders are ignored.
        if(orderId == this.orderGuid) {
            DialogUtil.showMessageDialog(this, title, content)
        }
    }

    private fun observeViewModel() {
        // Each text falls back to a string resource when the server field is null; a null payload
        // leaves the views as they are but still refreshes the timer.
        detailVm.recordAuth.observe(this, Observer {
            if (it != null) {
                topBar.setTitle(it.pageTitle ?: getString(R.string.sc_record_status_detail_title))
                findViewById<TextView>(R.id.record_detail_title).setText(it.title
                    ?: getString(R.string.sc_record_status_detail_title))
                findViewById<TextView>(R.id.record_detail_subtitle).setText(it.subTitle
                    ?: getString(R.string.sc_record_status_detail_subtitle))
                findViewById<TextView>(R.id.record_detail_url_desc).setText(it.urlDesc
                    ?: getString(R.string.sc_record_status_detail_url_desc))

                loadPageContent(it.pageBody)
                // Only a soundOpenStatus of exactly "1" counts as on.
                updateSwitchState(it.soundOpenStatus == "1")
            }
            refreshRecordingTimer()
        })
        detailVm.state.observe(this, Observer {
            ApiState.handleState(this, it, null)
        })
        // Cases: soundConfigState true and success gives checked and startRecording; true and
        // failure gives unchecked; false and failure re-checks; false and success stops recording
        // if canStopRecord, else re-checks and shows canNotStopMsg or a default toast.
        detailVm.submitResult.observe(this, Observer {
            if (it.soundConfigState) {
                if (it.success) {
                    findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                    startRecording()
                } else {
                    findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                }
            } else {
                if (!it.success) {
                    findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                } else {
                    if (it.canStopRecord) {
                        AudioRecordManager.stopRecord(this)
                    } else {
                        findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                        HMUIToast.toastLong(this, it.canNotStopMsg ?: getString(R.string.sc_record_status_detail_can_not_stop))
                    }
                }
            }
        })
        detailVm.recordStatus.observe(this, Observer {
            if (it == null) return@Observer
            // Authorization status "1" goes straight to the runtime permission; any other value
            // opens the authorization page and leaves the switch off until handleAuthResult turns
            // it back on.
            if (it.soundAuthStatus == "1") {
                requestAudioPermission()
            } else {
                SecurityCenterNavigator.startRecordAuthPage(this, 2,
                        "1005", userType, orderGuid, orderStatus, object : SecurityCenterNavigator.TripEventCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        handleAuthResult(requestCode, resultCode, data)
                    }

                    override fun onArrival() {}
                    override fun onLost() {}
                })
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
            }
        })
    }


    private fun loadPageContent(bodyUrl: String?) {
        // Any value starting with "http" (https included) is loaded as given; null, "" or any
        // other scheme loads the bundled asset page instead.
        val htmlUrl = if (bodyUrl != null && bodyUrl.startsWith("http")) {
            bodyUrl
        } else {
            RECORD_PAGE_URL
        }

        findViewById<WebView>(R.id.record_detail_content).loadUrl(htmlUrl)
    }

    private fun updateSwitchState(state: Boolean?) {
        // An active recording for this very order wins over server state. Otherwise the switch is
        // on only when the server says on and permission is held. Example: server "1" but
        // permission revoked gives off plus syncDisableSoundConfig.
        if (AudioRecordManager.isRecording() && !TextUtils.isEmpty(this.orderGuid) &&
                this.orderGuid == AudioRecordManager.getCurrentOrderGuid()) {
            findViewById<SwitchButton>(R.id.record_detail_switch)
                    .setCheckedNoEvent(true)
        } else {
            if (state == true && AudioPermissionChecker.hasPermission(this)) {
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
            } else {
                //如果权限已经被禁用 修改下后台的状态
                if (!AudioPermissionChecker.hasPermission(this)) {
                    detailVm.syncDisableSoundConfig(orderGuid)
                }
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
            }
        }
    }

    private fun requestAudioPermission() {
        // The rationale step proceeds at once. Granting leads to submitStatus(true), whose result
        // reaches the submitResult observer and then startRecording; denial turns the switch off,
        // shows the settings dialog and syncs the disabled state.
        AndPermission.with(this)
                .runtime().permission("android.permission.RECORD_AUDIO")
                .rationale { context, data, executor -> executor.execute() }
                .onDenied {
                    findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                    showPermissionDialog()
                    //权限已经被禁用 同步后台录音开关
                    detailVm.syncDisableSoundConfig(orderGuid)
                }
                .onGranted {
                    detailVm.submitStatus(orderGuid, true)
                }.start()
    }

    private fun handleAuthResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 with RESULT_OK is handled; the numeric codes are checked as they
        // stand.
        if (requestCode != 1) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                val result = it.getIntExtra("resultAuth", -1)
                Logger2.debug("onActivityResult  result=$result")
                when (result) {
                    // Results 1 and 2 go on to the permission flow; any other value, including -1
                    // when the extra is absent, does nothing.
                    1, 2 -> {
                        // If permission is already held, the switch shows on at once, before
                        // requestAudioPermission submits the state.
                        if (AudioPermissionChecker.hasPermission(this)) {
                            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                        }
                        requestAudioPermission()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Authorization results arriving through the normal activity result path take the same
        // handler as the navigator callback.
        handleAuthResult(requestCode, resultCode, data)
    }

    private fun startRecording() {
        // Returns silently without a non-empty orderGuid or unless orderStatus is exactly 50,
        // leaving the switch as it is.
        if (TextUtils.isEmpty(orderGuid)) {
            return
        }
        if (50 != this.orderStatus) {
            return
        }
        // With userType still -1, it logs and turns the switch off instead of recording.
        if (-1 == this.orderStatus || -1 == this.userType) {
            Logger2.warn("startRecord orderGuid=${this.orderGuid} orderStatus=$orderStatus userType=$userType  do nothing")
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
        } else {
            // The !! relies on the isEmpty check above, which returns on null.
            AudioRecordManager.startRecord(this, AudioIntent(this.orderGuid!!, this.driverOrderGuid,this.orderStatus, this.userType, "1005"))
        }
    }

    private fun showPermissionDialog() {
        // The right button opens the app's permission settings; on return the request is repeated
        // only if permission is now held, which again leads to submitStatus(true).
        DialogUtil.showConfirmDialog(this, getString(R.string.sc_record_audio_permission_title),
            getString(R.string.sc_record_audio_permission_subtitle),
                getString(R.string.sc_record_audio_permission_negative),
                getString(R.string.sc_record_audio_permission_positive),
                true,
                leftClick = null,
                rightClick = {
                  AndPermission.with(this).runtime()
                      .setting()
                      .onComeback {
                          if (AudioPermissionChecker.hasPermission(this)) {
                              requestAudioPermission()
                          }
                      }.start()
                })
    }

    private fun refreshRecordingTimer() {
        //更新计时器
        val recordingStartTime = AudioRecordManager.getCurrentFileStartTime()
        val recordingOrderGuid = AudioRecordManager.getCurrentOrderGuid()
        // The timer runs only when AudioRecordManager is recording this same order and reports a
        // start time.
        if (AudioRecordManager.isRecording() && recordingStartTime != null &&
                !TextUtils.isEmpty(recordingOrderGuid) && recordingOrderGuid == this.orderGuid) {
            findViewById<Chronometer>(R.id.view_chronometer).setOnChronometerTickListener(ChronometerTickListener())
            // Chronometer counts from base on the SystemClock.elapsedRealtime clock, so the start
            // time must come from that clock for the elapsed display to be right.
            findViewById<Chronometer>(R.id.view_chronometer).base = recordingStartTime
            findViewById<Chronometer>(R.id.view_chronometer).start()
            findViewById<LinearLayout>(R.id.layout_audio_recording).visible()
        } else {
            // Otherwise the timer is stopped, reset to the start-time string and its row hidden.
            findViewById<Chronometer>(R.id.view_chronometer).stop()
            findViewById<Chronometer>(R.id.view_chronometer).setText(getString(R.string.sc_safe_guarantee_start_time))
            findViewById<LinearLayout>(R.id.layout_audio_recording).gone()
        }
    }

    private fun trackPageView() {
        val event = PageViewEvent("risk", "Risk_HitchRecordSwitch")
        // role carries the raw userType, which is -1 when the extra was missing.
        event.putBusinessInfo("role", userType)
        UbtTracker.getInstance().track(event)
    }

    private fun trackPageViewOut() {
        val event = PageViewOutEvent("risk", "Risk_HitchRecordSwitch")
        event.putBusinessInfo("role", userType)
        UbtTracker.getInstance().track(event)
    }

    private fun trackSwitchClick(switchState: Boolean) {
        // Sent before the toggle is acted on, so it records the user's action even if the switch
        // is later reverted.
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_onandoff")
        //1 开启 2 关闭
        event.putBusinessInfo("type", if (switchState) 1 else 2)
        event.putBusinessInfo("role", userType)
        UbtTracker.getInstance().track(event)
    }

    private fun trackCloseClick() {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_close")
        event.putBusinessInfo("role", userType)
        UbtTracker.getInstance().track(event)
    }

    private fun trackContinueClick() {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_continue")
        event.putBusinessInfo("role", userType)
        UbtTracker.getInstance().track(event)
    }

    companion object {
        /**
         * Bundled offline page used when the server supplies no http body URL.
         */
        private const val RECORD_PAGE_URL = "file:///android_asset/sc_offline_record.html?page=openRecord"
    }
}
