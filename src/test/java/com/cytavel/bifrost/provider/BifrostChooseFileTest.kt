package com.cytavel.bifrost.provider

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import com.alipay.mobile.nebula.webview.APFileChooserParams
import com.cytavel.bifrost.provider.filechooser.BifrostFileChooseActivity
import com.hello.rover.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page's image input opens the chooser page; the picked image goes back to the page, other inputs get none. */
@RunWith(RobolectricTestRunner::class)
class BifrostChooseFileTest {

    private fun params(accept: String) = object : APFileChooserParams {
        override fun isCaptureEnabled() = false
        override fun getAcceptTypes() = arrayOf(accept)
    }

    @Test
    fun pickedImageReachesThePageAndOtherTypesGetNoFile() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val received = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { received.add(it) }
        val provider = BifrostChooseFileProvider()

        provider.openFileChooser(page, callback, false, params("video/*"))
        assertEquals(1, received.size)
        assertNull(received.removeAt(0))

        provider.openFileChooser(page, callback, false, params("image/*"))
        val started = shadowOf(page).nextStartedActivity
        assertEquals(BifrostFileChooseActivity::class.java.name, started.component!!.className)

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val chooser = Robolectric.buildActivity(BifrostFileChooseActivity::class.java, started).setup().get()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_photo).performClick()
        val pick = shadowOf(chooser).nextStartedActivityForResult
        val image = Uri.parse("content://media/external/images/media/7")
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        assertEquals(1, received.size)
        assertArrayEquals(arrayOf(image), received[0])
    }
}
