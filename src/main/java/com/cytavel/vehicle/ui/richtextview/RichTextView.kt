/*
 * Renders a RichTextEntity, a list of detail segments plus entity-wide defaults, as one
 * SpannableStringBuilder and applies view-level settings such as alignment, line spacing, max
 * lines, auto-size, ellipsizing and an outer border. setRichText is the entry point. It tags the
 * view with the entity hash, resolves the first font size, applies view attributes, builds the
 * spans and finally installs ParentClickMovementMethod when a segment carries a link. The default*
 * fields act as a running style. Each segment's non-empty values overwrite them, and they are
 * reset to the entity defaults whenever a segment appends plain text. Images load asynchronously
 * through Glide into RichTextImageTarget, which swaps in the bitmap only if the view's tag still
 * matches. onMeasure uses reflection to cap a shared layout's visible line count at maxLines while
 * it measures.
 */
package com.cytavel.vehicle.ui.richtextview

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.DynamicLayout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.richtextview.span.BorderedTextSpan
import com.cytavel.vehicle.ui.richtextview.span.ClickableLinkSpan
import com.cytavel.vehicle.ui.richtextview.span.CustomTypefaceSpan
import com.cytavel.vehicle.ui.richtextview.span.IconFontSpan
import com.cytavel.vehicle.ui.richtextview.span.LetterSpacingSpan
import com.cytavel.vehicle.ui.richtextview.span.SplitLineDrawable
import com.cytavel.vehicle.ui.richtextview.span.BoldSpan
import com.cytavel.vehicle.ui.richtextview.span.VerticalImageSpan
import com.cytavel.vehicle.ui.richtextview.shape.RoundedRectDrawable
import com.cytavel.vehicle.ui.utils.parseColor
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.cytavel.viewkit.util.toPx
import java.lang.reflect.Field

/**
 * Open so subclasses can extend it. The three standard constructors leave the view empty until
 * setRichText is called, while the entity constructors render immediately.
 */
open class RichTextView : AppCompatTextView {

    /**
     * Running style state. setTextViewSpan seeds these fields from the entity defaults, and the
     * style methods replace them with any non-empty segment value, so a segment that leaves a
     * value empty inherits the current one.
     */
    private var defaultTextColor = ""
    private var defaultTextBgColor = ""
    private var defaultTextFontSize = 0f
    private var defaultTextFontName = ""
    private var defaultTextFontWeight = ""
    /**
     * Auto-size bounds in sp. Auto-size counts as active only when both are positive, max exceeds
     * min and maxWidth is finite; applyTextStyle repeats that same test to decide whether to skip
     * per-segment sizes.
     */
    private var autoSizeMin = 0
    private var autoSizeMax = 0

    // 标识是否整体点击（为true时不再设置单独的点击Span）
    private var allClickable = false

    // 首个有文字的富文本字号大小（字号为0则取默认字号）
    private var firstTextFontSize = 0f

    // 默认字号大小是否已经设置到Span中，该变量在每次setRichText方法的时候都会赋值为false，在调用过addBorderSpan()或applyTextStyle()方法之后赋值为true
    private var fontSizeApplied = false

    /**
     * INCLUSIVE_EXCLUSIVE means text inserted at a span's start joins the span, while text
     * inserted at its end does not. RichTextImageTarget reuses this value when it replaces an
     * image placeholder.
     */
    internal var spanFlags = Spanned.SPAN_INCLUSIVE_EXCLUSIVE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * setRichText runs before the view has a parent, so setTextViewAttr skips its ConstraintLayout
     * width adjustment on this path.
     */
    constructor(context: Context, richTextEntity: RichTextEntity) : super(context) {
        setRichText(richTextEntity)
    }

    constructor(context: Context, richTextEntity: RichTextEntity, clickParentId: Int) : super(context) {
        setRichText(richTextEntity, clickParentId)
    }

    /**
     * clickAction is captured both by the whole-view click listener and by every ClickableLinkSpan
     * built for this entity.
     */
    constructor(
        context: Context,
        richTextEntity: RichTextEntity,
        clickParentId: Int,
        clickAction: ((envProperty: String, textClickLink: TextClickLink) -> Unit)
    ) : super(context) {
        setRichText(richTextEntity, clickParentId, clickAction)
    }

