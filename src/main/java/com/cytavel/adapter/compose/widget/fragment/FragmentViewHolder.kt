/*
 * Wraps a full-size FrameLayout made by create, which this package reaches through getContainer.
 */
package com.cytavel.adapter.compose.widget.fragment

import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class FragmentViewHolder private constructor(container: FrameLayout) : RecyclerView.ViewHolder(container) {
    internal fun getContainer(): FrameLayout {
        return itemView as FrameLayout
    }

    companion object {

        internal fun create(parent: ViewGroup): FragmentViewHolder {
            val container = FrameLayout(parent.context)
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Each container gets a newly generated id, and saving the container's own view state
            // is turned off.
            container.id = ViewCompat.generateViewId()
            container.isSaveEnabled = false
            return FragmentViewHolder(container)
        }
    }

}
