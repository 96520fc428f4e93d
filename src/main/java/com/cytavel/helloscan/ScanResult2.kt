/*
 * Mutable holder for a result string plus an optional rectangle and bitmap; @JvmOverloads also
 * gives Java a no-argument constructor that leaves the text null.
 */
package com.cytavel.helloscan

import android.graphics.Bitmap
import android.graphics.Rect

class ScanResult2 @JvmOverloads constructor(originalValue: String? = null) {
    var resultText = originalValue
    var resultRect: Rect? = null
    var resultBitmap: Bitmap? = null

}
