package com.cytavel.userbundle.business.statusbar

import android.app.Application
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.cytavel.userbundle.business.statusbar.presenter.TopStatusContract
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The top status strip takes the background of the status the presenter reports. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class TopStatusViewTest {

    @Test
    fun theNotLoggedInStatusHasTheNormalBackground() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val strip = TopStatusView(activity)
        strip.onSetTopStatusProperty(TopStatusContract.STATUS_NOT_LOGIN, "Log in for more", "Log in")
        val background = strip.findViewById<LinearLayout>(R.id.content_ll).background
        assertEquals(R.drawable.user_bg_top_status, shadowOf(background).createdFromResId)
    }
}
