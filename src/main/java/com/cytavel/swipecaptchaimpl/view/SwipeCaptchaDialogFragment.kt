package com.cytavel.swipecaptchaimpl.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hello.rover.R
import com.cytavel.swipecaptchaimpl.constant.SwipeCaptchaConst
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2

/**
 * 滑块验证码弹窗: holds the SwipeCaptchaView (R.id.swipeCaptchaView) that the caller fills and
 * checks once the dialog starts. Closing it is the user cancelling the captcha: the listeners get
 * SWIPE_CAPTCHA_USER_CANCEL_CODE.
 */
class SwipeCaptchaDialogFragment : DialogFragment() {

    private var listener: OnSwipeCaptchaListener? = null
    private var listenerV2: OnSwipeCaptchaListenerV2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.swipe_captcha_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.swipe_captcha_dialog_fragment, container, false)
        view.findViewById<View>(R.id.swipe_captcha_close).setOnClickListener {
            dismiss()
            listener?.onFail(SwipeCaptchaConst.SWIPE_CAPTCHA_USER_CANCEL_CODE, "")
            listenerV2?.onFail(SwipeCaptchaConst.SWIPE_CAPTCHA_USER_CANCEL_CODE, "", null)
        }
        return view
    }

    fun setOnSwipeCaptchListener(listener: OnSwipeCaptchaListener?) {
        this.listener = listener
    }

    fun setOnSwipeCaptchaListenerV2(listener: OnSwipeCaptchaListenerV2?) {
        this.listenerV2 = listener
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    companion object {
        private const val TAG = "SwipeCaptchaDialogFragment"
    }
}
