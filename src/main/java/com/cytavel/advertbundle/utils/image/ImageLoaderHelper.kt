/*
 * Wraps the image loader so that each load first checks the given Context. If the check passes, it
 * builds options that use one resource id for both the placeholder and the error image, turns them
 * into a URL request and loads the result into the ImageView. If the check fails, nothing is
 * loaded and an error is logged. The variants differ only in the source they take or the one extra
 * option they add.
 */
package com.cytavel.advertbundle.utils.image

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import java.io.File

object ImageLoaderHelper {

    private val logTag = ImageLoaderHelper::class.java.name

    fun loadUrl(context: Context?, mLoadImgUrl: String, view: ImageView, placeholderResId: Int = 0) {
        if (isContextValid(context)) {
            // placeholderResId defaults to 0 and is passed as both the placeholder and the error
            // resource.
            ImageLoader.loadStrategyInto(ImageOptions.builderWithPlaceholderAndErrorRes(placeholderResId, placeholderResId).toUrlRequest(mLoadImgUrl), view)
        } else {
            Logger2.error(logTag, "Picture loading failed,context is null")
        }
    }

    fun loadFile(context: Context?, mLoadImgUrl: File, view: ImageView, placeholderResId: Int = 0) {
        if (isContextValid(context)) {
            // The File goes through the same URL request as loadUrl, as its toString() path.
            ImageLoader.loadStrategyInto(ImageOptions.builderWithPlaceholderAndErrorRes(placeholderResId, placeholderResId).toUrlRequest(mLoadImgUrl.toString()), view)
        } else {
            Logger2.error(logTag, "Picture loading failed,context is null")
        }
    }

    fun loadCircleUrl(context: Context?, mLoadImgUrl: String, view: ImageView, placeholderResId: Int = 0) {
        if (isContextValid(context)) {
            // Adds circle-crop scaling on top of the shared placeholder and error options.
            ImageLoader.loadStrategyInto(ImageOptions.builderWithPlaceholderAndErrorRes(placeholderResId, placeholderResId)
                .withScale(Config.SCALE.CIRCLE_CORP).toUrlRequest(mLoadImgUrl), view)
        } else {
            Logger2.error(logTag, "Picture loading failed,context is null")
        }
    }

    fun loadUrlWithPlaceholder(
        context: Context?,
        mLoadImgUrl: String,
        placeholderRes: Int,
        view: ImageView,
        placeholderResId: Int = 0
    ) {
        if (isContextValid(context)) {
            ImageLoader.loadStrategyInto(
                ImageOptions.builderWithPlaceholderAndErrorRes(placeholderResId, placeholderResId)
                    .withPlaceholder(placeholderRes).toUrlRequest(mLoadImgUrl), view
            )
        } else {
            Logger2.error(logTag, "Picture loading failed,context is null")
        }
    }

    private fun isContextValid(context: Context?): Boolean {
        // Returns false for null and for an Activity that has been destroyed, and true for any
        // other Context; an Activity that is finishing but not yet destroyed still passes.
        context ?: return false
        when (val target: Any = context) {
            is Activity -> {
                return !target.isDestroyed
            }
            is Fragment -> {
                return target.activity != null
            }
        }
        return true
    }
}
