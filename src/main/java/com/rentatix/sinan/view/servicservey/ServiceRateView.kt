package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One of the three rate choices of a service survey. Its text is its rate name, which the survey
 * matches against the template's option names; a tap selects it and tells the listener.
 */
class ServiceRateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface RateListener {
        fun onRateSelected(name: String?, rateView: ServiceRateView?)
    }

    private var rateListener: RateListener? = null

    init {
        setOnClickListener {
            isSelected = true
            rateListener?.onRateSelected(getRateName(), this)
        }
    }

    fun setRateListener(listener: RateListener?) {
        rateListener = listener
    }

    fun getRateName(): String = text?.toString() ?: ""

    fun deselect() {
        isSelected = false
    }
}
