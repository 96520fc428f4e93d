package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Application
import android.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The VIP centre's header: the rights grid shows at most eight cells, the first seven rights and
 * the last one, which stands for the rest; a short list is shown whole.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class VipInfoHeadViewTest {

    private fun shownRights(count: Int): List<PropertyEntity> {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
        val head = VipInfoHeadView(context)
        head.bindHeadInfo(null, (0 until count).map { PropertyEntity(propGuid = "p$it", propName = "right $it") }.toMutableList())
        val grid = head.findViewById<RecyclerView>(R.id.rightRecyclerView)
        @Suppress("UNCHECKED_CAST")
        return (grid.adapter as BaseQuickAdapter<Any, *>).data.map { it as PropertyEntity }
    }

    @Test
    fun moreThanEightRightsShowSevenAndTheAggregatingLast() {
        val shown = shownRights(10)
        assertEquals(listOf("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p9"), shown.map { it.propGuid })
        assertTrue(shown.last().polymerize)
        assertFalse(shown.first().polymerize)
    }

    @Test
    fun aRightRemovedAndAnotherAddedShowsTheNewList() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
        val head = VipInfoHeadView(context)
        val rights = { guids: List<String> -> guids.map { PropertyEntity(propGuid = it, propName = "right $it") }.toMutableList() }
        head.bindHeadInfo(null, rights(listOf("p0", "p1", "p2")))
        head.bindHeadInfo(null, rights(listOf("p0", "p2", "p3")))
        @Suppress("UNCHECKED_CAST")
        val shown = (head.findViewById<RecyclerView>(R.id.rightRecyclerView).adapter as BaseQuickAdapter<Any, *>).data
        assertEquals(listOf("p0", "p2", "p3"), shown.map { (it as PropertyEntity).propGuid })
    }

    @Test
    fun eightRightsAreShownWhole() {
        val shown = shownRights(8)
        assertEquals(8, shown.size)
        assertFalse(shown.any { it.polymerize })
    }
}
