/*
 * Defines the contract between the user push message presenter and its view. The presenter takes
 * bundle, refresh, paging, click and delete requests, and answers through the view's list,
 * loading, error and removal calls.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

interface UserPushMsgContract : PresenterLifecycle {

    fun handleBundle(bundle: Bundle)

    fun refresh()

    fun loadMore()

    /**
     * Both take the view's current list and the tapped position, and the fragment passes its
     * adapter's data.
     */
    fun onMsgDelete(data: MutableList<ActivityMsgInfo>?, position: Int)

    fun onMsgClick(data: MutableList<ActivityMsgInfo>?, position: Int)

    interface UserPushMsgView : ContextView, AlertView2, ActivityView {

        // activityAdInfoMap keys are list positions where entries are inserted on a fresh load.
        // The map is ignored when isLoadMore is true.
        fun showMsgs(list: List<ActivityMsgInfo>, isLoadMore: Boolean, activityAdInfoMap: Map<Int, ActivityMsgInfo>? = null)

        fun getAdapter(): UserPushMsgAdapter

        fun showError6()

        fun showLoading5(show: Boolean)

        fun removeItem(position: Int)

        fun finishLoadMore2()
    }
}
