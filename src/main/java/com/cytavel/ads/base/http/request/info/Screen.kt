package com.cytavel.ads.base.http.request.info

/**
 * Screen size in pixels.
 */
class Screen {
    var width: Int = 0
    var height: Int = 0
}
