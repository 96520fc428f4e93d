/*
 * Settings screen for the card wallet with two rows: a pay row that opens a routed management
 * page, and a deposit row whose text and click action come from a server call. initViews looks up
 * the views, starts loadDepositData, which fetches the deposit setting on the IO dispatcher and
 * switches to Main to call updateDepositView. The view fields must be assigned before that call,
 * since updateDepositView dereferences them with !!.
 */
package com.cytavel.userbundle.business.wallet.homev2.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponseWithFlags
import com.cytavel.router.Router
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSettingDepositRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * Describe: 卡包设置
 *
 **/
class WalletSettingActivity : BaseBackActivity() {

    companion object {

        /**
         * Starting an activity from a non-Activity context such as the application needs
         * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
         */
        fun start(context: Context) {
            val intent = Intent(context, WalletSettingActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    var payLayout: LinearLayout? = null
    var depositLayout: LinearLayout? = null
    var depositTv: TextView? = null

    /**
     * Supplies this screen's content layout resource id to the base class.
     */
    override fun submitFeedBack(): Int {
        return R.layout.user_wallet_activity_setting
    }

    /**
     * Supplies the id of the top bar view to the base class.
     */
    override fun onAdvertFinished(): Int {
        return R.id.top_bar
    }

    override fun initViews() {
        super.initViews()
        val unbinder = ButterKnife.bind(this)
        setUnbinder(unbinder)
        payLayout = findViewById(R.id.pay_setting_ll)
        depositLayout = findViewById(R.id.deposit_setting_ll)
        depositTv = findViewById(R.id.deposit_setting_tv)
        // Runs after the deposit views are assigned, so the update posted back to the main thread
        // can find them.
        loadDepositData()
        topBar.setTitle(R.string.user_str_wallet_setting)
        payLayout?.setOnClickListener {
            openPfpManage()
        }
    }

    override fun onAfterCreate() {
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Every outcome other than success with non-null data and a non-empty url ends in
     * updateDepositView(""), so the deposit row is always shown once the call returns.
     */
    private fun loadDepositData() {
        coroutine.launch(Dispatchers.IO) {
            val walletSettingDeposit = ServiceFactory2.getService(WalletService::class.java)
                    .getWalletSettingDeposit(WalletSettingDepositRequest())
                    .awaitHiResponseWithFlags(unThrow = true)
            withContext(Dispatchers.Main) {
                if (walletSettingDeposit.isSuccess && walletSettingDeposit.data != null) {
                    val data = walletSettingDeposit.data
                    if (data != null && !TextUtils.isEmpty(data.url)) {
                        updateDepositView(data.url)
                    } else {
                        updateDepositView("")
                    }
                } else {
                    updateDepositView("")
                }
            }
        }
    }

    /**
     * Builds the "/pfp_manage" route URI and appends fromPage=wallet_setting, giving a URI ending
     * in ?fromPage=wallet_setting.
     */
    private fun openPfpManage() {
        Router.openUrl(this, Router.createPathRequest(this, "/pfp_manage").uri.buildUpon()
                .appendQueryParameter("fromPage", "wallet_setting").toString())
    }

    /**
     * Any exception from the router is caught and ignored, so a bad url makes the click do
     * nothing.
     */
    private fun openUrl(url: String?) {
        try {
            UrlRouter.from(this).setUrl(url).start()
        } catch (e: Exception) {
        }
    }

    /**
     * An empty or null url shows the deposited text and a toast on click; otherwise the text is
     * cleared and a click opens the url. Each call replaces the row's previous click listener.
     */
    private fun updateDepositView(url: String?) {
        if (TextUtils.isEmpty(url)) {
            depositLayout!!.visibility = View.VISIBLE
            depositTv!!.text = resources.getString(R.string.str_deposited)
            depositLayout!!.setOnClickListener {
                HMUIToast.toast(this, resources.getString(R.string.ndxy_score))
            }
        } else {
            depositLayout!!.visibility = View.VISIBLE
            depositTv!!.text = ""
            depositLayout!!.setOnClickListener {
                openUrl(url)
            }
        }
    }
}
