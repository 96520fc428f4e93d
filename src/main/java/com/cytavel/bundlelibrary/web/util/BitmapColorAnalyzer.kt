/*
 * Checks whether an image holds a region that is not mostly bright. It splits the image into a
 * grid and measures, per block, the share of pixels whose RGB channels all exceed 255 minus a
 * tolerance. The scaled entry point shrinks the bitmap with a matrix first. It then hands the
 * result to the block analyzer, which cuts sub-bitmaps and counts them with the per-pixel
 * predicate. A separate helper compresses a bitmap to JPEG and emits it as Base64 through an
 * RxJava Observable.
 */
@file:JvmName("BitmapColorAnalyzer")

package com.cytavel.bundlelibrary.web.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import io.reactivex.Observable
import java.io.ByteArrayOutputStream

private const val TAG = "BitmapUtils"

// 先按 scaleRate 缩小图片，再分块统计
fun analyzeScaledBitmapBlocks(bitmap: Bitmap, cor: Int, scaleRate: Int, num: Int, rate: Int): Pair<Boolean, Int> {
    // The tolerance, grid size and rate apply to the shrunk image, so num must not exceed its
    // reduced width or height.
    return analyzeBitmapBlocks(scaleBitmap(bitmap, scaleRate), cor, num, rate)
}

/*
 * 将图片分成 num×num 块，任一块亮色像素占比低于 rate% 时返回 (true, 占比)，
 * 否则返回 (false, 各块平均占比)
 */
fun analyzeBitmapBlocks(bitmap: Bitmap, cor: Int, num: Int, rate: Int): Pair<Boolean, Int> {
    Log.d(TAG, "cor:$cor, divide: $num, rate: $rate")
    val originWidth = bitmap.width
    val originHeight = bitmap.height
    Log.d(TAG, "width:$originWidth, height: $originHeight")
    // Partial blocks at the right and bottom edges are skipped: width 103 and num 4 give widthStep
    // 25 and width 100, so blocks start at 0, 25, 50 and 75. A num above either side gives a step
    // of 0, which the step call rejects with an exception.
    val widthStep = originWidth / num
    val width = originWidth - originWidth % num

    val heightStep = originHeight / num
    val height = originHeight - originHeight % num

    Log.d(TAG, "widthStep:$widthStep, heightStep: $heightStep")
    val arrLS = ArrayList<Int>()
    for (hs in 0 until height step heightStep) {
        for (ws in 0 until width step widthStep) {
            Log.d(TAG, "[$ws, $hs, $widthStep, $heightStep]")
            val b = Bitmap.createBitmap(bitmap, ws, hs, widthStep, heightStep)
            val result = calculateColorRatio(b, cor)
            Log.d(TAG, "result: $result")
            // Blocks are scanned row by row, and the first one under the threshold ends the scan:
            // with rate 60, a block ratio of 0.55 returns (true, 55) without visiting the rest.
            if (result < (rate / 100f)) {
                return Pair(true, (result * 100).toInt())
            } else {
                arrLS.add((result * 100f).toInt())
            }
        }
    }
    // Each stored value was truncated to a whole percent before averaging, and the mean is
    // truncated again.
    return Pair(false, arrLS.average().toInt())
}

private fun calculateColorRatio(bitmap: Bitmap, cor: Int): Float {
    val startTime = System.currentTimeMillis()
    val width = bitmap.width
    val height = bitmap.height
    var matchingPixels = 0

    for (y in 0 until height) {
        for (x in 0 until width) {
            if (isBrightPixel(bitmap.getPixel(x, y), cor)) {
                matchingPixels++
            }
        }
    }
    val endTime = System.currentTimeMillis()
    Log.d(TAG, "analysisBitmap $bitmap cost: ${endTime - startTime}ms")
    // Fraction of the block's pixels that pass the brightness test, from 0 to 1.
    return matchingPixels.toFloat() / (width * height)
}

private fun countMatchingPixelsRatio(bitmap: Bitmap, cor: Int, rate: Int): Float {
    val width = bitmap.width
    val height = bitmap.height
    val totalPixels = width * height
    var matchingPixels = rate * totalPixels
    for (y in 0 until height) {
        for (x in 0 until width) {
            if (isBrightPixel(bitmap.getPixel(x, y), cor)) {
                matchingPixels--
                if (matchingPixels < 0) {
                    return 0f
                }
            }
        }
    }
    return matchingPixels.toFloat() / totalPixels
}


fun isNonWhitePixel(pixel: Int, ignored: Int): Boolean {
    val r = Color.red(pixel)
    val g = Color.green(pixel)
    val b = Color.blue(pixel)
    return r < 240 || g < 240 || b < 240
}

/**
 * Alpha is ignored; with cor 20 every channel must exceed 235, so (236, 240, 250) counts and (235,
 * 255, 255) does not.
 */
fun isBrightPixel(pixel: Int, cor: Int): Boolean {
    val r = Color.red(pixel)
    val g = Color.green(pixel)
    val b = Color.blue(pixel)
    return r > (255 - cor) && g > (255 - cor) && b > (255 - cor)
}

fun scaleBitmap(bitmap: Bitmap, scaleRate: Int): Bitmap {
    val originWidth = bitmap.width
    val originHeight = bitmap.height
    Log.d(TAG, "originWidth:$originWidth, originHeight:$originHeight")
    // A scaleRate of 4 turns a 400×200 bitmap into about 100×50, and with filtering off the pixels
    // are sampled rather than blended.
    val scale = 1.0f / scaleRate
    val matrix = Matrix()
    matrix.setScale(scale, scale)
    return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, false)
}

fun encodeBitmapToBase64(bitmap: Bitmap): Observable<String> {
    return Observable.create { emitter ->
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        try {
            byteArrayOutputStream = ByteArrayOutputStream()
            // JPEG at quality 30 drops alpha and trades detail for size, and Base64.DEFAULT
            // inserts line breaks into the output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream)
            byteArrayOutputStream.flush()
            val strBase64: String =
                Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
            emitter.onNext(strBase64)
        } catch (exception: Exception) {
            exception.printStackTrace()
            emitter.onError(IllegalStateException())
        } finally {
            byteArrayOutputStream?.close()
            emitter.onComplete()
        }
    }
}
