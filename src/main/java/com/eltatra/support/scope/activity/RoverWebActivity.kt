/*
 * Shows a web page in a WebFragment and turns navigation to a theme-map path into a map-detail
 * intent. start() packs the url and fitSystem extras that onCreate reads. onCreate adds or
 * restores the fragment, and onResume later takes the fragment's WebView to install
 * UrlInterceptClient. The companion keeps a weak reference to the live instance, set in onCreate
 * and cleared in onDestroy.
 */
package com.eltatra.support.scope.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hello.rover.R
import com.cytavel.bundlelibrary.web.WebFragment
import java.lang.ref.WeakReference

class RoverWebActivity : RoverBaseActivity() {

    var webFragment: WebFragment? = null
    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fitSystem = intent.getBooleanExtra("fitSystem", false)
        applyFitSystem(this, fitSystem)
        RecommendSpotController.attach(this)
        val url = intent.getStringExtra("url")
        val args = Bundle()
        args.putString("url", url)
        args.putInt("style", WebFragment.STYLE_TOPBAR_GONE)
        // A new fragment is added only on first creation; on recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            webFragment = WebFragment.newInstance(args)
            supportFragmentManager.beginTransaction().apply {
                add(R.id.rover_web_root, webFragment!!)
                commit()
            }
        } else {
            // The field is empty again after recreation, so the fragment is fetched again by its
            // container id; the nullable cast gives null if nothing is there.
            webFragment = supportFragmentManager.findFragmentById(R.id.rover_web_root) as WebFragment?
        }
        currentActivity = WeakReference(this)
    }

    override fun onResume() {
        super.onResume()
        // commit() runs later, so the fragment's WebView is read here rather than in onCreate. The
        // null check installs the client once, and tries again on the next resume if the view was
        // not ready yet.
        if (webView == null) {
            webView = webFragment?.webView
            webView?.webViewClient = UrlInterceptClient()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        currentActivity = null
    }

    inner class UrlInterceptClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Log.d("rover", "MyWebViewClient url = ${request?.url.toString().replace("http", "")}")
            val uri = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
            if (uri.scheme == null) {
                return super.shouldOverrideUrlLoading(view, request)
            }
            // 判断路由
            if (uri.path == "/thememap") {
                // If starting the activity throws, the error is dropped and the URL loads normally
                // through the default handling below.
                try {
                    val intent = Intent("com.eltatra.map.detail")
                    intent.putExtra("mapID", uri.getQueryParameter("guid"))
                    intent.putExtra("from", "topic")
                    startActivity(intent)
                    return true
                } catch (e: Exception) {
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.rover_web_activity
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Only hits are cached; an id that is not found returns null and is looked up again on the
     * next call.
     */
    fun findCachedView(res: Int): View? {
        var v = viewCache[res]
        if (v == null) {
            v = findViewById(res)
            if (v == null) {
                return null
            }
            viewCache[res] = v
        }
        return v
    }

    fun clearViewCache(){
        viewCache.clear()
    }

    companion object {

        /**
         * Weak so that this static field does not keep a destroyed activity in memory.
         */
        private var currentActivity: WeakReference<Activity>? = null
        fun getCurrentActivity(): WeakReference<Activity>? {
            return currentActivity
        }

        fun setCurrentActivity(currentActivity: WeakReference<Activity>?) {
            Companion.currentActivity = currentActivity
        }


        fun start(activity: Context, url: String, fitSystem: Boolean = false) {
            val intent = Intent(activity, RoverWebActivity::class.java).apply {
                putExtra("url", url)
                putExtra("fitSystem", fitSystem)
            }
            activity.startActivity(intent)
        }

    }

}