    /**
     * 设置富文本对象
     *
     * @param richTextEntity 富文本对象
     * @param clickParentId 点击链接时使用的父视图id
     */
    fun setRichText(
        richTextEntity: RichTextEntity?,
        clickParentId: Int? = null,
        clickAction: ((envProperty: String, textClickLink: TextClickLink) -> Unit)? = null
    ) {
        // Only the text is cleared. The tag, click listener, movement method, background and
        // padding from an earlier entity stay in place.
        if (richTextEntity == null) {
            text = null
            return
        }
        // This hash acts as the generation marker that RichTextImageTarget compares against. A
        // later entity with a different hash makes pending loads from this call drop their bitmap,
        // and two entities with equal hashes count as the same.
        setTag(R.id.rich_text_entity_tag, richTextEntity.hashCode())
        // Must run before setTextViewSpan, because it resets fontSizeApplied and sets
        // firstTextFontSize, which addImageSpan reads.
        resolveFirstFontSize(richTextEntity)
        // Runs before the spans are built because it sets autoSizeMin/Max, which applyTextStyle
        // checks, and allClickable, which addClickableSpan checks.
        setTextViewAttr(richTextEntity, clickAction)
        setTextViewSpan(richTextEntity, clickAction)

        // A null clickParentId becomes 0. The movement method is only ever installed here, so a
        // later entity without links keeps the one set earlier. The transparent highlight keeps a
        // tapped link from showing a selection tint.
        if (richTextEntity.richTextDetailList?.any { it.textClickLink != null } == true) {
            movementMethod = ParentClickMovementMethod.withTargetId(clickParentId ?: 0)
            highlightColor = Color.TRANSPARENT
        }
    }

    private fun setTextViewAttr(
        richTextEntity: RichTextEntity,
        clickAction: ((String, TextClickLink) -> Unit)? = null
    ) {
        // Any textAlign other than LEFT or MIDDLE, including an unknown value, aligns to the end.
        textAlignment = when (richTextEntity.textAlign) {
            TextAlignType.LEFT.type -> TEXT_ALIGNMENT_TEXT_START
            TextAlignType.MIDDLE.type -> TEXT_ALIGNMENT_CENTER
            else -> TEXT_ALIGNMENT_TEXT_END
        }
        // The spacing is given in dp and added as extra pixels with multiplier 1; for example, 4
        // at density 2 adds 8px between lines. A null or non-positive value keeps the previous
        // spacing.
        richTextEntity.lineSpacing?.let {
            if (it > 0) {
                setLineSpacing(com.cytavel.publicbundle.util.DensityUtils.dip2px(context, it).toFloat(), 1f)
            }
        }
        // Null or 0 keeps whatever maxLines the view already had.
        richTextEntity.maxLines?.let {
            if (it > 0) {
                maxLines = it
            }
        }
        autoSizeMin = richTextEntity.autoTextSizeMin
        autoSizeMax = richTextEntity.autoTextSizeMax
        // For example, min 10 and max 16 with an explicit maxWidth give uniform auto-size from 10
        // to 16 sp in 1 sp steps, centred vertically. TextView's maxWidth is Int.MAX_VALUE until
        // one is set, so without an explicit maxWidth auto-size stays off.
        if (0 < autoSizeMin && 0 < autoSizeMax && autoSizeMax > autoSizeMin && maxWidth < Int.MAX_VALUE) {
            gravity = Gravity.CENTER_VERTICAL
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                autoSizeMin,
                autoSizeMax,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }
        // Any unknown ellipsize value falls back to END.
        ellipsize = when (richTextEntity.ellipsize) {
            EllipsizeMode.MARQUEE.type -> TextUtils.TruncateAt.MARQUEE
            EllipsizeMode.START.type -> TextUtils.TruncateAt.START
            EllipsizeMode.MIDDLE.type -> TextUtils.TruncateAt.MIDDLE
            else -> TextUtils.TruncateAt.END
        }
        if (richTextEntity.allClickFlag) {
            // While set, allClickable makes addClickableSpan skip per-detail link spans, so one
            // click on the view is the only entry point; an entity without the flag clears it.
            allClickable = true
            setOnClickListener {
                onTextClick(richTextEntity, clickAction, this, it)
            }
        } else if (allClickable) {
            allClickable = false
            setOnClickListener(null)
            isClickable = false
        }
        val layoutParams = this.layoutParams
        if (this.parent is ConstraintLayout && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 在ConstraintLayout中宽度为wrap_content时，限制宽度不超出约束
            (layoutParams as ConstraintLayout.LayoutParams).constrainedWidth = true
            // Reassigning the params applies constrainedWidth and makes the view request a new
            // layout. The cast above relies on the parent being a ConstraintLayout.
            this.layoutParams = layoutParams
        }
    }

