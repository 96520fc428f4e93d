/*
 * Shows the about screen with the app's version name and launcher icon. onCreate sets up the
 * status bar, closes on the top bar's back tap, pushes the top bar below the status bar and fills
 * both views.
 */
package com.eltatra.business.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.ads.utils.AppUtils
import com.cytavel.bundlelibrary.business.view.TopBar
import com.eltatra.support.scope.activity.RoverBaseActivity

class UserAboutActivity : RoverBaseActivity() {

    companion object {
        fun start(c: Context) {
            val intent = Intent(c, UserAboutActivity::class.java)
            c.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int = R.layout.rover_about_setting


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupStatusBar(this, lightMode = false)

        val topBar: TopBar? = findViewById(R.id.topBar)
        topBar?.setOnLeftClickListener {
            goBack()
        }

        // Finds the same top bar again. The cast requires its parent to be a LinearLayout.
        val topBar2: TopBar? = findViewById(R.id.topBar)
        topBar2?.let {
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.topMargin = ImmersionBar.getStatusBarHeight(this)
        }

        findViewById<TextView>(R.id.user_about_app_version)?.text = AppUtils.getAppVersionName(this)

        findViewById<ImageView>(R.id.user_about_app_logo)?.setImageDrawable(getAppIcon(this))


    }

    private fun goBack() {
        finish()
    }

    /**
     * Gets the icon from PackageManager using the context's own package name, so it returns this
     * app's icon.
     */
    fun getAppIcon(context: Context): Drawable {
        val packageManager = context.packageManager
        return packageManager.getApplicationIcon(context.packageName)
    }
}
