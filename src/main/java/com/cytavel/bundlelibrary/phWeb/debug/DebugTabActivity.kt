package com.cytavel.bundlelibrary.phWeb.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.hello.rover.R

/**
 * Debug screen of the H5 container: one tab with the page's settings, one with its load timings.
 */
class DebugTabActivity : AppCompatActivity() {

    companion object {
        private const val KEY_PARAMS = "debugParams"

        @JvmStatic
        fun start(context: Context, params: DebugParams?) {
            val intent = Intent(context, DebugTabActivity::class.java)
            intent.putExtra(KEY_PARAMS, params)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var params: DebugParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h5offline_debug_tab_activity)
        params = intent.getParcelableExtra(KEY_PARAMS)
        findViewById<TextView>(R.id.tvTabConfig).setOnClickListener { show(UIConfigFragment.newInstance(params)) }
        findViewById<TextView>(R.id.tvTabTrack).setOnClickListener { show(TrackFragment.newInstance(params)) }
        if (savedInstanceState == null) {
            show(UIConfigFragment.newInstance(params))
        }
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.flDebugContent, fragment)
            .commitAllowingStateLoss()
    }
}
