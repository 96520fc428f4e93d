/*
 * Runs the platform scan page in one of two styles, chosen by a config flag that defaults to true.
 * The new style inflates a custom layout whose ScanCoverView callbacks replace the legacy
 * input-code and light clicks. It also builds a ScanController, which shows the Bluetooth tip,
 * reports the scan event and records page enter, stay and exit. The legacy style keeps
 * OpenLockActivity's views and never creates the controller, so every scanController call there
 * does nothing. Decoded codes go to ScanDispatcher.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanDispatcher
import com.cytavel.platform.scan.v2.booltooth.BluetoothTipsListener
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.ScanCodeView

internal class PlatformScanActivity : OpenLockActivity(),
    BluetoothTipsListener,
    ScanCoverView.ViewClickCallBack {

    companion object {
        private const val OLD_STYLE_KEY = "platform_old_scan_new_style"
        private const val FULL_SCREEN_KEY = "platform_old_scan_full_screen"
    }

    private var coverView: ScanCoverView? = null
    private var scanController: ScanController? = null

    /**
     * This is read once, when the activity is constructed, so the layout, view setup and every
     * style branch below see the same value. A null from the config also counts as true.
     */
    private val newStyle: Boolean = ConfigCenterManager.getInstance()
        .getModuleConfig("Platform")
        .getBoolean(OLD_STYLE_KEY, true) ?: true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after initCustomViews has set coverView, so in the new style this shows the
        // cover's input-code button.
        showInputCode()
        UbtTracker.getInstance().track(
            UbtEvent("scan.start", "platform")
                .addParam("newStyle", newStyle.toString())
        )
    }

    override fun onDismiss3() {
        scanCodeView?.labelText = activity.getString(R.string.scan_default_alert_info)
    }

    override fun onShow() {
        scanCodeView?.labelText = ""
    }

    override fun applyFullScreenConfig() {
        // Full-screen mode sets both the view type and the result type to 1, and otherwise both to
        // 0. The full-screen flag also defaults to true.
        if (newStyle) {
            if (isFullScreenScan()) {
                scanCodeView.scanViewType = 1
                scanCodeView.scanResultType = 1
            } else {
                scanCodeView.scanViewType = 0
                scanCodeView.scanResultType = 0
            }
            scanCodeView.labelText = getString(R.string.scan_default_alert_info)
        } else {
            super.applyFullScreenConfig()
        }
    }

    private fun isFullScreenScan(): Boolean {
        return ConfigCenterManager.getInstance()
            .getModuleConfig("Platform")
            .getBoolean(FULL_SCREEN_KEY, true) ?: true
    }

    /**
     * This must match initCustomViews, whose new-style branch looks up coverView and
     * bluetoothAnchor in this custom layout.
     */
    override fun getLayoutId(): Int {
        return if (newStyle) R.layout.scan_activity_platform_custom
        else super.getLayoutId()
    }

    override fun initCustomViews() {

        // The new style never calls super.initCustomViews. Only the legacy branch runs the
        // parent's setup, through initLegacyViews.
        if (newStyle) {
            coverView = findViewById(R.id.coverView)
            coverView?.let {
                it.setViewClickCallback(this)
                it.showInputCodeAndOpenLight(true)
            }
            val anchorView = findViewById<View>(R.id.bluetoothAnchor)
            startBluetoothScanner(anchorView)
        } else {
            initLegacyViews()
        }

        // Both calls do nothing in the legacy style, because only startBluetoothScanner sets
        // scanController.
        scanController?.startKernel(this)
        scanController?.showDebugToast(this, "[降级]扫码页")
    }

    private fun startBluetoothScanner(anchorView: View) {
        // The controller runs its scan-event report in this activity's coroutine scope and gets
        // this activity as the Bluetooth tip listener. The field is set only after start and the
        // tip request have run.
        val controller = ScanController(coroutine, this)
        controller.start()
        controller.showBluetoothTip(true, anchorView, this)
        scanController = controller
    }


    private fun initLegacyViews() {
        super.initCustomViews()
        try {
            // 第三方提供的接口需要隐藏闪光灯按钮
            findViewById<TopBar>(R.id.top_bar).setRightImageResId(0)
            //设置右侧按钮图片
            findViewById<TopBar>(R.id.top_bar).setOnRightImgActionClickListener { }
            //设置右侧纯文字按钮action
            findViewById<TopBar>(R.id.top_bar).setOnRightActionClickListener { }
            //设置右侧其他图片的按钮
            findViewById<TopBar>(R.id.top_bar).setOnRightOtherImgClickListener { }
            findViewById<ScanCodeView>(R.id.scan_code_view).labelText = "将二维码放入框内，即可自动扫描"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The tracker is marked handled before ScanDispatcher routes the result with this activity's
     * auto-dispose scope and presenter. errorCode is not used.
     */
    override fun onScanResult(errorCode: Int, result: String) {
        tracker.markHandled()
        ScanDispatcher.dispatch(this, result, autoDispose(), presenter)
    }

    /**
     * The click is tracked whether the light turns on or off. The new style does not call the
     * parent here and only updates the cover's light style.
     */
    override fun setFlashlightState(open: Boolean) {
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "platform",
                "all_sacn",
                "allscan.light"
            )
        )
        if (newStyle) {
            coverView?.showLightStyle(open)
        } else {
            super.setFlashlightState(open)
        }
    }

    /**
     * In the new style, input-code taps arrive from the cover through onClickInputCode, so plain
     * clicks are ignored here.
     */
    override fun onClick(v: View) {
        if (!newStyle) {
            onInputCodeClick(v)
        }
    }

    private fun onInputCodeClick(v: View) {
        // Only the input_code_ll view opens the manual-entry page, with the same arguments that
        // onClickInputCode uses.
        if (v.id == R.id.input_code_ll) {
            UbtTracker.getInstance().track(
                ClickButtonEvent(
                    "platform",
                    "all_sacn",
                    "allscan.codeunlock"
                )
            )
            PlatformManualActivity.start(this, 1, false)
        }
    }

    /**
     * 扫码页关键事件，重点关注--------------------------------------
     */
    override fun onResume() {
        super.onResume()
        // On each resume, the Bluetooth popup, if one was created, decides whether to dismiss
        // itself.
        scanController?.resumeBluetooth()
        try {
            UbtTracker.getInstance().track(PageViewEvent("platform", "new_scan_page"));

        } catch (e: java.lang.Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("PlatformScan>onResume${e.message}", "scan_exception"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scanController?.pauseBluetooth()
    }

    override fun onCancel() {

    }

    override fun onPause() {
        super.onPause()
        try {
            UbtTracker.getInstance().track(PageViewOutEvent("platform", "new_scan_page"));

        } catch (e: java.lang.Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("PlatformScan>onPause${e.message}", "scan_exception"))
        }
    }

    /**
     * After each recognition, a scan.discern event records the time and the speed metric, and the
     * page-stay state is reset through the controller.
     */
    override fun onSpeedDetailReport(errorCode: Int, result: String?, speed: Long) {
        super.onSpeedDetailReport(errorCode, result, speed)
        UbtTracker.getInstance().track(
            UbtEvent("scan.discern", "platform")
                .addParam("time", System.currentTimeMillis().toString())
                .apply { addMetric("speed", speed) }
        )
        scanController?.resumeKernel(this)
    }

    override fun onReady() {
        super.onReady()
    }

    private fun reportScanReady() {
        UbtTracker.getInstance().track(
            UbtEvent("scan.ready", "platform")
                .addParam("time", System.currentTimeMillis().toString())
        )
    }

    /**
     * scan.ready is tracked every time the window regains focus, so one visit can report it more
     * than once.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            reportScanReady();
        }
    }

    override fun onEnableResult(success: Boolean) {
    }

    /**
     * 扫码页关键事件，重点关注--------------------------------------
     */
    override fun onClickInputCode() {
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "platform",
                "all_sacn",
                "allscan.codeunlock"
            )
        )
        PlatformManualActivity.start(this, 1, false)
        // This resets the page-stay state after the manual page starts, the same call that
        // onSpeedDetailReport makes.
        scanController?.attachKernel(this)
    }

    override fun onClickLight() {
        onFlashlightClick()
    }

    override fun onClickCancel() {
    }

    override fun onClickClose() {
        // The exit is recorded before finishing. onBackPressed also records it, but only after the
        // parent has handled the press.
        scanController?.detachKernel(this)
        finish()
    }

    /**
     * In the new style, the cover's input-code button takes the place of the parent's input-code
     * view, and hideInputCode mirrors this.
     */
    override fun showInputCode() {
        if (newStyle) {
            coverView?.showInputCode(true)
        } else {
            super.showInputCode()
        }
    }

    override fun hideInputCode() {
        if (newStyle) {
            coverView?.showInputCode(false)
        } else {
            super.hideInputCode()
        }
    }

    override fun setManualTip(tip: String?) {
        if (!newStyle) {
            super.setManualTip(tip)
        }
    }

    // 开启的Activity返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        scanController?.handleActivityResult(requestCode, resultCode, data)
    }

    fun onAdvertFinished(): String = ScanController.PLATFORM

    fun onScanTimeout() {
    }

    override fun initFinishReceiver() {
        super.initFinishReceiver()

        scanController?.detachKernel(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        scanController?.handleBackPressed(this)
    }
}
