/*
 * Shows the payout account types a user can bind and passes taps on them to the presenter. The
 * activity builds its BindAccountTypeListPresenter and list adapter lazily, and the adapter starts
 * with one ALI_ACCOUNT row. initViews wires the top bar and RecyclerView, then hands the launch
 * intent to the presenter. The presenter reads the bound-account counts from the extras and later
 * pushes the server's list back through showAccountTypes. The key constants in the companion are
 * shared by start's callers and the presenter.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.bindaccounttypelist.adapter.UserBindAccountTypeListAdapter
import com.cytavel.userbundle.business.account.bindaccounttypelist.presenter.BindAccountTypeContract
import com.cytavel.userbundle.business.account.bindaccounttypelist.presenter.BindAccountTypeListPresenter
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

/**
 *
 *选择要绑定的收款账户类型
 */
class UseBindAccountTypeListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener,
    HMUITopBar.OnLeftActionClickListener, BindAccountTypeContract.View2 {

    /**
     * The activity serves as both the presenter's context and its View2.
     */
    private val presenter: BindAccountTypeContract by lazy {
        BindAccountTypeListPresenter(this, this)
    }

    /**
     * This seeded row, with an empty message, is what the list shows until showAccountTypes
     * replaces the data.
     */
    private val mAdapter: UserBindAccountTypeListAdapter by lazy {
        UserBindAccountTypeListAdapter(mutableListOf<UserAccountTypeBean>().also {
            it.add(
                UserAccountTypeBean(
                    UserAccountType.ALI_ACCOUNT.bindingCardType,
                    "", UserAccountType.ALI_ACCOUNT.accountName,
                    UserAccountType.ALI_ACCOUNT.resourceId
                )
            )
        }).apply {
            // Registers this activity so that row taps reach onItemClick.
            setOnItemClickListener(this@UseBindAccountTypeListActivity)
        }
    }


    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    fun onPostInit() {

    }

    override fun submitFeedBack(): Int {
        return R.layout.user_activity_add_account
    }

    /**
     * The RecyclerView is attached before handleIntent starts the load, so the adapter exists when
     * showAccountTypes is called.
     */
    override fun initViews() {
        super.initViews()
        setPresenter(presenter)
        findViewById<HMUITopBar>(R.id.mTopBar).setOnLeftClickListener(this)
        initRecyclerView()
        presenter.handleIntent(intent)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.mRv).apply {
            layoutManager = LinearLayoutManager(this@UseBindAccountTypeListActivity)
            adapter = mAdapter
        }
    }

    /**
     * The adapter's data is replaced with the given list, which drops the seeded row even when the
     * list is empty.
     */
    override fun showAccountTypes(data: MutableList<UserAccountTypeBean>) {
        mAdapter.setNewData(data)
    }


    /**
     * The bean is looked up by position in the adapter's current data, and the presenter decides
     * whether the tap is allowed.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter as UserBindAccountTypeListAdapter).let {
            presenter.onAccountTypeClick(it.data[position])
        }
    }

    /**
     * The top bar's left action closes the screen.
     */
    override fun onClick() {
        finish()
    }

    companion object {
        /**
         * Read by the presenter and compared with BindAccountLimits.ALI_ACCOUNT_LIMIT; when the
         * extra is absent the count is 0.
         */
        const val ALI_ACCOUNT_NUM_KEY =
            "bind_withdraw_ali_account_num" //已经绑定的支付宝卡数量（1张）
        const val BANK_ACCOUNT_NUM_KEY =
            "bind_withdraw_bank_account_num"  //已经绑定的银行卡卡数量（5张）

        /**
         * Boolean extra; the presenter defaults it to true and forwards it to the add screen.
         */
        const val ALI_PAY_NEED_AUTH_KEY = "bind_ali_pay_need_auth_switch"

        /**
         * Copies every entry of bundle into the intent extras, so callers put the counts, the flag
         * and "user_open_withdraw_type" there.
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            Intent(context, UseBindAccountTypeListActivity::class.java).apply {
                putExtras(bundle)
            }.run {
                context.startActivity(this)
            }
        }
    }
}
