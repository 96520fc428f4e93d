package com.cytavel.atlas.business.portal

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.userbundle.business.clip.PinCodeAwardDialog
import com.hello.rover.ProgramHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * A share code on the clipboard when the home shows is matched with the server and runs as the
 * home's share-code dialog step: an award code shows its prize (and no empty share-code dialog
 * is shown for the step that ran before with no code).
 */
class HomeShareCodeTest : ProgramHost() {

    @Test
    fun aCopiedAwardCodeShowsItsPrizeOnTheHome() {
        backend.route("common.helloCommand.match") { request ->
            JSONObject().put("commandType", "8").put("command", request.getString("command"))
                .put("activityCode", "A1").put("channelCode", "ch1")
        }.route("homepage.popupWindow.prize.award") {
            JSONObject().put("prizeName", "骑行券").put("comments", "3天内有效").put("prizeType", 1).put("worth", 5)
        }
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "复制口令 cytavel-8R2K 打开App领券"))
        val controller = launch()
        agreeConsent(controller)
        val home = controller.get() as FragmentActivity
        await { home.supportFragmentManager.findFragmentByTag("PinCodeAwardDialog")?.view != null }
        showScreen(home, File("target/screen-share-code.png"))
        val match = backend.calls().single { it.plainBody.orEmpty().contains("common.helloCommand.match") }
        assertEquals("复制口令 cytavel-8R2K 打开App领券", JSONObject(match.plainBody!!).getString("command"))
        val award = home.supportFragmentManager.findFragmentByTag("PinCodeAwardDialog") as PinCodeAwardDialog
        assertEquals("骑行券", award.requireView().findViewById<android.widget.TextView>(com.hello.rover.R.id.couponTitleTv).text.toString())
        assertNull(home.supportFragmentManager.findFragmentByTag("PinCodeDialog"))
    }
}
