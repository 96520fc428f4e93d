package com.cytavel.vehicle.ui.utils

import android.content.res.Resources

/**
 * A length given in the 375-wide design draft, in pixels of this screen's width (the module's
 * AutoSize design width).
 */
fun Number.width(): Int = (toFloat() * Resources.getSystem().displayMetrics.widthPixels / 375f + 0.5f).toInt()
