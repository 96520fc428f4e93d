/*
 * Builds the wallet header from a layout with balance, red-packet and borrow areas, and forwards
 * taps to the OnClickListener the host sets. An empty balance or red-packet value shows
 * PLACE_HOLDER_TEXT without the right arrow. displayFinance shows or hides the borrow area, sets
 * its title and link text, decides on the corner badge, and rebinds the borrow tap handler to the
 * finance object of that call. The badge is keyed by tag.guid against the "lastBorrowBadge"
 * preference, which the tap writes. In the link text, the last match of RegexUtils.numberPattern
 * is drawn larger at 24sp by CustomVerticalCenterSpan, centered between the line's top and bottom.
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
import android.widget.FrameLayout
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrlWith
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssetNewInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceInfoTag
import com.cytavel.userbundle.utils.RegexUtils
import com.cytavel.userbundle.utils.setCompoundIcons

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.user_wallet_view_money_new.view.*

class MoneyViewNew @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var onClickListener: OnClickListener? = null

    companion object {
        const val PLACE_HOLDER_TEXT = "--      "
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_money_new, this)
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
    }

    fun setBalance(balance: String) {
        balanceView.text = if (balance.isEmpty()) PLACE_HOLDER_TEXT else balance
        // The original text decides the arrow, so the placeholder never gets one.
        setRightArrow(balanceView, balance)
    }

    private fun setRightArrow(textView: TextView, text: String) {
        setCompoundIcons(textView, 0, 0, if (text.isEmpty()) 0 else R.drawable.user_wallet_icon_arrow_right, 0)
    }

    fun setRedPacket(redPacket: String) {
        redPacketView.text = if (redPacket.isEmpty()) PLACE_HOLDER_TEXT else redPacket
        setRightArrow(redPacketView, redPacket)
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun displayFinance(finance: FinanceAssetNewInfo?) {
        borrowMoney.visibility = if (finance == null) View.GONE else View.VISIBLE
        // Null only hides the area; the texts, badge and tap handler from the previous call stay
        // in place.
        if (finance == null) return
        setFinanceInfo(finance)
        showFinanceBadge(finance.tag)
        // Rebound on every call so the tap stores the guid of the latest finance object.
        borrowMoney.setOnClickListener {
            ViewUtil.hide(borrowBadgeIv)
            // With no guid nothing is stored, so the next displayFinance with the same tag can
            // show the badge again.
            finance.tag?.guid?.let {
                PreferenceHelper.getInstance(context).putString("lastBorrowBadge", it)
            }
            onClickListener?.onWalletBorrowMoneyClick(it)
        }
    }

    private fun setFinanceInfo(assetInfo: FinanceAssetNewInfo) {
        tvBorrowTitle.text = assetInfo.title

        val linkName = assetInfo.linkName
        // Runs before the empty check; getNumFromString returns null for null or empty input.
        val num = getNumFromString(linkName)
        if (linkName.isNullOrEmpty()) {
            borrowText.text = ""
            return
        }
        if (num.isNullOrEmpty()) {
            borrowText.text = linkName

        } else {
            // indexOf finds the first occurrence of the matched text; if the last match also
            // occurs earlier, the earlier copy is enlarged.
            val startIndex = linkName.indexOf(num)
            val spannable = SpannableString(linkName)
            // INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start but not at its
            // end.
            spannable.setSpan(CustomVerticalCenterSpan(24f), startIndex, startIndex + num.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            borrowText.text = spannable
        }
    }

    private fun getNumFromString(str: String?): String? {
        if (str.isNullOrEmpty()) return null
        var num: String? = null
        val pattern = Pattern.compile(RegexUtils.numberPattern)
        val matcher = pattern.matcher(str)
        // keep the last match
        while (matcher.find()) {
            num = matcher.group(0)
        }
        return num
    }

    private fun showFinanceBadge(tag: FinanceInfoTag?) {
        val lastShowedBadge = PreferenceHelper.getInstance(context).getString("lastBorrowBadge", "")
        // Hidden when there is no tag, when its guid is already stored, or when there is no image
        // URL.
        if (tag == null || TextUtils.equals(lastShowedBadge, tag.guid) || tag.cornerMarkUrl.isNullOrEmpty()) {
            ViewUtil.hide(borrowBadgeIv)
        } else {
            // Visibility is set before loading, so the view is visible while the image loads.
            borrowBadgeIv.visibility = View.VISIBLE
            borrowBadgeIv.loadUrlWith(tag.cornerMarkUrl, ImageOptions.ImageOptionsBuilder().withScale(Config.SCALE.FIT_CENTER).build())
        }
    }

    interface OnClickListener {
        fun onBalanceDetailClick(view: View?)
        fun onRedPacketClick(view: View?)
        fun onWalletBorrowMoneyClick(view: View)
    }

    inner class CustomVerticalCenterSpan(var fontSizeSp: Float = 0F) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val spText = text?.subSequence(start, end)
            val customTextPaint = getCustomTextPaint(paint)
            // Width comes from the 24sp paint so the surrounding text makes room for the enlarged
            // number.
            return customTextPaint.measureText(spText.toString()).toInt()
        }

        override fun draw(canvas: Canvas,
                          text: CharSequence?,
                          start: Int,
                          end: Int,
                          x: Float,
                          top: Int,
                          y: Int,
                          bottom: Int,
                          paint: Paint) {
            val spText = text?.subSequence(start, end)
            val customTextPaint = getCustomTextPaint(paint)
            val fontMetricsInt = customTextPaint.fontMetricsInt
            // shift the baseline so the glyphs are centered between top and bottom
            val offsetY = fontMetricsInt.descent + y + y + fontMetricsInt.ascent
            // expectY is where the glyph middle would fall if drawn at baseline y.
            val expectY = offsetY / 2
            // Worked case: top 0, bottom 60, y 45, ascent -30, descent 10 gives offsetY 70,
            // expectY 35 and yPos 45 - (35 - 30) = 40, which puts the glyph middle at 30, the
            // line's center.
            val yPos = y - (expectY - (bottom + top) / 2)

            canvas.drawText(spText.toString(), x, yPos.toFloat(), customTextPaint)
        }

        private fun getCustomTextPaint(srcPaint: Paint): TextPaint {
            // Copy of the line's paint, so color and typeface carry over and only the size
            // changes.
            val textPaint = TextPaint(srcPaint)
            textPaint.textSize = DensityUtils.spToPx(context, fontSizeSp)
            return textPaint
        }
    }
}
