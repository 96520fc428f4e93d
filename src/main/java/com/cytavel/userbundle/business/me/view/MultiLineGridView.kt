package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.me.model.entity.GridInfo

/**
 * The grid of entries on the older "me" tab: rows of [COLUMNS] cells, each the entry's logo and
 * title (with its script badge when it has one); a tap hands the entry to the item listener.
 * [setMultiType] names which grid it is ("more", "mygame"; the recommend grid keeps the default).
 */
class MultiLineGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        const val COLUMNS = 4
    }

    var multiType: String = "recommend"
        private set
    private var itemClickListener: ((GridInfo) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setMultiType(type: String) {
        multiType = type
    }

    fun setOnItemClickListener(listener: (GridInfo) -> Unit) {
        itemClickListener = listener
    }

    fun setData(list: List<GridInfo>?) {
        removeAllViews()
        list.orEmpty().chunked(COLUMNS).forEach { rowItems ->
            val row = LinearLayout(context).apply { orientation = HORIZONTAL }
            rowItems.forEach { row.addView(createCell(it), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
            repeat(COLUMNS - rowItems.size) { row.addView(android.view.View(context), LayoutParams(0, 0, 1f)) }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun createCell(info: GridInfo): LinearLayout {
        val size = DensityUtils.dp2px(context, 28f)
        return LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val logo = ImageView(context)
            addView(logo, LayoutParams(size, size))
            ImageLoader.loadUrlInto(info.logoPath, logo)
            if (!info.scriptUrl.isNullOrEmpty()) {
                val badge = ImageView(context)
                addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 14f)))
                ImageLoader.loadUrlInto(info.scriptUrl, badge)
            }
            addView(TextView(context).apply { text = info.mainTitle; textSize = 12f; gravity = Gravity.CENTER })
            setOnClickListener { itemClickListener?.invoke(info) }
        }
    }
}
