/*
 * A single-row card that shows the wallet's total card count. `onDataRefresh` parses the count
 * from the string form of `moduleData`. Binding then either shows the formatted count with a click
 * that sends a tracking event, or hides the view when the count is not positive.
 */
package com.cytavel.userbundle.business.wallet.home.card

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.LegoCard
import com.cytavel.library.lego.protocol.LegoDataSource

class WalletCardsHeaderCard : LegoCard() {

    private var cardCount = 0 //卡片数量

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // An Int sum such as 5 becomes "5" and then 5; a string that is not a number throws
        // NumberFormatException. Null gives 0.
        cardCount = moduleData?.toString()?.toInt() ?: 0

        stop()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Holders of any other type are skipped.
        val headerHolder = holder as? WalletCardsHeaderCard.HeaderHolder ?: return

        bindCountText(headerHolder.countView, cardCount)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Throws if the card has no context at this point.
        val view = LayoutInflater.from(context!!).inflate(
            R.layout.user_item_wallet_cards_header,
            parent, false
        )

        return HeaderHolder(view)
    }

    /**
     * Format string read from resources on the first positive bind and reused after that.
     */
    private var countFormat: String? = null

    /**
     * 卡片数（有卡数）
     */
    fun bindCountText(numView: TextView?, cardNum: Int) {
        // Without a context, nothing is changed and the view keeps its earlier state.
        val context = context ?: return
        numView?.run {
            // A count of zero or less hides the view with GONE and sets no click listener.
            if (cardNum > 0) {
                visibility = View.VISIBLE
                val numStr = if (countFormat == null) {
                    countFormat = context.getString(R.string.user_wallet_total_cards_num)
                    countFormat!!
                } else {
                    countFormat!!
                }
                // The count, for example 5, is put into the cached format string.
                text = String.format(numStr, cardNum)
                setOnClickListener {
                    handleMoreClick()
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun handleMoreClick() {
        // Clicks are ignored once the card has no context.
        if (context == null) return

        trackMoreClick()
    }

    private fun trackMoreClick() {
        // Tracking event with fixed identifiers for the "more cards" click.
        val event = ClickButtonEvent(
            "platform",
            "app_wallet",
            "app.morecard"
        )
        UbtTracker.getInstance().track(event)
    }

    override fun getItemCount(): Int {
        // Always a single header row.
        return 1
    }

    class HeaderHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var countView: TextView? = null

        init {
            // The count view is looked up once, when the holder is created.
            countView = itemView.findViewById(R.id.cardNumTv)
        }
    }
}
