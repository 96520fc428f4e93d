package com.cytavel.bundlelibrary.phWeb

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens a url in the H5 container (PhAgencyActivity): create(context, url).build().start(), or
 * with setRequestCode for a result.
 */
class IntentLauncher private constructor(private val context: Context, private val url: String) {

    companion object {
        private const val URL_KEY = "url"

        @JvmStatic
        fun create(context: Context, url: String): IntentLauncher = IntentLauncher(context, url)
    }

    private var intent: Intent? = null
    private var requestCode = -1

    /** A code of 0 or more starts the page for a result (from an Activity). */
    fun setRequestCode(code: Int): IntentLauncher {
        requestCode = code
        return this
    }

    fun build(): IntentLauncher {
        intent = Intent(context, PhAgencyActivity::class.java).apply {
            putExtra(URL_KEY, url)
            putExtra(PhAgencyActivity.USE_OFF_LINE_KEY, true)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return this
    }

    fun start() {
        val launch = intent ?: build().intent
        if (requestCode >= 0 && context is Activity) {
            context.startActivityForResult(launch, requestCode)
        } else {
            context.startActivity(launch)
        }
    }
}
