/*
 * A remind banner view. Construction inflates the layout and loads a fixed background image, and
 * bindData fills the content text, styles the action button and installs a click handler that
 * tracks the click and routes. setContentText turns frontFormatDesc into text whose "%s" arguments
 * are each coloured, then appends defaultDesc. Exposure tracking is left to the host, which calls
 * pageInVipRemindTrack.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo

class MeVipRemindView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MEMBER_CARD_BG_URL = "https://assets.example/member_card_bg.png"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.user_me_item_remind, this)
        handleRootBgImg()
    }

    /**
     * Any exception from the image load is caught, so construction still completes.
     */
    private fun handleRootBgImg() {
        try {
            rootView?.let {
                ImageLoader.loadIntoView(MEMBER_CARD_BG_URL, it)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Views missing from the layout are skipped through the safe calls. openVip picks one of two
     * sets of label, text colour and background for the button.
     */
    fun bindData(info: MeVipInfo) {
        findViewById<TextView>(R.id.tv_remind_content)?.apply {
            setContentText(this, info)
            paint.isFakeBoldText = true
        }
        findViewById<TextView>(R.id.btnAction)?.apply {
            paint.isFakeBoldText = true
            if (info.openVip) {
                text = "去使用"
                setTextColor(resources.getColor(R.color.user_text_color_6f2500))
                background = resources.getDrawable(R.drawable.shape_bg_6f2500_border_radius_12)
            } else {
                text = "去领取"
                setTextColor(resources.getColor(R.color.hmui_label_text_color_white))
                background = resources.getDrawable(R.drawable.shape_bg_ff2600_radius_12)
            }
        }
        // The click is tracked even when jumpUrl is null; routing happens only for a non-null URL.
        setOnClickListener {
            clickButtonVipRemindTrack(info)
            info.jumpUrl?.let { url ->
                UrlRouter.with(context).url(url).open()
            }
        }
    }

    /**
     * Returns without touching the TextView when frontFormatDesc is null. info.frontFormatDesc is
     * rewritten in place, so the filled text stays on the passed object.
     */
    private fun setContentText(textView: TextView, info: MeVipInfo) {
        info.frontFormatDesc ?: return
        // Fill each "%s" with its argument and remember where it starts so it can be coloured.
        val spanStarts = ArrayList<Pair<Int, String?>>()
        var i = 0
        // The loop stops at the first index whose arg or colour is missing, or once no "%s" is
        // left. For example, "Save %s now %s" with args "5" and "10" records starts 5 and 11 and
        // ends as "Save 5 now 10". Earlier starts stay valid because each replacement lands at or
        // after them.
        while (
            info.frontFormatDesc?.indexOf("%s") != -1 && info.frontFormatArgs?.getOrNull(i) != null && info.frontFormatColour?.getOrNull(i) != null
        ) {
            val charIndex = info.frontFormatDesc?.indexOf("%s") ?: 0
            info.frontFormatDesc = info.frontFormatDesc?.replaceFirst("%s", info.frontFormatArgs?.get(i) ?: "")
            spanStarts.add(Pair(charIndex, info.frontFormatColour?.get(i)))
            i += 1
        }
        val sb = SpannableStringBuilder(info.frontFormatDesc)
        var argIndex = 0
        // Spans are applied in the same order as the args, so the arg at argIndex gives the span's length.
        spanStarts.forEach { pair ->
            val colorSpan = ForegroundColorSpan(Color.parseColor(pair.second))
            // Color.parseColor above throws IllegalArgumentException for a colour it cannot parse.
            // In the example, the spans are [5, 6) and [11, 13).
            sb.setSpan(
                colorSpan, pair.first, pair.first + (info.frontFormatArgs?.get(argIndex)?.length ?: 0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            argIndex += 1
        }
        sb.append(info.defaultDesc)
        textView.text = sb
    }

    fun pageInVipRemindTrack(vipRemindInfo: MeVipInfo?) {
        // Exposure is tracked only when showVip is true; null info or false sends nothing.
        if (vipRemindInfo?.showVip == true) {
            val wsEvent = ExposeEvent(
                "platform",
                "app_myAccount",
                "platform_opencard_entrance",
                "platform_opencard_entrance",
                1
            )
            UbtTracker.getInstance().track(wsEvent)
        }
    }

    fun pageOutVipRemindTrack(vipRemindInfo: MeVipInfo?) {

    }

    private fun clickButtonVipRemindTrack(vipRemindInfo: MeVipInfo?) {
        if (vipRemindInfo != null) {
            val wsEvent =
                ClickButtonEvent("platform", "app_myAccount", "platform_opencard_entrance")
            UbtTracker.getInstance().track(wsEvent)
        }
    }
}
