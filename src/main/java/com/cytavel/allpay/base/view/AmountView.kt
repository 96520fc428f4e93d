/*
 * Shows a pay amount either in a RollingTextView, which animates digit changes, or in a plain
 * TextView, depending on a CashierConfig flag. The constructor inflates the layout, reads a style
 * attribute to choose between a prefix or suffix label, starts the typeface load and shows only
 * the view for the active mode. Callers use the public setAmount(before, after). On the first
 * rolling display it shows the before amount and posts a 500 ms delayed roll to the after amount.
 * pendingAmount holds that posted Runnable so the next call can cancel it. The private setAmount
 * formats the value, skips it when unchanged and picks the roll direction.
 */
package com.cytavel.allpay.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.allpay.base.config.CashierConfig
import com.cytavel.allpay.base.view.rollingtextview.RollingTextView
import com.cytavel.allpay.base.view.rollingtextview.strategy.Direction
import com.cytavel.allpay.base.view.rollingtextview.strategy.PayNormalAnimationStrategy
import com.cytavel.allpay.utils.AsyncUtils
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.StringFormatUtils
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache
import java.math.BigDecimal

/**
 * 展示金额
 */
class AmountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read once, on first use in init, and then fixed for this view's lifetime, so a later config
     * change does not switch modes on an existing instance.
     */
    private val rollingEnable by lazy {
        CashierConfig.isCashierAmountRollingEnabled
    }

    /**
     * 0, which is also the default when the attribute is missing, shows the prefix label, and any
     * other value shows the suffix label.
     */
    private var styleType: Int = 0

    /** The delayed roll of the first display; a newer amount drops it. */
    private var pendingAmount: Runnable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_base_view_amount_area, this)
        val typedArray =
            context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.PayBaseAmountView)
        styleType = typedArray.getInt(
            com.cytavel.hellobikeatlas.R.styleable.PayBaseAmountView_pay_base_amount_view_style, 0
        )
        // The TypedArray must be recycled only after styleType has been read from it.
        typedArray.recycle()

        if (styleType == 0) {
            findViewById<TextView>(R.id.amount_prefix_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.amount_suffix_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.amount_prefix_tv).visibility = View.GONE
            findViewById<TextView>(R.id.amount_suffix_tv).visibility = View.VISIBLE
        }
        // The typeface is applied to both price views whichever one is visible, so one load serves
        // either mode.
        AsyncUtils.runAsync {
            val typeface = TypefaceCache.loadTypeface(context, TypefacesType.DIN_ALTERNATE)
            findViewById<RollingTextView>(R.id.payPriceTv).typeface = typeface
            findViewById<TextView>(R.id.payPriceTvNormal).typeface = typeface
        }
        if (rollingEnable) {
            findViewById<TextView>(R.id.payPriceTvNormal).visibility = GONE
            findViewById<RollingTextView>(R.id.payPriceTv).visibility = VISIBLE
            findViewById<RollingTextView>(R.id.payPriceTv).setAnimationInterpolator(
                AccelerateDecelerateInterpolator()
            )

            // Registers '.' and the ten digits as the character order the rolling view animates
            // through.
            findViewById<RollingTextView>(R.id.payPriceTv).addCharOrder(".0123456789")
        } else {
            findViewById<TextView>(R.id.payPriceTvNormal).visibility = VISIBLE
            findViewById<RollingTextView>(R.id.payPriceTv).visibility = GONE
        }
    }

    fun setAmount(beforeAmount: String, afterAmount: String) {
        // Cancelling first keeps a still-pending delayed roll from overwriting this newer amount
        // 500 ms later.
        removeCallbacks(pendingAmount)
        if (rollingEnable) {
            // 首次展示时先显示原金额，延迟后再滚动到目标金额
            if (findViewById<RollingTextView>(R.id.payPriceTv).text.toString()
                    .isEmpty() && beforeAmount != afterAmount
            ) {
                setAmount(beforeAmount)
                postDelayed(Runnable { setAmount(afterAmount) }.also { pendingAmount = it }, 500)
            } else {
                setAmount(afterAmount)
            }
        } else {
            // Without rolling, beforeAmount is ignored and only the final amount is shown.
            setAmount(afterAmount)
        }
    }

    private fun setAmount(amount: String) {
        if (rollingEnable) {
            val currentAmount = findViewById<RollingTextView>(R.id.payPriceTv).text.toString()
            val targetAmount = StringFormatUtils.formatTwoDecimals(amount)
            // Comparing against the formatted target means repeating the same amount neither logs
            // nor restarts the animation.
            if (currentAmount == targetAmount) {
                return
            }
            PayLogger.log("currentAmount($currentAmount)->targetAmount($targetAmount)")

            val direction = compareAmountsAndGetDirection(currentAmount, targetAmount)
            // The strategy is set before the text so that this change animates in the chosen
            // direction.
            findViewById<RollingTextView>(R.id.payPriceTv).charStrategy =
                PayNormalAnimationStrategy(direction)
            findViewById<RollingTextView>(R.id.payPriceTv).text = targetAmount
        } else {
            PayLogger.log("targetAmount($amount)")

            // The plain view shows the amount as passed, without two-decimal formatting.
            findViewById<TextView>(R.id.payPriceTvNormal).text = amount
        }
    }

    /**
     * 比较两个金额大小，返回以下值：
     * <0: current < target (需要往上滚动，从低到高)
     * 0: current == target
     * >0: current > target (需要往下滚动，从高到低)
     */
    private fun compareAmounts(current: String, target: String): Int {
        // Empty text counts as 0, e.g. "" against "8.00" gives -1, which means roll up. A blank
        // string is not empty, so it trims to "", BigDecimal throws, and the code falls back to a
        // lexicographic string compare.
        return try {
            val currentCleaned = current.ifEmpty { "0" }
            val targetCleaned = target.ifEmpty { "0" }

            val currentValue = BigDecimal(currentCleaned.trim())
            val targetValue = BigDecimal(targetCleaned.trim())

            currentValue.compareTo(targetValue)
        } catch (e: Exception) {
            current.compareTo(target)
        }
    }

    /**
     * 比较两个金额大小并返回滚动方向
     */
    private fun compareAmountsAndGetDirection(current: String, target: String): Direction {
        val result = compareAmounts(current, target)
        return when {
            result < 0 -> Direction.SCROLL_UP  // 需要从低到高，往上滚动
            result > 0 -> Direction.SCROLL_DOWN// 需要从高到低，往下滚动
            else -> Direction.SCROLL_DOWN       // 相等：默认值
        }
    }
}
