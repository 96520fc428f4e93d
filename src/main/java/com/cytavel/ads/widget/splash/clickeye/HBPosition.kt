/*
 * Margins from the container's right and bottom edges for the click-eye window. Both default to 0.
 */
package com.cytavel.ads.widget.splash.clickeye

class HBPosition {
    var marginRight: Float = 0F
    var marginBottom: Float = 0F
}
