/*
 * Shows a centered dialog that loads a URL from its Builder into an AdWebView and reveals the page
 * only after it loads. The Builder holds the url, hybrid callback and listener, and newInstance
 * attaches it to a new dialog. initViews inflates the layout and wires the web client and both
 * close buttons. initParams binds the hybrid bridge and starts the load. The isShow flag links the
 * two: a load error closes the dialog only if no load has succeeded yet.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.hello.rover.R
import com.cytavel.advertbundle.hybrid.callback.HybridCallback
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseOperationDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.view.AdWebView

class ActionHalfScreenDialog(context: Context) : BaseOperationDialog(Gravity.CENTER, true, context) {
    /**
     * Set true only in onLoadingSuccess and never reset. While it is false, any load error
     * dismisses the dialog; after that, errors leave it open.
     */
    private var isShow = false

    // Builder of this dialog, read by its callbacks
    private var builder: Builder? = null

    override fun getDialogChangedListener(): DialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    override fun initViews(): View {
        val childView = View.inflate(builder?.context, R.layout.ad_dialog_action_half_screen, null)
        childView.findViewById<AdWebView>(R.id.webView).setWebClientListener(object :
            AdWebView.AdWebClientListener {
            // This is the older WebView error callback. Like the request-based one below, it
            // dismisses only while no load has succeeded.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                if (!isShow) {
                    dismiss()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                if (!isShow) {
                    dismiss()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

            }

            override fun onPageLoading(view: WebView?, url: String?) {

            }

            // Hides the loading layout and shows the page and actionDialogClose, which is made
            // visible nowhere else. Setting isShow here stops later errors from dismissing the
            // dialog.
            override fun onLoadingSuccess(view: WebView?, url: String?) {
                isShow = true
                childView.findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
                childView.findViewById<AdWebView>(R.id.webView).visibility = View.VISIBLE
                childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).visibility = View.VISIBLE
            }

            override fun onLoadingUrl(url: String?) {
            }

        })
        // Both close buttons just dismiss. The second becomes visible only after a successful
        // load.
        childView.findViewById<AppCompatImageView>(R.id.adDialogClose).setOnClickListener {
            dismiss()
        }
        childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).setOnClickListener {
            dismiss()
        }
        return childView
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        // Touches outside the dialog do not close it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun initParams() {
        // Does nothing if rootView or the web view is missing. A null url is loaded as an empty
        // string, not skipped.
        rootView?.let { view ->
            view.findViewById<AdWebView>(R.id.webView)?.let {
                // The cast throws if the builder's context is not an Activity.
                it.initHybrid(builder?.context as Activity, builder?.hybridAdvertBehavior)
                it.loadUrl(builder?.url ?: "")
            }
        }
    }

    /**
     * Both setters return the same builder for chaining. url and hybridAdvertBehavior stay null
     * until they are set, and the dialog reads them through its builder field.
     */
    class Builder(context: Context) : AdBuilder(context) {
        var url: String? = null
        var hybridAdvertBehavior: HybridCallback? = null

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun setHybridAdvertBehavior(hybrid: HybridCallback): Builder {
            this.hybridAdvertBehavior = hybrid
            return this
        }

        /**
         * Goes through newInstance so the dialog holds this builder before it reads it.
         */
        override fun create(): ActionHalfScreenDialog {
            return newInstance(this)
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): ActionHalfScreenDialog {
            // Gives the new instance its own builder, so other instances keep theirs.
            return ActionHalfScreenDialog(builder.context).also { it.builder = builder }
        }
    }
}
