/*
 * Shows a list of daily tasks in a vertical RecyclerView inside a fragment. The adapter is created
 * along with the fragment and attached in onViewCreated, so updateTasks and scrollToTop need the
 * view to exist before they reach recyclerView. Both return early once the fragment is detached.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipDailyTasksAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import kotlinx.android.synthetic.main.vip_fragment_center_daily_task.*

class VipDailyTasksFragment : BaseFragment() {

    override fun getContentViewId(): Int = R.layout.vip_fragment_center_daily_task

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    private val adapter = VipDailyTasksAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireContext throws if the fragment has no host, so this wiring only runs while
        // attached.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    // A null list is handed straight to setNewData. The same adapter serves every call, so each
    // call replaces the rows shown.
    fun updateTasks(list: List<DailyTasksEntity>?) {
        if (this.isDetached) {
            return
        }
        adapter.setNewData(list)
    }

    fun scrollToTop() {
        if (this.isDetached) {
            return
        }
        recyclerView.scrollToPosition(0)
    }

    open fun onRefreshHook() {

    }
}
