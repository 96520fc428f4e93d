/*
 * Shows one tab of a user's coupons in a RecyclerView and reports clicks and row exposures through
 * UbtTracker. When isAllTab passes, grouped data comes from CouponAllListModel into
 * CouponAdapterV3. Otherwise paged data comes from CouponListModel into CouponAdapterV2 with
 * load-more. newInstance packs the tab into arguments and onCreate reads it back.
 * onActivityCreated builds the views and then attaches LiveData observers, and each onFragmentShow
 * reloads from the first page. The result handlers switch between the list, empty and error
 * layouts, and pass the coupon store to a host that implements CouponStoreListener.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapterV2
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapterV3
import com.cytavel.userbundle.business.coupon.mycoupon.callback.StringCallback
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponAllListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllListResultItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.getBusinessInfo
import com.cytavel.userbundle.business.coupon.mycoupon.tracking.CouponPlatformTracker
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView
import com.cytavel.userbundle.url.JourneyUrlUtils
import com.cytavel.userbundle.utils.ImageLoader
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.userbundle.utils.UbtTracker

/**
 * Create instances through newInstance, so that onCreate finds a tab item in the arguments;
 * without one the default tab with code 100 is used.
 */
class CouponFragment : BaseFragment() {
    /**
     * Set only in paged mode; in grouped mode it stays null, so every couponAdapter?. call does
     * nothing.
     */
    private var couponAdapter: BaseQuickAdapter<Any?, BaseViewHolder>? = null
    /**
     * Set only in grouped mode, that is when isAllTab holds for the tab code.
     */
    private var allListAdapter: BaseQuickAdapter<CouponAllListResultItem, BaseViewHolder>? = null
    private var listModel: CouponListModel? = null
    private var allListModel: CouponAllListModel? = null
    /**
     * Latest paged result; onFragmentShow checks its coupons to decide whether to track rows, so
     * in grouped mode it stays null and no tracking happens there.
     */
    private var listResult: CouponListResult? = null
    /**
     * Assigned in onAttach only when the host context implements CouponStoreListener, and cleared
     * in onDetach.
     */
    private var listener: CouponStoreListener? = null
    /**
     * Read only once, when initViews builds CouponAdapterV3, so setAdapterCallback must run before
     * onActivityCreated to reach the adapter.
     */
    private var adapterCallback: StringCallback? = null
    private var tabItem = CouponTabItem(ALL_TAB_NAME, 100)
    /**
     * Next page to request. It is reset to FIRST_PAGE on refresh and advanced only when a page
     * returns coupons, so load-more and reload both ask for this value.
     */
    private var pageIndex = FIRST_PAGE
    /**
     * Adapter positions seen in the previous tracking pass; cleared on hide changes so the next
     * pass reports every visible row.
     */
    private val exposedPositions: ArrayList<Int> = ArrayList()
    /**
     * Store link taken from couponStore when an empty state is shown; it stays empty until such a
     * result arrives.
     */
    private var storeUrl = ""
    /**
     * Stays -1 unless given through newInstance, and is passed only to CouponAdapterV2.
     */
    private var parentIndex = -1

    companion object {

        private const val TAB_ITEM_KEY = "CouponTabItem"

        private const val VALID_KEY = "valid"

        private const val PARENT_INDEX_KEY = "parentIndex"

        private const val ALL_TAB_NAME = "全部券"

        private const val FIRST_PAGE = 1

        private const val EMPTY_ICON_URL = "https://resource.cdn.example/icon_coupon_empty_v2.png"

        @JvmStatic
        fun newInstance(item: CouponTabItem, valid: Boolean, parentIndex: Int): CouponFragment {
            val fragment = CouponFragment()
            val bundle = Bundle()
            bundle.putString(TAB_ITEM_KEY, JsonUtils2.toJson(item))
            bundle.putBoolean(VALID_KEY, valid)
            bundle.putInt(PARENT_INDEX_KEY, parentIndex)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_coupon_list_v2
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement the interface leave listener null, so onListResult skips the
        // store callback.
        if (context is CouponStoreListener) listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            tabItem = JsonUtils2.fromJson(getString(TAB_ITEM_KEY), CouponTabItem::class.java)
            parentIndex = getInt(PARENT_INDEX_KEY)
        }
    }

