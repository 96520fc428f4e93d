package com.eltatra.business.map

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.magiccube.widget.banner.Banner
import com.cytavel.magiccube.widget.banner.adapter.BannerImageAdapter
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.map.imageviewer.ImageViewerActivity
import com.eltatra.business.map.model.MapDetailData
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A map's notes: title, text and images of the map handed over; tapping an image opens the viewer. */
@RunWith(RobolectricTestRunner::class)
class RoverMapNotesTest {

    @After
    fun resetSingletons() {
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RoverMapNotesActivity.mapDetail = null
    }

    @Test
    fun notesShowTheMap_andAnImageTapOpensTheViewer() {
        val app = RuntimeEnvironment.getApplication()
        // the page asks the account for the signed-in user (none here)
        AppContextHolder.with(app, true)
        val map = MapDetailData().apply {
            name = "Sea walk"; operationDesc = "<b>Day one</b>"; createUserGuid = "someone-else"; coverUrl = "file:///cover.png"
        }
        RoverMapNotesActivity.launch(app, map)
        val controller = Robolectric.buildActivity(RoverMapNotesActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val page = controller.get()
        assertEquals("Sea walk", page.findViewById<TextView>(R.id.noteTitleTv).text.toString())
        assertEquals("Day one", page.findViewById<TextView>(R.id.noteDescTv).text.toString())
        assertEquals("1/1", page.findViewById<TextView>(R.id.indicatorTv).text.toString())
        // only the map's author may edit it
        assertEquals(View.GONE, page.findViewById<View>(R.id.editIv).visibility)

        val banner = page.findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner_view)
        val adapter = banner.adapter!!
        val holder = adapter.createViewHolder(banner.viewPager2.getChildAt(0) as ViewGroup, 0)
        adapter.onBindViewHolder(holder, 0)
        holder.itemView.performClick()
        assertEquals(ImageViewerActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)

        // the page rebuilt by the system, as on a turn of the screen, still shows the map
        controller.recreate()
        assertEquals("Sea walk", controller.get().findViewById<TextView>(R.id.noteTitleTv).text.toString())

        controller.get().finish()
        controller.pause().stop().destroy()
        assertNull(RoverMapNotesActivity.mapDetail)
    }
}
