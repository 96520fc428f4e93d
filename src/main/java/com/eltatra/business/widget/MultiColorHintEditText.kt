/*
 * Builds the EditText hint as a SpannableString in which one substring, or several, takes its own
 * color and the rest takes a default color. Attributes are read once in init, and then updateHint
 * renders the hint. Each setter re-renders only when its value actually changes. updateHint reuses
 * the last span it built when a hash of its four inputs is unchanged, while
 * setMultipleColoredParts builds its spans directly.
 */
package com.eltatra.business.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText
import com.hello.rover.R

/**
 * 通用的 EditText 扩展类
 * 支持多种颜色的 hint 文本，可通过 XML 属性或代码动态设置
 */
class MultiColorHintEditText @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    private var hintText = ""
    private var coloredPart = ""
    private var coloredPartColor = Color.BLUE
    private var defaultHintColor = Color.GRAY
    
    // 缓存相关变量
    private var cachedHint: SpannableString? = null
    /**
     * Hash of the inputs that built cachedHint; updateHint compares it with calculateParamsHash to
     * decide whether the cached span can be reused.
     */
    private var paramsHash = 0

    init {
        initAttributes(attrs)
        updateHint()
    }

    private fun initAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, 
            com.cytavel.hellobikeatlas.R.styleable.MultiColorHintEditText, 0, 0).apply {
            // Index 3 is the full hint, 0 the colored substring, 1 its color (falling back to the
            // theme's colorPrimary) and 2 the color of the remaining text.
            hintText = getString(3) ?: ""
            coloredPart = getString(0) ?: ""
            coloredPartColor = getColor(
                1, 
                getThemeColor(R.attr.colorPrimary)
            )
            defaultHintColor = getColor(
                2, 
                Color.GRAY
            )
            recycle()
        }
    }

    private fun updateHint() {
        // An empty hint text clears both the shown hint and the cache, so no earlier span is shown
        // or reused.
        if (hintText.isEmpty()) {
            hint = ""
            cachedHint = null
            return
        }

        // 检查是否需要更新缓存
        val currentHash = calculateParamsHash()
        // The null check matters because paramsHash starts at 0, so the first build happens even
        // if the hash happened to be 0.
        if (cachedHint != null && currentHash == paramsHash) {
            hint = cachedHint
            return
        }

        val spannableString = SpannableString(hintText)
        
        if (coloredPart.isNotEmpty() && hintText.contains(coloredPart)) {
            // Only the first occurrence is colored; e.g. hint "Search city" with part "city" gives
            // start 7 and end 11, so [0,7) gets the default color and no tail span is added
            // because end equals the length.
            val startIndex = hintText.indexOf(coloredPart)
            val endIndex = startIndex + coloredPart.length

            spannableString.setSpan(
                ForegroundColorSpan(coloredPartColor),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (startIndex > 0) {
                spannableString.setSpan(
                    ForegroundColorSpan(defaultHintColor),
                    0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            if (endIndex < hintText.length) {
                spannableString.setSpan(
                    ForegroundColorSpan(defaultHintColor),
                    endIndex, hintText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // When the part is empty or not found, the whole hint takes the default color.
            spannableString.setSpan(
                ForegroundColorSpan(defaultHintColor),
                0, hintText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        // 更新缓存
        cachedHint = spannableString
        paramsHash = currentHash
        hint = spannableString
    }

    /**
     * 计算参数的哈希值，用于检测是否需要更新缓存
     */
    private fun calculateParamsHash(): Int {
        // List.hashCode combines the four values in order, so a change in any of them normally
        // yields a different hash.
        return listOf(hintText, coloredPart, coloredPartColor, defaultHintColor).hashCode()
    }

    // 公共API方法
    fun setHintText(text: String) {
        if (hintText != text) {
            hintText = text
            updateHint()
        }
    }

    fun setColoredPart(part: String) {
        if (coloredPart != part) {
            coloredPart = part
            updateHint()
        }
    }

    fun setColoredPartColor(color: Int) {
        if (coloredPartColor != color) {
            coloredPartColor = color
            updateHint()
        }
    }

    fun setDefaultHintColor(color: Int) {
        if (defaultHintColor != color) {
            defaultHintColor = color
            updateHint()
        }
    }

    private fun getThemeColor(attrId: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrId, typedValue, true)
        // With resolveRefs true, a color reference is followed to its final value; if the theme
        // lacks the attribute, data keeps TypedValue's default of 0.
        return typedValue.data
    }

    /**
     * 一次性设置多个属性，减少 updateHint 调用次数
     */
    fun setHintProperties(
        hintText: String? = null,
        coloredPart: String? = null,
        coloredPartColor: Int? = null,
        defaultHintColor: Int? = null
    ) {
        // Null arguments leave a field unchanged; updateHint runs at most once, and only if some
        // field actually changed.
        var shouldUpdate = false
        
        hintText?.let { if (this.hintText != it) { this.hintText = it; shouldUpdate = true } }
        coloredPart?.let { if (this.coloredPart != it) { this.coloredPart = it; shouldUpdate = true } }
        coloredPartColor?.let { if (this.coloredPartColor != it) { this.coloredPartColor = it; shouldUpdate = true } }
        defaultHintColor?.let { if (this.defaultHintColor != it) { this.defaultHintColor = it; shouldUpdate = true } }
        
        if (shouldUpdate) {
            updateHint()
        }
    }

    /**
     * 设置多个部分的不同颜色
     */
    fun setMultipleColoredParts(parts: List<Pair<String, Int>>) {
        if (hintText.isEmpty()) {
            hint = ""
            cachedHint = null
            return
        }

        val spannableString = SpannableString(hintText)
        var hasColoredPart = false
        
        // Each part colors only its first occurrence, and parts that are empty or not found are
        // skipped; overlapping parts each add their own span.
        parts.forEach { (part, color) ->
            if (part.isNotEmpty() && hintText.contains(part)) {
                val startIndex = hintText.indexOf(part)
                val endIndex = startIndex + part.length

                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                hasColoredPart = true
            }
        }
        
        // The default color covers the whole hint only when no part matched; otherwise, text
        // outside the parts keeps the view's own hint color.
        if (!hasColoredPart) {
            spannableString.setSpan(
                ForegroundColorSpan(defaultHintColor),
                0, hintText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        // The result replaces cachedHint, while paramsHash keeps the value from the last
        // updateHint build.
        cachedHint = spannableString
        hint = spannableString
    }
}
