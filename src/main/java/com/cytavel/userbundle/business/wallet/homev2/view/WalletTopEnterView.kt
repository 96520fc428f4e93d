/*
 * Shows a horizontal, non-focusable strip of entry tiles from TopEnterData and forwards tile
 * clicks to an OnClickListener. The init block inflates the card layout and wires the adapter into
 * its RecyclerView. setData first attaches pending corner marks to matching GridData items, up to
 * cornerMarkMaxShowNum. It then writes the marks that were not used back onto the data and passes
 * the tool list to the adapter. setClickListener hands its listener to that same adapter, which is
 * created in init, so it can be called at any time after construction.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.userbundle.business.wallet.homev2.adapter.WalletTopEnterAdapter
import com.cytavel.userbundle.business.wallet.homev2.model.entity.CornerMarkDTo
import com.cytavel.userbundle.business.wallet.homev2.model.entity.GridData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.TopEnterData
import com.cytavel.userbundle.business.wallet.homev2.util.hasCornerMark
import kotlinx.android.synthetic.main.user_wallet_dsl_topenter_card.view.*

class WalletTopEnterView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    // Created in init and never replaced, so the list data and the click listener always reach the
    // same adapter.
    private var topEnterAdapter: WalletTopEnterAdapter? = null
    private var onClickListener: OnClickListener? = null
    private var topEnterData: TopEnterData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_topenter_card, this)
        topEnterAdapter = WalletTopEnterAdapter()
        user_wallet_dsl_topenter_card_rv.setHasFixedSize(true)
        // Together with the API 26+ int overload below, keeps the strip from taking focus away
        // from the surrounding page.
        user_wallet_dsl_topenter_card_rv.isFocusable = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            user_wallet_dsl_topenter_card_rv.setFocusable(View.NOT_FOCUSABLE)
        }
        user_wallet_dsl_topenter_card_rv.scrollToPosition(0)
        user_wallet_dsl_topenter_card_rv.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = topEnterAdapter
        }
    }

    fun setData(topEnterData: TopEnterData?) {
        // Null input keeps the current data and adapter contents.
        if (topEnterData == null) return
        this.topEnterData = topEnterData
        // Uses ==, so an equal TopEnterData already held by the adapter is skipped, and so is any
        // further corner mark work.
        if (topEnterAdapter?.topEnterData == topEnterData) return
        var tool = topEnterData.tool
        var cornerMark = topEnterData.cornerMark
        if (tool != null && cornerMark != null && cornerMark.isNotEmpty()) {
            var cornerMarkCount = 0
            // The for loop takes its iterator once, from the list at loop start, so reassigning
            // cornerMark with minus inside the loop does not change what is being walked.
            for (CornerMarkDTo: CornerMarkDTo in cornerMark!!) {
                // A mark for which hasCornerMark reports true is dropped from the remaining list
                // and not attached to any tile.
                if (hasCornerMark(context, CornerMarkDTo.guid)) {
                    cornerMark = cornerMark!!.minus(CornerMarkDTo)
                } else {
                    // Takes the first tile with no mark yet whose guid equals the mark's gridGuid,
                    // while fewer than cornerMarkMaxShowNum have been attached. For example, with
                    // a limit of 2 and three marks for three different tiles, the first two are
                    // attached and the third stays in cornerMark.
                    for (GridData: GridData in tool) {
                        if (GridData.localCornerMarkDTo == null) {
                            if (GridData.guid.equals(CornerMarkDTo.gridGuid) && cornerMarkCount < topEnterData.cornerMarkMaxShowNum) {
                                GridData.localCornerMarkDTo = CornerMarkDTo
                                cornerMark = cornerMark!!.minus(CornerMarkDTo)
                                cornerMarkCount++
                                break
                            }
                        }
                    }
                }
            }
        }
        // GridData items were changed in place, so tool is the same list now carrying
        // localCornerMarkDTo values, while cornerMark keeps only the marks not consumed.
        topEnterData.tool = tool
        topEnterData.cornerMark = cornerMark
        topEnterAdapter?.setNewData(topEnterData.tool)
        // Set after setNewData, so the equality check at the top of setData sees this data on the
        // next call.
        topEnterAdapter?.topEnterData = topEnterData
    }

    fun setClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        topEnterAdapter?.clickListener = onClickListener
    }

    interface OnClickListener {
        fun gotoWeb(url: String?)
    }
}
