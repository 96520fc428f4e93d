/*
 * Shows the list of expired cards. onCreate wires the back button, puts a NewCardItemFragment for
 * card status 1 into newCardExpiredContainer and logs a page view. onDestroy logs the matching
 * leave event. Back closes the screen through DelayUtils.runDelayed with a custom exit animation.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.tracking.CardTracker
import com.cytavel.userbundle.utils.DelayUtils

class NewCardExpiredActivity : BaseActivity() {

    private var backButton: ImageView? = null

    /**
     * A fixed tab handed to the fragment, rather than one loaded from the tab request.
     */
    private var expiredTab: CardTabItem = CardTabItem("失效", 100)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backButton = findViewById(R.id.CACExpiredBackBtn)
        backButton?.setOnClickListener { v -> onBackClicked(this@NewCardExpiredActivity, v) }
        // No Uri and no listener are passed, so the fragment gets only the status, the tab and the
        // state flag.
        replaceFragment(fragment = NewCardItemFragment.FACTORY.newInstance(cardStatus = 1, item = expiredTab, state =  true, uri = null, listener = null))
        CardTracker.trackInvalidListPageView()
    }

    override fun submitFeedBack() = R.layout.activity_new_card_expired

    private fun onBackClicked(activity: NewCardExpiredActivity, view: View) {
        // overridePendingTransition is called right after finish, inside the same delayed block,
        // so the exit animation applies to this close.
        DelayUtils.runDelayed {
            activity.finish()
            activity.overridePendingTransition(0, R.anim.anim_come_in_horizontal)
        }
    }

    fun onAdvertFinished() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the page view logged in onCreate.
        CardTracker.trackInvalidListPageViewOut()
    }

    private fun replaceFragment(fragment: Fragment) {
        // replace leaves this fragment as the only one in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.newCardExpiredContainer, fragment)
            .commitAllowingStateLoss()
    }

    override fun useCustomTitleBar() = true
}
