/*
 * Bottom-anchored dialog listing share targets. The Builder collects cancelability and two
 * optional listeners, and build inflates the share layout, feeds the list to the share view and
 * stores the dialog as a tag on that view. Item taps pass the share view to the item listener,
 * which can then reach the dialog through fromView or dismissFromView; only the cancel text
 * dismisses on its own.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIShareView

@Suppress("unused")
class HMUIShareDialog : Dialog {

    constructor(context: Context) : this(context, R.style.HMUI_ShareDialog)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    class Builder(val context: Context) {

        var cancelable: Boolean = true
        var itemClickListener: OnShareItemClickListener? = null
        var cancelClickListener: OnCancelClickListener? = null

        fun withCancelable(cancelable: Boolean) = apply {
            this.cancelable = cancelable
        }

        fun withItemClickListener(listener: OnShareItemClickListener?) = apply {
            this.itemClickListener = listener
        }

        fun withCancelClickListener(listener: OnCancelClickListener?) = apply {
            this.cancelClickListener = listener
        }

        fun build(list: List<ShareType>): HMUIShareDialog {
            val dialog = HMUIShareDialog(context)
            dialog.setCancelable(cancelable)
            val rootView = LayoutInflater.from(context).inflate(R.layout.layout_hmui_dialog_share, null)
            val shareView = rootView.findViewById<HMUIShareView>(R.id.shareView)
            // The tag is set only on the share view, so the lookup functions work only with that
            // view, such as the one handed to the item listener.
            shareView.setTag(R.id.hmui_tag_dialog, dialog)
            shareView.setOnShareItemViewClickListener(object : HMUIShareView.OnShareViewItemClickListener {
                override fun onClick(shareType: ShareType) {
                    itemClickListener?.onClick(shareView, shareType)
                }
            })
            shareView.setData(list)
            rootView.findViewById<TextView>(R.id.cancelTv).setOnClickListener {
                cancelClickListener?.onClick()
                // The cancel listener runs before the dismiss, and the dismiss is skipped when the
                // dialog is not showing.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            dialog.setContentView(rootView)
            return dialog
        }
    }

    companion object ShareDialogLookup {
        @JvmStatic
        fun fromView(view: View): HMUIShareDialog {
            // Throws if the view carries no dialog under this tag.
            return view.getTag(R.id.hmui_tag_dialog) as HMUIShareDialog
        }

        @JvmStatic
        fun dismissFromView(view: View) {
            val dialog = view.getTag(R.id.hmui_tag_dialog) as HMUIShareDialog
            dialog.dismiss()
        }
    }

    override fun show() {
        //dialog尺寸处理.
        val window = window
        if (window != null) {
            val decorView = window.decorView
            // Window setup runs before super.show: zero decor padding, full width, content height
            // and anchoring to the bottom edge.
            decorView.setPadding(0, 0, 0, 0)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }
        super.show()
    }

    fun interface OnCancelClickListener {
        fun onClick()
    }

    fun interface OnShareItemClickListener {
        fun onClick(view: View, shareItem: ShareType)
    }
}
