package com.cytavel.magiccube.widget.banner.holder

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** A banner page that is one image. */
class BannerImageHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
    @JvmField
    val imageView: ImageView = view
}
