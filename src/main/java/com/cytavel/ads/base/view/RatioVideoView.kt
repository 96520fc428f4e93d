/*
 * A VideoView that can take an exact size from a ratio helper and that resumes from where pause()
 * stopped. pause() saves the position, start() seeks back to it when it is non-zero, and seekTo()
 * clears it.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView
import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.RatioMethodInterface

open class RatioVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VideoView(context, attrs, defStyleAttr), RatioMethodInterface {
    /**
     * Milliseconds saved by pause(); zero means start() does not seek, so a pause at exactly 0 ms
     * just starts normally.
     */
    private var mCurrentPosition = 0
    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    fun initUri(uri: Uri) {
        setVideoURI(uri)
    }

    fun destroy() {
        stopPlayback()
    }

    override fun start() {
        if (mCurrentPosition != 0) {
            // resume from the position saved in pause()
            seekTo(mCurrentPosition)
        }
        super.start()
    }

    override fun pause() {
        // Read before super.pause(); pausing at 12000 ms makes the next start() call
        // seekTo(12000).
        mCurrentPosition = currentPosition
        super.pause()
    }

    override fun seekTo(msec: Int) {
        // A seek, including the one start() makes, replaces the position saved in pause()
        mCurrentPosition = 0
        super.seekTo(msec)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only a positive ratio value replaces the specs with the helper's exact width and height.
        if (hbRatioHelper.getDimensionRatioValue() > 0) {
            val size = hbRatioHelper.getMeasurePoint(widthMeasureSpec, heightMeasureSpec)
            super.onMeasure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun setDimensionRatio(dimensionRatio: String?) {
        hbRatioHelper.setDimensionRatio(dimensionRatio)
    }

    override fun setDimensionRatioSide(ratioSide: String?) {
        hbRatioHelper.setDimensionRatioSide(ratioSide)
    }

    override fun setDimensionRatioValue(ratioValue: String?) {
        hbRatioHelper.setDimensionRatioValue(ratioValue)
    }
}
