/*
 * Shows one filter tab's points of interest in a two-column staggered grid, paging through keyword
 * suggestions fetched from a data service near the chosen province's coordinates. The factory
 * stores the filter item and province in the arguments, and onViewCreated binds the views, reads
 * those arguments and then configures the refresh layout and adapter. Every show reloads page 1,
 * and pulling the footer asks for pageNum + 1 until the page count of the last result is reached.
 * pageNum and poiResult change only after a successful response that is either non-empty or a
 * load-more, and both the load-more listener and updateLoadMoreState read them.
 */
package com.eltatra.business.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.fragment.adapter.MapMultiTypeAdapter
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.model.MapFilterItem
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.business.search.model.PoiKeywordsResult
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.model.ProvinceItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class RoverTabChildFragment : BaseFragment() {

    companion object Factory {
        private const val CHILD_DATA_KEY = "child-data"

        private const val CHILD_LOCATION_KEY = "child-location"

        /**
         * Both values are serialized under the keys that initData reads back, so the two must stay
         * in step.
         */
        fun newInstance(mapItem: MapFilterItem, item: ProvinceItem?): RoverTabChildFragment {
            val fragment = RoverTabChildFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(CHILD_DATA_KEY, mapItem)
                putSerializable(CHILD_LOCATION_KEY, item)
            }
            return fragment
        }
    }

    private lateinit var tabItem: MapFilterItem

    private lateinit var currentProvinceItem: ProvinceItem

    private lateinit var dataService: RoverMainService

    private lateinit var adapter: MapMultiTypeAdapter

    private lateinit var layoutManager: StaggeredGridLayoutManager

    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var tabChildSv: RecyclerView
    private lateinit var emptyLL: LinearLayout

    /**
     * 初始化页码
     */
    private var pageSize = 20
    private var pageNum = 1

    /**
     * POI最后查询的结果
     */
    private var poiResult: PoiKeywordsResult? = null

    override fun getContentViewId() = R.layout.rover_map_tab_child_fragment

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshView = view.findViewById(R.id.refreshView)
        tabChildSv = view.findViewById(R.id.tabChildSv)
        emptyLL = view.findViewById(R.id.emptyLL)
        // initData must run first, because setupViews uses the lateinit adapter and layoutManager,
        // and reading them earlier throws UninitializedPropertyAccessException.
        initData()
        setupViews()
    }

    private fun initData() {
        tabItem = requireArguments().getSerializable(CHILD_DATA_KEY) as MapFilterItem
        currentProvinceItem = requireArguments().getSerializable(CHILD_LOCATION_KEY) as ProvinceItem
        dataService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
        adapter = MapMultiTypeAdapter()
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    private fun setupViews() {
        // Pull-down refresh is off, so only the footer loads pages and fresh data comes from
        // onFragmentShow.
        refreshView.setEnableRefresh(false)
        refreshView.setEnableLoadMore(true)
        refreshView.setDisableContentWhenRefresh(true)
        val footer = ClassicsFooter(activity)
        // REFRESH_FOOTER_NOTHING is reached through the class rather than the footer instance, so
        // it is shared by every ClassicsFooter, not only this one.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "-已显示所有地图-"
        refreshView.setRefreshFooter(footer)
        // With pageNum 2 and pageCount 3, page 3 is requested. With pageNum 3, next is 4, which
        // exceeds 3, so the spinner just stops. Before any successful load, poiResult is null and
        // nothing is requested.
        refreshView.setOnLoadMoreListener {
            if (poiResult != null) {
                Log.d("rover", "on loader more ${poiResult?.pageCount}, current = $pageNum")
                val next = pageNum + 1
                if (next > poiResult!!.pageCount) {
                    // 最后一页
                    refreshView.finishLoadMore()
                } else {
                    loadPage(next, true)
                }
            } else {
                refreshView.finishLoadMore()
            }
        }

        tabChildSv.layoutManager = layoutManager
        // Lets the grid move items between the two columns to close gaps left by items of
        // different heights.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        tabChildSv.adapter = adapter
        adapter.setItemClickListener {
            // The statistic is reported only when the topic guid has text, and its result callback
            // is ignored.
            if(StringUtils2.hasText(it?.topic?.guid)){
                dataService.reportStatisticInfo(1, 5,
                    it?.topic?.guid
                        ?: ""
                ) {

                }
            }
            // Items whose objectType is neither 6 nor 1 only trigger the statistic and open
            // nothing.
            if (it?.objectType == 6) {

                RoverMapDetailActivity.launch(requireContext(), it.topic?.guid ?: "", "topic")
            } else if (it?.objectType == 1) {
                // 地图点
                val pointItem = PointItem()
                // Fields are copied one by one from operationPoint, so a null operationPoint
                // leaves them null.
                pointItem.guid = it.guid
                pointItem.title = it.operationPoint?.title
                pointItem.dingObjectInfo = it.operationPoint?.dingObjectInfo
                pointItem.address = it.operationPoint?.address
                pointItem.name = it.operationPoint?.name
                pointItem.lon = it.operationPoint?.lon
                pointItem.lat = it.operationPoint?.lat
                pointItem.operationPoint = it.operationPoint
                RoverPointDetailActivity.launch(requireContext(), pointItem)
            }
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Runs on every show and reloads from page 1, so the list is replaced rather than
        // extended.
        loadPage(1)
    }

    private fun loadPage(page: Int, loadMore: Boolean = false) {
        // The coordinates are copied to locals before the apply block, because inside it lat and
        // lon name the request's own fields.
        val lat = currentProvinceItem.lat
        val lng = currentProvinceItem.lon
        dataService.suggestPoiKeywords(PoiKeyWordsSearchRequest().apply {
            pageNum = page
            // The qualified this is needed here, because a bare pageSize inside apply would refer
            // to the request's field.
            pageSize = this@RoverTabChildFragment.pageSize
            sceneType = 1004
            frontCityGuid = currentProvinceItem.guid
            // 该标签不按标签筛选
            if (tabItem.guid != "057764516096") {
                labelIds = arrayListOf(tabItem.guid)
            }
            objectTypes = null
            this.lat = lat
            lon = lng
        }) { isSuccess, data ->
            hideLoading()
            if (isSuccess && data != null) {
                // A null data list does not count as empty: it goes to the else branch, where
                // updateAdapter skips it.
                val empty = data.data?.isEmpty() == true
                // Only an empty first load shows the empty view. An empty load-more page keeps the
                // list visible but still advances pageNum.
                if (empty && !loadMore) {
                    tabChildSv.gone()
                    emptyLL.visible()
                } else {
                    tabChildSv.visible()
                    emptyLL.gone()

                    pageNum = page
                    poiResult = data
                    // page == 1 is passed as the first flag to submitItems, so a reload from
                    // onFragmentShow and a later page reach the adapter differently.
                    updateAdapter(data.data, page == 1)
                    updateLoadMoreState()
                }

            }
            // The footer spinner is stopped after every load-more response, whether it failed or
            // not.
            if (loadMore) {
                refreshView.finishLoadMore()
            }
        }
    }

    private fun updateAdapter(items: List<PoiKeywordsData>?, first: Boolean) {
        items?.let {
            adapter.submitItems(items, first)
        }
    }

    /**
     * 刷新加载更多状态, 在分页加载后更新
     */
    fun updateLoadMoreState() {
        val last = pageNum
        // With pageCount 3, loading page 3 marks the footer as having no more data. Any other page
        // re-enables load-more and clears that flag.
        if (poiResult != null && last == poiResult!!.pageCount) {
            refreshView.finishLoadMoreWithNoMoreData()
        } else {
            refreshView.setEnableLoadMore(true)
            refreshView.setNoMoreData(false)
        }
    }
}
