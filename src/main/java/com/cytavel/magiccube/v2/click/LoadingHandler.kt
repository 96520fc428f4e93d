/*
 * Implements UiHandler on a weakly held Context, so the handler does not keep an Activity alive.
 * Every UI method first resolves a usable context through getValidContext and does nothing when
 * the reference is cleared or the Activity is finishing. One loading dialog is cached in the
 * dialog field and reused until hideLoading clears it. showDialog picks a column or row button
 * layout and forwards each button tap to the DialogModel listener before dismissing the dialog.
 */
package com.cytavel.magiccube.v2.click

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import com.cytavel.magiccube.v2.click.dialog.DialogModel
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import java.lang.ref.WeakReference

/**
 * 加载处理器
 */
class LoadingHandler(context: Context) : UiHandler {
    private val contextRef = WeakReference(context)
    private val context: Context?
        get() = contextRef.get()
    /**
     * Cached loading dialog; it is non-null from the time it is built until hideLoading runs.
     */
    private var dialog: Dialog? = null

    override fun showLoading(message: String?) {
        val ctx = getValidContext() ?: return
        // The first call builds and shows the dialog. Later calls only reshow the cached one, so a
        // different message is ignored until hideLoading clears it.
        if (dialog == null) {
            dialog = HMUILoadingDialog.Builder(ctx)
                .withTipWord(message ?: "正在加载...").build().apply {
                    setCanceledOnTouchOutside(true)
                    setCancelable(true)
                    show()
                }
        } else if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    override fun hideLoading() {
        dialog?.dismiss()
        // Cleared so the next showLoading builds a fresh dialog that carries its own message.
        dialog = null
    }

    override fun showToast(message: String?) {
        // Null or blank messages return before any context lookup.
        if (message.isNullOrBlank()) return
        val ctx = getValidContext() ?: return
        // Any throwable from the toast call is swallowed, so it never reaches the caller.
        try {
            HMUIToast.toast(ctx, message)
        } catch (_: Throwable) {
        }
    }

    override fun showDialog(desc: DialogModel) {
        val ctx = getValidContext() ?: return
        // An explicit orientation wins. Otherwise more than two buttons use the column layout:
        // three buttons give a column, while two, one or none give a row.
        if (desc.btnOrientation == "column") {
            showColumnDialog(ctx, desc)
        } else if (desc.btnOrientation == "row") {
            showRowDialog(ctx, desc)
        } else {
            //按钮个数大于2个时，按竖排显示
            if ((desc.buttons?.size ?: 0) > 2) {
                showColumnDialog(ctx, desc)
            } else {
                showRowDialog(ctx, desc)
            }
        }
    }

    private fun showColumnDialog(ctx: Context, desc: DialogModel) {
        HMUIDialogHelper.BuilderX01(ctx)
            .setMessage(desc.title)
            .setCanceledOnTouchOutside(desc.contentGravityCenter ?: true)//点击空白处消失
            .setTitle(desc.content)
            .setCancelable(desc.showClose ?: false)
            .apply {
                desc.buttons?.forEachIndexed { buttonIndex, buttonModel ->
                    addButton(
                        IDialogContentProvider.ContentOptions().apply {
                            // Button type "stroke" maps to 1, and every other type maps to 0.
                            titleResId = if (buttonModel.type == "stroke") 1 else 0
                            message = buttonModel.text
                            cancelable = true
                            clickListener = (View.OnClickListener { view ->
                                onColumnButtonClick(desc, buttonIndex, buttonModel, view)
                            })
                        }
                    )
                }
            }.build().show()
    }

    /**
     * The listener is notified first, and then the dialog that holds the tapped view is dismissed.
     */
    private fun onColumnButtonClick(
        desc: DialogModel,
        buttonIndex: Int,
        buttonModel: DialogModel.ButtonModel,
        view: View
    ) {
        desc.listener?.onButtonClick(buttonIndex, buttonModel)
        HMUIDialogHelper.dismiss(view)
    }

    private fun showRowDialog(ctx: Context, desc: DialogModel) {
        HMUIDialogHelper.Builder01(ctx)
            .setMessage(desc.title)
            .setTitle(desc.content)
            .setCanceledOnTouchOutside(desc.contentGravityCenter ?: true)//点击空白处消失
            .setCancelable(desc.showClose ?: false)
            .apply {
                desc.buttons?.forEachIndexed { buttonIndex, buttonModel ->
                    addButton(
                        IDialogContentProvider.ContentOptions().apply {
                            titleResId = if (buttonModel.type == "stroke") 1 else 0
                            message = buttonModel.text
                            cancelable = true
                            clickListener = (View.OnClickListener { view ->
                                onRowButtonClick(desc, buttonIndex, buttonModel, view)
                            })
                        }
                    )
                }
            }.build().show()
    }

    private fun onRowButtonClick(
        desc: DialogModel,
        buttonIndex: Int,
        buttonModel: DialogModel.ButtonModel,
        view: View
    ) {
        desc.listener?.onButtonClick(buttonIndex, buttonModel)
        HMUIDialogHelper.dismiss(view)
    }

    /**
     * Returns null when the weak reference is cleared, when the Activity is finishing, or, on API
     * 17 and later, when it is destroyed. Contexts that are not an Activity pass through
     * unchecked.
     */
    private fun getValidContext(): Context? {
        val ctx = context ?: return null
        if (ctx is Activity) {
            if (ctx.isFinishing) {
                return null
            }
            // Activity.isDestroyed exists only from API 17, so the version check comes before the
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ctx.isDestroyed) {
                return null
            }
        }
        return ctx
    }
}
