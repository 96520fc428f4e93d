/*
 * Serves a scan page for third-party callers that hands the decoded code back instead of acting on
 * it. It reuses the OpenLockActivity flow and clears the top bar's flashlight image and right-side
 * actions. On a result it tracks a scan.done event and finishes with the raw text stored under
 * KEY_CODE_RESULT.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.os.Bundle
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.scancode.ScanCodeView

/**
 * 描述：第三方调起扫码页面，PlatformScanActivity是平台扫码页面
 */
class PlatformPureScanActivity : OpenLockActivity() {

    companion object {
        const val KEY_CODE_RESULT = "key_code_result"
    }

    override fun initCustomViews() {
        super.initCustomViews()

        // If any lookup or setter throws, the rest of this block is skipped and the exception is
        // only printed, so the page still opens.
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
     * errorCode is ignored, and every result is tracked before it is returned to the caller in a
     * bundle that holds only KEY_CODE_RESULT.
     */
    override fun onScanResult(errorCode: Int, result: String) {
        //上报事件
        reportScanResult(result)
        val bundle = Bundle().apply {
            putString(KEY_CODE_RESULT, result)
        }
        finishWithResult(bundle)
    }

    //上报事件
    private fun reportScanResult(scanResult: String) {
        val event = UbtEvent("scan.done", "platform")
                .addParam("handler", "PlatformPureScanActivity")
                .addParam("scanResult", scanResult)

        UbtTracker.getInstance().track(event)
    }

    fun onAdvertFinished(): String = "platform_pure_scancode"

    /**
     * Left empty on purpose, so the label set in initCustomViews is kept.
     */
    fun onDismiss3() {

    }

}
