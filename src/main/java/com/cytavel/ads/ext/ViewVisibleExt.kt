package com.cytavel.ads.ext

import android.view.View

/** Whether the view itself is set VISIBLE (its parents are not looked at). */
fun View.isVisible(): Boolean = visibility == View.VISIBLE
