package com.cytavel.library.lego.core

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class LegoRecyclerViewTest {

    @Test
    fun addAdaptersKeepsTheCardsThereAndSetAdaptersReplacesThem() {
        val list = LegoRecyclerView(RuntimeEnvironment.getApplication()).init(LayoutConfig())
        list.addAdapters(listOf(card(1)))
        list.addAdapters(listOf(card(2)))
        assertEquals(2, list.getAdapterCount())
        list.setAdapters(listOf(card(3)))
        assertEquals(1, list.getAdapterCount())
    }

    /** A card of one item. */
    private fun card(id: Int) =
        object : BaseCardAdapter(id, 0, LayoutEntity(), LayoutConfig.LayoutEngine.V_LAYOUT, "card$id") {
            override fun createViewHolder(parent: ViewGroup, viewType: Int) = SimpleViewHolder(View(parent.context))
            override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount3() = 1
            override fun getItemViewType(position: Int) = globalId
        }
}
