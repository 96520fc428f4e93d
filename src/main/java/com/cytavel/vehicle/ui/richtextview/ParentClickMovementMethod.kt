/*
 * Lets a tap on a TextView's non-link text fall through to a clickable ancestor. withTargetId
 * hands out a cached instance for an id, and onTouchEvent climbs the parents after link handling
 * declines an ACTION_UP.
 */
package com.cytavel.vehicle.ui.richtextview

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.TextView

class ParentClickMovementMethod : LinkMovementMethod() {

    companion object {
        private  var instance:ParentClickMovementMethod ? = null
        fun withTargetId(targetId:Int):ParentClickMovementMethod?{
            // The cached instance is kept only while the same id is requested; any other id
            // replaces it.
            if (instance == null || instance!!.targetId != targetId){
                instance = ParentClickMovementMethod()
            }
            // A new instance is made when the targetId differs, so each TextView keeps the
            // targetId it was given.
            instance!!.targetId = targetId
            return instance
        }
    }

    private var targetId:Int = 0

    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable?,
        event: MotionEvent
    ): Boolean {
        val consumed = super.onTouchEvent(widget, buffer, event)
        if (!consumed && event.action == MotionEvent.ACTION_UP) {
            var parent: ViewParent? = widget.parent
            // Each ancestor below the target gets performClick, and the first with a click
            // listener ends the walk; a parent that is not a ViewGroup stops it.
            while (parent != null && parent is ViewGroup) {
                if (parent.id == targetId) {
                    // At the target, its result is returned even when false.
                    return parent.performClick()
                } else if (parent.performClick()) {
                    return true
                }
                parent = parent.getParent()
            }
        }
        return consumed
    }
}
