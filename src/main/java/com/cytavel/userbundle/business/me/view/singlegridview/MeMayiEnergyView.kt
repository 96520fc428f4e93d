package com.cytavel.userbundle.business.me.view.singlegridview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.view.MeMayiEnergyActiveView
import com.cytavel.userbundle.business.me.view.MeMayiEnergyNotOpenView

/**
 * The ant-energy card of the older "me" tab: the user's energy when the forest is opened
 * ([MeMayiEnegyInfo.isActive]), else the invitation to open it.
 */
class MeMayiEnergyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val activeView = MeMayiEnergyActiveView(context)
    private val notOpenView = MeMayiEnergyNotOpenView(context)

    init {
        addView(activeView)
        addView(notOpenView)
    }

    fun show(info: MeMayiEnegyInfo?) {
        if (info?.isActive() == true) {
            activeView.visibility = VISIBLE
            notOpenView.visibility = GONE
            activeView.displayActive(info)
        } else {
            notOpenView.visibility = VISIBLE
            activeView.visibility = GONE
            notOpenView.displayNotOpen(info)
        }
    }
}
