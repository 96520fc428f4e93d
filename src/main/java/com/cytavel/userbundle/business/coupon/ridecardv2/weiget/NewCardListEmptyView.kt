/*
 * Shows the empty state of the card list: an image loaded from a fixed address into a text view,
 * plus an optional list of recommended cards. The adapter is created once during inflation, and
 * setRecommendData only feeds it or hides the list.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.rover.R
import com.cytavel.userbundle.business.coupon.ridecardv2.adapter.NewCardItemAdapter
import com.cytavel.userbundle.utils.ImageLoader

class NewCardListEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var recyclerView: RecyclerView? = null

    companion object{
        private const val emptyImageUrl = "https://static.example/icon_coupon_empty_v2.png"
    }

    private var adapter: NewCardItemAdapter? = null
    private var emptyText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_new_card_empty, this, true)
        initViews()
    }

    private fun initViews() {
        recyclerView = findViewById(R.id.newCardEmptyRv)
        adapter = NewCardItemAdapter(context)
        recyclerView?.adapter = adapter

        emptyText = findViewById(R.id.emptyNewCardImgTv)
        // The empty-state image is loaded once here, apart from any later recommendation data.
        ImageLoader.loadImageInto(emptyText, emptyImageUrl)
    }

    fun setRecommendData(recommendCardList: List<HashMap<String, Any?>>?, status: Int) {
        // A null or empty list hides only the recycler. This method leaves the empty image
        // untouched.
        if(recommendCardList == null || recommendCardList.isEmpty()){
            recyclerView?.visibility = View.GONE
        }else{
            recyclerView?.visibility = View.VISIBLE
            // The status is forwarded unchanged, together with the fixed flags false and true.
            adapter?.setData(recommendCardList, status, false, true)
        }
    }

}
