/*
 * Configures a share panel with seven items and shows it inside a ShareDialog. A close click runs
 * the cancel listener and then dismisses the dialog. An item click forwards its type and
 * sourceType to onPreShareClickListener without sharing anything itself.
 */
package com.cytavel.magiccube.share

import android.app.Dialog
import android.content.Context
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.bundlelibrary.share.shareView.BaseShareView

class WKShareView(context: Context) : BaseShareView(context) {


    var onCancelShareClickListener: (() -> Unit)? = null
    var onPreShareClickListener: ((shareType: Int, source: Int) -> Unit)? = null

    override fun configShareViewType() {
        addShareItemConfig(1, R.drawable.icon_wx_session)
        addShareItemConfig(2, R.drawable.icon_wx_timeline)
        addShareItemConfig(3, R.drawable.icon_qq_session)
        addShareItemConfig(4, R.drawable.icon_qq_qzone)
        addShareItemConfig(5, R.drawable.icon_sina)
        addShareItemConfig(6, R.drawable.qrcode_share)
        addShareItemConfig(7, R.drawable.icon_sms)
    }

    fun showAsDialog(): Dialog {
        val shareDialog = ShareDialog(context)
        val me = this
        shareDialog.setContentView(me)
        // The cancel listener runs before dismissal, and dismiss is called only while the dialog
        // is showing.
        me.setOnCloseClickListener {
            me.onCancelShareClickListener?.invoke()
            if (shareDialog.isShowing) {
                shareDialog.dismiss()
            }
        }

        // The dialog is returned unshown, so the caller must show it.
        return shareDialog
    }

    override fun onShareItemClick(shareType: Int) {
        onPreShareClickListener?.invoke(shareType, sourceType)
    }
}
