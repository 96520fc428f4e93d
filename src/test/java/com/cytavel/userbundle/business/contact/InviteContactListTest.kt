package com.cytavel.userbundle.business.contact

import android.app.Application
import com.cytavel.userbundle.business.contact.adapter.InvitePhoneContactAdapter
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The invite list groups contacts under their first letter: a header row opens each new letter,
 * and a later page that goes on with the same letter gets no second header.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class InviteContactListTest {

    private fun rows(adapter: InvitePhoneContactAdapter) = (0 until adapter.count).map {
        val item = adapter.getItem(it)
        if (adapter.getItemViewType(it) == InvitePhoneContactAdapter.TYPE_ALPHA) "[${item.userName}]" else item.userName
    }

    @Test
    fun lettersOpenGroupsAcrossPages() {
        val adapter = InvitePhoneContactAdapter()
        adapter.addSource(listOf(ContactInfo("Alice", "13800000001"), ContactInfo("Amy", "13800000002"), ContactInfo("Bob", "13800000003")))
        adapter.addSource(listOf(ContactInfo("Bea", "13800000004"), ContactInfo("Carl", "13800000005")))
        assertEquals(listOf("[A]", "Alice", "Amy", "[B]", "Bob", "Bea", "[C]", "Carl"), rows(adapter))
    }
}
