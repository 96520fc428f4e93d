package com.cytavel.bifrost.provider

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import com.alipay.mobile.nebula.webview.APFileChooserParams
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.cytavel.bifrost.provider.filechooser.BifrostFileChooseActivity

/**
 * The container's file input: image inputs open the bifrost chooser page; other inputs are
 * answered with no file.
 */
class BifrostChooseFileProvider : MPH5OpenFileChooserProvider {

    /** What a host page does for each kind of file input. */
    interface OnImageChooserListener {
        fun openFileChooserActivity(valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?)
        fun openImageChooserActivity(valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?)
        fun openImageAndVideoChooserActivity(valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?)
        fun openCameraActivity(valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?)
        fun openCameraVideoActivity(valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?)
    }

    override fun needIntercept(
        activity: Activity?,
        valueCallback: ValueCallback<*>?,
        captureEnabled: Boolean,
        params: APFileChooserParams?
    ): Boolean = activity != null && valueCallback != null

    @Suppress("UNCHECKED_CAST")
    override fun openFileChooser(
        activity: Activity?,
        valueCallback: ValueCallback<*>?,
        captureEnabled: Boolean,
        params: APFileChooserParams?
    ) {
        val callback = valueCallback as? ValueCallback<Array<Uri>> ?: return
        if (activity == null) {
            callback.onReceiveValue(null)
            return
        }
        val accept = params?.acceptTypes?.firstOrNull { it.isNotEmpty() } ?: ""
        BifrostFileChooseActivity.startFileChoose(activity, accept, captureEnabled || params?.isCaptureEnabled == true, callback)
    }
}
