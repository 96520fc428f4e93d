/*
 * Starts either the full-page or the pop-up web activity, passing the URL and title and, for the
 * pop-up, its height and corner radius as intent extras under fixed keys. The listener is not put
 * in the intent but stored in a static field on CommonBaseWebActivity, so each call replaces any
 * earlier listener, even with null.
 */
package com.cytavel.allpay.base.navigation

import android.app.Activity
import android.content.Intent
import com.cytavel.allpay.base.activity.CommonBaseWebActivity
import com.cytavel.allpay.base.activity.CommonWebPageActivity
import com.cytavel.allpay.base.activity.CommonWebPopActivity

object WebNavigator {

    fun openWebPage(
        activity: Activity,
        url: String,
        title: String?,
        listener: CommonBaseWebActivity.LifecycleListener?
    ) {
        // Assigned before startActivity so the listener is already in place when the new activity
        // starts.
        CommonBaseWebActivity.lifecycleListener = listener
        activity.startActivity(Intent(activity, CommonWebPageActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
        })
    }

    fun openPopWeb(
        activity: Activity,
        url: String,
        title: String?,
        containerHeight: Int,
        cornerRadius: Float,
        listener: CommonBaseWebActivity.LifecycleListener?
    ) {
        CommonBaseWebActivity.lifecycleListener = listener
        activity.startActivity(
            Intent(
                activity,
                CommonWebPopActivity::class.java
            ).apply {
                putExtra("url", url)
                putExtra("title", title)
                putExtra("cornerRadius", cornerRadius)
                putExtra("containerHeight", containerHeight)
            })
    }
}
