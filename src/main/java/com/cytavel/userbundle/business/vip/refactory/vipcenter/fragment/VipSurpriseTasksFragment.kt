/*
 * Shows surprise tasks in a vertical list and turns taps on an item's status view into task
 * actions, run through the hosting VipCenterActivity or ActionRouter. Each updateTasks call swaps
 * in new data and restarts a one-minute timer whose runnable re-posts itself. The list is
 * therefore re-bound once a minute until onDestroy clears the handler. The adapter is created with
 * the fragment, while the click listener and RecyclerView wiring are set up in onViewCreated.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.utils.DelayUtils
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipSurpriseTasksAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.htmltext.ActionRouter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import kotlinx.android.synthetic.main.vip_fragment_center_surprise_task.*

class VipSurpriseTasksFragment : BaseFragment() {

    override fun getContentViewId(): Int = R.layout.vip_fragment_center_surprise_task

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    private val adapter = VipSurpriseTasksAdapter()
    // 1_000 * 60 = 60,000 ms, the delay between refreshes.
    private val refreshIntervalMs = 1_000 * 60L
    // Handler() binds to the looper of the thread that builds the fragment; refreshRunnable is
    // posted on it.
    private val handler = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Clicks on any child view arrive here, but only taskStatusTv acts, and the work runs
        // inside DelayUtils.runDelayed.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            DelayUtils.runDelayed {
                if (view.id == R.id.taskStatusTv) {
                    val item = adapter.getItem(position) as SurpriseTasksEntity
                    // taskProgress picks the action: 0 starts the task and 2 finishes it, both by
                    // taskGuid through VipCenterActivity, while 1 opens androidActionUrl. Any
                    // other value, a null guid or URL, or a host that is not VipCenterActivity
                    // does nothing.
                    when (item.taskProgress) {
                        0 -> {
                            (activity as? VipCenterActivity)?.let { centerActivity ->
                                item.taskGuid?.let {
                                    centerActivity.startTask(it)
                                }
                            }
                        }
                        1 -> {
                            item.androidActionUrl?.let {
                                ActionRouter.openUrl(requireContext(), it)
                            }
                        }
                        2 -> {
                            (activity as? VipCenterActivity)?.let { centerActivity ->
                                item.taskGuid?.let {
                                    centerActivity.finishTask(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun updateTasks(list: List<SurpriseTasksEntity>?) {
        if (this.isDetached) {
            return
        }
        // Removing the pending refresh before posting leaves exactly one queued, so the next
        // refresh lands 60,000 ms after the latest update rather than on an older schedule.
        handler.removeCallbacks(refreshRunnable)
        handler.postDelayed(refreshRunnable, refreshIntervalMs)
        adapter.setNewData(list)
    }

    fun scrollToTop() {
        if (this.isDetached) {
            return
        }
        recyclerView.scrollToPosition(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, which ends the self-posting
        // refresh loop.
        handler.removeCallbacksAndMessages(null)
    }

    open fun onRefreshHook() {

    }

    // Re-binds the current data every interval so time-dependent item views stay up to date
    private val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            adapter.setNewData(adapter.data)
            // Posting itself again makes the refresh repeat every interval until removed.
            handler.postDelayed(this, refreshIntervalMs)
        }
    }

}
