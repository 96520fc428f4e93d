/*
 * Shows a help-and-advice screen with two entries: one hands the business type to the user
 * service's custom service, the other opens a feedback web page chosen by environment. `start`
 * packs the business type and optional image path into the intent, and `initViews` reads them
 * back, wires both click handlers and registers a local broadcast receiver. That receiver closes
 * the screen when a suggestion-commit broadcast arrives, and `onDestroy` unregisters it. A
 * page-view event is tracked on every `onStart`.
 */
package com.cytavel.userbundle.screenshot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.user.service.UserServiceLocator
import com.cytavel.userbundle.url.BundleManager

class HelpAndAdviseActivity : BaseBackActivity() {

    /**
     * Assigned in `initViews` and unregistered in `onDestroy`, so `onDestroy` depends on
     * `initViews` having run first.
     */
    private lateinit var broadcastReceiver: BroadcastReceiver

    /**
     * Holds -1 only until `initViews` replaces it with the intent extra.
     */
    private var businessType: Int = -1
    private var imagePath: String? = null

    override fun getLayoutId() = R.layout.user_activity_help_or_advise

    fun shouldShowTopBar() = true

    override fun onAdvertFinished() = R.id.topBar

    override fun onPageReady() {}

    override fun initViews() {
        super.initViews()

        // Falls back to 0 when the extra is absent, the same value `start` passes by default.
        businessType = intent.getIntExtra(EXTRA_BUSINESS_TYPE, 0)
        imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH)

        topBar.setOnLeftClickListener { finish() }

        // Any broadcast matching the filter closes the screen; neither the context nor the intent
        // contents are read.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                finish()
            }
        }

        // Passes the stored business type together with this activity to the custom service, then
        // records a click event with a page label and a button label.
        findViewById<LinearLayoutCompat>(R.id.helpLayout).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                UserServiceLocator.getInstance()
                    .customService
                    .trackEvent(this@HelpAndAdviseActivity, businessType)
                UbtUtil.addPlatformClickBtn(
                    "APP_求助和建议页",
                    "APP_求助客服"
                )
            }
        })

        // Opens the feedback page first and only then records the click with the same page label
        // and a different button label.
        findViewById<LinearLayoutCompat>(R.id.adviseLayout).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                openAdvisePage()
                UbtUtil.addPlatformClickBtn(
                    "APP_求助和建议页",
                    "APP_我有建议"
                )
            }
        })

        // Goes through `LocalBroadcastManager`, so only in-process broadcasts with this exact
        // action reach the receiver.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("action.commit.suggest.success"))
    }

    /**
     * Builds the feedback address from a base, an optional environment segment and a fixed suffix,
     * then routes to it. For example, tag "fat" gives base +
     * "/fat/latest/pr_index_home.html#/home", while any tag other than uat, fat or pre gives base
     * + "/latest/pr_index_home.html#/home".
     */
    private fun openAdvisePage() {
        val feedbackUrlBuilder =
            StringBuilder("https://m.rideshare.example/AppMySuggestionH5")
        when (val env = BundleManager.getInstance().bundle.getEnvConfig().getEnvTag()) {
            "uat", "fat", "pre" -> feedbackUrlBuilder.append("/")
                .append(env)
        }
        feedbackUrlBuilder.append("/latest/pr_index_home.html#/home")

        val feedbackUrl = feedbackUrlBuilder.toString()

        if (!TextUtils.isEmpty(feedbackUrl)) {
            Log.e("zhhh", "advise feedbackUrl: $feedbackUrl")
            UrlRouter.from(this@HelpAndAdviseActivity)
                .url(feedbackUrl)
                .start()
        }
    }

    /**
     * Tracked on every start rather than once at creation, so coming back from the feedback page
     * counts as another view.
     */
    override fun onStart() {
        super.onStart()
        UbtTracker.getInstance()
            .track(PageViewEvent("平台", "APP_求助和建议页"))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in `initViews` so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(broadcastReceiver)
    }

    companion object {

        private const val EXTRA_BUSINESS_TYPE = "business_type"
        private const val EXTRA_IMAGE_PATH = "image_path"

        @JvmStatic
        fun start(context: Context, businessType: Int = 0, imagePath: String? = null) {
            val starter = Intent(context, HelpAndAdviseActivity::class.java)
            starter.putExtra(EXTRA_BUSINESS_TYPE, businessType)
            starter.putExtra(EXTRA_IMAGE_PATH, imagePath)
            context.startActivity(starter)
        }
    }
}
