package com.cytavel.allpay.sign

import android.content.Intent
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The pay web page: opened with a url and a title, it shows the title, builds its WebView into the
 * page and loads the url; opened without a url it closes at once.
 */
@RunWith(RobolectricTestRunner::class)
class PaySchemeWebActivityTest {

    @Test
    fun opensThePayPageAndClosesWithoutUrl() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, PaySchemeWebActivity::class.java)
            .putExtra(PaySchemeWebActivity.EXTRA_URL, "https://pay.example.test/cashier")
            .putExtra(PaySchemeWebActivity.EXTRA_TITLE, "收银台")
        val activity = Robolectric.buildActivity(PaySchemeWebActivity::class.java, intent).setup().get()

        assertEquals("收银台", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val webLayout = activity.findViewById<RelativeLayout>(R.id.webLayout)
        val webView = (0 until webLayout.childCount).map { webLayout.getChildAt(it) }.filterIsInstance<WebView>().single()
        assertEquals("https://pay.example.test/cashier", shadowOf(webView).lastLoadedUrl)

        val empty = Robolectric.buildActivity(PaySchemeWebActivity::class.java,
            Intent(app, PaySchemeWebActivity::class.java)).setup().get()
        assertTrue(empty.isFinishing)
    }
}
