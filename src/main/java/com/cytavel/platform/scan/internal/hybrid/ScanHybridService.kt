/*
 * Exposes a scanQRCode method to web pages through a hybrid bridge. The call stores its callbackId
 * and launches PlatformPureScanActivity for a result. When that activity returns RESULT_OK,
 * onActivityResult sends the scanned text back to the stored callback as a JSON object under
 * "result". Only one pending callbackId is held, so a second call before the first returns
 * replaces it.
 */
package com.cytavel.platform.scan.internal.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.platform.scan.internal.autoscan.PlatformPureScanActivity
import com.cytavel.publicbundle.logger.Logger2

import org.json.JSONObject

@HybridService(name = "business/scan")
class ScanHybridService : BaseHybridService() {

    var callbackId: String? = null
    companion object {

        const val REQUEST_CODE_SCAN : Int = 0x3E8

        const val RESULT_KEY = "result"
    }

    @HybridMethod
    fun scanQRCode(jsCallProto: JsCallProto) {
        callbackId = jsCallProto.callbackId
        startActivityForResult(Intent(getActivity() as Context,PlatformPureScanActivity::class.java), REQUEST_CODE_SCAN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode ==  REQUEST_CODE_SCAN && data != null) {
                try {
                    // If the extra is missing, this line throws, and the catch drops the result,
                    // so no callback is sent.
                    val scanResult = data.getStringExtra("key_code_result")!!
                    sendScanResult(scanResult)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun sendScanResult(result: String) {
        Logger2.log("scanResult", "扫码回传结果：$result")
        val json = JSONObject()
        json.put(RESULT_KEY, result)
        val handler = this.jsCallbackHandler
        handler.callbackOk(json, callbackId ?: "")
    }

}
