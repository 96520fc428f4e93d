package com.cytavel.userbundle.business.me

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.view.MeVipRemindView
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The member-card remind strip of the "me" tab fills each "%s" of its text with the matching
 * argument, coloured with the matching colour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MeVipRemindViewTest {

    @Test
    fun aPlaceholderWithoutItsArgumentStaysAsText() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val strip = MeVipRemindView(activity)
        strip.bindData(MeVipInfo(frontFormatDesc = "%s coupons, %s days left", defaultDesc = "",
            frontFormatArgs = arrayOf("3"), frontFormatColour = arrayOf("#FF2600")))
        assertEquals("3 coupons, %s days left", strip.findViewById<TextView>(R.id.tv_remind_content).text.toString())
    }
}
