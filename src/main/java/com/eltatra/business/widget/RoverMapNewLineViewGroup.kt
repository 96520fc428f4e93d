/*
 * Inflates a cancel/confirm bar into this RelativeLayout from every constructor and forwards
 * button clicks to two optional callbacks. The listeners read cancelCallback and confirmCallback
 * at click time. Callbacks set later through the properties or configCallback therefore still take
 * effect, and a null callback makes the click do nothing.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.hello.rover.R

class RoverMapNewLineViewGroup : RelativeLayout {
    var cancelCallback :(() -> Unit)? = null
    var confirmCallback :(() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Like the other constructors this one calls initView, so the layout is inflated and the
     * buttons get their listeners.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    fun initView() {
        // attachToRoot is true, so the inflated views become children and the findViewById calls
        // in updateConfirmButton can find the buttons.
        LayoutInflater.from(context).inflate(R.layout.rover_map_newline_layout,this,true)


        updateConfirmButton(true);
    }

    /**
     * Reattaches both click listeners on each call, then only swaps the confirm background.
     * Passing false does not stop confirm clicks from reaching the callback.
     */
    fun updateConfirmButton(enable:Boolean){
        val confirmView = findViewById<View>(R.id.rover_map_newline_confirm)
        confirmView?.apply {
            setOnClickListener {
                confirmCallback?.invoke()
            }
        }

        findViewById<View>(R.id.rover_map_newline_cancel)?.apply {
            setOnClickListener {
                cancelCallback?.invoke()
            }
        }

        if(enable)
            confirmView.setBackgroundResource(R.drawable.rover_newline_btn_bg2)
        else
            confirmView.setBackgroundResource(R.drawable.rover_newline_btn_bg1)

    }

    fun configCallback(cancel: (() -> Unit)?, confirm: (() -> Unit)?) {
        cancelCallback = cancel;
        confirmCallback = confirm;
    }

}
