/*
 * Carries the outcome of loading promotion assets: a code and a message, plus the image resources
 * that a successful load produced.
 */
package com.cytavel.ads.widget.promotion

import com.cytavel.ads.widget.promotion.ads.HBImageResource

class HBPromoSourceLoadResult(val code: Int, val msg: String) {
    companion object {
        fun failed(code: Int, msg: String): HBPromoSourceLoadResult {
            return HBPromoSourceLoadResult(code, msg)
        }

        /**
         * This overload sets imageResource and leaves the header, attachment and background fields
         * null.
         */
        fun success(imageResource: HBImageResource?): HBPromoSourceLoadResult {
            val result = HBPromoSourceLoadResult(0, "success")
            result.imageResource = imageResource
            return result
        }

        /**
         * This overload fills the header, attachment and background resources and leaves
         * imageResource null; any of them may itself be null.
         */
        fun success(
            header: HBImageResource?,
            attachment: HBImageResource?,
            backgroundImageResource: HBImageResource?
        ): HBPromoSourceLoadResult {
            val result = HBPromoSourceLoadResult(0, "success")
            result.headerImageResource = header
            result.attachmentImageResource = attachment
            result.backgroundImageResource = backgroundImageResource
            return result
        }
    }

    var imageResource: HBImageResource? = null

    var headerImageResource: HBImageResource? = null
    var attachmentImageResource: HBImageResource? = null

    var backgroundImageResource: HBImageResource? = null

    /**
     * Derived only from code, so failed(0, ...) also reports success.
     */
    val isSuccess: Boolean get() = code == 0
}
