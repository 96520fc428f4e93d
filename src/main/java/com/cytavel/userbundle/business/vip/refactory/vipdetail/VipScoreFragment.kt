/*
 * Shows a paged list of mission score entries in a RecyclerView. The data is fetched by a
 * MissionScorePresenterImpl, which reports back through the MissionScoreView callbacks. The first
 * page is requested once the activity is created, and each later page is requested by the
 * adapter's load-more listener when the list is scrolled to its end. Results return through
 * showMissionScores, which replaces the adapter's rows, and showHasMore, which moves the footer to
 * its end state.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.MissionScorePresenter
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.MissionScorePresenterImpl
import com.cytavel.userbundle.business.vip.refactory.vipdetail.widget.VipLoadMoreView

class VipScoreFragment : BaseFragment(), MissionScorePresenter.MissionScoreView {

    /**
     * Lazy because requireContext throws until the fragment is attached, so the presenter is built
     * on first use in onActivityCreated.
     */
    private val presenterLazy by lazy { MissionScorePresenterImpl(requireContext(), this) }
    private val presenter: MissionScorePresenterImpl
        get() = presenterLazy
    private val adapter = ScoreAdapter()

    override fun getContentViewId(): Int {
        return R.layout.vip_fragment_recycler
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.loadMissionScores()
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener{
            presenter.loadMissionScores()
        }, view?.findViewById(R.id.recyclerView))
        adapter.setLoadMoreView(VipLoadMoreView())
        setPresenter(presenter)
    }

    fun requestScores(){}

    /**
     * setNewData replaces all rows, so each call must carry every entry to show, not only the
     * newest page.
     */
    override fun showMissionScores(list: List<MissionScoreEntity>) {
        adapter.setNewData(list)
    }

    override fun showHasMore(hasMore: Boolean) {
       if(!hasMore)adapter.loadMoreEnd()
    }
}
