/*
 * Hosts RoverFindSearchFragment on a full-screen search page and tracks the current instance in a
 * static weak reference. launch starts the activity with cityCode and guid extras. onCreate adds
 * the fragment once, moves the fragment container below the status bar and records the instance,
 * and onDestroy clears that record.
 */
package com.eltatra.business.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.eltatra.support.scope.activity.RoverBaseActivity
import java.lang.ref.WeakReference

class RoverFindSearchActivity : RoverBaseActivity() {
    companion object {
        /**
         * Held weakly so this static field does not keep a destroyed activity in memory; callers
         * of getInstance must handle both a null reference and a cleared referent.
         */
        private var instanceRef: WeakReference<RoverFindSearchActivity>? = null
        fun getInstance(): WeakReference<RoverFindSearchActivity>? {
            return instanceRef
        }

        fun setInstance(instanceRef: WeakReference<RoverFindSearchActivity>?) {
            Companion.instanceRef = instanceRef
        }

        fun launch(context: Context, cityCode: String, guid: String) {
            val intent = Intent(context, RoverFindSearchActivity::class.java)
            intent.putExtra("cityCode", cityCode)
            intent.putExtra("guid", guid)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(this as Activity, false)
        // The fragment is added only on first creation; on recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            val findSearchFragment: RoverFindSearchFragment = RoverFindSearchFragment();
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_root, findSearchFragment)
            transaction.commit()
        }
        // The cast requires the parent of fragment_root to be a FrameLayout. The margin is changed
        // before the first layout pass, so no extra layout request is made.
        val localLayoutParams =
            (findViewById<FrameLayout>(R.id.fragment_root).layoutParams as FrameLayout.LayoutParams)
        localLayoutParams.topMargin =
            ImmersionBar.getStatusBarHeight(this as Activity?)
        instanceRef = WeakReference<RoverFindSearchActivity>(this)
    }

    override fun getLayoutId(): Int {
            return R.layout.activity_search_main_layout
        }

    override fun onDestroy() {
        super.onDestroy()
        instanceRef = null
    }
}
