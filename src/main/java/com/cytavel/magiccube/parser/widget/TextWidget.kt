package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.spans.NetworkImageSpan
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.BorderTextView

/**
 * A text node: its runs ("text" list) joined into one styled text, each with its own colour, size
 * and weight, a run with a "url" drawn as an image of its width and height; maxRows ends the text
 * with an ellipsis, lineSpacing adds space between lines. A span node is its text with each keyword
 * run styled where it occurs.
 */
class TextWidget(context: Context) : BaseWidget<TextView>(context) {

    override fun initView(): TextView = viewEngine.createTextView(context) as? BorderTextView ?: BorderTextView(context)

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        when (baseViewModel) {
            is TextViewModel -> renderText(baseViewModel, template)
            is SpanViewModel -> renderSpan(baseViewModel, template)
        }
    }

    private fun renderText(model: TextViewModel, template: BaseTemplate2) {
        val builder = SpannableStringBuilder()
        model.text.forEach { run ->
            val url = template.getVariable(run.url).asString()
            if (!url.isNullOrBlank()) {
                val width = ActivityUtils.parseFloatValue(template.getVariable(run.width).asString()).toInt()
                val height = ActivityUtils.parseFloatValue(template.getVariable(run.height).asString()).toInt()
                val start = builder.length
                builder.append(" ")
                val span = NetworkImageSpan(url, this, width, height)
                builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.loadImage()
            } else {
                val content = template.getVariable(run.content).asString().orEmpty()
                val start = builder.length
                builder.append(content)
                style(builder, run, template, start, builder.length)
            }
        }
        template.getVariable(model.maxRows).asInt()?.takeIf { it > 0 }?.let {
            view.maxLines = it
            view.ellipsize = TextUtils.TruncateAt.END
        }
        template.getVariable(model.lineSpacing).asString()?.let {
            view.setLineSpacing(ActivityUtils.parseFloatValue(it), 1f)
        }
        view.text = builder
    }

    private fun renderSpan(model: SpanViewModel, template: BaseTemplate2) {
        val text = model.text ?: return
        val content = template.getVariable(text.content).asString().orEmpty()
        val builder = SpannableStringBuilder(content)
        style(builder, text, template, 0, builder.length)
        model.keywords?.forEach { keyword ->
            val word = template.getVariable(keyword.content).asString()
            if (word.isNullOrEmpty()) return@forEach
            var at = content.indexOf(word)
            while (at >= 0) {
                style(builder, keyword, template, at, at + word.length)
                at = content.indexOf(word, at + word.length)
            }
        }
        view.text = builder
    }

    private fun style(builder: SpannableStringBuilder, run: RichTextModel, template: BaseTemplate2, start: Int, end: Int) {
        if (start >= end) return
        template.getVariable(run.color).asString()?.takeIf { it.isNotBlank() }?.let {
            builder.setSpan(ForegroundColorSpan(ColorParser.parseColor(it)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        template.getVariable(run.fontSize).asString()?.takeIf { it.isNotBlank() }?.let {
            builder.setSpan(AbsoluteSizeSpan(ActivityUtils.parseFloatValue(it).toInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val weight = template.getVariable(run.fontWeight).asString()
        if (weight == "bold" || weight == "semibold") {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
