package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.userbundle.business.unreadmessage.message.UnreadMessageTracker
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgFragment
import com.hello.rover.R

/**
 * The message centre: the user's activity messages (UserPushMsgFragment). Its stay is tracked as
 * the message centre page view (tab 0) and left when the page pauses.
 */
class MessageIMActivity : AppCompatActivity() {

    companion object {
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
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.messageContainer, UserPushMsgFragment())
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        UnreadMessageTracker.trackPageView(0)
    }

    override fun onPause() {
        super.onPause()
        UnreadMessageTracker.trackPageViewOut()
    }
}
