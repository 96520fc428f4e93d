package com.cytavel.imageloader.constant

/**
 * Constants of image requests.
 */
class Config {

    /**
     * How the image is scaled or cropped into its target.
     */
    enum class SCALE {
        CENTER_CROP,
        FIT_CENTER,
        CIRCLE_CORP,
        SQUARE_CROP
    }
}
