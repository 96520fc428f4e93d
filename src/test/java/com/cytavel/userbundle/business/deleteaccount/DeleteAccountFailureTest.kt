package com.cytavel.userbundle.business.deleteaccount

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Why the account cannot be deleted: each reason the check returned is listed, with a way to
 * handle it only where it names a page; with no reasons the page closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DeleteAccountFailureTest {

    private fun open(reasons: ArrayList<DeleteAccountCheckData>): DeleteAccountFailureActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DeleteAccountFailureActivity::class.java)
            .putExtra("bundle", Bundle().apply { putSerializable("interceptList", reasons) })
        return Robolectric.buildActivity(DeleteAccountFailureActivity::class.java, intent).setup().get()
    }

    @Test
    fun reasonsAreListedAndOnlyLinkedOnesCanBeHandled() {
        val unpaid = DeleteAccountCheckData().apply { code = 3001; msg = "An order is unpaid"; redirectUrl = "https://example.test/order" }
        val deposit = DeleteAccountCheckData().apply { code = 3002; msg = "The deposit is not refunded" }
        val page = open(arrayListOf(unpaid, deposit))
        val list = page.findViewById<RecyclerView>(R.id.user_str_delete_failure_reasons)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("An order is unpaid", first.findViewById<TextView>(R.id.user_delete_failure_reason_title).text.toString())
        assertEquals(View.GONE, first.findViewById<View>(R.id.user_delete_failure_reason_separate).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.user_delete_failure_reason_handle).visibility)
        assertEquals(View.GONE, second.findViewById<View>(R.id.user_delete_failure_reason_handle).visibility)

        assertTrue(open(arrayListOf()).isFinishing)
    }
}
