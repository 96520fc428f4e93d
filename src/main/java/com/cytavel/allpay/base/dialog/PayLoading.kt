/*
 * Manages two kinds of loading dialog for one context: an HMUILoadingDialog with a fixed tip, and
 * the horizontal dialog with a tip supplied by the caller. Each show dismisses the previous dialog
 * of the same kind, builds a new one, and shows it only when the context is a live Activity. Every
 * show and dismiss goes through runSafely.
 */
package com.cytavel.allpay.base.dialog

import android.app.Activity
import android.content.Context

import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * @Description: 支付loading框
 */
class PayLoading(val context: Context) {

    private var loadingDialog: HMUILoadingDialog? = null

    private var horizontalDialog: PayHorizontalLoadingDialog? = null

    /**
     * 展示loading框
     */
    fun showLoading(cancelable: Boolean = true) {
        // Each call builds a new dialog and overwrites the field. An earlier dialog that is still
        // showing is dismissed first.
        dismissLoading()
        val builder = HMUILoadingDialog.Builder(context)
        builder.withTipWord("加载中")
        loadingDialog = builder.build()
        // Touches outside never dismiss the dialog. The cancelable argument only governs the back
        // key.
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.setCancelable(cancelable)
        // With a non-Activity context, or with an activity that is finishing or destroyed, the
        // dialog is built but never shown.
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            runSafely {
                loadingDialog?.show()
            }
        }
    }


    /**
     * 关闭loading框
     */
    fun dismissLoading() {
        // Does nothing when the dialog is null or hidden. The field keeps its reference after
        // dismissal.
        if (loadingDialog?.isShowing == true) {
            runSafely {
                loadingDialog?.dismiss()
            }
        }
    }


    /**
     * 展示全面屏水平loading
     */
    fun showHorizontalLoading(text: String, cancelable: Boolean = true) {
        dismissHorizontalLoading()
        val builder = PayHorizontalLoadingDialog.Builder(context)
        // Sets the tip field directly, so an empty text hides the label.
        builder.tipText = text
        horizontalDialog = builder.create()
        horizontalDialog?.setCanceledOnTouchOutside(false)
        horizontalDialog?.setCancelable(cancelable)
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            runSafely {
                horizontalDialog?.show()
            }
        }
    }

    /**
     * 关闭全面屏水平loading
     */
    fun dismissHorizontalLoading() {
        if (horizontalDialog?.isShowing == true) {
            runSafely {
                horizontalDialog?.dismiss()
            }
        }
    }

    /**
     * Any Exception thrown by the block is printed and dropped, so callers never see show or
     * dismiss failures.
     */
    private fun runSafely(function: () -> Unit) {
        try {
            function()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
