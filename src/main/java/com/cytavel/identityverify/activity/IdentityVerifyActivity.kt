/*
 * Hosts the verification web page in a WebFragment and reports the outcome to the caller's
 * VerifyCallback when the screen is destroyed. start() keeps the callback in a static map and
 * passes only its key in the Intent, and initViews reads the key back and mounts the fragment. The
 * web page, through HybridIdentityVerifyService.sendAuthResult, stores an IdentityAuthResult here
 * and finishes the activity. onDestroy then turns that result into onSuccess or onFail and drops
 * the map entry.
 */
package com.cytavel.identityverify.activity

import android.content.Context
import android.content.Intent
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.identityverify.VerifyCallback
import com.cytavel.identityverify.model.IdentityAuthResult

class IdentityVerifyActivity : BaseBackActivity() {

    companion object {
        private const val URL_EXTRA = "url"
        private const val LISTENER_KEY_EXTRA = "listenerKey"
        // Callbacks keyed by the time the activity was started
        private val listeners = hashMapOf<Long, VerifyCallback>()

        @JvmStatic
        fun start(context: Context, url: String, callback: VerifyCallback? = null) {
            val intent = Intent(context, IdentityVerifyActivity::class.java)
            intent.putExtra(URL_EXTRA, url)
            callback?.let {
                // Only a Long key travels in the Intent, since the callback object itself is not a
                // type an extra can carry.
                val listenerKey = System.currentTimeMillis()
                listeners[listenerKey] = it
                intent.putExtra(LISTENER_KEY_EXTRA, listenerKey)
            }
            context.startActivity(intent)
        }
    }

    private var listenerKey: Long? = null

    private var webFragment: WebFragment? = null

    /**
     * Set from the hybrid service just before it finishes this activity, and read in onDestroy.
     */
    private var authResult: IdentityAuthResult? = null
    fun getAuthResult() = authResult
    fun setAuthResult(authResult: IdentityAuthResult?) {
        this.authResult = authResult
    }

    override fun getContentView(): Int {
        return R.layout.identity_activity_verify
    }

    override fun initViews() {
        super.initViews()
        // Without a key the default -1 is stored, which matches no map entry, so onDestroy then
        // calls nothing.
        listenerKey = intent.getLongExtra(LISTENER_KEY_EXTRA, -1)
        // The fragment is built only once per instance and receives all Intent extras, including
        // the url.
        if (webFragment == null) webFragment = WebFragment.newInstance(intent.extras)
        webFragment?.setProgressVisible(false)
        // A synchronous commit attaches the fragment before initViews returns, and allowing state
        // loss lets it run even after state was saved.
        supportFragmentManager.beginTransaction().replace(R.id.web_container, webFragment!!).commitNowAllowingStateLoss()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A relaunch delivered to this instance passes its new extras to the existing page instead
        // of rebuilding the fragment.
        if (webFragment != null) webFragment!!.processBundle(intent.extras)
    }

    override fun onBackPressed() {
        // Back goes to the page first, and the activity closes only when the page does not consume
        // it.
        if (webFragment != null && webFragment!!.isAdded) {
            val handled = webFragment!!.handleOnBack()
            if (handled) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // A status of "success" in any letter case calls onSuccess. Any other status, including
        // null, calls onFail. With no result at all, for example after leaving with back, onFail
        // gets null.
        authResult?.let {
            if (it.authResult?.lowercase() == "success") {
                listeners[listenerKey]?.onSuccess(it.authToken)
            } else {
                listeners[listenerKey]?.onFail(it.authToken)
            }
        } ?: let {
            listeners[listenerKey]?.onFail(null)
        }
        // Removing the entry after reporting means each key's callback is called at most once.
        listeners.remove(listenerKey)
        super.onDestroy()
    }

}
