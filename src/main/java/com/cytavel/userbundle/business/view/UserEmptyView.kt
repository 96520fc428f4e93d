/*
 * Empty-state layout that inflates user_empty_view into itself and forwards taps on its action
 * text to an optional refresh callback.
 */
package com.cytavel.userbundle.business.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.hello.rover.R

class UserEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private var actionTv:TextView? = null
    var viewClickCallback:ViewClickCallback? = null

    init {
        inflate(context, R.layout.user_empty_view, this)
        actionTv = findViewById(R.id.actionTv)
        // The callback is read at click time, so it can be set after construction; a tap does
        // nothing while it is null.
        actionTv?.setOnClickListener {
            viewClickCallback?.onClickRefreshBtn()
        }
    }

    interface ViewClickCallback{
        fun onClickRefreshBtn()
    }
}
