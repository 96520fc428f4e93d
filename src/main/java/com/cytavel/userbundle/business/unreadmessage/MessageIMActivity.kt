package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.userbundle.business.unreadmessage.message.MessageHistoryFragment
import com.cytavel.userbundle.business.unreadmessage.message.UnreadMessageTracker
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgFragment
import com.hello.rover.R

/**
 * The message centre: the user's activity messages (UserPushMsgFragment, tab 0) and the message
 * history (MessageHistoryFragment, tab 1), the tab given by the start extra "tab_location". Its stay
 * is tracked as the message centre page view of the shown tab and left when the page pauses.
 */
class MessageIMActivity : AppCompatActivity() {

    companion object {
        private const val TAB = "tab_location"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MessageIMActivity::class.java)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_message_im)
        tab = savedInstanceState?.getInt(TAB) ?: intent.getIntExtra(TAB, 0)
        if (savedInstanceState == null) showTab(tab)
        findViewById<android.view.View>(R.id.messageTabActivity).setOnClickListener { showTab(0) }
        findViewById<android.view.View>(R.id.messageTabHistory).setOnClickListener { showTab(1) }
    }

    private var tab = 0

    private fun showTab(index: Int) {
        tab = index
        supportFragmentManager.beginTransaction()
            .replace(R.id.messageContainer, if (index == 1) MessageHistoryFragment.newInstance() else UserPushMsgFragment())
            .commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(TAB, tab)
    }

    override fun onResume() {
        super.onResume()
        UnreadMessageTracker.trackPageView(tab)
    }

    override fun onPause() {
        super.onPause()
        UnreadMessageTracker.trackPageViewOut()
    }
}
