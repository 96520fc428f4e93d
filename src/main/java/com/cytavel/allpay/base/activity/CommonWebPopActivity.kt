/*
 * Shows the web container as a bottom popup. onCreate makes the status bar transparent before the
 * base setup runs. onPageReady then reads the height and corner-radius extras, sizes the window to
 * the full screen with a transparent root, and styles the content layer. A tap on the close icon
 * or on the root mask finishes the activity, and finish adds the exit animation.
 */
package com.cytavel.allpay.base.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.hello.rover.R
import com.cytavel.allpay.utils.ActivityUtils

/**
 * @Description: 支付业务流程中H5容器的Activity (弹窗模式)
 */
class CommonWebPopActivity : CommonBaseWebActivity() {

    private var cornerRadius = -1F;

    override fun onPageReady() {
        // A missing or negative extra falls back to 12, so the default -1 becomes 12.
        cornerRadius = intent.getFloatExtra(EXTRA_CORNER_RADIUS, -1F)
        if (cornerRadius < 0){
            cornerRadius = 12F
        }
        // Removing decor padding and matching the parent in both directions lets the transparent
        // root cover the whole screen, so it can act as the tap mask.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        findViewById<RelativeLayout>(R.id.rootView).setBackgroundResource(android.R.color.transparent)
        //入场动画
        overridePendingTransition(R.anim.pay_base_dialog_enter, 0)
        // A height of 0 or below, including a missing extra, means full height. A value such as
        // 800 sets the layer to 800 px.
        val containerHeight = intent?.getIntExtra(EXTRA_CONTAINER_HEIGHT, 0) ?: 0
        if (containerHeight <= 0){
            findViewById<LinearLayout>(R.id.container_layer).layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        }else {
            findViewById<LinearLayout>(R.id.container_layer).layoutParams.height = containerHeight
        }
        // The default radius uses a prebuilt drawable. Any other value builds a GradientDrawable
        // at runtime.
        if (cornerRadius == 12F){
            findViewById<LinearLayout>(R.id.container_layer).setBackgroundResource(R.drawable.all_pay_shape_f7f9fa_radius_12)
        }else {
            //设置上方两个角的圆角
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.parseColor("#f7f9fa"))
            // cornerRadii takes x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. A radius of 20 therefore rounds only the two top corners and
            // leaves the bottom square.
            gradientDrawable.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius,0F,0F,0F,0F)
            findViewById<LinearLayout>(R.id.container_layer).background = gradientDrawable
        }
        findViewById<ImageView>(R.id.backIv).visibility = View.GONE
        findViewById<ImageView>(R.id.closeIv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.closeIv).setOnClickListener { onCloseClick() }
        // A click that reaches the root view closes the popup in the same way as the close icon.
        findViewById<RelativeLayout>(R.id.rootView).setOnClickListener { onMaskClick() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar must be made transparent before super.onCreate, which runs the base class
        // setup.
        ActivityUtils.setTransparentStatusBar(this)
        super.onCreate(savedInstanceState)
    }

    override fun finish() {
        // The exit animation is set after super.finish so that it applies to this closing
        // transition.
        super.finish()
        //出场动画
        overridePendingTransition(0, R.anim.pay_base_dialog_exit)
    }

    override fun onPageRelease() {

    }

    private fun onCloseClick(){
       finish()
    }

    private fun onMaskClick(){
        finish()
    }

    companion object {

        const val EXTRA_CONTAINER_HEIGHT = "containerHeight" //容器高度

        const val EXTRA_CORNER_RADIUS = "cornerRadius" //圆角大小（默认12）
    }

}
