/*
 * Binds a bank picker list in which index-key header rows separate rows for single banks. convert
 * passes each item to bindItem, which picks bindHeader or bindBankType by itemType. The adapter
 * keeps no state of its own; everything comes from each BankTypeItem.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.platform.balance.model.item.BankTypeItem
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache

class BankTypeAdapter(data: List<BankTypeItem>?) : BaseMultiItemQuickAdapter<BankTypeItem, BaseViewHolder>(data) {

    init {
        // 1: bank type row, 2: index key header
        addItemType(1, R.layout.pb_item_bank_type)
        addItemType(2, R.layout.pb_head_bank_type)
    }

    override fun convert(helper: BaseViewHolder, item: BankTypeItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: BankTypeItem) {
        when (item.itemType) {
            2 -> {
                bindHeader(helper, item)
            }

            1 -> {
                bindBankType(helper, item)
            }
            else -> {
            }
        }
    }

    private fun bindHeader(holder: BaseViewHolder, item: BankTypeItem) {
        val keyText: TextView = holder.getView(R.id.key_text)

        val context = holder.itemView.context
        try {
            // If loading the typeface throws, the error is caught and the default typeface stays,
            // so the key text below is still set.
            keyText.typeface = TypefaceCache.loadTypeface(context, TypefacesType.DIN_ALTERNATE)
        } catch (ignored: Throwable) {
        }

        keyText.text = item.keyValue ?: ""
    }

    private fun bindBankType(holder: BaseViewHolder, item: BankTypeItem) {
        val context = holder.itemView.context
        val bankDetail = item.bankDetail
        // A missing bankDetail or missing fields become empty strings, so such a row shows a blank
        // name and a hidden icon.
        val iconUrl: String = bankDetail?.iconUrl ?: ""
        val bankName: String = bankDetail?.bankName ?: ""

        val bankTypeTv: TextView = holder.getView(R.id.bank_type_text)
        val bankTypeIv: ImageView = holder.getView(R.id.bank_type_icon)
        val bankTypeLinkIv: ImageView = holder.getView(R.id.bank_type_link_iv)

        bankTypeTv.text = bankName
        if (iconUrl.isEmpty()){
            // INVISIBLE keeps the icon's space, so the names stay aligned.
            bankTypeIv.visibility = View.INVISIBLE
        } else {
            bankTypeIv.visibility = View.VISIBLE
            // Nothing is loaded when PayComponentsHolder has no components or no image loader; the
            // view then keeps whatever image it last showed.
            PayComponentsHolder.components?.imageLoader?.loadImage(context, iconUrl, bankTypeIv)
        }
        // The same fixed image is loaded into every bank row, whichever bank the row shows.
        val linkIconUrl = "https://static-assets.example/withdraw_band_type_link.png"
        PayComponentsHolder.components?.imageLoader?.loadImage(context, linkIconUrl, bankTypeLinkIv)
    }
}
