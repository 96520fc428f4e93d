/*
 * Shows a dialog asking the user to sign the balance agreement, or skips it and starts signing at
 * once. Either path ends in startSign, which passes a SettleBalanceSignModel to
 * AllPayEntry.settleBalanceSign with a BalanceSignCallback that forwards to onSuccess and
 * onFailed. buildContentText turns a JSON list of styled segments into the dialog's body text.
 */
package com.cytavel.allpay.paycomponent.flow

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.allpay.AllPayEntry
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.entity.BalanceSignContentTextModel
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.SpannableString.SpannableFactory
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 余额签约引导弹窗
 */
class BalanceSignDialog(var activity: Activity) {

    /**
     * 余额签约弹窗，directSign 为 true 时直接发起签约
     */
    fun showSignDialog(
        directSign: Boolean,
        actionOrigin: String,
        contentText: String,
        title: String?,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onFailed: (Int, String) -> Unit,
        onGuideBtnClick: (String) -> Unit
    ) {
        // On the direct path no dialog is built, so onCancel and onGuideBtnClick are never
        // invoked.
        if (directSign) {
            startSign(actionOrigin, onSuccess, onFailed)
            return
        }
        // A null or empty title falls back to the balance-sign title string. This value is shown
        // as the message, while the dialog title is always that string resource.
        val newTitle = if (TextUtils.isEmpty(title)) activity.getString(R.string.all_pay_balance_sign_title) else title ?: ""
        HMUIDialogHelper.Builder02(activity).apply {
            setMessage(newTitle)
            setTitle(activity.getString(R.string.all_pay_balance_sign_title))
            setCanceledOnTouchOutside(false)
            addButton(IDialogContentProvider.ContentOptions().apply {
                message = activity.getString(R.string.all_pay_cancel)
                titleResId = 1
                clickListener = View.OnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    // Inside the listener, message is the button's own label, so the guide
                    // callback gets the text of the pressed button before onCancel runs.
                    onGuideBtnClick(message.toString())
                    onCancel()
                }
            })
            addButton(IDialogContentProvider.ContentOptions().apply {
                message = activity.getString(R.string.all_pay_go_to_sign)
                titleResId = 0
                clickListener = View.OnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    // Signing is started before the guide callback reports the button label.
                    startSign(actionOrigin, onSuccess, onFailed)
                    onGuideBtnClick(message.toString())
                }
            })
        }.build().let { dialog ->
            dialog.setCancelable(false)
            // The built layout must contain a TextView tagged tag_content_text_view, and the cast
            // throws if the lookup finds nothing or another view type.
            val contentTextView = dialog.findViewByTag<View>("tag_content_text_view") as TextView
            contentTextView.text = buildContentText(contentText)
            dialog.show()
        }
    }

    private fun buildContentText(text: String?): SpannableStringBuilder {
        val spannable = SpannableFactory.newBuilder("")
        // Any failure here is swallowed, including a color that Color.parseColor rejects, and
        // segments appended before it are kept. For example, items A and then B with an invalid
        // color yield A and B, and no later items.
        try {
            val list = JsonUtils2.fromJsonList(
                text,
                BalanceSignContentTextModel::class.java
            )
            if (list.isNullOrEmpty()) {
                return spannable.build()
            }
            for (item in list) {
                if (item.text.isNullOrBlank()) {
                    continue
                }
                spannable.append(item.text!!)
                if (!item.color.isNullOrBlank()) {
                    spannable.setColor(Color.parseColor(item.color))
                }
                if (item.bold) {
                    spannable.setBold()
                }
            }
        } catch (e: Exception) {
        }
        return spannable.build()
    }

    private fun startSign(actionOrigin: String, onSuccess: () -> Unit, onFailed: (Int, String) -> Unit) {
        val signModel = SettleBalanceSignModel().apply {
            this.actionOrigin = actionOrigin
        }
        AllPayEntry.settleBalanceSign(
            activity,
            signModel,
            BalanceSignCallback(onSuccess, onFailed)
        )
    }

    class BalanceSignCallback(
        private val successAction: () -> Unit,
        private val failAction: (Int, String) -> Unit
    ) : SignCallback {
        override fun onSuccess() {
            successAction()
        }

        override fun onFail(statusCode: Int, msg: String) {
            failAction(statusCode, msg)
        }
    }
}
