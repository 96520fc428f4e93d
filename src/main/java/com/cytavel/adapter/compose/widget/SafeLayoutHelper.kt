package com.cytavel.adapter.compose.widget

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutManagerHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LayoutChunkResult
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.cytavel.adapter.compose.metrics.EventTracker2

/**
 * Linear section whose layout pass does not bring the list down: a failure is handed to
 * EventTracker2 (rethrown in debug mode) and the chunk is marked finished.
 */
class SafeLayoutHelper : LinearLayoutHelper() {

    override fun layoutViews(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        layoutState: VirtualLayoutManager.LayoutStateWrapper,
        result: LayoutChunkResult,
        helper: LayoutManagerHelper
    ) {
        try {
            super.layoutViews(recycler, state, layoutState, result, helper)
        } catch (e: Exception) {
            result.mFinished = true
            EventTracker2.handleError(e)
        }
    }
}
