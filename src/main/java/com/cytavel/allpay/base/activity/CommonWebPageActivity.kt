/*
 * Full-screen variant of the web container: when the base class reports the page ready, it paints
 * the root and content layer, stretches the layer to full height, shows the back arrow wired to
 * the normal back action and hides the close icon. Releasing the page needs no cleanup here.
 */
package com.cytavel.allpay.base.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.hello.rover.R

/**
 * @Description: 支付业务流程中的H5的容器Activity
 */
class CommonWebPageActivity : CommonBaseWebActivity() {

    override fun onPageReady() {
        findViewById<RelativeLayout>(R.id.rootView).setBackgroundResource(R.color.pay_base_color_f7f9fa)
        findViewById<LinearLayout>(R.id.container_layer).layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        findViewById<LinearLayout>(R.id.container_layer).setBackgroundResource(R.color.pay_base_color_white)
        findViewById<ImageView>(R.id.backIv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.backIv).setOnClickListener { onBackClick() }
        findViewById<ImageView>(R.id.closeIv).visibility = View.GONE
    }

    override fun onPageRelease() {
    }

    private fun onBackClick(){
        onBackPressed()
    }

}