    /**
     * Views are set up later, in onActivityCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Adapters are created before the observers are attached, so the result handlers find them
        // in place.
        initViews()
        initModels()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Every show reloads from the first page and replaces the shown data.
        refreshState()
        // This tracks the rows of the previous result, before the new request returns.
        listResult?.coupons?.apply {
            if (size > 0) trackVisibleItems()
        }
    }

    private fun refreshState() {
        // Start from the list layout; the result handlers switch to the empty state if needed.
        view?.findViewById<LinearLayout>(R.id.messageEmptyLayout)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.errorLayout)!!.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.couponLayout)!!.visibility = View.VISIBLE
        pageIndex = FIRST_PAGE
        // When offline, no request is made and only the error layout shows, whose reload button
        // requests again.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (isAllTab(tabItem.couponTabCode)) {
                allListModel?.loadCouponAllList()
            } else {
                listModel?.loadCouponList(tabItem.couponTabCode, pageIndex)
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.messageEmptyLayout)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.errorLayout)!!.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.couponLayout)!!.visibility = View.GONE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Emptying the set makes the next tracking pass report all visible rows as new.
        exposedPositions.clear()
    }

    private fun initViews() {
        loadEmptyImage()
        // Opens storeUrl, which stays empty until a result with a coupon store has been handled.
        view?.findViewById<TextView>(R.id.buyCouponView)!!.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                openMall(storeUrl)
            }
        })
        view?.findViewById<TextView>(R.id.error_reload_tv)!!.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Reload requests the current pageIndex; after an offline refresh this is
                // FIRST_PAGE.
                if (isAllTab(tabItem.couponTabCode)) {
                    allListModel?.loadCouponAllList()
                } else {
                    listModel?.loadCouponList(tabItem.couponTabCode, pageIndex)
                }
            }
        })

        if (isAllTab(tabItem.couponTabCode)) {
            // Gets whatever adapterCallback holds at this moment; later setAdapterCallback calls
            // do not reach this adapter.
            allListAdapter = CouponAdapterV3(requireContext(), tabItem).apply {
                this.setTracker(adapterCallback)
            }
            view?.findViewById<RecyclerView>(R.id.couponLayout)!!.adapter = allListAdapter
        } else {
            couponAdapter = CouponAdapterV2(requireContext(), tabItem, parentIndex).apply {
                // Each load-more asks for pageIndex, which onListResult has already advanced past
                // the last page that had coupons.
                this.setEnableLoadMore(true)
                this.setLoadMoreView(CouponLoadMoreView())
                this.setOnLoadMoreListener({
                    listModel?.loadCouponList(tabItem.couponTabCode, pageIndex)
                }, view?.findViewById<RecyclerView>(R.id.couponLayout))
            }
            view?.findViewById<RecyclerView>(R.id.couponLayout)!!.adapter = couponAdapter
        }

        view?.findViewById<RecyclerView>(R.id.couponLayout)!!.layoutManager = LinearLayoutManager(context)
        // Exposure is tracked only once scrolling stops, not on every scroll step.
        view?.findViewById<RecyclerView>(R.id.couponLayout)!!
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        trackVisibleItems()
                    }
                }
            })
        view?.findViewById<RecyclerView>(R.id.couponLayout)!!
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)

                    // The first row gets a 12dp top gap and every other row 8dp; a position of
                    // NO_POSITION (-1) falls into the 8dp branch.
                    val itemPosition = parent.getChildAdapterPosition(view)
                    if (itemPosition == 0) {
                        outRect.top = DensityUtils.dp2px(context, 12f)
                    } else {
                        outRect.top = DensityUtils.dp2px(context, 8f)
                    }
                }
            })

    }

    /**
     * Must be called before onActivityCreated to affect the grouped adapter.
     */
    fun setAdapterCallback(callback: StringCallback?) {
        adapterCallback = callback
    }

