/*
 * Shows a single header row built from a module map, with a title, a description, and a throttled
 * click on the description that opens the module's link. Data arrives through updateModuleData,
 * which also sets the horizontal padding from the layout spacing. Binding then reads the map and
 * hides the row when the map is null or empty.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.core.SimpleCard
import com.cytavel.library.lego.util.DensityHelper
import com.cytavel.library.lego.util.runThrottled

class LegoItemHeader(val context: Context, private var notifyBySelf: Boolean = true) : SimpleCard() {

    /**
     * Exposure is tied to the notifyBySelf constructor flag, so setting it rewrites that flag.
     */
    override var exposeEnabled: Boolean
        get() = notifyBySelf
        set(value) {
            notifyBySelf = value
        }

    class ItemHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var titleView: TextView? = v.findViewById(R.id.titleTv)
        var descView: TextView? = v.findViewById(R.id.desTv)
    }

    /**
     * Gives one row for a non-empty map and zero rows for a null or empty map.
     */
    override fun getItemCount(): Int {
        return if (moduleData?.isNotEmpty() == true) {
            1
        } else {
            0
        }
    }

    private var headerPadding: Int = 0

    var moduleData: Map<*, *>? = null

    fun updateModuleData(data: Map<*, *>?) {
        moduleData = data
        calculatePadding()
        onVisible()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lego_default_item_header, null)
        return ItemHeaderViewHolder(view)
    }

    private fun calculatePadding() {
        // Computes the padding once. While the spacing is missing or zero it stays 0 and is
        // retried on the next update; once it is set it is never recalculated.
        if (headerPadding == 0) {
            val spacing = layoutConfig?.itemSpacing ?: 0F
            if (spacing > 0F) {
                headerPadding = DensityHelper.dpToPx(spacing)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        if (holder is ItemHeaderViewHolder) {
            // isEmpty() != false is true for both a null map and an empty map.
            if (moduleData?.isEmpty() != false) {
                holder.itemView.visibility = View.GONE
                return
            }
            val paddingPx = headerPadding
            holder.itemView.setPadding(paddingPx, 0, paddingPx, 0)
            holder.titleView?.text = moduleData?.get("moduleTitle")?.toString() ?: ""
            holder.descView?.text = moduleData?.get("moduleDesc")?.toString() ?: ""
            holder.descView?.setOnClickListener {
                runThrottled {
                    val context = holder.itemView.context
                    // The map is read at click time, so a later updateModuleData changes the link
                    // even without rebinding.
                    val url = moduleData?.get("moduleUrl")?.toString()
                    // 布局配置已处理跳转时不再交给引擎
                    if (layoutConfig?.interceptStartUrl(context, url, callback?.cardKey, moduleData) == true) {
                        return@runThrottled
                    }
                    EngineHolder.engine?.startUrl(context, url, callback?.cardKey)
                }
            }
            holder.itemView.visibility = View.VISIBLE
        }
    }
}
