/*
 * Opens the normal search screen and hosts a RoverNormalSearchFragment built with a province that
 * arrives through a companion field, not the intent. start must set province before it launches
 * the activity, because onCreate reads that field when it adds the fragment. While the activity is
 * alive it publishes itself through a weak reference in activityRef, and onDestroy clears that
 * reference.
 */
package com.eltatra.business.search.normal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hello.rover.R
import com.eltatra.support.scope.activity.RoverBaseActivity
import com.eltatra.support.scope.model.ProvinceItem
import java.lang.ref.WeakReference

class RoverNormalSearchActivity: RoverBaseActivity() {

    companion object {
        var activityRef : WeakReference<RoverNormalSearchActivity>? = null
        /**
         * Not cleared when the activity ends, so it keeps the value from the most recent start
         * call.
         */
        var province : ProvinceItem? = null
        fun start(context: Context, province: ProvinceItem?) {
            val intent = Intent(context, RoverNormalSearchActivity::class.java)
            this.province = province
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(this, false)
        if (savedInstanceState == null) {
            var ft = supportFragmentManager.beginTransaction()
            // Adds a new fragment only on first creation; on recreation the fragment manager
            // restores the existing one.
            ft.add(R.id.fragment_root, RoverNormalSearchFragment(province))
            ft.commit()
        }
        // Set on every creation, including recreation, so the reference points at the newest
        // instance.
        activityRef = WeakReference(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        activityRef = null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_main_layout
    }
}
