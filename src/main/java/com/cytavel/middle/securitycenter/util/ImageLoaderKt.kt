package com.cytavel.middle.securitycenter.util

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the image at the url into this view. */
fun ImageView.loadImage(url: String) {
    Glide.with(this).load(url).into(this)
}
