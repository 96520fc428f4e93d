/*
 * Shows at most one item in a RecyclerView: the view built by the given lambda while showView is
 * true. The showView setter builds the view, refreshes the list and then reports the new state to
 * visibleInvoke through the inner callback.
 */
package com.cytavel.adapter.compose.widget

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class SimpleViewAdapter(viewInvoke: () -> View) : RecyclerView.Adapter<SimpleViewHolder>() {
    private lateinit var mView: View
    private val invokeView = object : ViewCallBack {
        override fun getView(): View {
            return viewInvoke()
        }

        override fun onVisibleChange(visible: Boolean) {
            this@SimpleViewAdapter.visibleInvoke?.invoke(visible)
        }
    }


    /**应用于Tag打印*/
    var simpleViewName: String? = null

    var showView: Boolean = false
        set(value) {
            // Setting the same value again returns here, with no refresh or callback; each switch
            // to true calls the lambda again for a new view.
            if (field == value) return
            field = value
            if (field) {
                mView = invokeView.getView()
                notifyDataSetChanged()
            } else {
                notifyDataSetChanged()
            }
            invokeView.onVisibleChange(field)
        }

    var visibleInvoke: ((Boolean) -> Unit)? = null

    interface ViewCallBack {
        fun getView(): View
        fun onVisibleChange(visible: Boolean)
    }

    override fun onBindViewHolder(simpleViewHolder: SimpleViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SimpleViewHolder {
        // mView is assigned only after showView has been true.
        return SimpleViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return if (showView) 1 else 0
    }

    override fun toString(): String {
        return "${super.toString()} $simpleViewName"
    }
}
