/*
 * Renders the energy card for the active state. displayActive sets a fixed label and the points
 * value, makes a tap open the entry's target URL once login is handled, and records an exposure
 * event. Each call repeats all of this, so the latest data replaces the earlier click target.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ui.extension.view.string
import com.cytavel.userbundle.business.login.runOrLoginSimple
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.utils.UbtTracker.trackPlatformClick
import com.cytavel.userbundle.utils.UbtTracker.trackPlatformExpose as trackPlatformExposeEvent
import kotlinx.android.synthetic.main.user_view_mayi_energy.view.*

class MeMayiEnergyActiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    init {
        inflate(context, R.layout.user_view_mayi_energy, this)
        setBackgroundResource(R.drawable.user_me_card_v2_bg)
    }

    fun displayActive(energy: MeMayiEnegyInfo?){
        energyStatusTv.text = string(R.string.user_my_energy)
        // Shows "0" when either the info or its points is null.
        energyValueTv.text = energy?.points ?: "0"
        // Replaces any earlier listener. If the info or its targetUrl is null, the tap does
        // nothing. The click is tracked only when runOrLoginSimple runs the block.
        setOnClickListener {
            energy?.targetUrl?.let {
                runOrLoginSimple(context){
                    trackPlatformClick("app_myAccount", "platform_ant_forest_detail")
                    UrlRouter.with(context).url(it).start()
                }
            }
        }
        // Runs on every displayActive call, so binding the same data again records another
        // exposure.
        trackExpose()
    }

    private fun trackExpose(){
        trackPlatformExposeEvent("app_myAccount", "platform_ant_forest_detail", "platform_ant_forest_detail")
    }
}
