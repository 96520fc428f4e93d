package com.cytavel.userbundle.business.deposit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.userbundle.business.deposit.refund.RefundActivity
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundPresenter
import com.cytavel.userbundle.business.deposit.view.CheckListView
import com.cytavel.userbundle.scsshow.SuccessShowMsgActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The deposit link of the started program (a logged-in user with no credit score) explains the
 * refund; the reasons ticked go with the refund, and the refund ends on its success page.
 */
class RefundTest : ProgramHost() {

    private val app get() = RuntimeEnvironment.getApplication()

    // ButterKnife lets one click through per main-looper turn; a click in an earlier test whose
    // looper turn never ran leaves its static gate shut.
    @Before
    fun openClickGate() {
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
    }

    /** Opens the page the intent resolves to, and the next while a page closes at once; gives the page that stays. */
    private fun follow(first: Intent): Activity {
        var next = first
        while (true) {
            val name = app.packageManager.resolveActivity(next, 0)!!.activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val page = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, Intent(next).setClassName(app, name)).setup().get()
            await { page.isFinishing || shadowOf(app).peekNextStartedActivity() != null }
            if (!page.isFinishing) return page
            next = shadowOf(app).nextStartedActivity
        }
    }

    @Test
    fun refundFromTheDepositLinkEndsOnItsSuccessPage() {
        backend.route("user.refund.zmxyInfo") { JSONObject().put("zmxyScore", 0).put("refundText", "押金将在1-7个工作日内原路退回") }
            .route("user.deposit.refund") { JSONObject().put("result", true) }
            .route("user.account.basicInfo") { JSONObject().put("inFreeDeptType", 0) }
            .route("zhima.free.config") { JSONObject().put("zmxyFreeScore", 650) }
        launch().also { agreeConsent(it) }
        val user = JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").put("userNewId", "42")
        AccountManager.getInstance().getUserDao().saveSession(user.toString())
        AccountManager.getInstance().getAccount().setUserInfo(user.toString())
        shadowOf(app).clearNextStartedActivities()

        val explain = follow(Intent(Intent.ACTION_VIEW, Uri.parse("hellorover://travelapp.example/deposit")))
        explain.findViewById<View>(R.id.deposit_return_tv).performClick()
        idle()
        val refund = follow(shadowOf(app).nextStartedActivity) as RefundActivity
        refund.findViewById<ListView>(R.id.refund_check_lv).getChildAt(1).performClick()
        refund.findViewById<View>(R.id.deposit_return_tv).performClick()
        await { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(backend.calls().single { it.plainBody.orEmpty().contains("user.deposit.refund") }.plainBody!!.contains("附近车辆太少"))

        val success = shadowOf(app).nextStartedActivity
        assertEquals(SuccessShowMsgActivity::class.java.name, success?.component?.className)
        val page = Robolectric.buildActivity(SuccessShowMsgActivity::class.java, success).setup().get()
        showScreen(page, File("target/screen-refund-success.png"))
        assertEquals("退押金申请已提交", page.findViewById<View>(R.id.top_bar).findViewById<TextView>(R.id.title).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.success_showinfo_subtitle).let { it.isShown && it.text.toString() == "退款成功" })
    }

    @Test
    fun anOtherReasonTypedAgainAfterClearingIsKept() {
        val intent = Intent(app, RefundActivity::class.java).putExtra("type", RefundPresenter.TYPE_BALANCE).putExtra("price", "5.00")
        val refund = Robolectric.buildActivity(RefundActivity::class.java, intent).setup().get()
        val reasons = refund.findViewById<CheckListView>(R.id.refund_check_lv)
        reasons.onChecked(3, true, "其他原因")
        reasons.onOther(3, "太远")
        reasons.onOther(3, "")
        reasons.onOther(3, "用不上")
        assertEquals("其他原因(用不上)", reasons.resultList[4])
    }
}
