/*
 * A text view drawn as a styled button, whose background, text colour, size, font and fixed height
 * come from a ButtonStyle. XML attributes choose the scene, type, height and theme. The init block
 * turns them into a style, stores it with a matching disabled style and applies it. refreshStyle
 * swaps both styles at runtime, and setDisableState switches between them without rebuilding
 * either.
 */
package com.cytavel.viewkit.atom.button

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.atom.button.style.ButtonStyle
import com.cytavel.viewkit.atom.button.style.createStyle
import com.cytavel.viewkit.util.setStyle
import kotlin.properties.Delegates

/**
 * <pre>
 *     desc   : 普通的按钮样式；
 * </pre>
 */
class HLPHUIButtonView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0,
) : AppCompatTextView(context, attributeSet, defStyleAttr) {
    private var useDisableStyle: Boolean = false

    private var strategy: ButtonStyle = createStyle()
        private set

    /**
     * notNull throws if this is read before it is assigned; init calls setStrategy before anything
     * reads it.
     */
    private var disableStrategy: ButtonStyle by Delegates.notNull()
        private set

    private fun setStrategy(strategy: ButtonStyle) {
        this.strategy = strategy
        // The disabled style keeps the current type, height and theme and only changes the scene
        // to DISABLED.
        this.disableStrategy = createStyle(SceneEnum.DISABLED, this.strategy.typeEnum,
            this.strategy.heightEnum, this.strategy.theme)
    }

    val isUseDisableStyle: Boolean
        get() = useDisableStyle

    init {
        gravity = Gravity.CENTER
        //将自定义属性的内容赋予给TextView属性
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HLPHButtonTextView)
        // Attributes are read by index within the styleable; unset ones default to 0, except
        // theme, which defaults to index 2.
        val height = HeightEnum.fromValue(typedArray.getInt(1, 0))
        val scene = SceneEnum.fromValue(typedArray.getInt(0, 0))
        val theme = Theme.forIndex(typedArray.getInt(3, 2))
        val type = TypeEnum.fromValue(typedArray.getInt(2, 0))
        typedArray.recycle()
        setStrategy(createStyle(scene, type, height, theme))
        applyStrategy(strategy)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width from normal measurement is kept, but the height is always the normal style's
        // heightPx, whatever the height spec or the disabled style says.
        setMeasuredDimension(measuredWidth, strategy.heightPx)
    }

    fun refreshStyle(theme: Theme, sceneEnum: SceneEnum, typeEnum: TypeEnum, heightEnum: HeightEnum) {
        val strategy = createStyle(sceneEnum, typeEnum, heightEnum, theme)
        setStrategy(strategy)
        // Both refreshStyle overloads apply the new normal style, even if setDisableState(true)
        // was called before.
        applyStrategy(this.strategy)
    }

    fun refreshStyle(newStrategy: ButtonStyle) {
        this.setStrategy(newStrategy)
        applyStrategy(newStrategy)
    }

    /**
     * 设置禁用按钮；
     */
    fun setDisableState(disable: Boolean) {
        this.useDisableStyle = disable
        if (disable) {
            applyStrategy(disableStrategy)
        } else {
            applyStrategy(strategy)
        }
    }

    private fun applyStrategy(strategy: ButtonStyle) {
        background = strategy.createBackground(context)
        setTextColor(ContextCompat.getColor(context, strategy.textColor))
        // The pixel unit is used because textSize is applied as a raw pixel value.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, strategy.textSize.toFloat())
        setStyle(strategy.font)
        invalidate()
    }


    /**
     * 按钮使用的场景；
     */
    enum class SceneEnum {
        PRIMARY, INFO, WARNING, DANGER, DISABLED;

        companion object {
            /**
             * Values outside 0 to 4 fall back to PRIMARY.
             */
            fun fromValue(value: Int): SceneEnum = when (value) {
                0 -> PRIMARY
                1 -> INFO
                2 -> WARNING
                3 -> DANGER
                4 -> DISABLED
                else -> PRIMARY
            }
        }
    }

    /**
     * 按钮的高度；
     */
    enum class HeightEnum {
        GLOBALLARGE, GLOBALMEDIUM, LARGE, MEDIUM, SMALL, LEAST;

        companion object {
            /**
             * The integer order runs opposite to declaration order: 0 maps to LEAST, 5 to
             * GLOBALLARGE, and any other value falls back to LEAST.
             */
            fun fromValue(value: Int): HeightEnum = when (value) {
                0 -> LEAST
                1 -> SMALL
                2 -> MEDIUM
                3 -> LARGE
                4 -> GLOBALMEDIUM
                5 -> GLOBALLARGE
                else -> LEAST
            }
        }
    }

    enum class TypeEnum {
        PRIMARY, SECONDARY, AUXILIARY;

        companion object {
            fun fromValue(value: Int): TypeEnum = when (value) {
                0 -> PRIMARY
                1 -> SECONDARY
                2 -> AUXILIARY
                else -> PRIMARY
            }
        }
    }
}
