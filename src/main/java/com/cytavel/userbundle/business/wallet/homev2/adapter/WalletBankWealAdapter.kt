/*
 * Binds each bank benefit entry into a list row: it loads the entry's picture into the row
 * background, sends an exposure event on bind while exposeEnabled is true, and on tap passes the
 * entry's url to clickListener and sends a click event. Both events report the row position plus
 * one as business_order.
 */
package com.cytavel.userbundle.business.wallet.homev2.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.userbundle.business.wallet.homev2.model.entity.BankBenefitDetail
import com.cytavel.userbundle.business.wallet.homev2.view.WalletBankWealView

class WalletBankWealAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.user_wallet_dsl_bankweal_item) {

    var clickListener : WalletBankWealView.OnClickListener? =null
        set(value) {
            field = value
        }

    var exposeEnabled = true


    override fun convert(helper: BaseViewHolder, item: Any?) {
        // The cast throws at runtime if the data list holds anything other than a
        // BankBenefitDetail or null.
        bindDetail(helper, item as BankBenefitDetail?)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    protected fun bindDetail(helper: BaseViewHolder, detail: BankBenefitDetail?) {
        if (detail == null) {
            return
        }

        // Exposure is sent on every bind, so a row scrolled away and rebound is reported again.
        if(exposeEnabled) trackExpose(helper.adapterPosition)

        val itemView = helper.itemView
        val bg :ImageView = itemView.findViewById(R.id.user_wallet_dsl_bankweal_item_bg_img)
        ImageLoader.loadIntoView(detail.picUrl,bg)
        // The listener is replaced on each bind, so it always captures the entry currently shown
        // in this row.
        itemView.setOnClickListener{onItemClick(detail,helper,it)}
    }

    private fun onItemClick(detail: BankBenefitDetail, helper: BaseViewHolder, it: View) {
        clickListener?.gotoWeb(detail.url)

        val clickEvent = ClickButtonEvent(
            "platform",
            "app_wallet_new",
            "platform_bank"
        )
        // The position is read at click time, so the first row reports business_order 1.
        clickEvent.putBusinessInfo("business_order", helper.adapterPosition+1)

        UbtTracker.getInstance().track(clickEvent)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    /// 埋点曝光
    fun trackExpose(index : Int){
        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "platform_bank",
            "platform_bank",
            1
        )
        event.putBusinessInfo("business_order", index+1)
        UbtTracker.getInstance().track(event)

    }

}
