/*
 * Forwards the launching intent's data URI to PortalActivity and then finishes, so this activity
 * does not stay on the back stack.
 */
package com.cytavel.atlas.business.portal

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class JumpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startActivity(Intent(this, PortalActivity::class.java).apply {
            data = intent.data
        })
        finish()
    }

    fun emptyAction() {

    }
}
