/*
 * Shows an AppCompatDialog pinned to the bottom of the screen, full width and as tall as its
 * content, and then runs an optional hook once it is visible.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.hello.rover.R

/**
 * 底部弹出的dialog
 * onShowListener 在 super.show() 之后回调，此时dialog已经show出来。
 */
class BottomDialog : AppCompatDialog{
  var onShowListener:(()->Unit)? = null

  constructor(context:Context):this(context, R.style.payDialog)

  constructor (context:Context, theme:Int) : super(context, theme)

  constructor(context:Context,cancelable:Boolean, cancelListener:DialogInterface.OnCancelListener):super(context,cancelable,cancelListener)

  override fun show() {
    window?.run{
      // Clearing the decor view's padding lets the content reach the screen edges, together with
      // the MATCH_PARENT width set next.
      decorView.setPadding(0,0,0,0)
      setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
      setGravity(Gravity.BOTTOM)
    }
    // Window layout and gravity are set before super.show(), so the dialog first appears already
    // sized and at the bottom.
    super.show()
    onShowListener?.invoke()
  }
}
