package com.cytavel.magiccube.v2.anim

import android.animation.ArgbEvaluator
import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.parser.engine.ColorParser

/**
 * Turns a card's animation description (CSS-like property names, values in rpx / plain numbers /
 * colours, duration and delay in milliseconds, CSS easing names) into Android animator pieces that
 * animate a widget's [WKAnimatorViewWrapper].
 */
object AnimatorFactory {

    private enum class Kind { FLOAT, SIZE, INT_SIZE, COLOR }

    /** Card property name -> the wrapper properties it drives and how its values are read. */
    private fun properties(name: String): Pair<List<String>, Kind>? = when (name.lowercase()) {
        "opacity", "alpha" -> listOf("alpha") to Kind.FLOAT
        "rotate", "rotation", "rotatez" -> listOf("rotation") to Kind.FLOAT
        "rotatex" -> listOf("rotationX") to Kind.FLOAT
        "rotatey" -> listOf("rotationY") to Kind.FLOAT
        "scale" -> listOf("scaleX", "scaleY") to Kind.FLOAT
        "scalex" -> listOf("scaleX") to Kind.FLOAT
        "scaley" -> listOf("scaleY") to Kind.FLOAT
        "translatex", "translationx" -> listOf("translationX") to Kind.SIZE
        "translatey", "translationy" -> listOf("translationY") to Kind.SIZE
        "skewx" -> listOf("skewX") to Kind.FLOAT
        "skewy" -> listOf("skewY") to Kind.FLOAT
        "width" -> listOf("width") to Kind.INT_SIZE
        "height" -> listOf("height") to Kind.INT_SIZE
        "backgroundcolor", "background-color" -> listOf("backgroundColor") to Kind.COLOR
        else -> null
    }

    private fun floatOf(kind: Kind, value: Any?): Float? = when {
        value == null -> null
        value is Number && kind == Kind.FLOAT -> value.toFloat()
        kind == Kind.FLOAT -> value.toString().toFloatOrNull()
        else -> ActivityUtils.parseSize(value.toString()).toFloat()
    }

    private fun colorOf(value: Any?): Int? = value?.toString()?.takeIf { it.isNotBlank() }?.let { ColorParser.parseColor(it) }

    /** Holders animating [name] to [value], from [from] when given, else from the current value; null if not animatable. */
    fun createPropertyValuesHolders(name: String, value: Any?, from: Any?): List<PropertyValuesHolder>? {
        val (props, kind) = properties(name) ?: return null
        return props.map { prop ->
            when (kind) {
                Kind.COLOR -> {
                    val to = colorOf(value) ?: return null
                    val start = colorOf(from)
                    (if (start != null) PropertyValuesHolder.ofInt(prop, start, to) else PropertyValuesHolder.ofInt(prop, to))
                        .apply { setEvaluator(ArgbEvaluator()) }
                }
                Kind.INT_SIZE -> {
                    val to = floatOf(kind, value)?.toInt() ?: return null
                    val start = floatOf(kind, from)?.toInt()
                    if (start != null) PropertyValuesHolder.ofInt(prop, start, to) else PropertyValuesHolder.ofInt(prop, to)
                }
                else -> {
                    val to = floatOf(kind, value) ?: return null
                    val start = floatOf(kind, from)
                    if (start != null) PropertyValuesHolder.ofFloat(prop, start, to) else PropertyValuesHolder.ofFloat(prop, to)
                }
            }
        }
    }

    /** Holders for keyframes (fraction 0..1 -> value) of [name]; null if not animatable or a value is unreadable. */
    fun createKeyframeHolders(name: String, frames: List<Pair<Float, Any?>>): List<PropertyValuesHolder>? {
        val (props, kind) = properties(name) ?: return null
        return props.map { prop ->
            val keyframes = frames.map { (fraction, value) ->
                when (kind) {
                    Kind.COLOR -> Keyframe.ofInt(fraction, colorOf(value) ?: return null)
                    Kind.INT_SIZE -> Keyframe.ofInt(fraction, floatOf(kind, value)?.toInt() ?: return null)
                    else -> Keyframe.ofFloat(fraction, floatOf(kind, value) ?: return null)
                }
            }
            PropertyValuesHolder.ofKeyframe(prop, *keyframes.toTypedArray()).apply {
                if (kind == Kind.COLOR) setEvaluator(ArgbEvaluator())
            }
        }
    }

    fun toDuration(duration: Float): Long = if (duration > 0) duration.toLong() else 0L

    fun toStartDelay(delay: Float): Long = if (delay > 0) delay.toLong() else 0L

    /** CSS easing names; "ease" (and anything unknown) is CSS's default curve. */
    fun createInterpolator(easing: String?): TimeInterpolator = when (easing?.lowercase()) {
        "linear" -> LinearInterpolator()
        "ease-in" -> AccelerateInterpolator()
        "ease-out" -> DecelerateInterpolator()
        "ease-in-out" -> AccelerateDecelerateInterpolator()
        else -> PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
    }
}
