/*
 * Shows a MagicBoxLayout in a WKDialog on the activity behind the layout's context, and reports
 * show and dismiss to an InsertAdListener. The dialog is created on the first show and reused
 * after that. Each dismiss releases the layout and passes on the flag last given to dismiss.
 */
package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.widget.MagicBoxLayout

internal class InsertController(
    private val magicBoxLayout: MagicBoxLayout,
    private val params: LoaderParams
) : WKInsert {
    private val activity by lazy {
        ActivityUtils.getActivity(magicBoxLayout.context)
    }
    private var listener: InsertAdListener? = null
    private var dialog: WKDialog? = null
    private var cancelled: Boolean = false

    override fun setListener(listener: InsertAdListener) {
        this.listener = listener
    }

    override fun show() {
        // Nothing is shown when no activity resolves or it is no longer valid.
        val activity = activity ?: return
        if (!ActivityUtils.isValid(activity)) return

        val dialog = dialog ?: WKDialog.create(activity, magicBoxLayout, params)
        //添加监听
        dialog.setOnShowListener {
            listener?.onShow()
        }
        dialog.setOnDismissListener {
            //进行回收
            magicBoxLayout.release()
            //抛出取消事件
            listener?.onDismiss(cancelled)
        }
        //开启 dialog
        dialog.show()
        this.dialog = dialog
    }

    override fun dismiss(cancelled: Boolean) {
        // The flag is stored before dismissing because the dismiss listener reads it; cancel
        // passes false.
        this.cancelled = cancelled
        dialog?.dismiss()
    }

    override fun isShowing(): Boolean = dialog?.isShowing ?: false

    override fun cancel() {
        dismiss(false)
    }
}
