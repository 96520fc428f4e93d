package com.cytavel.swipecaptchaimpl.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hello.rover.R

/**
 * 顶象验证码弹窗: the dialog frame of the DingXiang captcha mode; the captcha view goes into its
 * container (R.id.dx_captcha_container). Closing it dismisses the dialog.
 */
class DXCaptchaDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.swipe_captcha_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dx_captcha_dialog_fragment, container, false)
        view.findViewById<View>(R.id.swipe_captcha_close).setOnClickListener { dismiss() }
        return view
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    companion object {
        private const val TAG = "DXCaptchaDialogFragment"
    }
}
