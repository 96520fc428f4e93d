/*
 * Hosts a barcode scanner behind a camera permission check. onCreate wires the finish button,
 * hides the status view and starts the permission flow. A rationale dialog leads to a runtime
 * request, and if the user keeps refusing, a settings dialog follows. Only a grant reaches
 * startCapture, which creates the CaptureManager on the DecoratedBarcodeView and starts decoding.
 * Lifecycle and permission callbacks are forwarded to that manager, which stays null until capture
 * begins, and every path that ends without the permission finishes the activity.
 */
package com.eltatra.business.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.hello.rover.R
import com.hello.permission.dialog.PermissionRationaleDialog
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.viewkit.util.ViewVisibilityUtils
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.eltatra.support.scope.activity.RoverBaseActivity
import com.yanzhenjie.permission.AndPermission

/**
 * 扫码页面
 */
class RoverScannerActivity : RoverBaseActivity() {

    /**
     * Null until startCapture runs, so the lifecycle forwards below do nothing before scanning
     * starts.
     */
    private var captureManager: CaptureManager? = null

    //扫描二维码所需的相机权限

    private val cameraPermission = Manifest.permission.CAMERA

    override fun getLayoutId(): Int = R.layout.rover_act_scanner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(this, false)
        findViewById<TextView>(R.id.finishTv).setOnClickListener {
            finish()

        }
        findViewById<View>(R.id.zxing_status_view)?.let { ViewUtil.hide(it) }
        requestCameraPermission()
    }

    /**
     * If the permission is missing, the rationale dialog is shown first: its first callback
     * continues to startScanIfPermitted and the second finishes the activity. If the permission is
     * already held, the dialog is skipped.
     */
    fun requestCameraPermission() {
        if (!AndPermission.hasPermissions(this, cameraPermission)) {
            PermissionRationaleDialog.showPermissionDialog(this,
                "「晴川出行」申请授权相机权限",
                "为您提供扫一扫功能，可用于扫描并打开晴川出行二维码",
                {
                    startScanIfPermitted()
                }) {
                finish()
            }
        } else {
            startScanIfPermitted()
        }
    }

    /**
     * The permission is checked again because this is also reached from the rationale dialog. The
     * description layout stays visible while the system request is pending.
     */
    private fun startScanIfPermitted() {
        this.let {
            if (!AndPermission.hasPermissions(it, cameraPermission)) {
                findViewById<LinearLayout>(R.id.rover_camera_perssion_desc)?.let { layout ->
                    ViewUtil.show(layout)
                }
                AndPermission.with(it)
                    .runtime()
                    .permission(cameraPermission)
                    .onGranted { startCapture() }
                    .onDenied { permissions: MutableList<String?> ->
                        if (AndPermission.hasAlwaysDeniedPermission(it, cameraPermission)) {
                            // Reached only when the permission is permanently denied. The settings
                            // dialog's callback checks the permission again, so a grant made in
                            // system settings still starts capture.
                            PermissionSettingsDialogs.showSettingsDialog(it, permissions) {
                                if (AndPermission.hasPermissions(it, cameraPermission)) {
                                    startCapture()
                                } else {
                                    exitWithoutPermission()
                                }
                            }
                        } else {
                            exitWithoutPermission()
                        }
                    }.start()
            } else {
                startCapture()
            }
        }

    }

    private fun exitWithoutPermission() {
        finish()
    }

    /**
     * Hides the permission description, binds a new CaptureManager to the dbScan view, and
     * initializes it from the launching intent with no saved state before decoding.
     */
    private fun startCapture() {
        findViewById<LinearLayout>(R.id.rover_camera_perssion_desc)?.let {
            ViewVisibilityUtils.gone(it)
        }
        captureManager = CaptureManager(this, findViewById<DecoratedBarcodeView>(R.id.dbScan))
        //初始化
        captureManager?.initializeFromIntent(intent, null)
        //开始扫描
        captureManager?.decode()
        // Capture may start after the activity's own onResume has already run, for example after
        // an asynchronous grant, so the manager is resumed here to start the preview.
        captureManager?.onResume()
    }

    /**
     * A null parse result leaves the activity result untouched. Otherwise non-null contents set
     * RESULT_OK with the incoming data, and no contents sets RESULT_CANCELED. The activity is not
     * finished here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result: IntentResult? =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents != null) {
                setResult(Activity.RESULT_OK, data)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        captureManager?.onResume()
    }

    override fun onPause() {
        super.onPause()
        captureManager?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        captureManager?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureManager?.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the CaptureManager can handle any permission request it made itself. It is
        // skipped while the manager is null.
        captureManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * Builds an explicit intent for this activity. Callers start it themselves.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, RoverScannerActivity::class.java)
        }
    }
}
