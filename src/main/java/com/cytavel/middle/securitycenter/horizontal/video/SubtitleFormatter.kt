package com.cytavel.middle.securitycenter.horizontal.video

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.middle.securitycenter.entity.VideoConfig

/**
 * 字幕格式化工具。
 *
 * 拼接 VideoConfig 中的各字段为字幕文本，并支持 `<` `>` 标记的高亮染色。
 */
object SubtitleFormatter {

    /**
     * 从 VideoConfig 各字段拼接字幕文本。
     *
     * 拼接顺序：shootTitle → shootSubTitle → camera_content → camera_notice
     * 每段后加换行。
     */
    private fun buildShootText(config: VideoConfig?): String = buildString {
        // A null config yields an empty string. Fields without content are skipped, and each kept
        // field ends with '\n', so a non-empty result always ends with a newline.
        config?.shootTitle?.let { if (StringUtils2.hasContent(it)) append(it).append('\n') }
        config?.shootSubTitle?.let { if (StringUtils2.hasContent(it)) append(it).append('\n') }
        config?.camera_content?.let { if (StringUtils2.hasContent(it)) append(it).append('\n') }
        config?.camera_notice?.let { if (StringUtils2.hasContent(it)) append(it).append('\n') }
    }

    /**
     * 从 VideoConfig 拼接字幕并构建带高亮染色的 SpannableString。
     */
    fun buildSpannable(config: VideoConfig?): SpannableString {
        return parseColorTags(buildShootText(config))
    }

    /**
     * 根据 `<` `>` 标记为字幕文本施加高亮染色。
     *
     * @param text 原始字幕字符串，`<` 和 `>` 为高亮起止标记
     * @return SpannableString 带 ForegroundColorSpan
     */
    fun parseColorTags(text: String?): SpannableString {
        if (text == null) return SpannableString("")

        val startMark = "<"
        val endMark = ">"
        // Text without any '<' is returned unchanged, even if it contains '>'.
        if (!text.contains(startMark)) return SpannableString(text)

        // Span indices are computed against this marker-free text, not against the input.
        val cleaned = text.replace(startMark, "").replace(endMark, "")
        val spannable = SpannableString(cleaned)

        var remaining: String = text
        var startIndex = remaining.indexOf(startMark)
        var stopIndex = remaining.indexOf(endMark)

        // The loop runs only while a '<' is left and comes before the next '>'. For example,
        // "a<bc>d" becomes "abcd". Here startIndex is 1 and stopIndex is 4, then 3 after the
        // shift, so "bc" is coloured.
        while (startIndex in 0 until stopIndex) {
            val span = createHighlightSpan()
            // 去掉前面的 "<" 后，">" 的位置左移一位
            stopIndex--
            spannable.setSpan(span, startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            // 每次只移除一对标记，下一对的位置即对应清理后文本中的位置
            remaining = remaining.replaceFirst(Regex(startMark), "")
                .replaceFirst(Regex(endMark), "")
            // After the first pair is removed from remaining, the next pair's indices line up with
            // positions in cleaned.
            startIndex = remaining.indexOf(startMark)
            stopIndex = remaining.indexOf(endMark)
        }

        // The cleaned text with any spans applied; a '<' with no '>' after it, as in "a<b" or
        // ">x<", is simply left uncoloured.
        return spannable
    }

    private fun createHighlightSpan(): ForegroundColorSpan {
        return ForegroundColorSpan(
            Color.parseColor("#1989FA")
        )
    }
}
