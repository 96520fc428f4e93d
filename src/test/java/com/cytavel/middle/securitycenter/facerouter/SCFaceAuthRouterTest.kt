package com.cytavel.middle.securitycenter.facerouter

import android.app.Application
import android.view.View
import android.widget.TextView
import com.cytavel.middle.securitycenter.activity.SCFaceAuthActivity
import com.cytavel.routerprotocol.service.facebundle.FaceBundleManger
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Face auth for safety features: the router opens the intro page for the verify flow; going on
 * shows the items it is given and needs the agreement ticked; then the face bundle's own face-auth
 * page is opened.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SCFaceAuthRouterTest {

    @After
    fun tearDown() {
        FaceBundleManger.faceAuthPageOpener = null
    }

    @Test
    fun verifyIntroNeedsTheAgreementBeforeFaceAuthOpens() {
        val app = RuntimeEnvironment.getApplication()
        com.blankj.utilcode.util.Utils.init(app)
        SCFaceAuthRouter().openSCFaceAuthActivity(app, arrayOf("name", "id number", "face"), "https://h5.local/rules")
        val started = shadowOf(app).nextStartedActivity
        var faceAuthOpened = 0
        FaceBundleManger.faceAuthPageOpener = { faceAuthOpened++ }

        val activity = Robolectric.buildActivity(SCFaceAuthActivity::class.java, started).setup().get()
        assertEquals(activity.getString(R.string.sc_face_verify_content),
            activity.findViewById<TextView>(R.id.tv_content_begin).text.toString())
        // each item the caller passes shows in its own line
        assertTrue(activity.findViewById<TextView>(R.id.tv_dec_second).text.toString().contains("id number"))
        val agree = activity.findViewById<View>(R.id.ivChooseCar)
        assertEquals(View.VISIBLE, agree.visibility)

        activity.findViewById<View>(R.id.face_auth_confirm).performClick()
        assertEquals(0, faceAuthOpened)
        assertFalse(activity.isConfirmed())

        agree.performClick()
        activity.findViewById<View>(R.id.face_auth_confirm).performClick()
        assertEquals(1, faceAuthOpened)
        assertTrue(activity.isConfirmed())
    }
}
