package com.cytavel.userbundle.business.mev2

import android.app.Application
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.userbundle.business.mev2.view.MyVipCard
import com.cytavel.userbundle.business.mev2.view.MyVipMarqueView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The VIP card shows one item only for a well-formed payload; its marquee flips through the
 * subtitles only when there are two or more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MyVipCardTest {

    @Test
    fun cardKeepsWellFormedPayloadOnly() {
        val card = MyVipCard()
        card.onDataRefresh(mapOf("dslUrl" to "https://dsl.example/vip", "userNewVip" to false,
            "oldVipInfo" to mapOf("level" to 2)), LegoDataSource.NET_DATA_SOURCE)
        assertEquals(1, card.getItemCount())
        card.onDataRefresh(mapOf("dslUrl" to "https://dsl.example/vip", "userNewVip" to "yes"), LegoDataSource.NET_DATA_SOURCE)
        assertEquals(0, card.getItemCount())
    }

    @Test
    fun marqueeFlipsSeveralSubtitles() {
        val widget = MyVipMarqueView()
        val view = widget.createView(RuntimeEnvironment.getApplication())
        widget.render(null, mapOf("subtitles" to listOf("a", "b"), "isShowLarge" to true), 0)
        assertEquals(2, view.childCount)
        assertTrue(view.isFlipping)
        widget.render(null, mapOf("subtitles" to listOf("a")), 0)
        assertEquals(1, view.childCount)
        assertFalse(view.isFlipping)
    }
}
