/*
 * Runs a full-screen code scanning page. A HelloScanView decodes codes from the camera, a
 * ScanCoverView overlay supplies the light, manual-input and close buttons, and a ScanController
 * and an OpenLockPresenterImpl handle the kernel, the Bluetooth tips and unlocking. Intent extras
 * read in initViews set the tip text, which buttons show and scanId, and scanId both picks the
 * registered task in ScanRegistry and chooses between the platform manual-input page and a direct
 * unlock. Decoded text goes to ScanDispatcher, while scan speed, errors, pauses and readiness are
 * sent as tracking events. The page closes on a local finish broadcast, a close click or an OK
 * result from the manual page, and onDestroy releases the view, task, presenter, Bluetooth and
 * receiver.
 */
package com.cytavel.platform.scan.v2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.helloscan.PermissionListener
import com.cytavel.helloscan.ScanErrorListener
import com.cytavel.helloscan.ScanLightListener
import com.cytavel.helloscan.ScanSpeedListener
import com.cytavel.helloscan.ScanSuccessListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.platform.scan.internal.autoscan.ScanController
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanDispatcher
import com.cytavel.platform.scan.kernal.overlay.ScanOverlayFactory
import com.cytavel.platform.scan.kernal.task.ScanRegistry
import com.cytavel.platform.scan.kernal.view.ScanLoadingView
import com.cytavel.platform.scan.v2.booltooth.BluetoothTipsListener
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.decoding.InactivityTimer

