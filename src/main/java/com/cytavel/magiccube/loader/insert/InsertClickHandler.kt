/*
 * Routes events from a shown insert to the delegates in LoaderParams, and closes the insert itself
 * when the close url is clicked or completion fires. setInsert must be called first; before that,
 * closing events have no effect.
 */
package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.v2.click.AdapterListener
import com.cytavel.magiccube.v2.click.Callback2
import com.cytavel.magiccube.v2.click.ClickEvent
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.magiccube.v2.click.report.ReportData

internal class InsertClickHandler(
    private val param: LoaderParams,
) : NativeCallListener.NativeCallListenerAdapter(),
    CubeClickListener,
    AdapterListener, Callback2, CubeReportListener {
    private var wkInsert: WKInsert? = null

    fun setInsert(insert: InsertController) {
        this.wkInsert = insert
    }

    override fun onCubeClick(url: String): Boolean {
        // This url is handled here and never reaches the click delegate; dismiss(true) reports the
        // close as cancelled.
        if (url == "cytavel://cytavel.com/closepop") {
            wkInsert?.dismiss(true)
            return true
        }
        param.clickListener?.let {
            return it.onCubeClick(url)
        }
        // Without a click delegate the url is reported as unhandled.
        return false
    }

    override fun onCubeReport(adapter: ReportData): Boolean {
        param.reportListener?.let {
            return it.onCubeReport(adapter)
        }
        return false
    }

    override fun onCallNative(params: Map<String, Any?>) {
        param.nativeListener?.let {
            it.onCallNative(params)
        }
    }

    override fun onCallNativePro(params: Map<String, Any?>, notifier: NativeCallback) {
        param.nativeListener?.let {
            // Only delegates extending the adapter receive the notifier; other delegates get
            // nothing for this call.
            if (it is NativeCallListener.NativeCallListenerAdapter) {
                it.onCallNativePro(params, notifier)
            }
        }
    }

    override fun onAdapterChanged(adapter: ClickEvent) {
        param.adapterListener?.let {
            it.onAdapterChanged(adapter)
        }
    }

    /**
     * Completion closes the insert the same way as the close url.
     */
    override fun onComplete() {
        wkInsert?.dismiss(true)
    }
}
