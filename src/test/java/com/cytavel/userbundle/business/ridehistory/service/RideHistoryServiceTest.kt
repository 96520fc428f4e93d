package com.cytavel.userbundle.business.ridehistory.service

import android.app.Application
import android.os.Looper
import androidx.fragment.app.Fragment
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment
import com.hello.rover.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ride history page opens the bike history its module registers. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RideHistoryServiceTest {

    class BikeHistoryFragment : Fragment()

    @Test
    fun withNoSavedTabsTheBikeHistoryIsShown() {
        RemoteFactory.registerRemote("atlas.fragment.intent.action.bike.BikeRideHistoryServiceFragment",
            RemoteFragment(BikeHistoryFragment::class.java))
        val page = Robolectric.buildActivity(RideHistoryServiceActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.supportFragmentManager.findFragmentById(R.id.content) is BikeHistoryFragment)
    }
}
