/*
 * Shows a sideways strip of coupon cards with a count label, an empty-state view, a load-more
 * footer and an optional buy-coupon button, and passes user actions to a host OnClickListener. The
 * init block builds the list and attaches handlers that read the listener and store bean only when
 * fired, so they do nothing until setClickListener and setCouponInfo have supplied them.
 * setCouponInfo fills the adapter, switches between list and empty view, and keeps the store bean
 * the buy button uses.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.coupon.homepage.adapter.WalletAndCouponAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import com.cytavel.userbundle.widget.NewStickyScrollLayout
import kotlinx.android.synthetic.main.user_wallet_view_coupon_new.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewCouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val TAG = "NewCouponView"
    private var adapter: WalletAndCouponAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var onClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_coupon_new, this)

        adapter = WalletAndCouponAdapter()
        couponLayout.setHasFixedSize(true)
        couponLayout.isFocusable = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            couponLayout.focusable = View.NOT_FOCUSABLE
        }

        couponLayout.scrollToPosition(0)
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        layoutManager = GridLayoutManager(AppCompatActivity(), 1, RecyclerView.HORIZONTAL, false)
        couponLayout.layoutManager = layoutManager
        couponLayout.adapter = adapter
        couponLayout.addItemDecoration(object :RecyclerView.ItemDecoration(){
            // Every item, the last included, gets an 8dp gap on its right edge, converted to
            // pixels with the list's own context.
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                //每个x间隔
                outRect.set(0, 0, DensityUtils.dip2px(couponLayout.context,8f), 0)
            }
        })
        walletCouponCountView.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // The safe call means a tap before setClickListener has run is ignored.
                onClickListener?.onAllCouponClick(v)
            }
        })
        buyCouponLayout.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // couponStore is set only when setCouponInfo got a non-null store, but the
                // preference flag is written on every tap either way.
                couponStore?.let {
                    onClickListener?.buyCoupon(it)
                }
                saveLabelConfig()
            }
        })

        // After telling the host to open all coupons, the strip is scrolled back to position 0 on
        // the main thread 100ms later, so it starts at the first card when shown again.
        stickyScrollLayout.setOnScrollLoadMoreListener{
            onClickListener?.onAllCouponClick(this@NewCouponView)
            CoroutineScope(Dispatchers.Main).launch {
                delay(100L)
                couponLayout.smoothScrollToPosition(0)
            }
        }

    }

    private var couponBean: CouponBean? = null

    fun setCouponInfo(couponNum: Int, couponInfoList: ArrayList<CouponBean>?, couponStore: CouponStoreBean?) {
        // A count of 3 formats the numbered string with 3, while 0 or less shows the plain
        // all-coupons text.
        walletCouponCountView.text = if (couponNum > 0) context.getString(R.string.user_str_coupon_number, couponNum) else context.getString(R.string.user_str_coupon_all)
        adapter?.setCurrentIndex(couponNum)

        if (!couponInfoList.isNullOrEmpty()) {

            // The footer depends on couponNum, not on the list size: 5 shows it and 4 hides it.
            if (couponNum > 4){
                stickyScrollLayout?.showFooterTagView(R.layout.wallet_load_more)
            }else{
                stickyScrollLayout?.hideFooterTagView()
            }

            adapter?.setNewData(couponInfoList as List<Any>?)
            var item: CouponBean? = couponInfoList[0]
            couponLayout.visibility = View.VISIBLE
            couponLayoutNone.visibility = View.GONE
            couponBean = item
        } else {
            stickyScrollLayout?.hideFooterTagView()
            couponLayout.visibility = View.GONE
            couponLayoutNone.visibility = View.VISIBLE
        }
        // The item listener is set again on each call and indexes this call's list by position, so
        // the list must match what the adapter holds.
        adapter?.setOnItemClickListener { _, _, position ->
            var item: CouponBean? = couponInfoList?.get(position)
            item?.let {
                onClickListener?.goToUse(it, position)
            }
        }
        // A null store hides the button and leaves any earlier couponStore in place, which the
        // hidden button cannot reach.
        couponStore?.let {
            buyCouponLayout.visibility = View.VISIBLE
            buyCouponTitleView.text = couponStore.buttonText
            this.couponStore = couponStore
        } ?: kotlin.run {
            buyCouponLayout.visibility = View.GONE
        }
    }

    private var couponStore: CouponStoreBean? = null

    /**
     * The adapter gets the same listener so the item views can report to the host directly.
     */
    fun setClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        adapter?.setClickListener(onClickListener)
    }

    /**
     * Sets the flag to true in its own named preferences file, and getLabelConfig reads the same
     * key back.
     */
    private fun saveLabelConfig() = PreferenceHelper.getPreferences(context, "sp_user_wallet_buy_coupon_label_point").putBoolean("user_wallet_buy_coupon_label_point", true)

    private fun getLabelConfig() = PreferenceHelper.getPreferences(context, "sp_user_wallet_buy_coupon_label_point").getBoolean("user_wallet_buy_coupon_label_point")

    interface OnClickListener {
        fun onAllCouponClick(view: View)

        fun goToUse(coupon: CouponBean, position: Int)

        fun buyCoupon(couponStore: CouponStoreBean)
    }
}
