/*
 * Builds the wallet header from a layout with a balance area, a red-packet area and a borrow
 * entry, and forwards taps on them to the one OnClickListener the host sets. displayFinance drives
 * the borrow entry: it shows or hides it by status, fills its texts through setFinanceInfo and
 * passes a nonempty icon path to showFinanceBadge. That path is kept in mBadge and compared with
 * the value stored under "lastBorrowBadge" in preferences. A borrow tap stores it, so later calls
 * with the same path leave the badge hidden. A title ending in 万 is drawn with
 * CustomVerticalCenterSpan at 18sp.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrlWith
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssertInfo

import kotlinx.android.synthetic.main.user_wallet_view_money.view.*

class MoneyView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var onClickListener: OnClickListener? = null
    // Badge path from the latest showFinanceBadge call; while null, a borrow tap neither hides the
    // badge nor writes the preference.
    private var mBadge : String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_money, this)
        // The listener field is read at tap time, so it can be set after construction; taps before
        // that do nothing.
        balanceLayout.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onBalanceDetailClick(view)
            }
        })
        redPacketLayout.setOnClickListener(object:NoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onRedPacketClick(view)
            }
        })
        borrowMoney.setOnClickListener {
            mBadge?.let {
                ViewUtil.hide(borrowBadgeIv)
                // Once this value is saved, showFinanceBadge skips the badge for the same path.
                PreferenceHelper.getInstance(context).putString("lastBorrowBadge", mBadge)
            }
            onClickListener?.onWalletBorrowMoneyClick(it)
        }
    }

    fun setBalance(balance: String) {
        balanceView.text = balance
    }

    fun setRedPacket(redPacket: String) {
        redPacketView.text = redPacket
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun showFinance(isShow : Boolean){
        val count = findViewById<RelativeLayout>(R.id.borrowMoney)
        ViewUtil.setVisible(count, isShow)
    }

    fun displayFinance(finance: FinanceAssertInfo?) {
        // A null argument leaves the borrow entry exactly as the previous call left it.
        finance ?: return
        if (finance.status) {
            showFinance(true)
            setFinanceInfo(CollectionUtils2.toSafeString(finance.creditAmount), CollectionUtils2.toSafeString(finance.viceTitle))
        } else {
            showFinance(false)
        }
        // The badge is handled whatever the status, so it can be loaded while the borrow entry is
        // hidden.
        finance.iconPath?.let {
            if (it.isNotEmpty())
                showFinanceBadge(it)
        }
    }

    fun setFinanceInfo(title : String?, subTitle : String?) {
        if (title != null && title.isNotEmpty()) {
            // Only a final 万 triggers the span, and the span runs from the first 万 to the end; for
            // "3.5万" only the last character is enlarged.
            if (title.takeLast(1) == "万") {
                val spannable = SpannableString(title)
                spannable.setSpan(CustomVerticalCenterSpan(18f), title.indexOf("万"), spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                borrowText.text = spannable
            } else {
                borrowText.text = title
            }
        } else {
            borrowText.text = ""
        }
        // The subtitle is set on every path, so a null subTitle clears it.
        tvBorrowTitle.text = subTitle
    }

    fun showFinanceBadge(badge: String) {
        mBadge = badge
        // When the stored value equals the badge, the image view is not touched here and keeps its
        // current visibility.
        if (!TextUtils.equals(PreferenceHelper.getInstance(context).getString("lastBorrowBadge", ""), badge)) {
            ViewUtil.show(borrowBadgeIv)
            borrowBadgeIv.loadUrlWith(badge, ImageOptions.ImageOptionsBuilder().withScale(Config.SCALE.FIT_CENTER).build())
        }
    }

    interface OnClickListener {
        fun onBalanceDetailClick(view: View?)
        fun onRedPacketClick(view:View?)
        fun onWalletBorrowMoneyClick(view: View)
    }

    // Inner so it can use the view's context for sp conversion and look up borrowText when
    // drawing.
    inner class CustomVerticalCenterSpan(var fontSizeSp: Float = 0F) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val spText = text?.subSequence(start, end)
            val customTextPaint = getCustomTextPaint(paint)
            // Measured with the enlarged paint so the line reserves room for the bigger glyphs.
            return customTextPaint.measureText(spText.toString()).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val spText = text?.subSequence(start, end)
            val customTextPaint = getCustomTextPaint(paint)
            val fontMetricsInt = customTextPaint.fontMetricsInt
            // baseline centered on the height of the borrow text view
            val height = findViewById<TextView>(R.id.borrowText).height
            // Uses the view height and ignores y and top; with height 100, ascent -40 and leading
            // 0, yPos is 50 + 20 = 70, all in integer division.
            var yPos = (height / 2 + (Math.abs(fontMetricsInt.ascent) - fontMetricsInt.leading) / 2)
            canvas.drawText(spText.toString(), x, yPos.toFloat(), customTextPaint)
        }

        private fun getCustomTextPaint(srcPaint: Paint): TextPaint {
            // A copy is used so the TextView's own paint keeps its size.
            val textPaint = TextPaint(srcPaint)
            textPaint.textSize = DensityUtils.spToPx(context, fontSizeSp)
            return textPaint
        }
    }
}
