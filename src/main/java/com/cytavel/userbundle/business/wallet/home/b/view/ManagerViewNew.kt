/*
 * Inflates user_wallet_view_manager_new into a FrameLayout and wires deposit, password-free and
 * coupon exchange taps to one OnClickListener, in the same way ManagerView does. Deposit and
 * password-free taps go through NoDoubleClickListener2, while exchange uses a plain lambda.
 * setDepositText here writes only the deposit text.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.hello.rover.R
import com.cytavel.ui.util.NoDoubleClickListener2
import kotlinx.android.synthetic.main.user_wallet_view_manager_new.view.*

class ManagerViewNew @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    // Null until setOnClickListener is called, so earlier taps are dropped.
    private var onClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_manager_new, this)

        rlManageDeposit.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onManageDepositClick(view)
            }
        })
        rlPayWithOutPwd.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onPayWhitOutPwdClick(view)
            }
        })
        llDoCouponExchange.setOnClickListener { onClickListener?.onExchangeCouponClick(it) }
    }


    // Only the text is set; canJump does not touch rlManageDeposit's enabled state here, so the
    // row keeps whatever state the layout gave it.
    fun setDepositText(deposit: String, canJump: Boolean) {
        tvDepositInfo.text = deposit
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    interface OnClickListener {
        fun onManageDepositClick(view: View)

        fun onPayWhitOutPwdClick(view: View)

        fun onExchangeCouponClick(view: View)
    }
}
