/*
 * Shows one tab of a paged coupon list inside a view pager, loading pages through
 * NewCouponListModel and rendering them with a quick adapter that has load-more enabled. Each time
 * the tab becomes visible it restarts at page 1: loadData sends a request with the current
 * pageIndex, the observed LiveData result goes through handleResult, and finishLoadMore then
 * advances pageIndex or ends paging. Filters come from the launch Uri in onCreate or from
 * refreshCoupons, and both reload buttons call refreshCoupons again with the current filters. The
 * list, empty, no-network and request-error layouts are shown one at a time, and storeUrl is
 * filled only when an empty first page arrives.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.constants.WalletAdConfig
import com.cytavel.userbundle.url.JourneyUrlUtils
import com.cytavel.userbundle.business.coupon.mycoupon.ExpiredCouponCardActivity
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.tracking.CouponPageTracker
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView
import com.cytavel.userbundle.business.coupon.mycoupon.view.NewCouponBannerView
import com.cytavel.userbundle.utils.ImageLoader
import com.cytavel.userbundle.utils.EnvPathPrefix
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.userbundle.widget.BasePagerFragment

class NewCouponContainerFragment : BasePagerFragment() {
    private var expiredCouponLayout: LinearLayout? = null
    private var buyButton: TextView? = null
    private var emptyLayout: ViewGroup? = null
    private var errorLayout: LinearLayout? = null
    private var requestErrorLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var reloadButton: TextView? = null
    private var requestReloadButton: TextView? = null
    private var bannerView: NewCouponBannerView? = null
    /**
     * The next page to request. It is reset to 1 on tab show, tab hide and refresh, and set to the
     * returned page plus 1 after a page that has more data.
     */
    private var pageIndex: Int = INITIAL_PAGE
    /**
     * The running display order given to beans across pages, so page 1 with three items gives 1,
     * 2, 3 and the next page continues at 4.
     */
    private var orderCounter: Int = INITIAL_PAGE
    private var parentIndex = -1
    private var storeUrl: String? = null
    private var couponStatus: Int? = WalletAdConfig.DEFAULT_ZERO
    /**
     * Placeholder tab until onCreate replaces it with the item decoded from the arguments.
     */
    private var couponTabItem: CouponTabItem = CouponTabItem(DEFAULT_TAB_NAME, 100)
    private var pageSource: String? = null
    private var adapter: BaseQuickAdapter<NewCouponBean, BaseViewHolder>? = null
    private var argumentUri: Uri? = null
    private var couponListModel: NewCouponListModel? = null

    private var bikeTypeValues: List<String>? = null

    private var sortValues: List<String>? = null

    companion object {
        private const val COUPON_STATUS_KEY = "couponStatus"
        private const val TAB_ITEM_KEY = "CouponTabItem"
        private const val DEFAULT_TAB_NAME = "全部券"
        private const val PARENT_INDEX_KEY = "parentIndex"
        private const val VALID_KEY = "valid"
        private const val BIKE_TYPE_KEY = "bikeType"
        private const val SORT_KEY = "sort"
        private const val INITIAL_PAGE = 1

        private const val EMPTY_ICON_URL = "https://assets.example/icon_coupon_empty_v2.png"

        @JvmStatic
        fun newInstance(couponStatus: Int, tabItem: CouponTabItem, isValidMode: Boolean, index: Int, uri: Uri?): NewCouponContainerFragment =
                NewCouponContainerFragment().apply {
                    arguments = Bundle().apply {
                        putInt(COUPON_STATUS_KEY, couponStatus)
                        putString(TAB_ITEM_KEY, JsonUtils2.toJson(tabItem))
                        putBoolean(VALID_KEY, isValidMode)
                        putInt(PARENT_INDEX_KEY, index)
                    }
                    argumentUri = uri
                }
    }

    override fun getContentViewId() = R.layout.user_fragment_new_coupon_list

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initAdapter()
        initViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageSource = EnvPathPrefix.getEnvPathPrefix()


        arguments?.run {
            couponStatus = getInt(COUPON_STATUS_KEY)
            // The tab item is stored as JSON by newInstance and decoded back here.
            couponTabItem = JsonUtils2.fromJson(getString(TAB_ITEM_KEY), CouponTabItem::class.java)
            parentIndex = getInt(PARENT_INDEX_KEY)
        }
        val bikeType = argumentUri?.getQueryParameter(BIKE_TYPE_KEY)
        val sortIds = argumentUri?.getQueryParameter(SORT_KEY)
        // 处理传入的筛选条件
        if (!bikeType.isNullOrBlank()) {
            if (couponTabItem.couponTabCode.toString() == bikeType && sortIds != null) {
                sortValues = listOf(sortIds)
            }
        } else if (sortIds != null) {
            sortValues = listOf(sortIds)
        }
    }

    override fun onVisibleChangedWithViewPager(isVisibleToUser: Boolean) {
        super.onVisibleChangedWithViewPager(isVisibleToUser)
        if (isVisibleToUser) onTabShown() else onTabHidden()
    }

    private fun onTabShown() {
        // Each time the tab is shown it reloads from page 1, so data from an earlier visit is
        // replaced rather than added to.
        pageIndex = INITIAL_PAGE
        showLoading(resources.getString(R.string.user_str_coupon_loading))
        loadData()
        // tracking: 券包 tab曝光
        CouponPageTracker.exposePageView(couponTabItem.couponTabName)
    }

    private fun onTabHidden() {
        pageIndex = INITIAL_PAGE
        // Resetting orderCounter here means order numbers start again at 1 on the next visit.
        this.orderCounter = INITIAL_PAGE
        // tracking: 券包 tab离开
        CouponPageTracker.pageViewOut(couponTabItem.couponTabName)
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        expiredCouponLayout = rootView?.findViewById(R.id.toExpiredCouponLayout)
        buyButton = rootView?.findViewById(R.id.buyNewCouponView)
        recyclerView = rootView?.findViewById(R.id.newCouponLayout)
        emptyLayout = rootView?.findViewById(R.id.messageNewEmptyLayout)
        errorLayout = rootView?.findViewById(R.id.errorNewLayout)
        requestErrorLayout = rootView?.findViewById(R.id.requestErrorLayout)
        requestReloadButton = rootView?.findViewById(R.id.newCouponRequestReloadTv)
        reloadButton = rootView?.findViewById(R.id.newCouponReloadTv)

        loadEmptyIcon()

        // Both reload buttons call refreshCoupons with the current filters, so a retry always
        // starts again from page 1.
        reloadButton?.setOnClickListener { refreshCoupons(sortValues, bikeTypeValues) }
        requestReloadButton?.setOnClickListener { refreshCoupons(sortValues, bikeTypeValues) }

        expiredCouponLayout?.setOnClickListener {
            try {
                val intent = Intent(requireContext(), ExpiredCouponCardActivity::class.java)
                startActivity(intent)

                // tracking: 券包页 查看失效券
                CouponPageTracker.clickTabExpireCoupon(couponTabItem.couponTabName)
            } catch (e: Exception) {
            }
        }
        buyButton?.setOnClickListener {
            // tracking: 券包页点击逛逛
            CouponPageTracker.clickStrollMall(couponTabItem.couponTabName)

            // storeUrl is set only by showEmptyState, so the button does nothing until an empty
            // first page has supplied a store link.
            storeUrl
                    ?.takeIf { it.isNotBlank() }
                    ?.let {
                        val url = JourneyUrlUtils.appendParams(it, "from", "2", "businessType", couponTabItem.couponTabCode.toString())
                        try {
                            UrlRouter.from(requireContext())
                                    .route(url)
                                    .go()
                        } catch (e: Exception) {
                        }
                    }
        }
    }

    private fun initAdapter() {
        context?.run {
            adapter = NewCouponItemAdapter(this).apply {
                // Load-more stays off until finishLoadMore sees a first page that has more data,
                // so the footer cannot ask for page 2 before page 1 has arrived.
                setEnableLoadMore(false)
                setLoadMoreView(CouponLoadMoreView())
                setOnLoadMoreListener(
                        { loadData() },
                        recyclerView
                )
            }

            recyclerView?.adapter = adapter
        }
    }

    private fun initViewModel() {
        if (couponListModel == null) {
            // The model is scoped to this fragment, and the null check keeps the callback from
            // being registered again when onActivityCreated runs more than once.
            couponListModel = ViewModelProvider(this).get(NewCouponListModel::class.java)
                    .apply {
                        setCallback(object : NewCouponListModel.RequestCallback {
                            override fun requestErrorCallback() {
                                adapter?.loadMoreFail()
                                hideLoading()
                                // Moves the page counter back by one after a failed request.
                                pageIndex -= 1
                                mActivity?.let { HMUIToast.toast(it, resources.getString(R.string.user_request_error_text)) }
                                requestErrorLayout?.visibility = View.VISIBLE
                                emptyLayout?.visibility = View.GONE
                                errorLayout?.visibility = View.GONE
                                recyclerView?.visibility = View.GONE
                            }
                        })
                    }
        }

        observeCouponList()
    }

    private fun loadEmptyIcon() {
        val iconView = mRootView?.findViewById<TextView>(R.id.emptyNewImgTv)
        ImageLoader.loadImageInto(iconView, EMPTY_ICON_URL)
    }

    /**
     * 监听优惠券列表结果
     */
    private fun observeCouponList() {
        couponListModel
            ?.newCouponList
            ?.takeIf { !it.hasObservers() }
            ?.run {
                try {
                    observe(viewLifecycleOwner, Observer {
                        hideLoading()
                        it.handleResult()
                    })
                } catch (e: Exception) {
                    hideLoading()
                }
            }
    }

    private fun NewCouponListResult?.handleResult() {
        val newCouponList = this?.myUserCouponDTOList
        // A null result is never treated as a first page, so it cannot clear the list.
        val isFirstPage = this?.curPageIndex == INITIAL_PAGE

        if (isFirstPage) {
            orderCounter = INITIAL_PAGE
        }
        newCouponList?.forEach { it.run {
            // Each bean is tagged with its business name, this tab's name and the next order
            // number before it is shown.
            businessKeyName = businessName.toString()
            businessTabName = this@NewCouponContainerFragment.couponTabItem.couponTabName.toString()
            order = orderCounter++
        } }
        if (isFirstPage) {
            if (newCouponList.isNullOrEmpty()) {
                adapter?.setNewData(null)
                showEmptyState(this)
            } else {
                emptyLayout?.visibility = View.GONE
                buyButton?.visibility = View.GONE

                // When bannerId is set, a placeholder bean carrying it and the tab item is
                // appended as the last row of the first page, so the banner appears below the
                // coupons.
                NewCouponBean().apply {
                    bannerId = this@handleResult?.bannerId
                    couponTabItem = this@NewCouponContainerFragment.couponTabItem
                    if (StringUtils2.isNotBlank(bannerId)) newCouponList.add(this)
                }

                adapter?.setNewData(newCouponList)
                recyclerView?.visibility = View.VISIBLE
            }
        } else if (newCouponList != null) {
            // Later pages are added to the end of the list; a later page with a null list adds
            // nothing.
            adapter?.addData(newCouponList)
        }

        // Paging continues only for a non-null result whose lastPage is not true. With a null
        // result the current page falls back to pageIndex - 1, which is the page that was just
        // requested.
        finishLoadMore(this != null && this.lastPage != true, this?.curPageIndex ?: (pageIndex - 1), this?.bannerId.isNullOrBlank())
    }

    private fun showBanner(bannerId: String?) {
        if (StringUtils2.isNotBlank(bannerId)) {
            // The ViewStub can be inflated only once, so a banner view that is kept is reused and
            // only given new data.
            if (bannerView == null) {
                mRootView?.findViewById<ViewStub>(R.id.bottomBannerLayout)?.inflate()
                bannerView = mRootView?.findViewById(R.id.newCouponBannerView)
            }
            bannerView?.setupData(bannerId, couponTabItem)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releasing and clearing the banner view means a newly created view inflates its own stub
        // again.
        if (bannerView != null) {
            bannerView?.release()
            bannerView = null
        }
    }

    private fun showEmptyState(result: NewCouponListResult?) {
        // Without couponStore, the button text and storeUrl keep their earlier values.
        result?.couponStore?.let {
            buyButton?.text = it.buttonText
            this.storeUrl = it.url
        }
        recyclerView?.visibility = View.GONE
        requestErrorLayout?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
        buyButton?.visibility = View.VISIBLE
        showBanner(result?.bannerId)
    }

    /**
     * 结束此次请求
     */
    private fun finishLoadMore(hasNext: Boolean, curPage: Int, bannerEnd: Boolean) {
        if (hasNext) {
            adapter?.loadMoreComplete()
            // Load-more is first turned on after page 1, and later pages only move pageIndex
            // forward; for example, returned page 2 with more data sets pageIndex to 3.
            if (curPage == INITIAL_PAGE) adapter?.setEnableLoadMore(true)
            pageIndex = curPage + 1
        } else {
            // The end footer is hidden whenever the result carries a banner id.
            adapter?.loadMoreEnd(!bannerEnd)
        }
    }

    private fun loadData() {
        emptyLayout?.visibility = View.GONE
        errorLayout?.visibility = View.GONE
        requestErrorLayout?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        try {
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                // The request is sent only when couponStatus is non-null; it uses the current tab
                // code, filters and pageIndex.
                couponStatus?.run {
                    couponListModel?.loadNewCouponList(this, couponTabItem.couponTabCode, sortValues, bikeTypeValues, pageIndex)
                }
            } else {
                hideLoading()
                HMUIToast.toast(requireContext(), resources.getString(R.string.user_mine_request_error))
                emptyLayout?.visibility = View.GONE
                // With no network the no-network layout replaces the list, and pageIndex is left
                // unchanged.
                errorLayout?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                requestErrorLayout?.visibility = View.GONE
            }
        } catch (e: Exception) {
            // requireContext throws once the fragment is detached, and this branch only clears the
            // loading indicator.
            hideLoading()
        }
    }

    /**
     * 使用新的筛选条件从第一页重新加载
     */
    fun refreshCoupons(sortValues: List<String>?, bikeTypeValues: List<String>?) {
        showLoading(resources.getString(R.string.user_str_coupon_loading))
        this.sortValues = sortValues
        this.bikeTypeValues = bikeTypeValues
        pageIndex = INITIAL_PAGE
        loadData()
    }
}
