/*
 * Hosts a PhWebFragment in flOfflineContainer and forwards intent data, back presses and lifecycle
 * hooks to it. onCreate reads the offline flag and a loading-resource URL from the intent, and
 * picks an image, GIF or Lottie loading type from the URL's extension. The fragment receives the
 * intent extras, a load start time and that type as arguments. When the offline flag is set, the
 * fragment class is loaded by name at runtime; if that fails, no fragment is added and calls
 * through it are skipped. Finishing posts a FinishEvent on the default EventBus.
 */
package com.cytavel.bundlelibrary.phWeb

import android.content.Intent
import android.os.Bundle
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.WebActivityHelper
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.vehicle.ui.loading.HMLoadingLayout.Type
import org.greenrobot.eventbus.EventBus

class PhAgencyActivity : BaseActivity() {
    companion object {
        private const val TAG = "HitchOfflineAgencyActivity"
        const val OFFLINE_AGENCY_PATH = "/offline/agency"
        const val NEED_LOADING_URL_KEY = "KEY_NEED_LOADING_URL"
        const val USE_OFF_LINE_KEY = "KEY_USE_OFF_LINE"
    }

    /**
     * Posted on every finish(); it carries no data.
     */
    class FinishEvent

    private var webFragment: PhWebFragment? = null
    private var loadingType: Type? = null
    private var useOffline = false
    private var loadingUrl = ""

    override fun submitFeedBack(): Int = R.layout.activity_offline_agency

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useOffline = intent.getBooleanExtra(USE_OFF_LINE_KEY, false)
        loadingUrl = intent.getStringExtra(NEED_LOADING_URL_KEY) ?: ""
        if (loadingUrl.isNotEmpty()) {
            val lastUrl = loadingUrl.split(".").last()
            when (lastUrl) {
                "png", "jpg", "webp" -> loadingType = Type.TYPE_IMAGE
                "gif" -> loadingType = Type.TYPE_GIF
                "json" -> loadingType = Type.TYPE_LOTTIE
            }
        }
        Logger2.log("H5Offline", "userOffline=${useOffline}")
        webFragment = if (useOffline) {
            createOfflineFragment()
        } else {
            PhWebFragment()
        }
        webFragment?.also {
            val transaction = supportFragmentManager.beginTransaction()
            // The fragment gets the launching intent's extras, then the start time. If the intent
            // had no extras, arguments is null and both puts are skipped.
            it.arguments = intent.extras
            it.arguments?.putLong("load_start_time", System.currentTimeMillis())
            if (loadingUrl.isNotEmpty() && null != loadingType) it.arguments?.putSerializable("KEY_NEED_LOADING_TYPE", loadingType)
            // Commits synchronously, so webFragment is attached once onCreate returns, and does
            // not throw if state was already saved.
            transaction.add(R.id.flOfflineContainer, it, TAG).commitNowAllowingStateLoss()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.also { i ->
            i.extras?.keySet()?.forEach {
                Logger2.log("H5Offline", "onNewIntent key=$it value=${i.extras?.get(it)}.")
            }
        }
        // Any value stored under "url" is taken through toString. Without it, only the top bar is
        // updated from the new intent.
        var url = intent?.extras?.get("url")?.toString()
        if (url != null) webFragment?.loadUrl2(url)
        webFragment?.initTopBar2(intent)
    }

    override fun onResume() {
        super.onResume()
        WebActivityHelper.onActivityResume(intent.extras, this)
    }

    private fun createOfflineFragment(): PhWebFragment? {
        Logger2.log("H5Offline", "createOfflineWebFragment. useOffline:$useOffline")
        return try {
            // Needs a public no-arg constructor and a PhWebFragment subtype. A missing class or a
            // failed cast is caught and gives null.
            Class.forName("com.cytavel.h5offline.PhOfflineNewWebFragment").getConstructor().newInstance() as PhWebFragment
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    override fun onPageReady() {

    }

    override fun onBackPressed() {
        // The fragment handles the back press first. The activity closes only when the fragment
        // reports it unhandled or no fragment exists.
        val handled = webFragment?.isBackHandled() ?: false
        if (!handled) {
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        // Posted after super.finish() on every call, so subscribers learn the activity is closing.
        EventBus.getDefault().post(FinishEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        WebActivityHelper.onActivityDestroy(this)
    }

    /**
     * Returns the fragment's current URL, or null when no fragment was created.
     */
    fun onAdvertFinished(): String? = webFragment?.getCurrentUrl()
}
