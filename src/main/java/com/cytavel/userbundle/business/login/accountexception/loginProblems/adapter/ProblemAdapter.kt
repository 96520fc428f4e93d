/*
 * Shows a list of login problems, each row carrying a title, a description and, for two known url
 * values, an icon. The base adapter's hooks delegate to createViewHolder, which inflates a row
 * into a ProblemViewHolder, and to bindViewHolder, which fills it from the ProblemInfo at that
 * position. A row tap hands the item's url to handleProblemClick, which opens the account cancel
 * screen for "/delete_account" or the identity verification screen for "/find_account" and records
 * the click with two trackers.
 */
package com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.hello.rover.R
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

class ProblemAdapter(context: Context, dataSource: List<ProblemInfo>) : BaseListAdapter<ProblemInfo, BaseListAdapter.ViewHolder>(dataSource) {

    /**
     * Nullable copy of the constructor context; when it is null, row taps do nothing.
     */
    private var context: Context? = context

    override fun onCreateHolder(position: Int, group: ViewGroup?): BaseListAdapter.ViewHolder {
        return createViewHolder(position, group)
    }

    override fun onViewHolderUpdate(holder: BaseListAdapter.ViewHolder?, position: Int) {
        // The cast holds because onCreateHolder returns only ProblemViewHolder instances.
        bindViewHolder(holder as ProblemViewHolder?, position)
    }

    protected fun createViewHolder(position: Int, group: ViewGroup?): ProblemViewHolder {
        // With attachToRoot false, the row gets layout params from the parent but is not attached;
        // the list adds it itself.
        val view = LayoutInflater.from(group?.context)
                .inflate(R.layout.user_view_login_problem_item, group, false)
        val viewHolder = ProblemViewHolder(view)
        ButterKnife.bind(viewHolder, view)
        return viewHolder
    }

    protected fun bindViewHolder(holder: ProblemViewHolder?, position: Int) {
        val info: ProblemInfo = getItem(position)
        val url = info.url
        holder?.problemText?.text = info.problem
        holder?.descText?.text = info.desc
        // Only the two known urls set an icon; any other url sets none here, and taps on it are
        // ignored.
        if ("/delete_account" == url) holder?.iconView?.setImageResource(
                R.drawable.user_icon_delete_account)
        else if ("/find_account" == url) holder?.iconView?.setImageResource(
                R.drawable.user_icon_find_account)
        // The listener captures this row's url, so a tap routes by the item bound at this moment.
        holder?.itemLayout?.setOnClickListener { view -> handleProblemClick(url, this, view) }
    }

    class ProblemViewHolder(view: View) : BaseListAdapter.ViewHolder(view) {
        var problemText: TextView = view.findViewById(R.id.tv_login_problem)
        var descText: TextView = view.findViewById(R.id.tv_problem_desc)
        var itemLayout: RelativeLayout = view.findViewById(R.id.rl_problem_item)
        var iconView: ImageView = view.findViewById(R.id.iv_problem_icon)
    }

    /**
     * Routes by exact url match; each branch starts its screen, then logs one click through
     * UbtUtil and one ClickButtonEvent.
     */
    private fun handleProblemClick(url: String, adapter: ProblemAdapter, view: View) {
        if ("/delete_account" == url) {
            adapter.context?.let {
                AccountCancelActivity.start(it)
                UbtUtil.addClickBtn("user_loginchange", "usr_Accountcancel", "usr")
                UbtTracker.getInstance().track(
                        ClickButtonEvent(
                                "usr",
                                "user_login",
                                "usr_log_off_accounts"
                        )
                )
            }

        } else if ("/find_account" == url) {
            adapter.context?.let {
                val bundle = Bundle()
                // The verification screen receives type 2 under key_identity_verification_type.
                bundle.putInt(
                        "key_identity_verification_type",
                        2
                )
                UserIdentityVerificationActivity.start(it, bundle)
                UbtUtil.addClickBtn("user_loginchange", "usr_accountrefund", "usr")
                UbtTracker.getInstance().track(
                        ClickButtonEvent(
                                "usr",
                                "user_login",
                                "usr_retrieve_account"
                        )
                )
            }
        }
    }
}
