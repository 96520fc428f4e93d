package com.cytavel.userbundle.business.me.view.singlegridview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.view.shimmer.ShimmerLayout

/**
 * The single row of header functions on the older "me" tab: each item its icon and text, a red
 * dot when it has news, shimmering when asked; a tap reports the item's position.
 */
class SingleGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var itemClickListener: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setOnSingleLineItemClickListener(listener: (Int) -> Unit) {
        itemClickListener = listener
    }

    fun setData(list: List<HeaderFunctionInfo>?) {
        removeAllViews()
        list.orEmpty().forEachIndexed { position, info ->
            addView(createItem(info, position), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun createItem(info: HeaderFunctionInfo, position: Int): View {
        val iconSize = DensityUtils.dp2px(context, 24f)
        val dotSize = DensityUtils.dp2px(context, 6f)
        val item = ShimmerLayout(context)
        val column = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val icon = ImageView(context)
        column.addView(icon, LayoutParams(iconSize, iconSize))
        ImageLoader.loadUrlInto(info.iconUrl, icon)
        column.addView(TextView(context).apply { text = info.text; textSize = 12f; gravity = Gravity.CENTER })
        item.addView(column, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        if (info.dot) {
            val dot = View(context).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.RED) }
            }
            item.addView(dot, FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP or Gravity.END))
        }
        if (info.shimmerAnim) item.startShimmerAnimation()
        item.setOnClickListener { itemClickListener?.invoke(position) }
        return item
    }
}
