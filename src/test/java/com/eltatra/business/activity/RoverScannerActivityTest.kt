package com.eltatra.business.activity

import android.view.View
import com.hello.rover.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoverScannerActivityTest {

    @Test
    fun withoutCameraPermission_theReasonIsShownFirst_andDecliningClosesTheScanner() {
        val activity = Robolectric.buildActivity(RoverScannerActivity::class.java).setup().get()

        val rationale = ShadowDialog.getLatestDialog()
        assertNotNull(rationale)
        rationale.findViewById<View>(R.id.pet_camera_cancel_button).performClick()

        assertTrue(activity.isFinishing)
    }
}
