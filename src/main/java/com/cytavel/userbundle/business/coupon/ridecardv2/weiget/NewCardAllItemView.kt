/*
 * Shows one business's group of cards inside the "all" card list: a title row with logo and name,
 * an optional count text with an arrow, and a RecyclerView of the cards. setBizData reads a
 * loosely typed map, hides the whole view when there are no cards, and stores the business name,
 * type and count text that the click handlers later use. Tapping either the count text or the
 * arrow sends the same tracking event and asks the listener to switch to that business's tab.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.TabSelectListener
import com.cytavel.userbundle.business.coupon.ridecardv2.adapter.NewCardItemAdapter
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.tracking.CardTracker
import com.cytavel.userbundle.utils.DelayUtils

class NewCardAllItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val arrowIconUrl = "https://resource.example/new_card_biz_to_tab_arrow.png"
    }

    private var iconView: ImageView? = null
    private var arrowView: ImageView? = null
    private var titleView: TextView? = null
    private var arrowTextView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var titleLayout: RelativeLayout? = null
    private var adapter: NewCardItemAdapter? = null
    var listener: TabSelectListener? = null




    /**
     * Shared between setBizData and the click handlers, so the click event carries the same count
     * text that was shown.
     */
    private var cardCountDesc: String? = null

    /**
     * Used until setBizData runs; 100 is also the business type used when the data has none.
     */
    private var tabItem = CardTabItem("全部", 100)


    init {
        LayoutInflater.from(context).inflate(
            R.layout.user_item_new_card_all_biz_item_default_view,
            this,
            true
        )

        initViews()
    }

    private fun initViews() {
        iconView = findViewById(R.id.newCardAllBizItemIv)
        arrowView = findViewById(R.id.newCardAllBizItemArrowIv)
        titleView = findViewById(R.id.newCardAllBizItemTv)
        arrowTextView = findViewById(R.id.newCardAllBizItemArrowTv)
        recyclerView = findViewById(R.id.newCardAllBizItemRv)
        titleLayout = findViewById(R.id.newCardAllBizItemTitleLayout)

        arrowTextView?.setOnClickListener { view ->
            onArrowTextClicked(view)
        }

        arrowView?.setOnClickListener {view ->
            onArrowClicked(view)
        }

        // Created once and reused; setBizData only pushes new data into this adapter.
        adapter = NewCardItemAdapter(context)
        recyclerView?.adapter = adapter

    }

    /**
     * Tapping the text and tapping the arrow do the same thing: track with the current count text
     * and business name, then select this business type.
     */
    private fun onArrowTextClicked(view: View) {
        DelayUtils.debounce {
            CardTracker.clickExpand(cardCountDesc, tabItem.businessName)
            listener?.onBusinessTypeSelected(tabItem.businessType)
        }
    }

    private fun onArrowClicked(view: View) {
        DelayUtils.debounce {
            CardTracker.clickExpand(cardCountDesc, tabItem.businessName)
            listener?.onBusinessTypeSelected(tabItem.businessType)
        }
    }

    /**
     * A null map, or a userCardDTOList that is missing, not a list or empty, hides the view and
     * leaves the earlier tabItem and cardCountDesc unchanged.
     */
    fun setBizData(data: HashMap<String, Any?>?, status: Int) {
        val userCardDTOList = data?.get("userCardDTOList") as? MutableList<HashMap<String, Any?>>?
        if (data == null || userCardDTOList.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE


        // For example, businessType 3 gives a tab item of type 3, while a missing value or one
        // that is not an Int gives 100.
        tabItem = CardTabItem(
            data.get("businessName") as? String,
            (data.get("businessType") as? Int) ?: 100
        )

        // Only status 0 shows the title row; the same status is also passed to the adapter.
        titleLayout?.visibility = if (status == 0) View.VISIBLE else View.GONE

        cardCountDesc = data.get("cardCountDesc") as? String

        // A null or blank count hides both the text and the arrow; otherwise an exposure event is
        // sent on every call that shows the count.
        if (cardCountDesc.isNullOrBlank()) {

            arrowView?.visibility = View.GONE
            arrowTextView?.visibility = View.GONE

        } else {

            cardCountDesc?.let { CardTracker.exposeExpand(it, tabItem.businessName) }

            arrowTextView?.text = cardCountDesc
            arrowTextView?.visibility = View.VISIBLE
            arrowView?.let { ImageLoader.loadUrlInto(arrowIconUrl, it) }
            arrowView?.visibility = View.VISIBLE
        }


        // The name is read from the map again, so a missing businessName leaves the title text
        // null.
        titleView?.text = data.get("businessName") as? String
        iconView?.let { ImageLoader.loadUrlInto(data.get("logo") as? String, it) }


        // The style URL and tab item are handed to the adapter before the card list.
        adapter?.setBizData(data.get("styleUrl") as? String, tabItem)
        adapter?.setData(userCardDTOList, status, false, true)



    }
}
