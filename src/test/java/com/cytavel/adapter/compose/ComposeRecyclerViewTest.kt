package com.cytavel.adapter.compose

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A list of several adapters: their rows show with their own view types, and the footer follows showFooter. */
@RunWith(RobolectricTestRunner::class)
class ComposeRecyclerViewTest {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** Rows whose view types are the given numbers, one row per type. */
    class Rows(private val types: List<Int>) : RecyclerView.Adapter<Holder>() {
        val created = mutableListOf<Int>()
        val bound = mutableListOf<Int>()

        override fun getItemCount() = types.size
        override fun getItemViewType(position: Int) = types[position]
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            created.add(viewType)
            return Holder(TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 40) })
        }
        override fun onBindViewHolder(holder: Holder, position: Int) {
            bound.add(position)
            (holder.itemView as TextView).text = "row $position"
        }
    }

    private fun shown(): ComposeRecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = ComposeRecyclerView(activity)
        activity.setContentView(list, FrameLayout.LayoutParams(480, 800))
        return list
    }

    private fun lay(list: ComposeRecyclerView) {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    @Test
    fun rowsWithNegativeOrLayoutIdViewTypesAreShown() {
        val list = shown()
        val first = Rows(listOf(0, -1))
        val second = Rows(listOf(android.R.layout.simple_list_item_1, 2))
        list.addAdapter(first)
        list.addAdapter(second)
        lay(list)

        assertEquals(4, list.childCount)
        assertEquals(listOf(0, -1), first.created)
        assertEquals(listOf(android.R.layout.simple_list_item_1, 2), second.created)
        assertEquals(listOf(0, 1), first.bound)
        assertEquals(listOf(0, 1), second.bound)
    }

    @Test
    fun theFooterComesAndGoesWithShowFooter() {
        val list = shown()
        list.addAdapter(Rows(listOf(0, 0, 0)))
        val footer = TextView(list.context).apply { text = "loading"; layoutParams = ViewGroup.LayoutParams(-1, 40) }
        list.setFooterViewHolder(object : LoadFooterHolder {
            override fun getFooterView() = footer
            override fun showLoading() {}
            override fun showLoadEnd() {}
            override fun hideLoading() {}
        })
        lay(list)
        assertEquals(3, list.childCount)

        list.showFooter(true)
        lay(list)
        assertEquals(4, list.childCount)
        assertTrue(footer.parent === list)

        list.showFooter(false)
        lay(list)
        assertEquals(3, list.childCount)
    }
}
