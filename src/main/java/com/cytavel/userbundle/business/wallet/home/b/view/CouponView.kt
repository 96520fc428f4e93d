/*
 * Shows a wallet coupon card with three areas, all filled by setCouponInfo: a coupon count entry,
 * the first coupon of a supplied list, and an optional buy-coupon entry. Taps on the three areas
 * go to one registered OnClickListener. The coupon and buy taps forward the beans saved by the
 * last setCouponInfo call, so they pass nothing until one has been set. The buy tap also writes a
 * preference flag, and later setCouponInfo calls read it to decide whether the hot point shows.
 * couponType decides whether setAmountCoupon or setDiscountCoupon fills the shared value and
 * prefix views.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import kotlinx.android.synthetic.main.user_wallet_view_coupon.view.*
import java.math.BigDecimal

/**
 * attrs has no default value, so JvmOverloads adds only the (Context, AttributeSet?) overload,
 * which is the one XML layout inflation calls.
 */
class CouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {
    
    /**
     * Null until setOnClickListener runs; taps before that are dropped by the safe calls.
     */
    private var onClickListener: OnClickListener? = null
    private val TAG = "CouponView"
    /**
     * Holds the store from the last non-null storeBean; it is not cleared when a later call hides
     * buyCouponLayout.
     */
    private var couponStore: CouponStoreBean? = null
    /**
     * Holds the coupon last shown; a later empty list hides couponLayout but leaves this value in
     * place.
     */
    private var couponBean: CouponBean? = null
    
    init {
        // Inflating with this as root attaches the children, so the synthetic view references used
        // below resolve; it must run before any listener is set.
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_coupon, this)
        walletCouponCountView.setOnClickListener(object :NoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onAllCouponClick(view)
            }
        })
        couponLayout.setOnClickListener(object :NoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View) {
                couponBean?.let {
                    onClickListener?.goToUse(it)
                }
            }
        })
        buyCouponLayout.setOnClickListener(object :NoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View) {
                couponStore?.let {
                    onClickListener?.buyCoupon(it)
                }
                // Runs even when couponStore is null. It does not hide hotPointView at once; the
                // change appears on the next setCouponInfo call.
                saveLabelConfig()
            }
        })
    }
    
    fun setCouponInfo(count: Int, couponList:ArrayList<CouponBean>? , storeBean: CouponStoreBean?) {
        // A count of 3 gives user_str_coupon_number formatted with 3, while 0 or a negative count
        // shows the generic user_str_coupon_all text.
        walletCouponCountView.text = if (count > 0) context.getString(R.string.user_str_coupon_number, count) else context.getString(R.string.user_str_coupon_all)
        
        // Only the first element is displayed and kept for the goToUse tap.
        if (couponList != null && couponList.isNotEmpty()) {
            val bean = couponList[0]
            Log.i(TAG, "couponBean == $couponBean")
            couponLayout.visibility = View.VISIBLE
            titleView.text = bean.couponName
            // Only couponType 2 takes the discount path; every other value is treated as an amount
            // coupon.
            if (bean.couponType == 2) {
                setDiscountCoupon(bean.maxDiscountAmount, "${bean.discount}")
            } else {
                setAmountCoupon(bean.couponThreshold, "${bean.amount}")
            }
            
            // Non-empty expiry notice words take the place of the date range.
            setStartDataAndEndData(bean.expireNotifyWords, bean.startDate, bean.endDate)
            couponBean = bean
        } else {
            couponLayout.visibility = View.GONE
        }
        
        if (storeBean != null) {
            buyCouponLayout.visibility = View.VISIBLE
            buyCouponTitleView.text = storeBean.buttonText
            buyCouponMsgView.text = storeBean.buttonDesc
            // the hot point is hidden once the buy-coupon entry has been clicked
            hotPointView.visibility = if (getLabelConfig() == true) View.GONE else View.VISIBLE
            couponStore = storeBean
        } else {
            buyCouponLayout.visibility = View.GONE
        }
        
    }
    
    
    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }
    
    /**
     * Uses the same preference name and key as getLabelConfig; both must change together.
     */
    private fun saveLabelConfig() = PreferenceHelper.get(context, "sp_user_wallet_buy_coupon_label_point").put("user_wallet_buy_coupon_label_point", true)
    
    private fun getLabelConfig() = PreferenceHelper.get(context, "sp_user_wallet_buy_coupon_label_point").getBoolean("user_wallet_buy_coupon_label_point")
    
    /**
     * The threshold line shows only for a value above zero, e.g. 50 gives achieve_discount
     * formatted with 50. A null, zero or negative value hides it.
     */
    private fun setAmountCoupon(couponThreshold : BigDecimal?, amount: String) {
        if (couponThreshold != null){
            if (couponThreshold > java.math.BigDecimal.ZERO){
                maxDiscountView.visibility = View.VISIBLE
                maxDiscountView.text = context.resources.getString(R.string.achieve_discount, couponThreshold)
            }else {
                maxDiscountView.visibility = View.GONE
            }
        } else {
            maxDiscountView.visibility = View.GONE
        }
        walletCouponMoneyView.text = amount
        moneyPrefixView.text = context.resources.getString(R.string.money_unit)
    }
    
    /**
     * Same rule as setAmountCoupon but for the cap, e.g. 20 gives max_discount formatted with 20.
     * Either method must set maxDiscountView's visibility, because both share the view.
     */
    private fun setDiscountCoupon(maxDiscountAmount: BigDecimal?, discount: String) {
        if (maxDiscountAmount != null){
            if (maxDiscountAmount > java.math.BigDecimal.ZERO){
                maxDiscountView.visibility = View.VISIBLE
                maxDiscountView.text = context.resources.getString(R.string.max_discount, maxDiscountAmount)

            }else {
                maxDiscountView.visibility = View.GONE

            }
        } else {
            maxDiscountView.visibility = View.GONE

        }
        walletCouponMoneyView.text = discount
        moneyPrefixView.text = context.resources.getString(R.string.discount_unit_1)
    }
    
    private fun setStartDataAndEndData(expireNotifyWords: String?,startData: String?, endData: String?) {
        // With no notice, each '-' in the dates becomes '.' and the text uses color_P1. A null
        // date is passed to the format as null.
        if (expireNotifyWords.isNullOrEmpty()){
            validityDateView.setTextColor(ContextCompat.getColor(context,R.color.color_P1))
            validityDateView.text = context.resources.getString(
                R.string.item_coupon_valid_cycle,
                startData?.replace("-", "."),
                endData?.replace("-", ".")
            )
        } else {
            validityDateView.setTextColor(ContextCompat.getColor(context,R.color.color_FF4749))
            validityDateView.text = expireNotifyWords
        }
    }
    
    /**
     * Implemented by the host; each callback runs only after its tap passes the checks above.
     */
    interface OnClickListener {

        fun onAllCouponClick(view: View)

        fun buyCoupon(couponStore: CouponStoreBean)
        fun goToUse(coupon: CouponBean)
    }
}
