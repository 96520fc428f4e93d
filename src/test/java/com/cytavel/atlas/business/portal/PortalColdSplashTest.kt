package com.cytavel.atlas.business.portal

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import com.cytavel.atlas.business.portal.view.PetHomeTabView
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.userbundle.remote.AdvertLoadQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The cold start shows the splash over the home page; with no ad to show it ends at once, is taken
 * off the page, and the home page's after-advert work runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PortalColdSplashTest {

    @Test
    fun splashWithoutAdSkipsToThePortal() {
        PrivacyAgreementStore.setUserAgreedPrivacy(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(1, content.childCount)
        assertTrue(content.getChildAt(0) is PetHomeTabView)
        assertTrue(AdvertLoadQueue.isHasLoadAdvert())
    }
}
