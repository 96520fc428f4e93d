package com.eltatra.business.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.eltatra.support.scope.activity.RoverBaseActivity

/**
 * The signed-in user's avatar, large, with the nickname under it; opened from the settings page.
 */
class LoginUserAvatarActivity : RoverBaseActivity() {

    companion object {
        const val EXTRA_USER_NAME = "userName"
        const val EXTRA_USER_URL = "userUrl"

        fun start(c: Context, userName: String, userUrl: String) {
            val intent = Intent(c, LoginUserAvatarActivity::class.java)
            intent.putExtra(EXTRA_USER_NAME, userName)
            intent.putExtra(EXTRA_USER_URL, userUrl)
            c.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.rover_login_user_avatar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(this, lightMode = false)

        findViewById<ImageView>(R.id.rover_avatar_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.rover_avatar_name)?.text = intent.getStringExtra(EXTRA_USER_NAME).orEmpty()

        val url = intent.getStringExtra(EXTRA_USER_URL)
        val avatar = findViewById<ImageView>(R.id.rover_avatar_image)
        if (avatar != null && !url.isNullOrEmpty()) {
            Glide.with(this).load(url).into(avatar)
        }
    }
}
