/*
 * Explains why the identity cannot be changed and offers two ways forward: deleting the account,
 * or registering again by returning to login. The activity is the AutonymNoticeView for an
 * AutonymNoticePresenterImpl built in initViews. Each option hands its action to that presenter
 * and then sends a click event. Every click and exposure event carries a Button and
 * Unable_change_reason pair read from string resources: the delete option is tagged with
 * hint_way_1 and the register option with hint_way_2. The page view and both exposures are sent
 * once at setup, and the page-out event is sent from onDestroy.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymNoticePresenter
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymNoticePresenterImpl
import com.cytavel.userbundle.utils.UbtTracker

class IdentityChangeFailureActivity : BaseBackActivity(), AutonymNoticePresenter.AutonymNoticeView {
    private var presenter: AutonymNoticePresenter? = null

    override fun initViews() {
        super.initViews()
        initContentViews()
        // The presenter is created after the listeners are attached. The listeners read it with ?.
        // only when a row is tapped.
        presenter = AutonymNoticePresenterImpl(this, this)
    }

    private fun initContentViews() {
        Glide.with(this)
            .load("https://resource.51downapp.cn/user_close_08f.png")
            .into(findViewById<View>(R.id.change_failure_logout_iv) as ImageView)
        Glide.with(this)
            .load("https://resource.51downapp.cn/user_close_08f.png")
            .into(findViewById<View>(R.id.change_failure_register_iv) as ImageView)
        (findViewById<View>(R.id.change_failure_logout_ll) as LinearLayout).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                // The presenter call comes first, but because of ?. a null presenter only skips
                // the action. The click event below is sent either way.
                presenter?.openDeleteAccountRule()

                val params = HashMap<String,String>()
                params.put("Button",getString(R.string.identity_change_failure_delete))
                params.put("Unable_change_reason",getString(R.string.identity_change_failure_hint_way_1))
                UbtTracker.trackLoginClick("usr",
                    "usr_unable_change_instruction",
                    "usr_Solution",
                    params)
            }
        })
        (findViewById<View>(R.id.change_failure_register_ll) as LinearLayout).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                presenter?.returnToLogin()
                val params = HashMap<String,String>()
                params.put("Button",getString(R.string.identity_change_failure_register))
                params.put("Unable_change_reason",getString(R.string.identity_change_failure_hint_way_2))
                UbtTracker.trackLoginClick("usr",
                    "usr_unable_change_instruction",
                    "usr_Solution",
                    params)
            }
        })
        trackInstructionShown()
    }
    /**
     * Unlike AccountNameChangeActivity, this checks only the finishing flag.
     */
    override fun isViewActive(): Boolean {
        return !isFinishing
    }

    override fun submitFeedBack(): Int {
        return R.layout.user_identity_change_failure
    }

    override fun onDestroy() {
        super.onDestroy()
        UbtTracker.trackPageViewOut(
            "usr",
            "usr_unable_change_instruction"
        )
    }

    /**
     * This must read the same string resources as the click handlers, so that an exposure and a
     * click of the same option carry identical parameter values. Here the register option is
     * reported before the delete option, the reverse of the order in which the listeners are set.
     */
    private fun trackInstructionShown() {

        UbtTracker.trackPageView(
            "usr",
            "usr_unable_change_instruction"
        )

        val registerParams = HashMap<String,String>()
        registerParams.put("Button",getString(R.string.identity_change_failure_register))
        registerParams.put("Unable_change_reason",getString(R.string.identity_change_failure_hint_way_2))
        UbtTracker.trackLoginExpose("usr",
            "usr_unable_change_instruction",
            "usr_Solution",
            registerParams)

        val deleteParams = HashMap<String,String>()
        deleteParams.put("Button",getString(R.string.identity_change_failure_delete))
        deleteParams.put("Unable_change_reason",getString(R.string.identity_change_failure_hint_way_1))
        UbtTracker.trackLoginExpose("usr",
            "usr_unable_change_instruction",
            "usr_Solution",
            deleteParams)

    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // No extras are attached; everything this screen shows comes from its layout and
            // string resources.
            val intent = Intent(context, IdentityChangeFailureActivity::class.java)
            context.startActivity(intent)
        }
    }
}
