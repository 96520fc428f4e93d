/*
 * Full-screen prompt shown after a crash. It inflates its own layout into itself as a vertical
 * column on a light background. displayCrashed fills in the error content and wires two actions to
 * onClickRecover, which is read at click time and so can be set before or after that call.
 */
package com.cytavel.atlas.business.portal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.foundation.ext.view.objGetColor
import com.cytavel.foundation.ext.view.objGetString

// 崩溃后展示的恢复提示视图
class DisasterRecoveryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Receives true from the recover action and false from the decline action; when null, a
     * recover click does nothing.
     */
    var onClickRecover: ((Boolean) -> Unit)? = null

    init {
        // Attaches the inflated children directly to this view, which the findViewById lookups in
        // displayCrashed rely on.
        View.inflate(context, R.layout.app_disaster_recovery, this)
        orientation = VERTICAL
        setBackgroundColor(objGetColor(R.color.app_color_F0F3F5))
    }

    fun displayCrashed() {
        findViewById<ImageView>(R.id.crashStatusIv).setImageResource(R.drawable.app_icon_error_crush_regular)
        findViewById<TextView>(R.id.crashTitleTv).text = objGetString(R.string.app_str_crash_title)
        findViewById<TextView>(R.id.crashDescTv).text = objGetString(R.string.app_str_crash_desc)
        // Until displayCrashed runs, the action text keeps whatever visibility the layout gives
        // it.
        findViewById<TextView>(R.id.crashActionTv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.crashActionTv).setOnClickListener {
            onClickRecover?.invoke(true)
        }
        findViewById<TextView>(R.id.notDoRecover).setOnClickListener {
            // Hides the view before notifying, so it disappears even when no callback is set.
            this.visibility = View.GONE
            onClickRecover?.invoke(false)
        }
    }

}