class NewPlatformScanActivity : BaseActivity(), ScanErrorListener, ScanLightListener, ScanSpeedListener,
  ScanSuccessListener, PermissionListener, OpenLockPresenter.OpenLockView, ScanLoadingView, BluetoothTipsListener,
  ScanCoverView.ViewClickCallBack {

  private var cameraAuthDialog: EasyBikeDialog? = null
  private var bluetoothAnchor: View? = null
  private var coverView: ScanCoverView? = null
  /**
   * Defaults to true when the intent lacks the extra, and is passed to the cover view to show or
   * hide the input-code and light buttons.
   */
  private var showInputCodeAndLight = true
  private var showBluetoothTip = true
  private var scanErrorDialog: EasyBikeDialog? = null
  private var helloScanView: HelloScanView? = null
  private var finishReceiver: ScanFinishReceiver? = null
  private var scanDecoder: InactivityTimer? = null

  /**
   * Read from the "bikeNo" extra, empty when absent, and passed to startUnlock only when scanId is
   * not "platform".
   */
  private var bikeNo = ""

  /**
   * Label shown on the scan view; initViews replaces a missing or empty extra with the default
   * alert string.
   */
  private var tipsText: String? = ""

  private var autoScanPresenter: OpenLockPresenterImpl? = null

  /**
   * Key for ScanRegistry lookup and removal; the exact value "platform" also routes manual input
   * to PlatformManualActivity instead of a direct unlock.
   */
  private var scanId = "platform"

  private var savedState: Bundle? = null

  /**
   * Assigned at the end of initViews, so any call on it before then is skipped by the safe calls.
   */
  private var autoScanHelper: ScanController? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    savedState = savedInstanceState
    // The zero transition and the full-screen flag are applied before super.onCreate, so the page
    // opens without an entry animation or a status bar.
    overridePendingTransition(0, 0)
    window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    super.onCreate(savedInstanceState)
    reportScanStart()
    // helloScanView is assigned only in initViews, so this sets up the scan view only if initViews
    // has already run inside super.onCreate; otherwise it does nothing.
    initScanView(savedInstanceState)
    autoScanHelper?.startKernel(this)
    autoScanHelper?.showDebugToast(this, "新扫码页")
  }

  /**
   * Registers this activity as every listener of the scan view, sets its label to tipsText and
   * forwards the saved state to the view's own onCreate.
   */
  private fun initScanView(savedInstanceState: Bundle?) {
    helloScanView?.let {
      helloScanView = it
      it.permissionListener = this
      it.scanSpeedListener = this
      it.onScanSuccess = this
      it.onScanError = this
      it.scanLightListener = this
      it.scanResultShowType = 1
      it.setLabelText(tipsText ?: "")
      it.onCreate(this, savedInstanceState)
    }
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    // Runs on every focus gain, so scan.ready can be tracked more than once per page, while the
    // view is told of both gains and losses.
    if (hasFocus) {
      reportScanReady()
    }
    helloScanView?.markWindowFocus(hasFocus)
  }

  private fun reportScanStart() {
    val event = UbtEvent("scan.start", "platform")
    event.addParam("isNewPlatformScan", "true")
    UbtTracker.getInstance().track(event)
  }

  override fun initViews() {
    super.initViews()

    bikeNo = intent.getStringExtra("bikeNo") ?: ""
    showInputCodeAndLight = intent.getBooleanExtra("scan_show_inputcode_and_light_button", true)
    showBluetoothTip = intent.getBooleanExtra("scan_show_bluetooth_tip", true)
    val tips = intent.getStringExtra("scan_code_tips_text")
    // For example, an intent with an empty "scan_code_tips_text" extra gets
    // R.string.scan_default_alert_info as its label.
    tipsText = if (tips.isNullOrEmpty()) getString(R.string.scan_default_alert_info) else tips
    // An empty extra is treated like a missing one, so scanId falls back to "platform" in both
    // cases.
    scanId = intent.getStringExtra("scan_id_k")?.takeIf { it.isNotEmpty() } ?: "platform"

    coverView = findViewById<ScanCoverView>(R.id.coverView)
        ?.also {
          it.setViewClickCallback(this)
          it.showInputCodeAndOpenLight(showInputCodeAndLight)
          // The registered scan task may supply an extra view for the top right corner
          val overlayFactory = findTopRightView()
          if (overlayFactory != null) {
            it.showTopRightView(overlayFactory.createOverlayView(it.topRightRoot))
          }
        }

    helloScanView = findViewById(R.id.scan_code_view)
    bluetoothAnchor = findViewById(R.id.bluetoothAnchor)
    // Shut down first in onDestroy.
    scanDecoder = InactivityTimer(this)

    registerFinishReceiver()

    autoScanPresenter = OpenLockPresenterImpl(this, this).also {
      bindPresenter(it)
    }

    // Built after the presenter; it starts, then shows the Bluetooth tip anchored at
    // bluetoothAnchor with this activity as the tips listener.
    val controller = ScanController(coroutine, this)
    controller.start()
    controller.showBluetoothTip(showBluetoothTip, bluetoothAnchor, this)
    autoScanHelper = controller
  }

  private fun findTopRightView(): ScanOverlayFactory? {
    // Yields null when no task is registered under scanId or the task has no lockInfo, and then no
    // top-right view is shown.
    return ScanRegistry.findScanTask(scanId)?.lockInfo
  }

  private fun registerFinishReceiver() {
    val intentFilter = IntentFilter()
    intentFilter.addAction("broadcase_finish_scan_action")
    finishReceiver = ScanFinishReceiver(this)
    // Registered with the local broadcast manager, so only in-process broadcasts reach it;
    // onDestroy unregisters it.
    LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver!!, intentFilter)
  }

  override fun showTip() {
    // onDismiss3 calls this to restore the label, and onShow clears it.
    helloScanView?.setLabelText(tipsText ?: "")
  }

  override fun onDismiss3() {
    showTip()
  }

  override fun onShow() {
    helloScanView?.setLabelText("")
  }

  private fun showCameraAuthDialog() {
    // Skipped while the page is finishing; a dialog already showing is dismissed before being
    // shown again.
    if (isFinishing) return

    dismissCameraAuthDialog()

    val builder = EasyBikeDialog.Builder(this)
        .setTitle(getString(R.string.auth_title))
        .setMessage(getString(R.string.camera_auth_message))
        .setCancelButton(getString(R.string.cancel)) { dialog, which -> dialog.dismiss() }
        .setConfirmButton(getString(R.string.ok)) { dialog, which ->
          dialog.dismiss()
          // The confirm button sends the user to the settings screen through the scan view.
          helloScanView?.toSettingActivity(this@NewPlatformScanActivity)
        }
    // A builder is made on every call, but the dialog is created only the first time and reused
    // afterwards.
    cameraAuthDialog = cameraAuthDialog ?: builder.create()
    cameraAuthDialog?.apply {
      if(isShowing.not()){
        show()
      }
    }
  }

  override fun restartScan() {
    helloScanView?.reScan()
  }

  override fun onDestroy() {
    // Releases the timer, the scan view, the registered task, the presenter, Bluetooth and the
    // receiver before super.onDestroy.
    scanDecoder?.shutdown()
    helloScanView?.onDestroy()
    ScanRegistry.removeScanTask(scanId)
    autoScanPresenter?.onDestroy()
    autoScanPresenter = null
    autoScanHelper?.pauseBluetooth()
    finishReceiver?.also {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
    }
    super.onDestroy()
  }

  // Closes the scan page when another component broadcasts the finish action
  private class ScanFinishReceiver(var scanView: ScanLoadingView) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // Forwards the "result.data" bundle when the broadcast carries one, else null.
      val extras = if (intent.hasExtra("result.data")) {
        intent.getBundleExtra("result.data")
      } else {
        null
      }
      scanView.finishWithResult(extras)
    }
  }

  override fun finishWithResult(extras: Bundle?) {
    // With null extras no result is set, so the caller receives whatever was set earlier,
    // RESULT_CANCELED if nothing was.
    if (extras != null) {
      setResult(Activity.RESULT_OK, Intent().putExtras(extras))
    }
    finish()
  }

  override fun getContext(): Context {
    return this
  }

  override fun getActivity(): Activity {
    return this
  }

  override fun onClickLight() {
    toggleLight()
  }

  override fun onClickClose() {
    // The kernel is detached before finishing.
    autoScanHelper?.detachKernel(this)
    finish()
  }

  override fun onClickCancel() {
    restartScan()
  }

  private fun toggleLight() {
    helloScanView?.let {
      it.switchLight()
      // The cover style follows the view's actual light state after the switch rather than
      // assuming the toggle took effect.
      coverView?.showLightStyle(it.isLightOn())
    }
  }

  override fun onClickInputCode() {
    openManualInput()
    // The kernel is attached after the manual page or the unlock has been started.
    autoScanHelper?.attachKernel(this)
  }

  private fun openManualInput() {
    val currentScanId = scanId
    if ("platform" == currentScanId) {
      reportAllScanClick()
      PlatformManualActivity.start(this, 1, false)
    } else {
      // Defaults to false when the intent lacks the extra; the empty second argument and scanId
      // are passed on unchanged.
      val isInstantResult = intent.getBooleanExtra("isInstantResult", false)
      autoScanPresenter?.startUnlock(bikeNo, "", isInstantResult, currentScanId)
    }
  }

  private fun reportAllScanClick() {
    val event = ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
    UbtTracker.getInstance().track(event)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    autoScanHelper?.handleActivityResult(requestCode, resultCode, data)
    // Request code 1 matches the value given to PlatformManualActivity.start, so an OK result from
    // the manual page closes the scan page; the controller sees every result first.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      finish()
    }
  }

  override fun onPermissionGranted() {
    dismissCameraAuthDialog()
  }

  override fun onPermissionDenied() {
    showCameraAuthDialog()
  }

  private fun dismissCameraAuthDialog() {
    cameraAuthDialog?.apply {
      if (isShowing) {
        dismiss()
      }
    }
  }

  override fun onEnableResult(enabled: Boolean) {
  }

  override fun onResult(scanResult: String) {
    // The decoded text is dispatched first and the kernel resumed afterwards.
    submitScanResult(scanResult)
    autoScanHelper?.resumeKernel(this)
  }

  private fun submitScanResult(scanResult: String) {
    val scanDispatcher = ScanDispatcher
    scanDispatcher.dispatch(this, scanResult, autoDispose(), autoScanPresenter)
  }

  /**
   * Builds the error-tips dialog once at 80 percent width and shows it only when it is not already
   * showing; closing it restarts scanning.
   */
  override fun hideTip() {
    if (scanErrorDialog == null) {
      val customView = LayoutInflater.from(this).inflate(R.layout.view_scan_code_error_tips, null)
      scanErrorDialog = EasyBikeDialog.Builder(this)
          .setStyle(2)
          .setWidthRatio(0.8f)
          .setCustomView(customView)
          .setConfirmButton(R.string.know) { dialog, buttonWhich -> dialog.dismiss() }
          .create()
      // Scanning resumes once the error tips are closed
      scanErrorDialog?.setOnDismissListener { restartScan() }
    }
    scanErrorDialog?.apply {
      if(isShowing.not()){
        show()
      }
    }
  }

  override fun onTime(speed: Long) {
    // The speed is sent as a metric rather than a parameter of the scan.discern event.
    reportScanSpeed(speed)
  }

  private fun reportScanSpeed(speed: Long) {
    val event = UbtEvent("scan.discern", "platform")
    event.addMetric("speed", speed)
    UbtTracker.getInstance().track(event)
  }

  override fun onTimeout() {
    val event = UbtEvent("helloscan_start", "platform")
    UbtTracker.getInstance().track(event)
  }

  private fun reportScanReady() {
    val event = UbtEvent("scan.ready", "platform")
    UbtTracker.getInstance().track(event)
  }

  override fun onValue(errorCode: Int) {
    val event = UbtEvent("helloscan_error", "platform")
    // The error code is sent as a parameter of helloscan_error.
    event.addParam("scan_error_code", errorCode)
    UbtTracker.getInstance().track(event)
  }

  override fun onResume() {
    super.onResume()
    // Bluetooth is resumed here but paused only in onDestroy, not in onPause.
    autoScanHelper?.resumeBluetooth()
    helloScanView?.onResume()
  }

  override fun onPause() {
    super.onPause()
    helloScanView?.onPause()
  }

  override fun pauseScan() {
    helloScanView?.pauseScan()
    reportScanPause()
  }

  private fun reportScanPause() {
    val event = UbtEvent("helloscan_pause", "platform")
    UbtTracker.getInstance().track(event)
  }

  override fun onStop() {
    super.onStop()
    helloScanView?.onStop()
  }

  override fun onStart() {
    super.onStart()
    helloScanView?.onStart()
  }

  fun onScanIdle() {
  }

  override fun onLightChanged(isLightOn: Boolean) {
    coverView?.showLightStyle(isLightOn)
  }

  override fun onCancel() {
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // Runs after the default back handling has started finishing the page.
    autoScanHelper?.handleBackPressed(this)
  }

  override fun submitFeedBack(): Int {
    // Returns the layout resource id for this page.
    return R.layout.scan_activity_base_layout_new
  }
}
