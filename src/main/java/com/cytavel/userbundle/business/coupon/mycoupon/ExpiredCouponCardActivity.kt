/*
 * Shows a paged list of the user's invalid or used coupons, switched by two tabs. Each tab click
 * resets couponType and pageIndex and calls requestCouponList, which asks NewCouponListModel for
 * that page. Results come back through the LiveData observer into handleCouponList, which fills
 * the adapter, and then updateLoadMoreState advances pageIndex. The adapter's load-more listener
 * reuses requestCouponList with that advanced index, so a page is fetched only after the one
 * before it has arrived. Failures come through the view model callback, not through the LiveData.
 */
package com.cytavel.userbundle.business.coupon.mycoupon

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.constants.WalletAdConfig
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.tracking.CouponPageTracker
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponLoadMoreView

class ExpiredCouponCardActivity : BaseActivity() {
    private var backIv: ImageView? = null
    private var invalidCouponBtn: TextView? = null
    private var usedCouponBtn: TextView? = null
    private var couponRecycler: RecyclerView? = null
    private var adapter: BaseQuickAdapter<NewCouponBean, BaseViewHolder>? = null
    private var viewModel: NewCouponListModel? = null

    /**
     * Nullable type sent with each request; requestCouponList sends nothing while it is null.
     */
    private var couponType: Int? = WalletAdConfig.COUPON_STATUS_INVALID
    /**
     * Page number the next request asks for, starting at 1; only updateLoadMoreState moves it
     * forward.
     */
    private var pageIndex = 1

    override fun getLayoutId(): Int = R.layout.activity_expired_coupon_card

    override fun initViews() {
        super.initViews()
        setupViews()
        initViewModel()
        // The first load shows the invalid tab without the loading dialog that the tab clicks
        // show.
        loadInvalidCoupons()
    }

    private fun setupViews() {
        backIv = findViewById(R.id.expiredTopBarBackIv)
        couponRecycler = findViewById(R.id.expiredCouponLayout)
        invalidCouponBtn = findViewById(R.id.inValidCouponBtn)
        usedCouponBtn = findViewById(R.id.usedCouponBtn)

        backIv?.setOnClickListener {
            finish()
        }

        invalidCouponBtn?.setOnClickListener {
            showLoading(resources.getString(R.string.user_str_coupon_loading))
            loadInvalidCoupons()
        }

        usedCouponBtn?.setOnClickListener {
            showLoading(resources.getString(R.string.user_str_coupon_loading))
            loadUsedCoupons()
        }

        adapter = NewCouponItemAdapter(this)
        adapter?.let { adapterInstance ->
            adapterInstance.setEnableLoadMore(false)
            adapterInstance.setLoadMoreView(CouponLoadMoreView())
            adapterInstance.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                requestCouponList()
            }, couponRecycler)
        }
        couponRecycler?.adapter = adapter
    }

    private fun initViewModel() {
        // Creating the view model and its callback only once keeps a repeated call from replacing
        // them.
        if (viewModel == null) {
            viewModel = ViewModelProvider(this).get(NewCouponListModel::class.java)
            viewModel?.setCallback(object : NewCouponListModel.RequestCallback {
                override fun requestErrorCallback() {
                    // Leaves pageIndex as it is after a failure, since it only moves on a
                    // success, so the same page is requested again on the next load-more.
                    adapter?.loadMoreFail()
                    hideLoading()
                    HMUIToast.toast(
                        this@ExpiredCouponCardActivity,
                        resources.getString(R.string.user_request_error_text)
                    )
                }
            })
        }
        observeCouponList()
    }

    private fun observeCouponList() {
        viewModel?.newCouponList?.let { liveData ->
            if (!liveData.hasObservers()) {
                try {
                    liveData.observe(this, Observer { result ->
                        hideLoading()
                        handleCouponList(result)
                    })
                } catch (e: Exception) {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Page 1 replaces the adapter data, or hides the list when that page is empty or null, while
     * later pages are appended. A null result fails the page 1 check and adds nothing.
     */
    private fun handleCouponList(result: NewCouponListResult?) {
        val list = result?.myUserCouponDTOList
        if (result?.curPageIndex == 1) {
            if (list.isNullOrEmpty()) {
                couponRecycler?.visibility = View.GONE
            } else {
                couponRecycler?.visibility = View.VISIBLE
                adapter?.setNewData(list)
            }
        } else {
            list?.let { adapter?.addData(it) }
        }

        // A null result or lastPage true ends paging, while lastPage null counts as more pages.
        // With no page index in the result, pageIndex - 1 is taken as the page just loaded.
        updateLoadMoreState(result != null && result.lastPage != true, result?.curPageIndex ?: (pageIndex - 1))
    }

    private fun updateLoadMoreState(hasMore: Boolean, currentPage: Int) {
        if (hasMore) {
            adapter?.loadMoreComplete()
            if (currentPage == 1) {
                adapter?.setEnableLoadMore(true)
            }
            // Example: page 2 arrives with lastPage false, so pageIndex becomes 3 and the next
            // load-more asks for page 3.
            pageIndex = currentPage + 1
        } else {
            adapter?.loadMoreEnd()
        }
    }

    private fun loadInvalidCoupons() {
        // Both trackers fire on every switch to this tab, including the first load.
        CouponPageTracker.usedCouponPageOut() // 已使用优惠券
        CouponPageTracker.exposeExpireCouponPage() // 过期优惠券页面曝光
        setTabTextColor(invalidCouponBtn, R.color.text_color_242729)
        setTabTextColor(usedCouponBtn, R.color.user_color_879099)
        invalidCouponBtn?.setTypeface(null, Typeface.BOLD)
        usedCouponBtn?.setTypeface(null, Typeface.NORMAL)
        couponType = WalletAdConfig.COUPON_STATUS_INVALID
        // Resetting to 1 makes handleCouponList replace the other tab's list instead of appending
        // to it.
        pageIndex = 1
        requestCouponList()
    }

    private fun loadUsedCoupons() {
        CouponPageTracker.expireCouponPageOut() // 过期优惠券
        CouponPageTracker.exposeUsedCouponPage() // 已使用优惠券页面曝光
        setTabTextColor(usedCouponBtn, R.color.text_color_242729)
        setTabTextColor(invalidCouponBtn, R.color.user_color_879099)
        usedCouponBtn?.setTypeface(null, Typeface.BOLD)
        invalidCouponBtn?.setTypeface(null, Typeface.NORMAL)
        couponType = WalletAdConfig.COUPON_STATUS_USED
        pageIndex = 1
        requestCouponList()
    }

    private fun setTabTextColor(textView: TextView?, colorResId: Int) {
        textView?.setTextColor(ContextCompat.getColor(this, colorResId))
    }

    private fun requestCouponList() {
        // Offline, no request is sent and the adapter's load-more state is left as it was.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hideLoading()
            HMUIToast.toast(this, resources.getString(R.string.user_mine_request_error))
            return
        }
        // Only the type and pageIndex vary here; the three middle arguments are always null.
        couponType?.let { type ->
            viewModel?.loadNewCouponList(
                type,
                null,
                null,
                null,
                pageIndex
            )
        }
    }

    override fun shouldSetupStatusBar(): Boolean = true
    fun onAdvertFinished() {}
}