    /**
     * Example: if rows 0..4 were visible and after a scroll rows 3..7 are, only 5, 6 and 7 are
     * reported. With no rows shown both indexes are -1, and findViewByPosition(-1) gives null,
     * which trackItemExposure ignores.
     */
    private fun trackVisibleItems() {
        view?.findViewById<RecyclerView>(R.id.couponLayout)?.apply {
            // The cast relies on the LinearLayoutManager set in initViews.
            val layoutManager = this.layoutManager as LinearLayoutManager
            val firstIndex = layoutManager.findFirstVisibleItemPosition()
            val lastIndex = layoutManager.findLastVisibleItemPosition()
            // Walks every visible row and reports only the positions not already in
            // exposedPositions, so rows seen in the last pass are not reported again.
            for (position in firstIndex..lastIndex) {
                if (!exposedPositions.contains(position)) {
                    trackItemExposure(layoutManager.findViewByPosition(position))
                }
            }
            // exposedPositions is replaced, not merged: it holds only the rows visible in this
            // pass, so a row that scrolls away and back is reported again.
            exposedPositions.clear()
            exposedPositions.addAll(firstIndex..lastIndex)
        }
    }

    private fun loadEmptyImage() {
        // Looks the view up through mRootView and hands the empty-state icon to ImageLoader.
        val emptyImgTv: TextView? = mRootView?.findViewById(R.id.emptyImgTv)
        ImageLoader.loadImageInto(emptyImgTv, EMPTY_ICON_URL)
    }

    private fun trackItemExposure(view: View?) {
        // A row counts as exposed only if it is attached, visible up its parent chain, and has
        // some part inside the global visible rect.
        if (view != null && view.visibility == View.VISIBLE && view.isShown) {
            val visibleRect = Rect()
            if (view.getGlobalVisibleRect(visibleRect)) { //check view is visible
                // Every event carries the tab name, or an empty string when the name is null.
                val extras = hashMapOf<String, String>("tabname" to (tabItem.couponTabName ?: ""))
                // Untagged rows are still reported with only tabname; a tagged row must carry a
                // CouponItem, whose business info is merged into extras.
                view.tag?.apply {
                    val item = this as CouponItem
                    Log.d("Bys", "onChildViewAttachedToWindow:$item")
                    item.getBusinessInfo()?.let {
                        extras.putAll(it)
                    }
                }
                UbtTracker.trackExpose(
                    "market", "market_wallet_couponlist", "market_wallet_couponlist_coupon",
                    "market_wallet_couponlist_coupon", extras
                )
            }
        }
    }

    private fun initModels() {
        // Both models are scoped to this fragment and both are created, but observeData observes
        // only the one that matches the mode.
        if (listModel == null) listModel = ViewModelProvider(this).get(CouponListModel::class.java)
        if (allListModel == null) allListModel = ViewModelProvider(this).get(CouponAllListModel::class.java)
        observeData()
    }

