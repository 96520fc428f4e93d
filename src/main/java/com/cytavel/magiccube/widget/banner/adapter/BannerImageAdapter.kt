package com.cytavel.magiccube.widget.banner.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.cytavel.magiccube.widget.banner.holder.BannerImageHolder

/** Banner pages that are images filling the banner; the subclass loads each page's image. */
abstract class BannerImageAdapter<T>(data: List<T>?) : BannerAdapter<T, BannerImageHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerImageHolder(imageView)
    }
}
