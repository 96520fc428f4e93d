/*
 * Shows a centered advert dialog with one image and a close button. The Builder collects an
 * optional click listener and drawable, and create() goes through newInstance, which attaches the
 * builder to the new dialog. initViews inflates the layout and wires both taps to dismiss.
 * initParams looks up the image through rootView, so it relies on that view already being
 * inflated. getDialogChangedListener passes the builder's listener on to the base class.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.hello.rover.R
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseOperationDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.business.bikebottombanner.view.AdvertImageView
import com.cytavel.ui.util.NoDoubleClickListener2

class AdHomePageDialog : BaseOperationDialog {

    companion object {

        @JvmStatic
        fun newInstance(builder: Builder): AdHomePageDialog {
            // Stored before the dialog is shown, because initViews and initParams read it instead
            // of taking the builder as an argument.
            return AdHomePageDialog(builder.context).also { it.builder = builder }
        }
    }

    /**
     * Held per instance, so each dialog reads the Builder it was created with.
     */
    private var builder: Builder? = null

    class Builder(context: Context) : AdBuilder(context) {

        var clickListener: NoDoubleClickListener2? = null

        var drawable: Drawable? = null

        /**
         * Stores the listener and returns the same builder so the setters can be chained before
         * create().
         */
        fun setClick(clickListener: NoDoubleClickListener2): Builder {
            this.clickListener = clickListener
            return this
        }

        /**
         * Chained like setClick; initParams reads this drawable later.
         */
        fun setImageDrawable(drawable: Drawable): Builder {
            this.drawable = drawable
            return this
        }

        /**
         * Goes through newInstance so the builder is attached to the dialog before its views are
         * built.
         */
        override fun create(): AdHomePageDialog {
            return newInstance(
                this
            )
        }
    }

    constructor(context: Context) : super(Gravity.CENTER, true, context)

    /**
     * 初始化视图
     */
    override fun initViews(): View {
        // Inflates with the builder's context, so this depends on newInstance having set builder
        // first.
        val root = View.inflate(builder?.context, R.layout.ad_dialog_home_page, null)
        val actionDialogImage =
            root.findViewById<AdvertImageView>(R.id.actionDialogImage)
        actionDialogImage.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                // The listener is optional, but the dialog is dismissed whether or not one was
                // set.
                builder?.clickListener?.onClick(view)
                dismiss()
            }

        })

        val actionDialogClose = root.findViewById<AppCompatImageView>(R.id.actionDialogClose)
        actionDialogClose.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                dismiss()
            }

        })
        return root
    }

    /**
     * 初始化参数
     */
    override fun initParams() {
        // Safe calls skip this when rootView or the image view is missing.
        rootView?.findViewById<AdvertImageView>(R.id.actionDialogImage)?.setImageDrawable(
            builder?.drawable
        )
    }

    /**
     * 设置弹窗配置
     */
    override fun setupDialogConfig(dialog: Dialog?) {}

    override fun getDialogChangedListener(): DialogChangedListener? {
        // Returns null for a dialog created without a builder.
        return builder?.adDialogChangedListener
    }

}
