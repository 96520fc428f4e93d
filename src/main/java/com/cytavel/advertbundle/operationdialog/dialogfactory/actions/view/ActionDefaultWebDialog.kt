/*
 * Turns an operation dialog into a plain navigation: when shown, the dialog hands the builder's
 * url and hybrid callback to UrlRouter and then dismisses itself at once. Builder collects the url
 * and callback on top of the AdBuilder settings, and create passes it to newInstance, which stores
 * it on the dialog. The dialog supplies no view, parameters or window setup; only its change
 * listener comes from the stored builder.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentManager

import com.cytavel.advertbundle.hybrid.callback.HybridCallback
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseOperationDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.bundlelibrary.util.UrlRouter

class ActionDefaultWebDialog(context: Context) : BaseOperationDialog(Gravity.CENTER, false, context) {

    class Builder(context: Context) : AdBuilder(context) {

        /**
         * Stays null unless setUrl is called, and is passed to UrlRouter as it is.
         */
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

        override fun create(): ActionDefaultWebDialog {
            return newInstance(this)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(builder: Builder): ActionDefaultWebDialog {
            // The builder is kept on the instance, so each dialog reads its own
            // url, callback and listener even when another dialog is created later.
            val dialog = ActionDefaultWebDialog(builder.context)
            dialog.dialogBuilder = builder
            return dialog
        }
    }

    // Builder this dialog was created with
    private var dialogBuilder: Builder? = null

    override fun initViews(): View? {
        return null
    }

    override fun initParams() {

    }

    /**
     * Returns null when the dialog was constructed directly rather than through newInstance,
     * because dialogBuilder is then never set.
     */
    override fun getDialogChangedListener(): DialogChangedListener? {
        return dialogBuilder?.adDialogChangedListener
    }

    override fun setupDialogConfig(dialog: Dialog?) {

    }

    override fun show(manager: FragmentManager) {
        // The base show runs before routing and dismissal, so dismiss acts on a dialog that has
        // already gone through the base class's show handling.
        super.show(manager)
        // Opens the url directly; the dialog itself shows nothing
        UrlRouter.with(context)
                .hybridCallback(dialogBuilder?.hybridAdvertBehavior)
                .url(dialogBuilder?.url)
                .start()
        // Dismissed straight after routing, so the viewless dialog does not stay open.
        dismiss()
    }
}
