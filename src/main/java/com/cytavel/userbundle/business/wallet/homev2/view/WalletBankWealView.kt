/*
 * Bank benefit card that inflates its layout into itself and keeps the latest BankBenefitData.
 * setClickListener wires the "more" row to pass the data's url to the callback and record a click
 * event. The url is read when the click happens, so setData may be called before or after
 * setClickListener.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.business.wallet.homev2.model.entity.BankBenefitData

/**
 *
 * Describe: 银行福利
 *
 **/
class WalletBankWealView : LinearLayout {

    private var bankBenefitData: BankBenefitData? = null

    private var onClickListener: OnClickListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_bankweal_card, this)
    }

    /**
     * A null argument is ignored and leaves any previously set data in place.
     */
    fun setData(bankBenefitData: BankBenefitData?) {
        if (bankBenefitData == null) return
        this.bankBenefitData = bankBenefitData
    }

    fun setClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        findViewById<LinearLayout>(R.id.user_wallet_dsl_bankweal_card_more_ll).setOnClickListener {
            // Null data passes a null url to the callback.
            this.onClickListener?.gotoWeb(bankBenefitData?.url)
            val clickButtonEvent = ClickButtonEvent("platform",
                    "app_wallet_new", "platform_platform_bank_more")
            UbtTracker.getInstance().track(clickButtonEvent)
        }
    }

    interface OnClickListener {

        fun gotoWeb(url: String?)
    }
}
