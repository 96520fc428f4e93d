/*
 * Shows a card with a title and a button, hidden until setWalletCardViewTitle supplies text. Taps
 * on the button and taps anywhere else on the card both go to the same onReceiveClick callback.
 * The view passed to the callback is whichever one was tapped.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.hello.rover.R
import com.cytavel.ui.util.NoDoubleClickListener2
import kotlinx.android.synthetic.main.ad_view_wallet_card.view.*

class WalletCardView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ad_view_wallet_card, this)
        // The card starts hidden, so it takes no layout space until setWalletCardViewTitle makes
        // it visible.
        visibility = GONE
    }

    var onClickListener: WalletCardClickListener? = null

    fun setWalletCardViewTitle(title: String, btnTitle: String) {
        visibility = VISIBLE
        adTvTitle.text = title
        adTvReceive.text = btnTitle
        adTvReceive.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.onReceiveClick(v)
            }
        })
        // Repeated calls replace these handlers rather than stacking them; the view argument is
        // the card itself for this one and the button for the one above.
        setOnClickListener(object : NoDoubleClickListener2(){
            override fun onNoDoubleClick(v: View) {
                onClickListener?.onReceiveClick(v)
            }
        })
    }

    interface WalletCardClickListener {
        fun onReceiveClick(view: View)
    }

}