    private fun onTextClick(
        richTextEntity: RichTextEntity,
        clickAction: ((String, TextClickLink) -> Unit)?,
        richTextView: RichTextView,
        v: View
    ) {
        // A whole-view click acts only on the first segment whose link has a non-empty URL, and
        // every later link is ignored. If no segment has a URL, the click does nothing, even for
        // links that ask for a callback.
        richTextEntity.richTextDetailList.find {
            !it.textClickLink?.textLinkUrl.isNullOrEmpty()
        }?.let {
            val textClickLink = it.textClickLink
            textClickLink ?: return@let
            // In callback mode the environment argument is always an empty string. Otherwise the
            // trimmed URL is handed to UrlRouter.
            if (textClickLink.isNeedCallback) {
                //需要回调
                clickAction?.invoke("", textClickLink)
            } else {
                val link = textClickLink.textLinkUrl
                if (link.isNotEmpty()) {
                    //可以直接跳转的逻辑
                    UrlRouter.with(richTextView.context).url(link.trim()).start()
                }
            }
        }
    }


    /**
     * Builds the spannable in one pass. Each detail appends an optional leading space, then its
     * text or a one-character placeholder, then an optional tail space. spanStart and spanEnd
     * track only the detail's own range, and text is assigned once after the loop.
     */
    private fun setTextViewSpan(richTextEntity: RichTextEntity, clickAction: ((String, TextClickLink) -> Unit)? = null) {
        defaultTextColor = richTextEntity.defaultTextColor
        defaultTextBgColor = richTextEntity.defaultTextBgColor
        defaultTextFontSize = richTextEntity.defaultTextFontSize
        defaultTextFontName = richTextEntity.defaultTextFontName
        defaultTextFontWeight = richTextEntity.defaultTextFontWeight

        val builder = SpannableStringBuilder()

        richTextEntity.richTextDetailList.forEach { richTextDetail ->
            var spanStart = builder.length
            var spanEnd = spanStart

            // 如果有间距，则需要在每个Detail对象的Text之前都拼接一个空格
            if (richTextDetail.leadingSpace > 0) {
                // For example, with a builder length of 5, the gap space takes 5..6 and the
                // detail's own range starts at 6.
                spanEnd += 1
                addLeadingSpace(builder, richTextDetail, spanStart, spanEnd)
                spanStart = spanEnd
            }

            // iconFont类型的文字不直接拼接
            if (richTextDetail.text.isNotEmpty() && !richTextDetail.iconFont) {
                // 拼接Detail对象的Text
                builder.append(richTextDetail.text)

                // 恢复为默认样式
                defaultTextColor = richTextEntity.defaultTextColor
                // Resetting here means each plain-text segment starts from the entity defaults in
                // the style methods below. Image, split-line and icon-font segments append nothing
                // here and keep the previous segment's overrides, which addImageSpan's size and
                // addClickableSpan's colour then use.
                defaultTextBgColor = richTextEntity.defaultTextBgColor
                defaultTextFontSize = richTextEntity.defaultTextFontSize
                defaultTextFontName = richTextEntity.defaultTextFontName
                defaultTextFontWeight = richTextEntity.defaultTextFontWeight
            }
            // spanEnd is recomputed from text length even for iconFont details whose text was not
            // appended; the icon, image and split-line branches below overwrite it with a
            // single-character range, or an empty one for an icon font that is not drawn.
            spanEnd = spanStart + richTextDetail.text.length

            // 添加边框样式，需要使用span进行实现(边框和文字染色最优先生效)
            if (richTextDetail.borderColor.isNotEmpty() && richTextDetail.borderWidth > 0 ||
                richTextDetail.borderColor.isNotEmpty() && richTextDetail.textBgColor.isNotEmpty()
            ) {
                // Borders take priority over images, split lines and icon fonts. A bordered
                // segment gets only BorderedTextSpan, not applyTextStyle, so underline,
                // strikethrough, letter spacing and font name are not applied to it.
                val colorStr = if (richTextDetail.borderColor.isNotEmpty()) {
                    richTextDetail.borderColor
                } else {
                    richTextDetail.textColor
                }
                addBorderSpan(builder, richTextDetail, colorStr, spanStart, spanEnd)
            } else if (richTextDetail.borderWidth > 0 || richTextDetail.needBorder) {
                val colorStr = richTextDetail.borderColor.ifEmpty {
                    richTextDetail.textColor
                }
                addBorderSpan(builder, richTextDetail, colorStr, spanStart, spanEnd)
            } else if (richTextDetail.imageUrlString.isNotEmpty()) {
                // 添加图片样式，图片占位符占一个字符
                spanEnd = spanStart + 1
                addImageSpan(builder, richTextDetail, spanStart, spanEnd)
            } else if (richTextDetail.splitWidth > 0 && richTextDetail.splitHeight > 0) {
                // 添加分割线样式
                spanEnd = spanStart + 1
                addSplitLine(builder, richTextDetail, spanStart, spanEnd)
            } else if (richTextDetail.iconFont) {
                if (richTextDetail.iconFontColor.isNotEmpty()
                    && richTextDetail.iconFontWidth > 0
                    && richTextDetail.iconFontHeight > 0
                ) {
                    spanEnd = spanStart + 1
                    addIconFontSpan(builder, richTextDetail, spanStart, spanEnd)
                } else {
                    // When an icon font lacks colour or size, no character is appended, so the
                    // style is applied over an empty range at the current end of the builder.
                    spanEnd = spanStart
                    applyTextStyle(builder, richTextDetail, spanStart, spanEnd, richTextDetail.text)
                }
            } else {
                // 添加文字样式
                applyTextStyle(builder, richTextDetail, spanStart, spanStart + richTextDetail.text.length, richTextDetail.text)
            }

            // 添加可点击素材点击事件链接数据
            addClickableSpan(builder, richTextDetail, spanStart, spanEnd, clickAction)

            // 如果有尾部间距，则需要在每个Detail对象的Text之后都拼接一个空格
            if (richTextDetail.tailSpace > 0) {
                // spanEnd equals the builder length in every branch above. For example, text "abc"
                // at 2..5 puts the tail space at 5..6.
                val tailStart = spanEnd
                val tailEnd = spanEnd + 1
                addTailSpace(builder, richTextDetail, tailStart, tailEnd)
            }
        }
        // The same builder instance is kept by each RichTextImageTarget, which later adds a span
        // to it and assigns it as the text again.
        text = builder

        // The outer border applies only for a positive width. An entity without one keeps the
        // background and padding set by an earlier entity.
        if (richTextEntity.outBorderWidth > 0F) {
            // 所需设置的圆角+空心的背景
            val gradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.TRANSPARENT)
                setStroke(
                    DensityUtils.dp2px(richTextEntity.outBorderWidth).toInt(),
                    richTextEntity.outBorderColor.parseColor()
                )
                cornerRadius = richTextEntity.outBorderCornerRadius.toPx()
            }
            background = gradientDrawable
            //设置内容内部边距，相对于边界的内边距。
            setPadding(
                DensityUtils.dp2px(richTextEntity.outBorderInsetLeft).toInt(),
                DensityUtils.dp2px(richTextEntity.outBorderInsetTop).toInt(),
                DensityUtils.dp2px(richTextEntity.outBorderInsetRight).toInt(),
                DensityUtils.dp2px(richTextEntity.outBorderInsetBottom).toInt()
            )
        }
    }

    // iconFont的文字为十六进制的unicode编码
    private fun addIconFontSpan(
        builder: SpannableStringBuilder,
        richTextDetail: RichTextDetail,
        spanStart: Int,
        spanEnd: Int
    ) {
        // The detail text is parsed as hex by hexToChar, and a non-hex value throws
        // NumberFormatException, which is not caught here. The icon height in px serves as the
        // glyph size, and width and height set the drawn box.
        val charStr = hexToChar(richTextDetail.text)
        builder.append(charStr)
        builder.setSpan(
            IconFontSpan(
                context,
                charStr,
                FontNameType.ICONFONT.type,
                com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.iconFontHeight).toFloat(),
                richTextDetail.iconFontColor.parseColor(),
                com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.iconFontWidth),
                com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.iconFontHeight)
            ),
            spanStart,
            spanEnd,
            spanFlags
        )
    }

    /**
     * 将十六进制字符串转换为对应的字符
     **/
    private fun hexToChar(hexString: String): String {
        // For example, "41" parses to 65, which becomes "A". Only one UTF-16 char is produced.
        return hexString.toInt(16).toChar().toString()
    }

    /**
     * 添加文头的间隙
     */
    private fun addLeadingSpace(
        builder: SpannableStringBuilder,
        richTextDetail: RichTextDetail,
        spanStart: Int,
        spanEnd: Int
    ) {
        // The appended space is drawn as a RoundedRectDrawable whose first argument is the gap
        // width converted from dp to px, and it is vertically aligned by the detail's imageAlign.
        builder.append(" ")
        val leadingSpaceDrawable = RoundedRectDrawable(
            com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.leadingSpace),
            10
        )
        builder.setSpan(
            VerticalImageSpan(
                leadingSpaceDrawable,
                richTextDetail.imageAlign
            ),
            spanStart,
            spanEnd,
            spanFlags
        )
    }

    /**
     * 添加文尾的间隙
     */
    private fun addTailSpace(
        builder: SpannableStringBuilder,
        richTextDetail: RichTextDetail,
        spanStart: Int,
        spanEnd: Int
    ) {
        // Works like addLeadingSpace but appends after the detail, using tailSpace for the width.
        builder.append(" ")

        val tailSpaceDrawable =
            RoundedRectDrawable(
                com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.tailSpace),
                10
            )
        builder.setSpan(
            VerticalImageSpan(
                tailSpaceDrawable,
                richTextDetail.imageAlign
            ),
            spanStart,
            spanEnd,
            spanFlags
        )
    }


    /**
     * 添加分割线
     */
    private fun addSplitLine(
        builder: SpannableStringBuilder,
        richTextDetail: RichTextDetail,
        spanStart: Int,
        spanEnd: Int
    ) {
        // The appended space is drawn as the split line. Its bounds are set explicitly to the same
        // px width and height, and it is always centred, whatever imageAlign says.
        builder.append(" ")

        val splitLineDrawable = SplitLineDrawable(
            richTextDetail.splitColor,
            com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.splitWidth),
            com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.splitHeight),
            com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.splitCornerRadius).toFloat()
        )
        splitLineDrawable.setBounds(
            0,
            0,
            com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.splitWidth),
            com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.splitHeight)
        )

        builder.setSpan(
            VerticalImageSpan(
                splitLineDrawable,
                ImageAlignType.CENTER.type
            ),
            spanStart,
            spanEnd,
            spanFlags
        )
    }

    /**
     * First folds the detail's non-empty colour, size, weight and background into the running
     * style, then builds one BorderedTextSpan from those running values. Font name is not applied
     * here, and the size span is added even when auto-size is active.
     */
    private fun addBorderSpan(
        builder: SpannableStringBuilder,
        richTextDetail: RichTextDetail,
        colorStr: String,
        spanStart: Int,
        spanEnd: Int
    ) {
        try {
            richTextDetail.textColor.let {
                if (it.isNotEmpty()) {
                    defaultTextColor = richTextDetail.textColor
                }
            }

            richTextDetail.textFontSize?.let {
                if (it > 0) {
                    defaultTextFontSize = it
                }
            }
            richTextDetail.textFontWeight.let {
                if (it.isNotEmpty()) {
                    defaultTextFontWeight = it
                }
            }
            richTextDetail.textBgColor.let {
                if (it.isNotEmpty()) {
                    defaultTextBgColor = richTextDetail.textBgColor
                }
            }
            // Text size goes from sp to px, and border width from dp. Each inset uses the uniform
            // borderInset when it converts to more than 0 px, or else the per-side value; for
            // example, inset 0 and left 4 at density 2 give a left inset of 8px.
            val span = BorderedTextSpan(
                context,
                defaultTextColor.parseColor(),
                DensityUtils.sp2px(defaultTextFontSize).toFloat(),
                defaultTextFontWeight,
                DensityUtils.dp2px(richTextDetail.borderWidth).toFloat(),
                colorStr.parseColor(),
                com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.borderCornerRadius).toFloat(),
                com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.borderInset).takeIf { it > 0 }
                    ?: com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.borderInsetLeft),
                com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.borderInset).takeIf { it > 0 }
                    ?: com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.borderInsetTop),
                com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.borderInset).takeIf { it > 0 }
                    ?: com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.borderInsetRight),
                com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.borderInset).takeIf { it > 0 }
                    ?: com.cytavel.publicbundle.util.DensityUtils.dip2px(context, richTextDetail.borderInsetBottom),
                if (defaultTextBgColor.isNotEmpty()) {
                    defaultTextBgColor.parseColor()
                } else {
                    null
                }
            )
            // Any parse failure above is caught below, so the segment gets no border span at all,
            // not a partial one.
            builder.setSpan(span, spanStart, spanEnd, spanFlags)
            // Marks that the running font size now reflects a styled segment, so a following image
            // placeholder uses defaultTextFontSize.
            if (!fontSizeApplied) {
                fontSizeApplied = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("RichTextView", "边框色值解析异常：${e.message}")
            // Kotlin's infix and binds tighter than !=, so this tests the debuggable flag. The
            // toast therefore appears only in debuggable builds, while the log is always written.
            if (0 != context.applicationInfo.flags and (ApplicationInfo.FLAG_DEBUGGABLE)) {
                Toast.makeText(context, "border色值解析失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Follows one pattern for each attribute: a non-empty detail value replaces the running value,
     * then a span is applied from the running value. Each colour parse has its own try, so one bad
     * colour drops only its own span.
     */
    private fun applyTextStyle(
        builder: SpannableStringBuilder,
        richTextDetail: RichTextDetail,
        spanStart: Int,
        spanEnd: Int,
        text: String
    ) {
        // 添加文字字体颜色
        richTextDetail.textColor.let {
            if (it.isNotEmpty()) {
                defaultTextColor = richTextDetail.textColor
            }
        }
        try {
            builder.setSpan(
                ForegroundColorSpan(defaultTextColor.parseColor()),
                spanStart,
                spanEnd,
                spanFlags
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("RichTextView", "textColor色值解析异常：${e.message}")
            if (0 != context.applicationInfo.flags and (ApplicationInfo.FLAG_DEBUGGABLE)) {
                Toast.makeText(context, "textColor色值解析失败！", Toast.LENGTH_SHORT).show()
            }
        }

        // 添加文字背景颜色
        richTextDetail.textBgColor.let {
            if (it.isNotEmpty()) {
                defaultTextBgColor = richTextDetail.textBgColor
            }
        }
        // No background span is added when neither the detail nor the running style has a
        // background colour.
        if (defaultTextBgColor.isNotEmpty()) {
            try {
                builder.setSpan(
                    BackgroundColorSpan(defaultTextBgColor.parseColor()),
                    spanStart,
                    spanEnd,
                    spanFlags
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e("RichTextView", "textBgColor色值解析异常：${e.message}")
                if (0 != context.applicationInfo.flags and (ApplicationInfo.FLAG_DEBUGGABLE)) {
                    Toast.makeText(context, "textBgColor色值解析失败！", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // 添加文字字体大小（开启自动字号时不设置）
        richTextDetail.textFontSize?.let {
            // A null or zero size keeps the running size, which is the entity default for
            // plain-text segments. The AbsoluteSizeSpan is skipped while auto-size is active, so
            // auto-size alone sizes the text.
            if (it > 0f) {
                defaultTextFontSize = it
            }
        }
        if (!(0 < autoSizeMin && 0 < autoSizeMax && autoSizeMax > autoSizeMin && maxWidth < Int.MAX_VALUE)) {
            builder.setSpan(
                AbsoluteSizeSpan(
                    DensityUtils.sp2px(defaultTextFontSize)
                ),
                spanStart,
                spanEnd,
                spanFlags
            )
        }

        // 添加文字字体名称（仅支持DINAlternate、DINAlternateBold字体）
        richTextDetail.textFontName.let {
            if (it.isNotEmpty()) {
                defaultTextFontName = richTextDetail.textFontName
            }
        }
        // Only the two DIN names are recognised, and each is used directly as an asset path. Other
        // names are silently ignored, and a missing asset is only logged.
        if (defaultTextFontName.isNotEmpty()) {
            try {
                when (defaultTextFontName) {
                    FontNameType.DINAlternate.type,
                    FontNameType.DINAlternateBold.type -> {
                        val typeFace =
                            Typeface.createFromAsset(context.assets, defaultTextFontName)
                        builder.setSpan(
                            CustomTypefaceSpan(typeFace),
                            spanStart,
                            spanEnd,
                            spanFlags
                        )
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e("RichTextView", "字体名解析异常：${e.printStackTrace()}")
            }
        }

        // 添加文字字体粗细
        richTextDetail.textFontWeight.let {
            if (it.isNotEmpty()) {
                defaultTextFontWeight = richTextDetail.textFontWeight
            }
        }
        if (defaultTextFontWeight.isNotEmpty()) {
            // MEDIUM and SEMIBOLD both get BoldSpan, BOLD gets a bold StyleSpan, and the DIN
            // values load asset fonts. Any other non-empty weight gets an explicit NORMAL
            // StyleSpan.
            when (defaultTextFontWeight) {
                FontWeightType.MEDIUM.type -> {
                    // 设置中黑体
                    builder.setSpan(
                        BoldSpan(),
                        spanStart,
                        spanEnd,
                        spanFlags
                    )
                }
                FontWeightType.SEMIBOLD.type -> {
                    // 设置大黑体
                    builder.setSpan(
                        BoldSpan(),
                        spanStart,
                        spanEnd,
                        spanFlags
                    )
                }
                FontWeightType.BOLD.type -> {
                    builder.setSpan(
                        StyleSpan(Typeface.BOLD),
                        spanStart,
                        spanEnd,
                        spanFlags
                    )
                }
                FontWeightType.DINA.type -> {
                    // 设置DINA位数字
                    try {
                        val typeFace =
                            Typeface.createFromAsset(
                                context.assets,
                                FontNameType.DINAlternate.type
                            )
                        builder.setSpan(
                            CustomTypefaceSpan(typeFace),
                            spanStart,
                            spanEnd,
                            spanFlags
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.e("RichTextView", "字体名解析异常：${e.printStackTrace()}")
                    }
                }
                // Both spellings select the same bold DIN asset.
                FontWeightType.DINABLOD.type,
                FontWeightType.DINABOLD.type -> {
                    // 设置大DINA位数字
                    try {
                        val typeFace =
                            Typeface.createFromAsset(
                                context.assets,
                                FontNameType.DINAlternateBold.type
                            )
                        builder.setSpan(
                            CustomTypefaceSpan(typeFace),
                            spanStart,
                            spanEnd,
                            spanFlags
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.e("RichTextView", "字体名解析异常：${e.printStackTrace()}")
                    }
                }
                else -> {
                    builder.setSpan(
                        StyleSpan(Typeface.NORMAL),
                        spanStart,
                        spanEnd,
                        spanFlags
                    )
                }
            }
        }

        // 添加文字间隙宽度
        richTextDetail.letterSpacing?.let {
            // Non-empty text is required because the width of the first character is measured. It
            // is measured with a new Paint at default settings, and the spacing is passed in px;
            // for example, 2 at density 3 gives 6px.
            if (it > 0.00f && text.isNotEmpty()) {
                val textPaint =
                    Paint()
                val letterHeightWidth =
                    textPaint.measureText(text, 0, 1)
                builder.setSpan(
                    LetterSpacingSpan(
                        com.cytavel.publicbundle.util.DensityUtils.dip2px(context, it).toFloat(),
                        letterHeightWidth
                    ),
                    spanStart,
                    spanEnd,
                    spanFlags
                )
            }
        }

        // 添加文字是否具有删除线
        val hasDeleteLine = richTextDetail.isHasDeleteline
        // Strikethrough and underline are flags on the detail alone and do not carry over through
        // the running style.
        if (hasDeleteLine) {
            builder.setSpan(
                StrikethroughSpan(), spanStart,
                spanEnd, spanFlags
            )
        }

        // 添加文字是否具有下划线
        val hasUnderLine = richTextDetail.isHasUnderline
        if (hasUnderLine) {
            // 未设置下划线颜色和粗细时使用系统下划线
            if (richTextDetail.underlineColor.isEmpty() && richTextDetail.underlineThickness == 0f) {
                builder.setSpan(
                    UnderlineSpan(), spanStart,
                    spanEnd, spanFlags
                )
            } else {
                val realTextColor = defaultTextColor.parseColor()
                val realUnderLineColor =
                    if (richTextDetail.underlineColor.isNotEmpty()) richTextDetail.underlineColor else null
                val underLineColor =
                    realUnderLineColor?.parseColor() ?: realTextColor
                val underLineThickness = richTextDetail.underlineThickness.toPx()
                val underLineOffset = richTextDetail.underlineOffset.toPx()
                builder.setSpan(
                    com.cytavel.vehicle.ui.richtextview.span.UnderlineSpan2(
                        underLineColor,
                        underLineThickness,
                        underLineOffset,
                        this
                    ),
                    spanStart,
                    spanEnd,
                    spanFlags
                )
            }
        }
        // Set after every styled segment, even one with an empty range, such as an icon font that
        // is not drawn.
        if (!fontSizeApplied) {
            fontSizeApplied = true
        }
    }

    /**
     * 在富文本设置中添加图片Span
     */
    private fun addImageSpan(
        builder: SpannableStringBuilder,
        richTextDetail: RichTextDetail,
        spanStart: Int,
        spanEnd: Int
    ) {
        // The placeholder character is sized to match the surrounding text. Before any segment has
        // been styled it uses firstTextFontSize, and afterwards it uses the running size.
        builder.append(" ")        // 图片占位字符
        builder.setSpan(
            AbsoluteSizeSpan(DensityUtils.sp2px(if (fontSizeApplied) defaultTextFontSize else firstTextFontSize)),
            spanStart,
            spanEnd,
            spanFlags
        )
        // With a positive width, a RoundedRectDrawable of that width in px reserves the space
        // until the bitmap arrives. Without a width, the placeholder is just a sized space.
        richTextDetail.imageWidth?.let {
            if (it > 0f) {
                // 图片加载前按图片宽度占位
                val imageLoadingBackground = RoundedRectDrawable(
                    com.cytavel.publicbundle.util.DensityUtils.dip2px(context, it),
                    10
                )

                // 在设置的占位符中，重设占位符对象
                builder.setSpan(
                    VerticalImageSpan(
                        imageLoadingBackground,
                        richTextDetail.imageAlign
                    ),
                    spanStart,
                    spanEnd,
                    spanFlags
                )
            }
        }
        val imageUrlString = richTextDetail.imageUrlString
        try {
            // Names that do not start with http are looked up as drawable resource names in this
            // package. getIdentifier returns 0 for an unknown name.
            val requestBuilder = if (imageUrlString.startsWith("http")) {
                //网络图片
                Glide.with(context).asBitmap().load(imageUrlString)
            } else {
                //本地资源中的图片
                val imageResId = resources.getIdentifier(imageUrlString, "drawable", context.packageName)
                Glide.with(context).asBitmap().load(imageResId)
            }

            // A missing or non-positive dimension passes Int.MIN_VALUE, which Glide treats as the
            // original size for that axis. The target is given the tag read now, so it can tell
            // later whether the view still shows this entity.
            requestBuilder
                .override(
                    richTextDetail.imageWidth?.let {
                        if (it > 0f) {
                            com.cytavel.publicbundle.util.DensityUtils.dip2px(context, it)
                        } else Int.MIN_VALUE
                    } ?: Int.MIN_VALUE,
                    richTextDetail.imageHeight?.let {
                        if (it > 0f) {
                            com.cytavel.publicbundle.util.DensityUtils.dip2px(context, it)
                        } else Int.MIN_VALUE
                    } ?: Int.MIN_VALUE
                )
                .dontAnimate()
                .into(RichTextImageTarget(getTag(R.id.rich_text_entity_tag), this, builder, richTextDetail, spanStart, spanEnd))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("RichTextView", "图片资源解析异常：${e.printStackTrace()}")
        }
    }

    /**
     * A nested class, not an inner one, so it is handed the view explicitly, along with the shared
     * builder, the detail and the placeholder range to fill.
     */
    private class RichTextImageTarget(
        private val tagValue: Any?,
        private val view: RichTextView,
        private val builder: SpannableStringBuilder,
        private val detail: RichTextDetail,
        private val start: Int,
        private val end: Int
    ) : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
            applyBitmap(resource, transition)
        }

        // 仅当控件仍显示同一富文本时才替换占位符
        fun applyBitmap(bitmap: Bitmap?, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
            // Both tags are Int hash codes, so == compares their values. A null bitmap leaves the
            // placeholder in place.
            if (tagValue == view.getTag(R.id.rich_text_entity_tag)) {
                bitmap?.let {
                    view.text = builder.apply {
                        setSpan(
                            VerticalImageSpan(
                                view.context,
                                it,
                                detail.imageAlign
                            ),
                            start,
                            end,
                            view.spanFlags
                        )
                    }
                }
            }
        }
    }

    /**
     * 解析首个富文本字号大小，字号允许不填，不填就取默认文字字号
     */
    private fun resolveFirstFontSize(richTextEntity: RichTextEntity) {
        // For example, if the first non-empty detail has size 0 and the entity default is 14, the
        // result is 14, while size 12 gives 12. A null size or a list with no non-empty text gives
        // 0.
        fontSizeApplied = false
        firstTextFontSize =
            richTextEntity.richTextDetailList.firstOrNull { it.text.isNotEmpty() }?.let {
                if (it.textFontSize == 0f) {
                    richTextEntity.defaultTextFontSize
                } else {
                    it.textFontSize
                }
            } ?: 0f
    }

    /**
     * 添加可点击Span，整体点击时不添加
     */
    private fun addClickableSpan(
        builder: SpannableStringBuilder,
        richTextDetail: RichTextDetail,
        spanStart: Int,
        spanEnd: Int,
        clickAction: ((String, TextClickLink) -> Unit)? = null
    ) {
        // With allClickable set, only the view's own click listener responds. The span's colour is
        // the running text colour, which after styling holds this segment's colour.
        if (!allClickable) {
            richTextDetail.textClickLink?.let {
                builder.setSpan(ClickableLinkSpan(richTextDetail.text, defaultTextColor, it, clickAction = clickAction), spanStart, spanEnd, spanFlags)
            }
        }
    }


    /**
     * 测量时临时将DynamicLayout内部StaticLayout的最大可见行数设为maxLines，测量后恢复
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // sStaticLayout is a private static field of DynamicLayout, so the argument passed to get
        // is ignored. If either field lookup fails, that error is printed and measurement proceeds
        // without the cap.
        var sLayout: StaticLayout? = null
        try {
            val sStaticLayout = DynamicLayout::class.java.getDeclaredField("sStaticLayout")
            sStaticLayout.isAccessible = true
            sLayout = sStaticLayout.get(DynamicLayout::class.java) as StaticLayout?
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            sLayout = null
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            sLayout = null
        }
        var mMaximumVisibleLineCount: Field? = null
        if (sLayout != null) {
            try {
                mMaximumVisibleLineCount = StaticLayout::class.java.getDeclaredField("mMaximumVisibleLineCount")
                mMaximumVisibleLineCount.isAccessible = true
                // The cap lets measurement count at most maxLines lines in that shared layout.
                mMaximumVisibleLineCount.setInt(sLayout, maxLines)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (sLayout != null && mMaximumVisibleLineCount != null) {
            try {
                // After measuring, the count is reset to Integer.MAX_VALUE, not to the value it
                // held before.
                mMaximumVisibleLineCount.setInt(sLayout, Integer.MAX_VALUE)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }
}
