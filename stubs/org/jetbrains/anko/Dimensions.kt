// Stand-in for Anko Commons (org.jetbrains.anko:anko-commons 0.10.8, not served by Maven Central):
// the dimension helpers dip() and sp(), converting dp and sp values to pixels as Anko does.
package org.jetbrains.anko

import android.content.Context
import android.view.View

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Float): Int = context.dip(value)

fun View.sp(value: Int): Int = context.sp(value)
