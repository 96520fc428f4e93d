/*
 * Adapts a LayoutBinder into a list section whose item count is the binder's own count when it is
 * a SimpleCard with exposure enabled. Otherwise the count is a 0/1 visibleState driven by exposure
 * events. Creating and binding views catches exceptions: they are rethrown when logging is
 * enabled, and otherwise recorded through perf. A failed creation yields an ExceptionViewHolder,
 * which binding skips. keepAlive decides whether visibility changes send insert/remove
 * notifications.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.core.BinderCardAdapter
import com.cytavel.library.lego.core.LayoutBinder
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.SimpleCard
import com.cytavel.library.lego.engine.LayoutConfig

internal class PatchCardAdapter(layoutBinder: LayoutBinder, adapterId: Int, globalId: Int, private val keepAlive: Boolean, engine: LayoutConfig.LayoutEngine?, layoutModel: LayoutEntity, cardKey: String) : BinderCardAdapter(adapterId, globalId, layoutBinder, layoutModel, engine, cardKey) {

    /**
     * Holds only 0 or 1 and serves as the item count in the non-SimpleCard case.
     */
    private var visibleState: Int = 0

    override fun getItemCount3(): Int {
            return if (binder is SimpleCard && binder.exposeEnabled) {
                binder.getItemCount()
            } else {
                visibleState
            }
        }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return try {
            createCardViewHolder(parent, binder, viewType)
        } catch (e: Exception) {
            // With logging enabled, failures surface instead of being recorded.
            if (LegoLog.isLogEnabled) {
                throw e
            }
            binder.perf?.markModuleDrawException(e, "cratePatchView")
            // An empty placeholder keeps the list working, and bindViewHolder returns early for
            // it.
            ExceptionViewHolder(View(parent.context))
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExceptionViewHolder) {
            return
        }
        try {
            bindCardViewHolder(holder, binder, position)
        } catch (e: Exception) {
            if (LegoLog.isLogEnabled) {
                throw e
            }
            binder.perf?.markModuleDrawException(e, "bindPatchView")
        }
    }

    fun setVisibleState(state: Int) {
        // Clamps the state, so 5 becomes 1 and -1 becomes 0. No notification is sent.
        visibleState = if (state > 0) 1 else 0
    }

    fun onExposeChanged(exposeState: Int) {
        if (binder is SimpleCard && binder.exposeEnabled) {
            return
        }
        // Acts only on a change. Repeated exposure while the state is already 1 returns, so
        // notifyItemInserted fires once for each 0→1 change. Without keepAlive, the state changes
        // silently.
        if (exposeState > 0) {
            if (visibleState > 0) return
            visibleState = 1
            if (keepAlive) {
                notifyItemInserted(0)
            }
        } else {
            if (visibleState <= 0) {
                return
            }
            visibleState = 0
            if (keepAlive) {
                notifyItemRemoved(0)
            }
        }
    }

    fun onInvisible() {
        if (binder is SimpleCard && binder.exposeEnabled) {
            return
        }
        if (visibleState <= 0) {
            return
        }
        // Without keepAlive, the whole set is refreshed. With keepAlive, only item 0 is refreshed.
        if (!keepAlive) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(0)
        }
    }
}
