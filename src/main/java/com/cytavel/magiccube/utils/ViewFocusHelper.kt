/*
 * Manages focus, the soft keyboard and the cursor look for views and EditTexts.
 * requestFocusDelayed waits 500 ms, then focuses the view and forces the keyboard open.
 * clearFocusLater posts to the view's queue, first gives focus to the parent so it lands there,
 * then clears the view's focus and hides the keyboard. The cursor-colour and selection-handle
 * helpers reach private TextView and Editor fields by reflection and print failures instead of
 * throwing.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat

internal object ViewFocusHelper {
    /**
     * Runs 500 ms later on the view's message queue rather than immediately, so the focus and
     * keyboard requests come after the current pass.
     */
    fun requestFocusDelayed(view: View) {
        view.postDelayed({
            requestFocusAndShowKeyboard(view)
        }, 500)
    }

    private fun requestFocusAndShowKeyboard(view: View) {
        runSafely {
            view.requestFocus()
            showKeyboard(view)
        }
    }

    fun clearFocusLater(view: View){
        view.post {
            clearFocusAndHideKeyboard(view)
        }
    }

    private fun clearFocusAndHideKeyboard(view: View) {
        runSafely {
            requestFocusInParent(view)
            view.clearFocus()
            hideKeyboard(view)
        }
    }

    /**
     * Only a direct ViewGroup parent is used. It is made focusable, including in touch mode, and
     * takes focus, so the child loses focus to a known view. From API 26 its default focus
     * highlight is turned off so the parent is not drawn highlighted.
     */
    private fun requestFocusInParent(view: View) {
        val parent = view.parent
        if (parent is ViewGroup) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent.defaultFocusHighlightEnabled = false
            }
            parent.isFocusable = true
            parent.isFocusableInTouchMode = true
            parent.requestFocus()
        }
    }

    fun showKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Does nothing if no InputMethodManager is returned. SHOW_FORCED asks that the keyboard
        // stay open until it is explicitly hidden.
        inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Hiding is keyed on the view's window token, so the view must be attached. Flags 0 place
        // no condition on how the keyboard was shown.
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // 设置光标颜色
    fun setCursorColor(editText: EditText, color: Int) {
        try {
            // From API 29 the cursor drawable is public. It is mutated before tinting so that
            // drawables sharing the same state are not recoloured.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val drawable = BlendModeColorFilter(color, BlendMode.SRC_ATOP).let {
                    editText.textCursorDrawable?.mutate()
                        ?.also { drawable -> drawable.colorFilter = it }
                }
            } else {
                // Below API 29 the cursor resource id comes from the private mCursorDrawableRes
                // field. A value of 0 means no cursor drawable resource, and nothing is changed.
                val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                f.isAccessible = true
                val resId = f.getInt(editText)
                if (resId != 0) {
                    val drawable = ContextCompat.getDrawable(editText.context, resId)
                    drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    val fEditor = TextView::class.java.getDeclaredField("mEditor")
                    fEditor.isAccessible = true
                    val editor = fEditor.get(editText)
                    val clazz = editor.javaClass
                    // On API 28 the Editor holds a single cursor drawable in mDrawableForCursor.
                    // Older versions hold an array of two in mCursorDrawable, and both slots get
                    // the tinted drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val fCursorDrawable = clazz.getDeclaredField("mDrawableForCursor")
                        fCursorDrawable.isAccessible = true
                        fCursorDrawable[editor] = drawable
                    } else {
                        val fCursorDrawable = clazz.getDeclaredField("mCursorDrawable")
                        fCursorDrawable.isAccessible = true
                        fCursorDrawable[editor] = arrayOf(drawable, drawable)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the insertion-controller flag and the selection-controller flag on TextView's private
     * Editor. A reflection failure is printed and stops at that step, so the first flag may
     * already have been written.
     */
    fun setSelectionHandlesEnabled(editText: EditText, enabled: Boolean) {
        try {
            // 通过反射获取私有的 Editor 类
            val fEditorClass = TextView::class.java.getDeclaredField("mEditor")
            fEditorClass.isAccessible = true
            val editor = fEditorClass.get(editText)

            // 获取 Editor 类中控制插入和选择控制器开关的字段
            val editorClass = Class.forName("android.widget.Editor")

            // 禁用或启用插入控制器
            val fInsertionControllerEnabled = editorClass.getDeclaredField("mInsertionControllerEnabled")
            fInsertionControllerEnabled.isAccessible = true
            fInsertionControllerEnabled[editor] = enabled

            // 禁用或启用选择控制器
            val fSelectionControllerEnabled = editorClass.getDeclaredField("mSelectionControllerEnabled")
            fSelectionControllerEnabled.isAccessible = true
            fSelectionControllerEnabled[editor] = enabled
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
