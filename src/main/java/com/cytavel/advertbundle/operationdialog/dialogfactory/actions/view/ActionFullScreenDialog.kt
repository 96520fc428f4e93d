/*
 * Shows a web page full screen as an operation dialog. initViews inflates the layout and wires the
 * AdWebView callbacks: until a page loads, the loading layout and one close button show, and a
 * load error dismisses the dialog; after success those hide, a second close button appears and
 * errors no longer dismiss. initParams then sets up the hybrid bridge and loads the builder's url,
 * and setupDialogConfig stretches the window.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.hello.rover.R
import com.cytavel.advertbundle.hybrid.callback.HybridCallback
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseOperationDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.view.AdWebView

class ActionFullScreenDialog(context: Context) : BaseOperationDialog(Gravity.CENTER, false, context) {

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

        override fun create(): ActionFullScreenDialog {
            return newInstance(this)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(builder: Builder): ActionFullScreenDialog {
            // Gives the new instance its own builder, so other instances keep theirs.
            return ActionFullScreenDialog(builder.context).also { it.builder = builder }
        }
    }

    // Builder of this dialog
    private var builder: Builder? = null

    /**
     * Set true on the first successful load and never reset, so any error reported after that
     * leaves the dialog open.
     */
    private var isShow = false

    override fun getDialogChangedListener(): DialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    @SuppressLint("InflateParams")
    override fun initViews(): View? {

        val childView = View.inflate(builder?.context, R.layout.ad_dialog_action_full_screen, null)

        childView.findViewById<AdWebView>(R.id.webView).setWebClientListener(object : AdWebView.AdWebClientListener {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            override fun onLoadingSuccess(v: WebView?, url: String?) {
                // Marking the page as shown first means later error callbacks skip dismissal.
                isShow = true
                childView.findViewById<AppCompatImageView>(R.id.adDialogClose).visibility = View.GONE
                childView.findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
                childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).visibility = View.VISIBLE
            }

            override fun onPageLoading(view: WebView?, url: String?) {
            }

            override fun onLoadingUrl(url: String?) {
            }

            // Both error overloads apply the same rule: dismiss only while no page has loaded yet.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (!isShow) {
                    dismiss()
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                if (!isShow) {
                    dismiss()
                }
            }
        })

        // Both close buttons only dismiss; what differs is which one is visible before and after
        // loading.
        childView.findViewById<AppCompatImageView>(R.id.adDialogClose).setOnClickListener { dismiss() }
        childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).setOnClickListener { dismiss() }
        return childView
    }

    override fun initParams() {
        // If rootView or the web view is absent, the chain stops and nothing is initialised or
        // loaded.
        rootView?.findViewById<AdWebView>(R.id.webView)?.run {
            // The cast requires the builder's context to be an Activity; any other context throws
            // ClassCastException here.
            initHybrid(builder?.context as Activity, builder?.hybridAdvertBehavior)
            // A null url is loaded as an empty string.
            loadUrl(builder?.url ?: "")
        }
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        // MATCH_PARENT for width and height makes the dialog window fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
