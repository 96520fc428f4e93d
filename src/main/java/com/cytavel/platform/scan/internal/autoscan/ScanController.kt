/*
 * Groups the side work of the new-style platform scan page. start registers a TCP message receiver
 * for the scan scheme and reports a scan event on the IO dispatcher. showBluetoothTip lazily
 * builds the BluetoothTipsPopup that the resume, activity-result and release calls later act on.
 * The kernel methods forward to ScanPageStayAction to mark page entry, stay resets and exit.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.scan.internal.api.ApiFactory
import com.cytavel.platform.scan.internal.api.ScanApi
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.kernal.action.ScanPageStayAction
import com.cytavel.platform.scan.v2.booltooth.BluetoothTipsListener
import com.cytavel.platform.scan.v2.booltooth.BluetoothTipsPopup
import com.cytavel.platform.scan.v2.booltooth.BluetoothUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ScanController(
    private val coroutineScope: ScopeHolder?,
    val activity: BaseActivity
) {

    companion object {
        const val PLATFORM = "platform"
        const val SCAN_SCHEME_URL = "cytavel://cytavel.com/platform_scan"
    }

    /**
     * This stays null until showBluetoothTip creates it, so the resume, pause and activity-result
     * calls do nothing before then.
     */
    private var bluetoothScanner: BluetoothTipsPopup? = null

    fun start() {
        registerMessageReceiver()
        sendScanEvent()
    }

    private fun registerMessageReceiver() {
        HLMessagePusher.getInstance().receiveMessageTCP(activity, SCAN_SCHEME_URL)
    }

    private fun sendScanEvent() {
        // Nothing runs when the scope holder is null. Otherwise the report runs on the IO
        // dispatcher and its response is never inspected.
        coroutineScope?.launch(Dispatchers.IO) {
            // A missing or empty user id is tracked as serNewId_isnull, and no request is sent.
            val serNewId = (AccountManager.getInstance().user.userNewId ?: "")
            if (serNewId.isEmpty()) {
                reportEvent("serNewId_isnull")
                return@launch
            }
            val gateway = ApiFactory.createService(ScanApi::class.java)
            // The second field joins the user id, a plus sign and the current epoch seconds. For
            // example, id "u1" at 1700000000500 ms gives "u1+1700000000".
            val param = ScanEventRequest(
                serNewId,
                serNewId + "+" + (System.currentTimeMillis() / 1000).toInt()
            )
            param.clientId = DeviceUtils2.getDeviceId(activity)
            gateway.reportScanEvent(param).awaitHiResponse();
        }
    }

    private fun reportEvent(action: String) {
        UbtTracker.getInstance().track(UbtEvent(action, "platform_scan"))
    }

    /**
     * The tip shows only when a BLE adapter exists, it is switched off, and tipEnabled is true.
     * The popup is created once and reused.
     */
    fun showBluetoothTip(tipEnabled: Boolean, anchorView: View?, bluetoothTipsListener: BluetoothTipsListener?) {
        if (BluetoothUtils.hasBleAdapter(activity)) {
            if (!BluetoothUtils.isAdapterEnabled(activity)) {
                if (tipEnabled) {
                    if (bluetoothScanner == null) {
                        bluetoothScanner = BluetoothTipsPopup(activity.application)
                    }
                    // Posting to the anchor runs the show later on the UI thread, after the view
                    // is attached. If the activity is finishing by then, a
                    // scan_bluetooth_exception event is tracked instead. A null anchor leaves the
                    // popup created but never shown.
                    anchorView?.post {
                        if (!activity.isFinishing) {
                            bluetoothScanner?.show3(activity, anchorView, "", bluetoothTipsListener)
                        } else {
                            UbtTracker.getInstance().track(CustomUbtEvent("NewPlatformScanActivity", "scan_bluetooth_exception"))
                        }
                    }
                }
            }
        }
    }

    fun resumeBluetooth() {
        bluetoothScanner?.dismissIfNeeded(activity)
    }

    fun pauseBluetooth() {
        bluetoothScanner?.release()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        bluetoothScanner?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * attachKernel and resumeKernel both reset the stay state, while detachKernel and
     * handleBackPressed both mark an exit. Only startKernel marks entry.
     */
    fun attachKernel(ctx: Context?) {
        ScanPageStayAction.resetStay(ctx)
    }

    fun detachKernel(ctx: Context?) {
        ScanPageStayAction.exitPage(ctx)
    }

    fun handleBackPressed(ctx: Context?) {
        ScanPageStayAction.exitPage(ctx)
    }

    fun resumeKernel(ctx: Context?) {
        ScanPageStayAction.resetStay(ctx)
    }

    fun startKernel(ctx: Context?) {
        ScanPageStayAction.enterPage(ctx)
    }

    fun showDebugToast(
        ctx: Context?,
        msg: String?
    ) {
        // The toast appears only when Logger2 reports debug mode, the context is non-null and the
        // message is non-empty.
        if (Logger2.isDebug() && ctx != null && !msg.isNullOrEmpty()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
        }
    }
}
