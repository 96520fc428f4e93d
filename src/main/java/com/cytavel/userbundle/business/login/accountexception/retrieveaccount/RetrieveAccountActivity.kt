/*
 * Shows the accounts passed in through an Intent extra, lets the user pick one, and hands the pick
 * to the presenter. start() puts the list in the Intent and launches this screen for a result.
 * initViews() then wires the clicks, builds the adapter and loads the list, or shows an empty view
 * when there is none. Tapping a row stores that account, enables Next and resets every row's
 * selectAccount flag before rebinding the list.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountAdapter
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountContract
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountPresenter
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.utils.DelayUtils
import kotlinx.android.synthetic.main.user_activity_retrieve_account.*

/**
 * <p>
 * 找回账号
 * </p>
 *
 */
class RetrieveAccountActivity : BaseBackActivity(), RetrieveAccountContract.RetrieveAccountView {

    private val presenter by lazy {
        RetrieveAccountPresenter(
            context = this,
            view = this
        )
    }
    private var adapter: RetrieveAccountAdapter? = null

    // Holds the list read from the Intent. It is set to null when that list is missing or empty,
    // and both row lookup and flag updates use it.
    private var accountList: ArrayList<AccountDesensitizationInfo>? = null
    // Stays null until a row is tapped. Next stays disabled while it is null.
    private var selectedAccount: AccountDesensitizationInfo? = null


    companion object {

        /**
         * Passed to startActivityForResult so the launching Activity can match the result that
         * comes back.
         */
        const val REQUEST_CODE = 1111

        const val EXTRA_USER_ACCOUNT_LIST = "key_user_account_list"

        const val EXTRA_SELECTED_ACCOUNT_INFO = "key_selected_account_info"

        @JvmStatic
        fun start(
            activity: Activity,
            userAccountInfoList: ArrayList<AccountDesensitizationInfo>?
        ) {
            val intent = Intent(activity, RetrieveAccountActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_USER_ACCOUNT_LIST, userAccountInfoList)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }


    override fun shouldSetupStatusBar() = true

    override fun submitFeedBack() = R.layout.user_activity_retrieve_account

    // initRecyclerView() must create the adapter before initData() fills it. Otherwise the
    // adapter?. calls silently skip the data.
    override fun initViews() {
        super.initViews()
        initListener()
        initRecyclerView()
        initData()
        ActivityStack.getInstance().push(this)
    }

    private fun initListener() {
        image_top_bar?.setOnClickListener {
            onBackClick(it)
        }

        retrieveNextTv?.setOnClickListener {
            onNextClick(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onNextClick(view: View) {
        presenter.showAccountInfo(selectedAccount)
    }

    private fun initRecyclerView() {
        adapter = RetrieveAccountAdapter()
        // Disabled until a row is chosen, so Next cannot fire with no account selected.
        retrieveNextTv?.isEnabled = false
        account_recyclerview?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        account_recyclerview?.adapter = adapter
        adapter?.bindToRecyclerView(account_recyclerview)
        adapter?.setEmptyView(R.layout.account_empty_view)
        adapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    onItemClickListener(adapter, view, position)
                }
    }

    private fun initData() {
        accountList = intent?.getParcelableArrayListExtra(EXTRA_USER_ACCOUNT_LIST)
        // A missing extra (null) and an empty list both take the empty-view path.
        if (accountList.isNullOrEmpty()) {
            onAccountEmpty()
            return
        }
        tv_top_title?.let { DelayUtils.show(it) }
        adapter?.setNewData(accountList)
    }

    private fun onAccountEmpty() {
        tv_top_title?.let { DelayUtils.hide(it) }
        accountList = null
        adapter?.setNewData(null)
    }

    private fun onItemClickListener(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        selectedAccount = getAccount(position)
        // A position outside the list gives null, which disables Next again.
        retrieveNextTv?.isEnabled = selectedAccount != null
        updateSelection(position)
    }

    // Marks exactly one row as chosen: for position 1 in a list of three, the flags become -1, 1,
    // -1. Rebinding the list redraws each row with its new flag.
    private fun updateSelection(position: Int) {
        accountList?.forEachIndexed { index, accountDesensitizationInfo ->
            if (index == position) {
                accountDesensitizationInfo?.selectAccount = 1
            } else {
                accountDesensitizationInfo?.selectAccount = -1
            }
        }
        adapter?.setNewData(accountList)
    }

    private fun getAccount(position: Int): AccountDesensitizationInfo? {
        accountList?.let {
            // Accepts only 0 to size - 1. With three accounts, position 3 or -1 returns null.
            if (it.isNotEmpty() && position in 0..it.size - 1) {
                return accountList!![position]
            } else {
                return null
            }
        }
        return null
    }

    override fun finish() {
        super.finish()
        // Undoes the push made in initViews(), matching the entry by simple class name.
        ActivityStack.getInstance().remove(RetrieveAccountActivity::class.java.simpleName)
    }

    fun refreshView() {
    }


}
