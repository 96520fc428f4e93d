package com.cytavel.userbundle.business.credit

import android.app.Application
import android.content.Intent
import android.widget.TextView
import com.cytavel.userbundle.business.credit.history.CreditHistoryActivity
import com.cytavel.userbundle.business.credit.home.MyCreditActivity
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The credit score page: the notice follows the score's band (lower bounds inclusive), and the
 * top bar's history action opens the score history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MyCreditTest {

    private fun open(score: Int): MyCreditActivity {
        val info = NewCreditInfo().apply { totalCreditPoint = score; setBzDate("2026-12-01") }
        val intent = Intent(RuntimeEnvironment.getApplication(), MyCreditActivity::class.java).putExtra("newcredit", info)
        return Robolectric.buildActivity(MyCreditActivity::class.java, intent).setup().get()
    }

    private fun notice(page: MyCreditActivity) = page.findViewById<TextView>(R.id.tv_notice).text.toString()

    @Test
    fun noticeFollowsTheScoreBandAndHistoryOpensFromTheTopBar() {
        val page = open(400)
        assertEquals(page.getString(R.string.credit_notice_text_level_3), notice(page))
        assertEquals(page.getString(R.string.credit_notice_text_level_2), notice(open(399)))
        assertEquals(page.getString(R.string.credit_notice_text_level_5), notice(open(600)))

        page.findViewById<android.view.View>(R.id.top_bar).findViewById<android.view.View>(R.id.right_action).performClick()
        assertEquals(CreditHistoryActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
