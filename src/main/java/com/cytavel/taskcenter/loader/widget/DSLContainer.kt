/*
 * Hosts a single MagicBoxLayout that renders a style URL with its data, and passes URLs clicked
 * inside it to an optional listener. The inner layout is built once and added in init, and release
 * goes straight through to it.
 */
package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.taskcenter.loader.listener.TaskReleasable

class DSLContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TaskReleasable {

    interface OnDslClickListener {
        fun onDslClick(url: String)
    }

    var onDslClickListener: OnDslClickListener? = null

    private val dsl = MagicBoxLayout(context, attrs, defStyleAttr).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    init {
        // Clears any children before adding the inner layout, so it is the sole child.
        removeAllViews()
        addView(dsl)
    }

    override fun release() {
        dsl.release()
    }

    internal suspend fun load(styleUrl: String?, styleData: Map<String, Any?>?, config: ClickConfig): Int {
        // A click that arrives while onDslClickListener is null is dropped.
        return dsl.loadWithStyleUrl(styleUrl, styleData, config) {
            onDslClickListener?.onDslClick(it)
        }
    }
}
