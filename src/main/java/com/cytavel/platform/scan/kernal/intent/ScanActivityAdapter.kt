/*
 * Turns a router request into scan parameters plus the scan activity that made it, then forwards
 * loading and lifecycle calls to that activity. The init block reads code and type from the
 * request's intent-extra Bundle. It also stores the request context in whichever of three activity
 * fields matches its type. startScan hands those values, with this adapter as the loading view, to
 * a ResultConsumer.
 */
package com.cytavel.platform.scan.kernal.intent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.view.ScanLoadingView
import com.cytavel.platform.scan.kernal.result.ResultConsumer
import com.cytavel.platform.scan.v2.NewPlatformScanActivity
import com.cytavel.router.RouterRequest

//扫码页面 数据适配器
 abstract class ScanActivityAdapter(request: RouterRequest) :
     ScanLoadingView {
    var code:String? = null
    var type:String? = null
    var scanActivity : BaseScanActivity? = null
    var manualActivity: PlatformManualActivity? = null
    var newScanActivity: NewPlatformScanActivity? = null

    init {
        // When the Bundle is present, a missing key yields an empty string; when it is absent,
        // code and type stay null.
        request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")?.let {
            code = it.getString("code", "")
            type = it.getString("type", "")
        }

        // At most one field gets set, since the first matching branch wins; a context of any other
        // type leaves all three null.
        when (val act = request.getContext()) {
            is BaseScanActivity -> scanActivity = act
            is PlatformManualActivity -> manualActivity = act
            is NewPlatformScanActivity -> newScanActivity  =act
        }
    }


    open fun startScan(function: ResultConsumer) {
        try {
            function
                .consumeScan(true, code, type, this, true)
        } catch (e : Exception) {
            // Exceptions are tracked with their message, printed and then swallowed, so startScan
            // returns normally.
            UbtTracker.getInstance().track(CustomUbtEvent("scanCodeAdapter: " + e.message, "scan_exception"))
            e.printStackTrace()
        }
    }

    /**
     * Tip and loading calls skip the manual activity; only onCreate2 and dismiss reach it.
     */
    override fun hideTip() {
        scanActivity?.hideTip()
        newScanActivity?.hideTip()
    }

    override fun showTip() {
        scanActivity?.showTip()
        newScanActivity?.showTip()
    }

    override fun showLoading() {
        scanActivity?.showLoading()
        newScanActivity?.showLoading()
    }

    override fun onCreate2(bundle: Bundle?) {
        scanActivity?.onCreate2(bundle)
        newScanActivity?.onCreate2(bundle)
        manualActivity?.onCreate2(bundle)
    }

    override fun hideLoading() {
        scanActivity?.hideLoading()
        newScanActivity?.hideLoading()
    }

    override fun dismiss() {
        scanActivity?.dismiss()
        newScanActivity?.dismiss()
        manualActivity?.dismiss()
    }

    override fun getContext(): Context {
        // Throws IllegalArgumentException when none of the three fields is set; getActivity
        // returns null in that same case.
        return scanActivity ?: manualActivity ?: requireNotNull(newScanActivity)
    }

    override fun getActivity(): Activity? {
        return scanActivity as? Activity ?: manualActivity as? Activity ?: newScanActivity as? Activity
    }
}
