/*
 * Payment success screen that shows the balance passed in by start, loads a container ad, and
 * returns to home from the bottom action. The ad container and its title become visible when the
 * ad loads and are hidden when it fails. AdEventListener keeps a reference to this activity so it
 * can toggle the title view.
 */
package com.cytavel.userbundle.business.wallet.walletpay

import android.content.Context
import android.content.Intent
import android.view.View
import com.hello.rover.R
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import kotlinx.android.synthetic.main.user_activity_wallet_pay_success.*

class WalletPaySuccessActivity : BaseBackActivity() {

    companion object {

        const val EXTRA_BALANCE_INFO = "balanceInfo"

        @JvmStatic
        fun start(context: Context, balanceInfo: String?) {
            // Builds the intent with the balance extra and starts it from the given context.
            Intent(context, WalletPaySuccessActivity::class.java).apply {
                putExtra(EXTRA_BALANCE_INFO, balanceInfo)
            }.run(context::startActivity)
        }

    }

    override fun getLayoutId() = R.layout.user_activity_wallet_pay_success
    override fun shouldSetupStatusBar() = true
    override fun onAdvertFinished() = R.id.top_bar

    override fun initViews() {
        super.initViews()
        // A missing balance extra is shown as "0" in the formatted message.
        tvBalance.text = getString(R.string.wallet_pay_ok_message, intent.getStringExtra(EXTRA_BALANCE_INFO) ?: "0")
        tvBottomAction.setOnClickListener { returnToHome(it) }
        flAdContainer.run {
            // The listener is attached before loadAd so that the first load result already toggles
            // visibility.
            setOnAdEventListener(AdEventListener(this, this@WalletPaySuccessActivity))
            loadAd()
        }
    }

    fun releaseResources() {

    }

    /**
     * 返回首页
     */
    private fun returnToHome(view: View) {
        // The home action is started with NEW_TASK and CLEAR_TOP, and this screen is then
        // finished.
        ModuleManager.start(this, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        finish()
    }

    class AdEventListener(private val view: HBContainerAdView, private val activity: WalletPaySuccessActivity) : HBContainerAdView.OnHBContainerAdViewEventListener() {
        override fun onAdLoaded() {
            view.visibility = View.VISIBLE
            activity.ad_title_lt.visibility = View.VISIBLE
        }

        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
            view.visibility = View.GONE
            activity.ad_title_lt.visibility = View.GONE
        }

    }

}
