package com.cytavel.middle.securitycenter.view

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.vm.SafeGuaranteeVm
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The trip's safety guarantees, shown by each guarantee view of a page from the page's view model. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SCSafeGuaranteeViewTest {

    @Test
    fun aViewStillShowsTheGuaranteesAfterAnotherOneLeavesThePage() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val content = page.findViewById<ViewGroup>(android.R.id.content)
        val leaving = SCSafeGuaranteeView(page).also { content.addView(it) }
        val staying = SCSafeGuaranteeView(page).also { content.addView(it) }
        content.removeView(leaving)

        ViewModelProviders.of(page).get(SafeGuaranteeVm::class.java).guaranteeResult.value =
            SafeGuaranteeResult(guaranteeTitle = "行程安全保障", guaranteeItem = emptyList())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, staying.visibility)
        assertEquals("行程安全保障", staying.findViewById<TextView>(R.id.recyclerViewTopTitleView).text.toString())
    }
}
