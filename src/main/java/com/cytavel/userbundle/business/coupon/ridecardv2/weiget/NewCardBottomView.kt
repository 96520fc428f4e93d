/*
 * Fills a horizontal row of bottom action buttons on the card page. handleBottomView is the entry
 * point: a null or empty list falls back to three built-in buttons, and any other list is rendered
 * as given. Each render clears the row first, so repeated calls replace the buttons instead of
 * adding to them.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.hello.rover.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAndCardBottomItemView
import com.cytavel.userbundle.utils.EnvPathPrefix

class NewCardBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){

    private var bottomLayout: LinearLayout? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_new_card_bottom_view, this, true)
        initViews()
    }

    private fun initViews() {
        bottomLayout = rootView?.findViewById(R.id.bottomLinearLayout)
    }

    private fun renderButtons(buttons: List<CACBottomButtonItem>) {
        bottomLayout?.removeAllViews()
        // A width of 0 with weight 1 gives each button an equal share of the row. One params
        // object is reused for all of them.
        val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1F
        try {
            if(buttons.isNotEmpty()){
                for(i in 0..buttons.size - 1){
                    var itemView = CouponAndCardBottomItemView(context)
                    // Only the final button gets true as the second argument; with three buttons,
                    // that is index 2. Every button is tagged "card_type".
                    itemView.setupData(buttons[i], i == buttons.size - 1, "card_type")
                    bottomLayout?.addView(itemView, layoutParams)

                }
            }
        } catch (e: Exception) {
            // If a button fails during setup, the exception is printed and the buttons already
            // added remain in the row.
            e.printStackTrace()
        }
    }

    private fun loadDefaultButtons(){
        // The prefix from EnvPathPrefix is inserted into both web link paths below.
        var envPrefix = EnvPathPrefix.getEnvPathPrefix()
        var buttons = ArrayList<CACBottomButtonItem>()
        var rewards = CACBottomButtonItem(
            "https://static.example/user_icon_coupon_left.png",
            "奖励金兑好券",
            null,
            "https://h5.example/AppPlatformH5/${envPrefix}latest/pr_index_bounty.html#/bounty?adsource=mycoupon",
            "rewardsExchange"
        )
        // This button's fourth value is the plain key "card_exchange", while the other two buttons
        // use a web address there.
        var carCard = CACBottomButtonItem(
            "https://static.example/user_icon_coupon_right.png",
            "卡券兑换",
            null,
            "card_exchange",
            "cardExchange"
        )
        var more = CACBottomButtonItem(
            "https://static.example/more_coupon_icon.png",
            "更多优惠卡券",
            null,
            "https://h5.example/AppBikeMallH5/${envPrefix}latest/index.html?from=18",
            "more"
        )
        // The display order is card exchange, more, then rewards, so the rewards button is the one
        // rendered as last.
        buttons.clear()
        buttons.add(carCard)
        buttons.add(more)
        buttons.add(rewards)
        renderButtons(buttons)

    }

    fun handleBottomView(buttons: List<CACBottomButtonItem>?){
        if(buttons == null || buttons.isEmpty()){
            loadDefaultButtons()
        }else{
            renderButtons(buttons)
        }

    }

}
