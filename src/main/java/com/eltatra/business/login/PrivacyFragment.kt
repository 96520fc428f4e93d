package com.eltatra.business.login

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hello.rover.R

/**
 * The privacy consent shown before the home screen starts. It cannot be dismissed by back or an
 * outside touch: the user either agrees or declines, and the registered callback is told which.
 */
class PrivacyFragment : DialogFragment() {

    private var agreeCallback: ((Boolean) -> Unit)? = null

    fun registerAgreeCallback(callback: (Boolean) -> Unit) {
        agreeCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.rover_privacy_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.rover_privacy_agree).setOnClickListener {
            dismissAllowingStateLoss()
            agreeCallback?.invoke(true)
        }
        view.findViewById<TextView>(R.id.rover_privacy_disagree).setOnClickListener {
            dismissAllowingStateLoss()
            agreeCallback?.invoke(false)
        }
    }
}
