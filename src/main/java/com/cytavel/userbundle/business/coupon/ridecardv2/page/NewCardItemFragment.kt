/*
 * Shows one tab of a card list page in a ViewPager, loading its cards through NewCardListPresenter
 * each time the page becomes visible and adding more when the user scrolls to the bottom.
 * Arguments set by the factory pick the card status and tab item, and onCreate reads them back
 * before any request is made. The presenter answers with showCards, appendCards, showEmpty or
 * setLoadMoreError, and these switch between the list, empty and error layouts. Business types
 * collected from each response are kept in one shared list, which is sent back with every
 * load-more request.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.page

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.rover.R
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.TabSelectListener
import com.cytavel.userbundle.business.coupon.ridecardv2.adapter.NewCardItemAdapter
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.model.NewCardEntityV2
import com.cytavel.userbundle.business.coupon.ridecardv2.preserter.NewCardListContract
import com.cytavel.userbundle.business.coupon.ridecardv2.preserter.NewCardListPresenter
import com.cytavel.userbundle.business.coupon.ridecardv2.weiget.NewCardListEmptyView
import com.cytavel.userbundle.utils.DelayUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.userbundle.widget.BasePagerFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * 卡包列表页，按卡状态和业务类型分页展示卡片。
 */
class NewCardItemFragment : BasePagerFragment(), NewCardListContract.NewCardListView {

    /**
     * Set straight on the instance by newInstance rather than stored in the arguments Bundle.
     */
    private var uri: Uri? = null
    private var listener: TabSelectListener? = null

    private var recyclerView: RecyclerView? = null
    private var errorLayout: LinearLayout? = null
    private var emptyView: NewCardListEmptyView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var reloadTextView: TextView? = null

    private var presenter: NewCardListPresenter? = null
    private var adapter: NewCardItemAdapter? = null

    /**
     * Together with tabItem this decides how responses are read: status 0 on the all-business tab,
     * or status 1, means the response's first layer is the card list itself.
     */
    private var cardStatus = 0
    /**
     * Default used until onCreate replaces it with the tab parsed from the arguments.
     */
    private var tabItem: CardTabItem = CardTabItem("全部", ALL_BUSINESS_TYPE)
    /**
     * Cleared by requestCardList, filled by collectBusinessTypes, and passed to the presenter on
     * both refresh and load more.
     */
    private var businessTypes: MutableList<Int?> = mutableListOf()

