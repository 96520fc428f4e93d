/*
 * Success screen opened through start(). initViews makes the confirm button close the screen, then
 * attaches an AdEventListener to the resource_layout ad container and loads the ad, so the
 * listener alone decides whether the ad and its title row appear.
 */
package com.cytavel.userbundle.business.commitsuccess

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.commitsuccess.presenter.CommitSuccessContract
import com.cytavel.userbundle.business.commitsuccess.presenter.CommitSuccessPresenter

class TurnToWalletCommitSuccessActivity : BaseBackActivity(), CommitSuccessContract.CommitSuccessView {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Launches with a plain intent and no extras, so the screen needs no input data.
            context.startActivity(Intent(context, TurnToWalletCommitSuccessActivity::class.java))
        }
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    override fun onPageReady() {
    }

    private val presenter: CommitSuccessContract by lazy {
        CommitSuccessPresenter(this, this)
    }

    override fun submitFeedBack(): Int {
        return R.layout.user_trun_to_activity_commit_success
    }

    override fun initViews() {
        super.initViews()

        findViewById<TextView>(R.id.tv_confirm)
                .setOnClickListener {
                    onConfirmClick(this, it)
                }

        val view = findViewById<HBContainerAdView>(R.id.resource_layout)
        // The listener is attached before loadAd() so that the success or failure callback reaches
        // it.
        view.setOnAdEventListener(AdEventListener(view, this)).loadAd()
    }

    private fun onConfirmClick(activity: TurnToWalletCommitSuccessActivity, view: View) {
        // Confirm only finishes this activity, returning to whatever screen lies below it.
        activity.finish()
    }

    override fun onAdvertFinished(): Int {
        return R.id.top_bar
    }
}
