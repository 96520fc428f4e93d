/*
 * Makes a text range clickable, drawn in a parsed colour with no underline and a background
 * colour. A click either hands the text and its link data to a callback or opens the link's URL
 * through UrlRouter.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.vehicle.ui.richtextview.TextClickLink

/**
 * @Description
 * 点击后回调或按Url Route处理
 */
class ClickableLinkSpan(
        private val text: String,
        private val textColor: String,
        private val textClickLink: TextClickLink,
        private val bgColor: Int = Color.TRANSPARENT,
        private var clickAction: ((String, TextClickLink) -> Unit)? = null
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.bgColor = bgColor
        ds.color = Color.parseColor(textColor)
    }

    /**
     * When isNeedCallback is set, only the callback runs, and nothing happens if it is null;
     * otherwise a non-empty URL is trimmed and started as a route.
     */
    override fun onClick(widget: View) {
        val context = widget.context
        if (textClickLink.isNeedCallback) {
            clickAction?.invoke(text, textClickLink)
        } else {
            textClickLink.textLinkUrl.takeIf { it.isNotEmpty() }?.let { linkUrl ->
                with(UrlRouter.from(context).url(linkUrl.trim())) {
                    start()
                }
            }
        }
    }
}