    companion object FACTORY {
        private const val TAB_ITEM_KEY = "CardTabItem"
        private const val BIKE_TYPE_KEY = "bikeType"
        private const val VALID_KEY = "valid"

        // businessType value that isAllTabSelected compares against.
        private const val ALL_BUSINESS_TYPE = 100

        /** Java兼容入口 */
        @JvmStatic
        fun newInstance(
            cardStatus: Int,
            item: CardTabItem,
            state: Boolean,
            uri: Uri?,
            listener: TabSelectListener?
        ): NewCardItemFragment {
            return NewCardItemFragment().apply {
                arguments = Bundle().apply {
                    putInt("cardStatus", cardStatus)
                    // Stored as JSON and turned back into a CardTabItem in onCreate; the
                    // "cardStatus" key is a literal in both places, so the two must stay the same.
                    putString(TAB_ITEM_KEY, JsonUtils2.toJson(item))
                    putBoolean(VALID_KEY, state)
                }
                this.uri = uri
                this.listener = listener
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no context the presenter stays null and every later presenter?. call does nothing.
        presenter = context?.let { NewCardListPresenter(it, this) }
        setPresenter(presenter)
        arguments?.let {
            tabItem = JsonUtils2.fromJson(it.getString(TAB_ITEM_KEY), CardTabItem::class.java)
            cardStatus = it.getInt("cardStatus")
        }
    }

    override fun getContentViewId(): Int = R.layout.user_fragment_new_card_item_biz_list

    override fun initView(view: View?, baseArgs: Bundle?) {
        errorLayout = view?.findViewById(R.id.requestErrorLayout)
        emptyView = view?.findViewById(R.id.newCardListEmptyView)
        recyclerView = view?.findViewById(R.id.newCardRv)

        reloadTextView = view?.findViewById(R.id.newCouponRequestReloadTv)
        // The reload text sits in the error layout shown by showEmpty; a tap restarts the full
        // request after DelayUtils' delay.
        reloadTextView?.setOnClickListener {
            DelayUtils.runDelayed {
                requestCardList()
            }
        }

        adapter = context?.let {
            NewCardItemAdapter(it).apply {
                setTabListener(listener)
            }
        }

        recyclerView?.adapter = adapter

        bindRefreshLayout(view)
    }

    private fun isAllTabSelected(): Boolean {
        return tabItem.businessType == ALL_BUSINESS_TYPE && cardStatus == 0
    }

    private fun bindRefreshLayout(view: View?) {
        refreshLayout = view?.findViewById(R.id.newCardRefreshLayout)
        refreshLayout?.apply {
            // Pull-to-refresh is off, so full reloads come only from visibility changes or the
            // reload text.
            setEnableRefresh(false)
            setEnableLoadMore(true)

            // The library footer is emptied and hidden, so the adapter's footerView is the only
            // loading indicator.
            val footer = ClassicsFooter(context).apply {
                removeAllViews()
                visibility = View.GONE
            }
            setRefreshFooter(footer)

            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {}

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    adapter?.footerView?.apply {
                        visibility = View.VISIBLE
                        text = context?.getString(R.string.user_new_card_loading) ?: ""
                    }
                    presenter?.loadMoreCards(cardStatus, tabItem.businessType, businessTypes)
                }
            })
        }
    }

    /**
     * Every time the page becomes visible, the list is reloaded from the start.
     */
    override fun onVisibleChangedWithViewPager(visible: Boolean) {
        super.onVisibleChangedWithViewPager(visible)
        if (visible) {
            requestCardList()
        } else {
            onPageHidden()
        }
    }

    private fun onPageHidden() {
    }

    private fun requestCardList() {
        // Cleared first so that the list holds only types from the coming response and the pages
        // after it.
        businessTypes.clear()
        showLoading(resources.getString(R.string.user_str_coupon_loading))
        presenter?.refreshCards(cardStatus, tabItem.businessType, businessTypes)
    }

    /**
     * The empty, error and list states each show exactly one of the three containers.
     */
    private fun showEmptyState() {
        errorLayout?.visibility = View.GONE
        refreshLayout?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    private fun showErrorState() {
        refreshLayout?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
    }

    private fun showListState() {
        errorLayout?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        refreshLayout?.visibility = View.VISIBLE
    }

    /**
     * Adds one entry per item, so an item without an Int businessType still adds a null and the
     * list's size matches the number of items read.
     */
    private fun collectBusinessTypes(list: List<HashMap<String, Any?>>?) {
        if (list.isNullOrEmpty()) return
        list.forEach { item ->
            val businessType = item?.get("businessType") as? Int
            businessTypes.add(businessType)
        }
    }

    /**
     * 给推荐数据的首尾项打标记。
     */
    private fun markRecommendFlags(recommend: List<HashMap<String, Any?>>?): List<HashMap<String, Any?>> {
        // Changes the maps in place. With 3 items, index 0 gets recommendFirst and index 2 gets
        // recommendLast; a single item gets both flags. Null or empty input gives a new empty
        // list.
        if (recommend.isNullOrEmpty()) return mutableListOf()
        recommend[0]?.put("recommendFirst", true)
        recommend[recommend.lastIndex]?.put("recommendLast", true)
        return recommend
    }

    private fun setEmptyRecommendData(recommend: List<HashMap<String, Any?>>?) {
        emptyView?.setRecommendData(markRecommendFlags(recommend), cardStatus)
    }

    private fun applyStyleUrl(styleUrl: String?) {
        adapter?.setBizData(styleUrl, tabItem)
    }

    /**
     * Takes the userCardDTOList of the first business entry and adds the flagged recommendations
     * to it. The list is cast rather than copied, so the response map is changed as well.
     */
    private fun buildCardList(data: NewCardEntityV2?): List<HashMap<String, Any?>> {
        val firstList = data?.businessUserCardList
        val list: MutableList<HashMap<String, Any?>> = if (!firstList.isNullOrEmpty()) {
            firstList[0]?.get("userCardDTOList") as? MutableList<HashMap<String, Any?>> ?: mutableListOf()
        } else {
            mutableListOf()
        }
        list.addAll(markRecommendFlags(data?.recommendDetails))
        return list
    }

    /**
     * An empty list shows the empty view with the recommendations. Otherwise the recommendations
     * are added after the cards and the adapter's data is replaced.
     */
    private fun renderCardList(list: MutableList<HashMap<String, Any?>>?, recommend: List<HashMap<String, Any?>>?) {
        val recommendList = markRecommendFlags(recommend)
        if (list.isNullOrEmpty()) {
            showEmptyState()
            setEmptyRecommendData(recommendList)
        } else {
            list.addAll(recommendList)
            showListState()
            adapter?.setData(list, cardStatus, true)
        }
    }

    /**
     * Example: on tab businessType 100 with cardStatus 0, businessUserCardList is rendered as the
     * cards. On any other tab, with status other than 1, the first entry's userCardDTOList is
     * rendered and its styleUrl goes to the adapter.
     */
    override fun showCards(data: NewCardEntityV2?) {
        refreshLayout?.finishLoadMore()
        updateLoadMoreState(data)

        // 全部标签或 cardStatus 为 1 时直接使用 businessUserCardList
        val isValidTab = cardStatus == 1
        val useFirstLayer = isAllTabSelected() || isValidTab
        if (useFirstLayer) {
            val businessUserCardList = data?.businessUserCardList
            collectBusinessTypes(businessUserCardList)
            // Null data, or data for which hasCardData is false, goes to the empty state while the
            // recommendations are still shown.
            if (data != null && data.hasCardData()) {
                renderCardList(businessUserCardList, data.recommendDetails)
            } else {
                renderCardList(null, data?.recommendDetails)
            }
        } else {
            val businessUserCardList = data?.businessUserCardList
            if (businessUserCardList.isNullOrEmpty()) {
                // Recommendations still show in the empty view when the first layer is empty.
                renderCardList(mutableListOf(), data?.recommendDetails)
                return
            }
            applyStyleUrl(businessUserCardList[0]?.get("styleUrl") as? String)
            renderCardList(businessUserCardList[0]?.get("userCardDTOList") as? MutableList<HashMap<String, Any?>>, data?.recommendDetails)
        }
    }

    /**
     * Only hasNoMore() == true turns off load more; null data counts as having more pages and
     * shows the "has more" footer text.
     */
    private fun updateLoadMoreState(data: NewCardEntityV2?) {
        adapter?.setShowFooter(data?.hasNoMore() != true)
        if (data?.hasNoMore() == true) {
            refreshLayout?.setEnableLoadMore(false)
            adapter?.footerView?.apply {
                text = ""
                visibility = View.GONE
            }
        } else {
            refreshLayout?.setEnableLoadMore(true)
            adapter?.footerView?.apply {
                text = context?.getString(R.string.user_new_card_has_more) ?: ""
                visibility = View.VISIBLE
            }
        }
    }


    /**
     * Ends the pending load as failed, keeps load more on and shows the error layout.
     */
    override fun showEmpty() {
        refreshLayout?.finishLoadMore(false)
        refreshLayout?.setEnableLoadMore(true)
        showErrorState()
    }

    override fun appendCards(data: NewCardEntityV2?) {
        refreshLayout?.finishLoadMore()
        updateLoadMoreState(data)
        val isValidTab = cardStatus == 1

        // Recommendations are flagged and added after every appended page, not only the first.
        val cardList = if (isAllTabSelected() || isValidTab) {
            // Null data returns early, so the adapter gets nothing to append.
            if (data == null) return
            // 第一层直接返回卡列表，不是第一个元素
            val list = data.businessUserCardList ?: mutableListOf()
            // Adds this page's types to the shared list, which the next loadMoreCards call sends.
            collectBusinessTypes(list)
            list.addAll(markRecommendFlags(data.recommendDetails))
            list
        } else {
            buildCardList(data)
        }
        adapter?.appendData(cardList)
    }

    override fun setLoadMoreError(error: Boolean) {
        // Ends the load as failed but keeps load more enabled, so scrolling to the bottom again
        // retries.
        refreshLayout?.finishLoadMore(false)
        refreshLayout?.setEnableLoadMore(true)
    }
}
