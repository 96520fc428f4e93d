package com.cytavel.vehicle.ui.utils

/** A length in dp, in pixels of this screen. */
fun Number.dpToPx(): Int = DensityUtils.dip2px(this)
