/*
 * Builds and shows a modal dialog that explains why the app asks for a permission, with string
 * constants for the prompt texts. showPermissionDialog inflates the layout, fills two text views
 * and shows the dialog, then wires the buttons. Cancel and close both dismiss the dialog and call
 * cancel, while confirm dismisses it and calls confirm. The caller gets the shown Dialog back, and
 * each callback receives it after it has been dismissed.
 */
package com.hello.permission.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.hello.rover.R

object PermissionRationaleDialog {
    const val TIP_MEDIA_UPLOAD_AVATAR_SHARE = "为您提供上传或保存图片/视频等功能，包括：更换个人头像，保存分享图片"

    const val TIP_MEDIA_UPLOAD_AVATAR = "为您提供上传或保存图片/视频等功能，包括：更换个人头像"

    const val TIP_SCAN_QR_CODE = "为您提供扫一扫功能，可用于扫描并打开云帆出游二维码"

    const val TIP_LOCATION_ON_MAP = "用于在地图上显示您的位置信息"

    const val TIP_DOWNLOAD_SHARE_CHAT = "为您提供下载图片/视频功能，分享到私聊/群聊"

    const val TIP_DOWNLOAD_SAVE_LOCAL = "为您提供下载图片/视频功能，保存到本地"

    const val TITLE_CAMERA_PERMISSION = "「云帆出游」申请授权相机权限"

    const val TITLE_LOCATION_PERMISSION = "「云帆出游」申请授权定位权限"

    const val TITLE_STORAGE_PERMISSION = "「云帆出游」申请存储权限"

    const val TITLE_CAMERA_MIC_PERMISSION = "「云帆出游」申请相机/麦克风权限"


    /**
     * prompt1 and prompt2 go into pet_camera_prompt1 and pet_camera_prompt2 as given. Closing with
     * the back key calls neither callback, since no cancel or dismiss listener is set.
     */
    fun showPermissionDialog(
        activity: Activity,
        prompt1: String,
        prompt2: String,
        confirm: (dialog: Dialog) -> Unit,
        cancel: (dialog: Dialog) -> Unit,
    ): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.rover_camera_service_dialog, null)
        view.findViewById<TextView>(R.id.pet_camera_prompt1).text = prompt1
        view.findViewById<TextView>(R.id.pet_camera_prompt2).text = prompt2
        val dialog = Dialog(activity).apply {
            setContentView(view)
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows,
            // and a dim amount of 1 fully darkens the screen behind.
            window?.setBackgroundDrawable(ColorDrawable(0))
            window?.setDimAmount(1f)
            // Touches outside do not close the dialog, so in most cases it ends through one of the
            // buttons.
            setCanceledOnTouchOutside(false)
            show()
        }
        val cancelButton = view.findViewById<View>(R.id.pet_camera_cancel_button)
        // The safe calls mean that if the layout lacks one of these views, that button gets no
        // listener.
        cancelButton?.setOnClickListener {
            onCancelClicked(dialog, cancel, it)
        }
        val confirmBtn = view.findViewById<View>(R.id.pet_camera_button)
        confirmBtn?.setOnClickListener {
            onConfirmClicked(dialog, confirm, it)
        }
        val dialogClose = view.findViewById<View>(R.id.pet_dialog_close)
        dialogClose?.setOnClickListener {
            onCloseClicked(dialog, cancel, it)
        }
        return dialog
    }


    private fun onCancelClicked(
        dialog: Dialog, cancel: (dialog: Dialog) -> Unit, view: View
    ) {
        // The dialog is dismissed before the callback runs, so the callback always sees it closed
        // and may open another dialog.
        dialog.dismiss()
        cancel.invoke(dialog)
    }

    private fun onConfirmClicked(
        dialog: Dialog, confirm: (dialog: Dialog) -> Unit, view: View?
    ) {
        dialog.dismiss()
        confirm.invoke(dialog)
    }

    private fun onCloseClicked(
        dialog: Dialog, cancel: (dialog: Dialog) -> Unit, view: View?
    ) {
        dialog.dismiss()
        cancel.invoke(dialog)
    }

}
