/*
 * Rewrites http and https image URLs to ask for a resized copy through an x-oss-process
 * instruction, which can also add WebP conversion and blur. resizeForView picks the size from a
 * view's layout params, or from a 300-based default, and passes it to applyResizeQuery. URLs with
 * any other scheme come back unchanged.
 */
package com.cytavel.imageloader

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView

object OssUrlResizer {
    /**
     * Without a view, only a width is passed: the integer part of the density times 300, so a
     * density of 2.75 gives w_600.
     */
    fun resizeForView(imageUri: String, view: ImageView?): String {
        var url = imageUri
        if (view == null) {
            val density: Int = DisplayUtil.getDensity().toInt()
            url = applyResizeQuery(imageUri, density * 300, 0)
        } else {
            val p = view.layoutParams
            // Negative sizes such as MATCH_PARENT fall back to 300dp. Because a positive height
            // wins in applyResizeQuery, params of 400x200 give h_200.
            val width = if (p.width > 0) p.width else DisplayUtil.dp2px(300f)
            val height = if (p.height > 0) p.height else DisplayUtil.dp2px(300f)
            url = applyResizeQuery(imageUri, width, height)
        }
        return url
    }

    fun applyResizeQuery(imageUri: String, width: Int, height: Int): String {
        val uri = Uri.parse(imageUri)
        if (!isHttpScheme(uri.getScheme())) {
            return imageUri
        }
        val builder = StringBuilder()
        val uriBuilder = uri.buildUpon()
        if (height > 0) {
            builder.append("image/resize,h_$height")
        } else if (width > 0) {
            builder.append("image/resize,w_$width")
        } else {
            val density: Int = DisplayUtil.getDensity().toInt()
            builder.append(
                "image/resize," +
                        "h_" +
                        density * 300
            )
        }
        // Existing query parameters are kept, and the instruction is added as an encoded value.
        uriBuilder.appendQueryParameter("x-oss-process", builder.toString())
        return uriBuilder.build().toString()
    }

    fun applyResizeWithBlur(imageUri: String, width: Int, height: Int): String {
        return applyResizeWebpBlur(imageUri, width, height, 2, 3)
    }

    fun applyResizeWebpBlur(
        imageUri: String,
        width: Int,
        height: Int,
        radius: Int,
        sigma: Int
    ): String {
        val uri = Uri.parse(imageUri)
        if (!isHttpScheme(uri.getScheme())) {
            return imageUri
        }
        // Here the parameter name goes into the string because the string becomes the raw query.
        // For example, width 500 and height 0 give
        // x-oss-process=image/resize,w_500/format,webp/blur,r_2,s_3.
        val builder = StringBuilder()
        val uriBuilder = uri.buildUpon()
        if (height > 0) {
            builder.append("x-oss-process=image/resize,h_$height")
        } else if (width > 0) {
            builder.append("x-oss-process=image/resize,w_$width")
        } else {
            val density: Int = DisplayUtil.getDensity().toInt()
            builder.append(
                "x-oss-process=image/resize," +
                        "h_" +
                        density * 300
            )
        }
        builder.append("/format,webp")
        builder.append("/blur,r_$radius,s_$sigma")
        // Replaces the whole query of the URI with the OSS processing parameters
        uriBuilder.encodedQuery(builder.toString())
        return uriBuilder.build().toString()
    }

    private fun isHttpScheme(scheme: String?): Boolean {
        if (scheme == null) {
            return false
        }
        return "http" == scheme || "https" == scheme
    }
}
