/*
 * Exposes a widget's view transforms, alpha, background colour, size and skew as plain properties
 * that animation code can read and write. The widget is held weakly, and its view is looked up on
 * every access, so nothing is cached. When the view is gone, reads return defaults (0, or 1 for
 * alpha) and writes do nothing. Size writes go through the widget rather than the view. Skew is
 * kept in the view's animation matrix, which exists only from API 29.
 */
package com.cytavel.magiccube.v2.anim

import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import java.lang.ref.WeakReference

internal class WKAnimatorViewWrapper<VIEW : View>(widget: BaseWidget<VIEW>) {

    /**
     * Held weakly so the wrapper does not keep the widget alive; once the widget is collected,
     * every property read falls back to its default and every write does nothing.
     */
    private val weakWidget = WeakReference(widget)
    private val widget: BaseWidget<VIEW>?
        get() = weakWidget.get()

    /**
     * Any throwable raised while reading the widget's view is swallowed and treated as no view.
     */
    private val view: View?
        get() = try {
            widget?.view
        } catch (t: Throwable) {
            null
        }

    var backgroundColor: Int
        set(value) {
            view?.setBackgroundColor(value)
        }
        get() {
            // Only a ColorDrawable background yields a colour; any other background, or none,
            // reads as 0.
            return (view?.background as? ColorDrawable)?.color ?: 0
        }

    var rotation: Float
        set(value) {
            view?.rotation = value
        }
        get() {
            return view?.rotation ?: 0.0f
        }

    var rotationX: Float
        set(value) {
            view?.rotationX = value
        }
        get() {
            return view?.rotationX ?: 0.0f
        }

    var rotationY: Float
        set(value) {
            view?.rotationY = value
        }
        get() {
            return view?.rotationY ?: 0.0f
        }

    var scaleX: Float
        set(value) {
            view?.scaleX = value
        }
        get() {
            return view?.scaleX ?: 0.0f
        }

    var scaleY: Float
        set(value) {
            view?.scaleY = value
        }
        get() {
            return view?.scaleY ?: 0.0f
        }

    var translationX: Float
        get() = view?.translationX ?: 0.0f
        set(value) {
            view?.translationX = value
        }

    var translationY: Float
        get() = view?.translationY ?: 0.0f
        set(value) {
            view?.translationY = value
        }

    var alpha: Float
        get() = view?.alpha ?: 1.0f
        set(value) {
            view?.alpha = value
        }

    /**
     * Reads the widget's view directly, without the throwable guard that the view property
     * applies.
     */
    var width: Int
        get() = widget?.view?.width ?: 0
        set(value) {
            widget?.setWidth(value)
        }

    var height: Int
        get() = view?.height ?: 0
        set(value) {
            widget?.setHeight(value)
        }

    var skewX: Float
        get() {
            if (Build.VERSION.SDK_INT >= 29) {
                (view?.animationMatrix ?: view?.matrix)?.let {
                    val values = FloatArray(9)
                    it.getValues(values)
                    return values[1]
                }
            }
            return 0f
        }
        set(value) {
            if (Build.VERSION.SDK_INT >= 29) {
                val view = view ?: return
                if (view.width > 0 && view.height > 0) {
                    val matrix = view.animationMatrix ?: Matrix()
                    val values = FloatArray(9)
                    matrix.getValues(values)
                    // setSkew replaces the whole matrix with a pure skew about the view centre,
                    // keeping the current y skew; a 200x100 view skews about (100, 50).
                    matrix.setSkew(value, values[3], view.width / 2f, view.height / 2f)
                    view.animationMatrix = matrix
                } else {
                    // Not laid out yet: apply the skew once the view has a size
                    val matrix = view.animationMatrix ?: Matrix()
                    // The matrix is captured now, but its y skew and the pivot are read only when
                    // the posted block runs after layout.
                    view.post {
                        val values = FloatArray(9)
                        matrix.getValues(values)
                        matrix.setSkew(value, values[3], view.width / 2f, view.height / 2f)
                        view.animationMatrix = matrix
                    }
                }
            }
        }

    var skewY: Float
        get() {
            if (Build.VERSION.SDK_INT >= 29) {
                (view?.animationMatrix ?: view?.matrix)?.let {
                    val values = FloatArray(9)
                    it.getValues(values)
                    return values[3]
                }
            }
            return 0f
        }
        set(value) {
            if (Build.VERSION.SDK_INT >= 29) {
                val view = view ?: return
                val matrix = view.animationMatrix ?: Matrix()
                val values = FloatArray(9)
                matrix.getValues(values)
                // Unlike skewX there is no size check, so a view not yet laid out skews about (0,
                // 0).
                matrix.setSkew(values[1], value, view.width / 2f, view.height / 2f)
                view.animationMatrix = matrix
            }
        }
}
