/*
 * Shows three wallet management entries from user_wallet_view_manager: deposit, password-free
 * payment and coupon exchange. Each tap is forwarded to one OnClickListener. Deposit and
 * password-free taps go through NoDoubleClickListener2, while the exchange entry uses a plain
 * click lambda. setDepositText fills the deposit text and decides whether the deposit row can be
 * clicked.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.ui.util.NoDoubleClickListener2
import kotlinx.android.synthetic.main.user_wallet_view_manager.view.*

class ManagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    // Null until setOnClickListener is called, so earlier taps reach no one.
    private var onClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_manager, this)

        rlManageDeposit.setOnClickListener(object :NoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onManageDepositClick(view)
            }
        })

        rlPayWithOutPwd.setOnClickListener(object :NoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onPayWhitOutPwdClick(view)
            }
        })

        // A plain listener, unlike the two rows above.
        llDoCouponExchange.setOnClickListener { onClickListener?.onExchangeCouponClick(it) }
    }

    fun setDepositText(deposit: String, canJump: Boolean) {
        tvDepositInfo.text = deposit
        // A disabled view does not perform clicks, so when canJump is false onManageDepositClick
        // is not called.
        rlManageDeposit.isEnabled = canJump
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