    private fun observeData() {
        if (isAllTab(tabItem.couponTabCode)) {
            allListModel?.apply {
                this.couponAllData?.apply {
                    // An observer is added only when none exists, so running this again does not
                    // deliver each result twice; exceptions from observe are swallowed.
                    if (!hasObservers()) try {
                        observe(viewLifecycleOwner, Observer { data -> onAllResult(data) })
                    } catch (e: Exception) {
                    }
                }
            }
        } else {
            listModel?.apply {
                this.couponList?.apply {
                    if (!hasObservers()) {
                        // Paging restarts at the first page when the observer is first attached.
                        pageIndex = FIRST_PAGE
                        try {
                            observe(viewLifecycleOwner, Observer { data -> onListResult(data) })
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    private fun onAllResult(result: CouponAllResult?) {
        // Groups whose size is null or 0 are dropped, then coupons are numbered across the kept
        // groups. Example: groups with 2, 0 and 3 coupons keep two groups, numbered 1, 2 and 3, 4,
        // 5.
        val groups = result?.groups?.filter { item -> (item.size ?: 0) > 0 }?.let { ArrayList(it) }
        var indexIndex = 1
        groups?.forEach { group ->
            group.coupons?.forEach { couponItem ->
                couponItem._indexView = indexIndex++
            }
        }
        // The empty state covers a null result, null groups, or groups that were all filtered out.
        if (groups.isNullOrEmpty()) {
            view?.findViewById<RecyclerView>(R.id.couponLayout)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.messageEmptyLayout)!!.visibility = View.VISIBLE
            result?.couponStore?.apply store@{
                storeUrl = this.url.toString()
                view?.findViewById<TextView>(R.id.buyCouponView)!!.apply {
                    // The buy button shows only when the store gives non-empty button text.
                    this.visibility =
                        if (this@store.buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
                    this.text = this@store.buttonText
                }
            }
        } else {
            view?.findViewById<RecyclerView>(R.id.couponLayout)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.messageEmptyLayout)!!.visibility = View.GONE
            // Replaces the adapter's whole list rather than appending.
            allListAdapter?.setNewData(groups)
        }
    }

    private fun onListResult(result: CouponListResult?) {
        couponAdapter?.apply {
            // A null result marks the pending load-more as failed; any other result marks it
            // complete.
            if (result != null)
                this.loadMoreComplete()
            else this.loadMoreFail()
        }
        listResult = result
        // The host gets the store on every result, including null when the result is null.
        listener?.onCouponStore(result?.couponStore)

        var coupons = result?.coupons
        // The first page replaces the list or shows the empty state; later pages are appended.
        if (pageIndex == 1) {
            if (coupons.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.messageEmptyLayout)!!.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.errorLayout)!!.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.couponLayout)!!.visibility = View.GONE
                result?.couponStore?.apply store@{
                    storeUrl = this.url.toString()
                    view?.findViewById<TextView>(R.id.buyCouponView)!!.apply {
                        this.visibility =
                            if (this@store.buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
                        this.text = this@store.buttonText
                    }
                }
            } else {
                view?.findViewById<LinearLayout>(R.id.messageEmptyLayout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.errorLayout)!!.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.couponLayout)!!.visibility = View.VISIBLE
                // Numbering starts at 1 on the first page only; appended pages keep the _indexView
                // they arrive with.
                var indexView = 1
                coupons.forEach {
                    it._indexView = indexView++
                }
                couponAdapter?.run {
                    setNewData(coupons as List<Any?>?)
                }
                view?.findViewById<RecyclerView>(R.id.couponLayout)?.apply {
                    this.viewTreeObserver?.apply {
                        // Tracks once, after the new rows have been laid out, then removes itself
                        // so later layouts don't track again.
                        this.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                trackVisibleItems()
                                view?.findViewById<RecyclerView>(R.id.couponLayout)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                                    this
                                )
                            }

                        })
                    }
                }
            }
        } else {
            // A null coupons list on a later page adds nothing.
            if (coupons != null) couponAdapter?.addData(coupons)
        }
        // Example: page 1 with 10 coupons moves pageIndex to 2, while an empty page leaves it
        // unchanged, so the next load-more asks for the same page.
        if (coupons?.isNotEmpty() == true) pageIndex++
        if (result?.lastPage == true) {
            couponAdapter?.loadMoreEnd()
        }
    }

    private fun openMall(url: String) {
        UbtTracker.trackClick(
            "market", "market_wallet_couponlist", "market_wallet_couponlist_couponmall",
            hashMapOf("tabname" to (tabItem.couponTabName ?: ""))
        )
        // Adds from=2 and the tab code as businessType to the store URL before routing.
        val urlAddParam = JourneyUrlUtils.appendParams(
            url,
            "from", "2", "businessType", tabItem.couponTabCode.toString()
        )
        UrlRouter.from(this@CouponFragment.context).url(urlAddParam).start()
    }

    // the grouped all-coupons list is used for tab code 100 when supported
    private fun isAllTab(tabCode: Int): Boolean {
        // Grouped mode needs both the platform check and tab code 100; with either missing, tab
        // 100 uses the paged list.
        return CouponPlatformTracker.isSupported(context) && tabCode == 100
    }

    /**
     * Implemented by the host context so it can receive the coupon store from each paged result.
     */
    interface CouponStoreListener {
        fun onCouponStore(couponStore: CouponStoreBean?)
    }
}
