/*
 * Configures a transparent BorderEditText from an EditTextModel, resolving each property through
 * template.getVariable with a default. The settings cover cursor colour, regex and length filters,
 * the IME action, input type and line count, and gravity. They also cover text and hint styling
 * and whether the long-press text menu appears. The editor-action listener sends Go, Search and
 * Done to the model's return-key script via handleJSLogicScript, and send2JSEvent routes other
 * events through the same call. Every call to render reapplies all settings, but the text itself
 * is replaced only when it differs from what is shown.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.utils.ViewUtils
import com.cytavel.magiccube.v2.EventWidget
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.input.BorderEditText
import com.cytavel.magiccube.widget.input.RegexInputFilter

internal class EditTextWidget(context: Context) : BaseWidget<BorderEditText>(context),
    EventWidget {

    companion object {
        private const val DEFAULT_TEXT_COLOR = "#000000"
        private const val DEFAULT_TEXT_SIZE = "28rpx"
        private const val DEFAULT_HINT_COLOR = "#bcc4cc"
        private const val DEFAULT_CURSOR_COLOR = "#0088ff"
        private const val RETURN_KEY_TYPE_SEARCH = "search"
        /**
         * Holds "go", which render maps to IME_ACTION_GO.
         */
        private const val RETURN_KEY_TYPE_NUMBER = "go"
        private const val KEY_TYPE_NUMBER = "number"
        private const val KEY_TYPE_NUMBER_DECIMAL = "numberDecimal"
        private const val KEY_TYPE_PWD = "password"
    }

    override fun initView() = BorderEditText(context).apply {
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        // Other model types skip all configuration.
        val model = baseViewModel as? EditTextModel ?: return

        // Reinstalled on each render, replacing the earlier listener so it captures the current
        // template and model.
        initListener(template, model)
        // 光标颜色
        val cursorColorText = template.getVariable(model.cursorColor).asString()
            ?: DEFAULT_CURSOR_COLOR
        ViewUtils.setCursorColor(view, ColorParser.parseColor(cursorColorText))

        // 输入文本过滤
        val filters = mutableListOf<InputFilter>()
        // A missing or empty regex adds no regex filter.
        val regex = template.getVariable(model.inputRegex).asString() ?: ""
        if (regex.isNotEmpty()) {
            filters.add(RegexInputFilter(regex))
        }
        val maxLength = template.getVariable(model.maxLength).asInt() ?: Int.MAX_VALUE
        // Zero or negative counts as no limit; for example, a maxLength of 0 becomes
        // Int.MAX_VALUE.
        val finalMaxLength = if (maxLength > 0) maxLength else Int.MAX_VALUE
        filters.add(InputFilter.LengthFilter(finalMaxLength))
        // Assigning a new array drops any filters set by an earlier render.
        view.filters = filters.toTypedArray()
        // 回车键类型

        when (template.getVariable(model.returnKeyType).asString()) {
            RETURN_KEY_TYPE_NUMBER -> { view.imeOptions = EditorInfo.IME_ACTION_GO }
            RETURN_KEY_TYPE_SEARCH -> { view.imeOptions = EditorInfo.IME_ACTION_SEARCH }
            else -> { view.imeOptions = EditorInfo.IME_ACTION_DONE }
        }

        // A missing value means one line, and values below 1 are clamped to 1.
        var lines = template.getVariable(model.maxLines).asInt() ?: 1
        if(lines < 1){
            lines = 1
        }
        // 设置输入类型
        val keyType = template.getVariable(model.keyType).asString() ?: ""
        val inputType = when (keyType) {
            KEY_TYPE_NUMBER_DECIMAL -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            KEY_TYPE_NUMBER -> InputType.TYPE_CLASS_NUMBER
            KEY_TYPE_PWD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            else -> InputType.TYPE_CLASS_TEXT
        }
        // Password fields avoid isSingleLine = true, whose single-line transformation would
        // replace the masking set by inputType; maxLines = 1 keeps them to one line instead.
        if (keyType == KEY_TYPE_PWD) {
            view.isSingleLine = false
            view.maxLines = 1

            view.inputType = inputType
        } else {
            view.inputType = inputType
            // Single-line mode is used only when lines is exactly 1.
            view.isSingleLine = lines == 1
            view.maxLines = lines
        }
        val gravity = model.layout?.textAlign ?: Gravity.LEFT
        // Multi-line fields keep the alignment as given, while single-line ones add vertical
        // centring; LEFT with one line becomes LEFT|CENTER_VERTICAL.
        if (lines > 1) {
            view.gravity = gravity
        } else {
            view.gravity = gravity or Gravity.CENTER_VERTICAL
        }

        model.text?.let {
            setTextStyle(template, it)
        }

        model.place?.let {
            // The text's fontSize expression is passed along as the hint's fallback size.
            setHintStyle(template, it, model.text?.fontSize)
        }
        // The menu is shown unless showMenu resolves to false.
        val showMenu = template.getVariable(model.showMenu).asBoolean() ?: true
        setMenuVisible(showMenu)
    }

    private fun initListener(template: BaseTemplate2, model: EditTextModel) {
        view.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_DONE,
                -> {
                    handleJSLogicScript(model.action?.returnKeyClickEvent, template)
                }
            }
            // 返回 false 不消费事件，交由系统默认处理
            false
        }

    }


    private fun setTextStyle(template: BaseTemplate2, style: EditTextTextStyle) {
        val content = template.getVariable(style.content).asString() ?: ""
        // Leaving matching text untouched keeps the user's cursor position across re-renders.
        val viewText =  view.text?.toString() ?: ""
        if (viewText != content) {
            view.setText(content)
            // 输入过滤器可能截断文本，按实际长度设置光标
            view.setSelection(view.text?.length ?: 0)
        }
        val color = template.getVariable(style.color).asString() ?: DEFAULT_TEXT_COLOR
        // A null colour falls back to black, while an explicitly empty string leaves the current
        // colour unchanged.
        if (color.isNotEmpty()) {
            view.setTextColor(ColorParser.parseColor(color))
        }
        // 加载自定义字体
        val typeface = style.findTypeface(context)
        val fontWeight = template.getVariable(style.fontWeight).asString() ?: ""
        // Only "bold" and "semibold" select BOLD; any other weight, or none, is NORMAL.
        val fontStyle = if (fontWeight == "bold" || fontWeight == "semibold") {
            Typeface.BOLD
        } else {
            Typeface.NORMAL
        }
        view.setTypeface(typeface, fontStyle)
        // When fontSize is missing, or parseSize yields null, the 28rpx default is used.
        val textSize = template.getVariable(style.fontSize).asString()?.let {
            ActivityUtils.parseSize(it)?.toInt()
        } ?: ActivityUtils.parseSize(DEFAULT_TEXT_SIZE).toInt()
        // The parsed size is applied as raw pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.0f)
    }

    private fun setHintStyle(template: BaseTemplate2, style: EditTextTextStyle, textFontSize: String?) {
        val content = template.getVariable(style.content).asString() ?: ""
        val textFontSizeValue = template.getVariable(textFontSize).asString()
        var fontSize = textFontSizeValue?.let {
            ActivityUtils.parseSize(it)?.toInt()
        } ?: ActivityUtils.parseSize(DEFAULT_TEXT_SIZE).toInt()
        // The hint size comes from the hint's own fontSize when set, otherwise from the text's
        // fontSize, otherwise from 28rpx. A hint fontSize that is set but resolves to null falls
        // back to 28rpx, not to the text size.
        fontSize = if (style.fontSize.isNullOrEmpty()) {
            fontSize
        } else {
            template.getVariable(style.fontSize).asString()?.let {
                ActivityUtils.parseSize(it)?.toInt()
            } ?: ActivityUtils.parseSize(DEFAULT_TEXT_SIZE).toInt()
        }
        val span = SpannableString(content).also {
            // The span covers the whole hint in pixels, so the hint can differ in size from the
            // typed text.
            it.setSpan(AbsoluteSizeSpan(fontSize, false), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.hint = span
        // 占位颜色
        val hintColorText = template.getVariable(style.color).asString() ?: DEFAULT_HINT_COLOR
        view.setHintTextColor(ColorParser.parseColor(hintColorText))
    }

    private fun setMenuVisible(show: Boolean) {
        view.run {
            isLongClickable = show
            // When the menu is hidden, returning true consumes the long press so no selection menu
            // starts.
            setOnLongClickListener { !show }
            if (show) {
                ViewUtils.setMenuEnabled(this, true)
                // Clearing the touch listener removes the disabling hook installed by an earlier
                // render.
                setOnTouchListener(null)
            } else {
                // Disables the menu again at the start of each gesture. Returning false lets the
                // touch continue to normal focus and cursor handling.
                setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        ViewUtils.setMenuEnabled(this, false)
                    }
                    return@setOnTouchListener false
                }
            }
        }
    }

    /**
     * Runs the given event script through the same path as the return-key action.
     */
    override fun send2JSEvent(event: String?, template: BaseTemplate2) {
        handleJSLogicScript(event, template)
    }

}
