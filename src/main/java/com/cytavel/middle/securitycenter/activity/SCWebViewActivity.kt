/*
 * Hosts a web page screen on WebActivity with a native back button and a call-police row.
 * initViews reads order and trip extras from the intent into fields, sizes the status-bar
 * placeholder and hides the share row, then sets the click listeners, which read those fields.
 * With a network connection, a call-police tap opens a callThePolice page chosen by gateway
 * environment through UrlRouter. Without one, it hands the stored extras to
 * SecurityCenterNavigator's one-key call-police flow.
 */
package com.cytavel.middle.securitycenter.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.talrelia.cknetworking.utils.NetworkUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.gateway.GatewayConfig
import com.cytavel.middle.securitycenter.SecurityCenterNavigator
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.framework.view.util.ViewUtil

class SCWebViewActivity: WebActivity(){

    /**
     * Stays null when the intent has no orderGuid extra, and is then appended to the page address
     * as the text null.
     */
    private var orderGuid: String? = null
    private var name: String? = null
    private var orderStatus: Int? = null
    private var journeyInfo: JourneyInfo? = null
    private var userType: Int = 1
    private var productType: Int = 4

    override fun initViews() {
        super.initViews()

        // Missing int extras fall back to the defaults given here (userType 1, productType 44,
        // orderStatus -1), and missing string and parcelable extras become null.
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 44)
        orderGuid = intent.getStringExtra("orderGuid")
        name = intent.getStringExtra("name")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        journeyInfo = intent.getParcelableExtra("journeyInfo")

        initStatusBar()
        initClickListeners()
    }
    override fun submitFeedBack(): Int {
        return R.layout.activity_sc_webhttp
    }
    private fun initStatusBar() {
        // A height of zero or less leaves the placeholder at its layout height.
        val statusBarHeight: Int = ImmersionBar.getStatusBarHeight(this)
        if (statusBarHeight > 0) {
            // The params are read, changed and set back because setLayoutParams is what makes the
            // view lay out again with the new height.
            val placeholderParams: ViewGroup.LayoutParams = findViewById<View>(R.id.web_status_bar_placeholder).getLayoutParams()
            placeholderParams.height = statusBarHeight
            findViewById<View>(R.id.web_status_bar_placeholder).setLayoutParams(placeholderParams)
        }

        val share = findViewById<LinearLayout>(R.id.llShareOrder)
        ViewUtil.hide(share)
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.llCallPolice).setOnClickListener {
            if (NetworkUtil.isNetworkConnected(this)) {
                // Example: userType 1 gives bizType 10001, while userType 2, or any value other
                // than 1, gives 10002.
                val bizType: Int = if (userType == 1) 10001 else 10002
                // the page url depends on the gateway environment
                val url = when(GatewayConfig.getInstance().getEnv()) {
                    "uat" -> StringBuilder().apply {
                        // Every branch builds the same query and differs only in the path: uat,
                        // fat and pre add their name as a segment, and pro and else use the path
                        // without one. Example: bizType 10001, orderGuid A1 and orderStatus 3 end
                        // in ?bizType=10001&orderId=A1&orderStatus=3.
                        append("https://m.service.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice")
                        append("?bizType=")
                        append(bizType)
                        append("&orderId=")
                        append(orderGuid)
                        append("&orderStatus=")
                        append(orderStatus)
                    }.toString()

                    "fat" -> StringBuilder().apply {
                        append("https://m.service.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice")
                        append("?bizType=")
                        append(bizType)
                        append("&orderId=")
                        append(orderGuid)
                        append("&orderStatus=")
                        append(orderStatus)
                    }.toString()

                    "pre" -> StringBuilder().apply {
                        append("https://m.service.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice")
                        append("?bizType=")
                        append(bizType)
                        append("&orderId=")
                        append(orderGuid)
                        append("&orderStatus=")
                        append(orderStatus)
                    }.toString()

                    "pro" -> StringBuilder().apply {
                        append("https://m.service.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice")
                        append("?bizType=")
                        append(bizType)
                        append("&orderId=")
                        append(orderGuid)
                        append("&orderStatus=")
                        append(orderStatus)
                    }.toString()

                    else -> StringBuilder().apply {
                        // Any environment string not matched above opens the same page as pro.
                        append("https://m.service.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice")
                        append("?bizType=")
                        append(bizType)
                        append("&orderId=")
                        append(orderGuid)
                        append("&orderStatus=")
                        append(orderStatus)
                    }.toString()
                }
                UrlRouter.from(this).url(url).open()
            } else {
                // Offline, the native flow gets every stored extra, including productType, name
                // and journeyInfo, which the web address leaves out.
                SecurityCenterNavigator.startOneKeyCallPolice(this, userType, productType, orderGuid,
                    name, orderStatus, journeyInfo)
            }
        }
    }
}
