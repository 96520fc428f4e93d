/*
 * Renders the energy card for the not-yet-opened state, with a pulsing call to action. The first
 * displayNotOpen call starts a scale animation on the open text, sets a tap that opens the target
 * URL once login is handled, and logs an exposure. The animator set also serves as a one-time
 * guard, and it is cancelled when the view leaves the window.
 */
package com.cytavel.userbundle.business.me.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.userbundle.business.login.runOrLoginSimple
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.utils.UbtTracker.trackPlatformClick
import com.cytavel.userbundle.utils.UbtTracker.trackPlatformExpose as trackPlatformExposeEvent
import kotlinx.android.synthetic.main.user_view_mayi_energy_not_open.view.*

class MeMayiEnergyNotOpenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.user_view_mayi_energy_not_open, this)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.user_mayi_energy_not_open_bg)
    }

    // Becomes non-null on the first displayNotOpen call and is never reset. Later calls with new
    // data keep the first click target and log no further exposure, even after detach has
    // cancelled the animation.
    private var animSet: AnimatorSet? = null

    fun displayNotOpen(energy: MeMayiEnegyInfo?){
        if(animSet != null){
            return
        }
        startAnim()
        setOnClickListener {
            energy?.targetUrl?.let {
                runOrLoginSimple(context){
                    trackPlatformClick("app_myAccount", "platform_ant_forest_open")
                    UrlRouter.with(context).url(it).start()
                }
            }
        }

        trackExpose()
    }

    private fun startAnim(){
        // Scales from full size down to 90% and back. With repeatCount 5, each axis plays 6
        // one-second cycles, about six seconds in all.
        val scaleXObj = ObjectAnimator.ofFloat(
            openMayiEnergyTv, "scaleX",
            1f, 0.9f, 1f
        )
        scaleXObj.apply {
            duration = ANIM_DURATION
            repeatCount = REPEAT_TIMES
        }

        val scaleYObj =
            ObjectAnimator.ofFloat(
                openMayiEnergyTv,
                "scaleY",
                1f, 0.9f, 1f
            )
        scaleYObj.apply {
            duration = ANIM_DURATION
            repeatCount = REPEAT_TIMES
        }

        // Both axes play together, so the text shrinks evenly.
        animSet = AnimatorSet().apply {
            playTogether(scaleXObj, scaleYObj)
            start()
        }
    }

    private fun trackExpose(){
        trackPlatformExposeEvent("app_myAccount", "platform_ant_forest_open", "platform_ant_forest_open")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the pulse while the view is detached. The pulse is not restarted when the view is
        // attached again.
        animSet?.cancel()
    }

    companion object {
        const val ANIM_DURATION = 1000L
        const val REPEAT_TIMES = 5
    }
}
