package com.cytavel.magiccube.utils

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

/** View settings the input node applies that have no plain setter on every API level. */
object ViewUtils {

    /** A 2dp cursor in the given colour (API 29 and up; older devices keep their cursor). */
    fun setCursorColor(view: EditText, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, view.resources.displayMetrics).toInt()
            view.textCursorDrawable = GradientDrawable().apply {
                setColor(color)
                setSize(width, 0)
            }
        }
    }

    /** Whether the copy/paste menu may open on long press or selection. */
    fun setMenuEnabled(view: EditText, enabled: Boolean) {
        val callback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = enabled
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = enabled
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
        view.customSelectionActionModeCallback = callback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.customInsertionActionModeCallback = callback
        }
    }
}
