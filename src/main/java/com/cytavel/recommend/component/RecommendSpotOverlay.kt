/*
 * Draws one recommended pickup spot on an AMap map as a marker whose icon is rendered from a
 * RecommendSpotView, with pulsing breathe circles around it and a one-shot expanding highlight
 * circle. The constructor copies styling from the options, builds the view, adds the marker
 * hidden, creates the breathe animators and starts them; callers then switch visibility,
 * highlight, label side and camera. Circle sizes are kept in screen pixels and turned into metres
 * on each frame through scalePerPixel, so they follow the current zoom. Animator start, end and
 * cancel go through ThreadUtils.runOnUiThread, and a screen-space hit rectangle is derived from
 * the marker's screen point and icon size.
 */
package com.cytavel.recommend.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.ui.RecommendSpotView
import com.autonavi.base.amap.mapcore.Rectangle
import com.blankj.utilcode.util.ThreadUtils

class RecommendSpotOverlay(context: Context, aMap: AMap, spotInfo: RecommendSpotInfo, recommendSpotOptions: ComponentSpotOptions) {
    private var map: AMap? = null
    private var markerIcon: BitmapDescriptor? = null
    private var spotInfo: RecommendSpotInfo? = null
    private var marker: Marker? = null
    private var position: LatLng? = null
    private var anchorX = 0f
    private var anchorY = 0f
    private var spotView: RecommendSpotView? = null
    private var highlightCircle: Circle? = null
    private var highlightAnimator: ValueAnimator? = null
    private var spotVisible = true
    private var breatheAnimatorSet: AnimatorSet? = null
    private var breatheAnimators: MutableList<Animator>? = null
    /**
     * One circle per breathe animator, added in the same order; remove() takes them all off the
     * map.
     */
    private var breatheCircles: MutableList<Circle> = ArrayList()
    private var breatheDuration = 2 * 1000 //默认呼吸一次2秒
    private var breatheCount = 1
    /**
     * Spacing in milliseconds between the start delays of successive breathe animators.
     */
    private var breatheDelayStep = 0
    private var baseRadius = 6 //固定原始半径
    private var maxBreatheRadius = 40 //最大呼吸半径
    private var breatheAlpha = 150 //呼吸的透明度范围0-255

    /**
     * Holds [alpha, red, green, blue] of circleColor; the circles use only indexes 1 to 3 and set
     * their own alpha.
     */
    private var colorComponents = intArrayOf(100, 234, 32, 13)
    private var circleColor = -0xc29101 //呼吸圆的颜色
    private var textColor = -0x44a400 //文字的颜色
    private var textSize = 12f

    private var highlightRange = 20 //高亮圆的最大半径

    /**
     * True only when the custom icon's bitmap is not recycled; it picks the draw mode and the hit
     * rectangle offset.
     */
    private var hasCustomIcon = false
    private var customIcon: BitmapDescriptor? = null

    private var textOnRight = true

    private var markerScreenPoint: Point? = null
    private var hitRect: Rectangle? = null

    init {
        try {
            this.map = aMap
            this.spotInfo = spotInfo
            position = spotInfo.location

            // colorComponents is split from circleColor after the options overwrite it, so the
            // fill of the plain circle, breathe circles and highlight circle comes from
            // recommendSpotOptions.circleColor.
            textColor = recommendSpotOptions.textColor
            circleColor = recommendSpotOptions.circleColor
            colorComponents = splitArgb(circleColor)
            textSize = recommendSpotOptions.textSize
            baseRadius = recommendSpotOptions.radius
            customIcon = recommendSpotOptions.icon
            highlightRange = recommendSpotOptions.highlightRange
            maxBreatheRadius = recommendSpotOptions.maxBreatheRadius

            // A recycled custom bitmap leaves hasCustomIcon false, so the spot falls back to the
            // plain coloured circle.
            customIcon?.let {
                if (!it.bitmap.isRecycled) {
                    hasCustomIcon = true
                }
            }

            spotView = RecommendSpotView(context)
            if (hasCustomIcon) {
                // 使用自定义图片绘制
                spotView!!.circleImageView.setBitmap(customIcon?.bitmap)
                spotView!!.circleImageView.setDrawMode(0)
            } else {
                // 使用纯色圆绘制
                spotView!!.circleImageView.setCircleFillColor(Color.argb(colorComponents[0], colorComponents[1],
                        colorComponents[2], colorComponents[3]))
                // baseRadius is given in screen pixels and is used as is, since the view is drawn
                // in pixels into the marker icon.
                spotView!!.circleImageView.setCircleRadius(baseRadius)
                spotView!!.circleImageView.setDrawMode(1)
            }


            // Must run after map, position, colorComponents and baseRadius are set, since each
            // breathe circle is created from them at the current zoom.
            initBreatheAnimators()
            val stv = spotView!!.strokeTextView
            if (stv != null) {
                stv.text = spotInfo.title
                stv.maxEms = 6
                stv.setTextColor(textColor)
                stv.setStrokeColor(Color.parseColor("#ffffff"))
                stv.setStrokeWidth(5)
                stv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            }

            // The icon is a snapshot of the view after the title is styled, so later view changes
            // only reach the map through refreshIcon.
            markerIcon = BitmapDescriptorFactory.fromView(spotView!!)
            // Added hidden; setMarkerVisible or setSpotVisible shows it. Its zIndex of 11 keeps it
            // below the highlight circle at 12.
            marker = map!!.addMarker(MarkerOptions().position(position).icon(markerIcon).visible(false).zIndex(11f))
            anchorX = spotView!!.anchorX
            anchorY = spotView!!.anchorY
            marker!!.setAnchor(anchorX, anchorY)
            // The marker is still hidden here, so startBreathe hides the breathe circles and
            // zeroes their radius while the animators run.
            startBreathe()
            updateHitRect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initBreatheAnimators() {
        try {
            // With breatheDuration 2000 and breatheCount 1, the step is 2000 ms and the one circle
            // starts with delay 0; a count of 4 would stagger delays by 500 ms.
            breatheDelayStep = breatheDuration / breatheCount
            breatheAnimators = ArrayList()
            breatheAnimatorSet = AnimatorSet()
            breatheAnimatorSet!!.interpolator = LinearInterpolator()
            for (i in 0 until breatheCount) {
                val breatheCircle = map!!.addCircle(
                        CircleOptions()
                                .center(position)
                                .fillColor(Color.argb(breatheAlpha, colorComponents[1], colorComponents[2], colorComponents[3]))
                                .radius((baseRadius * map!!.scalePerPixel).toDouble())
                                .strokeColor(Color.argb(0, colorComponents[1], colorComponents[2], colorComponents[3]))
                                .strokeWidth(0f))

                breatheCircles.add(breatheCircle)
                // The animated value is a radius in screen pixels from 0 to maxBreatheRadius,
                // converted to metres per frame in updateBreatheCircle.
                val breatheAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, maxBreatheRadius.toFloat())
                breatheAnimator.duration = breatheDuration.toLong()

                breatheAnimator.startDelay = (i * breatheDelayStep).toLong()
                breatheAnimator.repeatMode = ValueAnimator.RESTART
                breatheAnimator.repeatCount = ValueAnimator.INFINITE
                breatheAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator -> updateBreatheCircle(breatheCircle, valueAnimator) })
                breatheAnimator.addListener(object : AnimatorListenerAdapter() {
                    // Each start and each restart of the pulse puts back the full breatheAlpha
                    // fill and the base radius.
                    override fun onAnimationStart(valueAnimator: Animator) {
                        super.onAnimationStart(valueAnimator)
                        if (map != null) {
                            breatheCircle.fillColor = Color.argb(breatheAlpha, colorComponents[1], colorComponents[2], colorComponents[3])
                            breatheCircle.radius = (baseRadius * map!!.scalePerPixel).toDouble()
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (map != null) {
                            breatheCircle.radius = (baseRadius * map!!.scalePerPixel).toDouble()
                        }
                    }
                })
                breatheAnimators!!.add(breatheAnimator)
            }
            breatheAnimatorSet!!.playTogether(breatheAnimators)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新呼吸圆半径和透明度
     */
    private fun updateBreatheCircle(breatheCircle: Circle, valueAnimator: ValueAnimator) {
        if (map == null) {
            return
        }
        // Multiplying by scalePerPixel, the metres per pixel at the current zoom, keeps the pulse
        // the same size on screen while the map zooms.
        val f = valueAnimator.animatedValue as Float
        breatheCircle.radius = (f * map!!.scalePerPixel).toDouble()

        //透明度随半径扩大按 100/maxBreatheRadius 逐渐递减
        breatheCircle.fillColor = Color.argb(
                (breatheAlpha - (f * (100.0 / maxBreatheRadius))).toInt(), colorComponents[1], colorComponents[2],
                colorComponents[3])
    }

    /**
     * 开始呼吸效果
     */
    fun startBreathe() {
        try {
            // Cancelling first lets a restarted set begin again from its first frame.
            cancelBreathe()
            if (marker != null) {
                // Circles follow the marker's visibility, so breathing on a hidden marker runs
                // with invisible circles.
                setBreatheVisible(marker!!.isVisible)
            }
            if (breatheAnimatorSet != null) {
                // Avoids calling start on a set that is already started or running.
                if (!breatheAnimatorSet!!.isRunning && !breatheAnimatorSet!!.isStarted) {
                        ThreadUtils.runOnUiThread { breatheAnimatorSet!!.start() }
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止呼吸效果
     */
    fun stopBreathe() {
        // end() also fires each animator's onAnimationEnd, which sets the radius back to the base
        // size while the circle stays hidden.
        ThreadUtils.runOnUiThread {
            setBreatheVisible(false)
            breatheAnimatorSet?.end()
        }
    }

    /**
     * 取消呼吸效果
     */
    fun cancelBreathe() {
        try {
            ThreadUtils.runOnUiThread {
                breatheAnimatorSet?.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置呼吸圆是否可见
     */
    private fun setBreatheVisible(isVisible: Boolean) {
        try {
            for (breatheCircle in breatheCircles) {
                // Hiding also zeroes the radius, so a circle shown again grows from nothing on the
                // next animation frame.
                breatheCircle.isVisible = isVisible
                if (!isVisible) {
                    breatheCircle.radius = 0.0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPosition(): LatLng? {
        return position
    }

    /**
     * The icon is rebuilt before the hit rectangle because updateHitRect reads the new markerIcon
     * width.
     */
    fun setTextOnRight(textOnRight: Boolean) {
        if (this.textOnRight != textOnRight) {
            this.textOnRight = textOnRight
            refreshIcon()
            updateHitRect()
        }
    }

    fun isTextOnRight(): Boolean {
        return textOnRight
    }

    private fun refreshIcon() {
        try {
            if (spotView != null) {
                spotView!!.showTextLeft(!textOnRight)
                if (marker != null) {
                    // The bitmap is captured by hand instead of through fromView so the view is
                    // measured and laid out again after the label side changes.
                    markerIcon = BitmapDescriptorFactory.fromBitmap(captureViewBitmap(spotView!!))
                    marker!!.setIcon(markerIcon)
                    // The anchor is read again because moving the text to the other side shifts
                    // where the dot lies in the image.
                    marker!!.setAnchor(spotView!!.anchorX, spotView!!.anchorY)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun captureViewBitmap(targetView: View) : Bitmap? {
        return try {
            disableTextScrolling(targetView)
            // Dropping the old cache makes buildDrawingCache render the new layout instead of
            // reusing the previous one.
            targetView.destroyDrawingCache()
            // UNSPECIFIED specs let the view take its natural size, as it is not attached to any
            // parent.
            targetView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            targetView.layout(0, 0, targetView.measuredWidth, targetView.measuredHeight)
            targetView.buildDrawingCache()

            // The cache bitmap belongs to the view and is replaced on the next build, so an
            // immutable ARGB_8888 copy is handed to the map.
            targetView.drawingCache?.copy(Bitmap.Config.ARGB_8888, false)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Walks the whole view tree so every TextView can wrap within maxEms instead of being measured
     * as one long line.
     */
    private fun disableTextScrolling(targetView: View) {
        when (targetView) {
            is ViewGroup -> {
                for (i in 0 until targetView.childCount) {
                    disableTextScrolling(targetView.getChildAt(i))
                }
            }
            is TextView -> {
                targetView.setHorizontallyScrolling(false)
            }
        }
    }

    /**
     * Works in screen pixels from the current projection, so the rectangle matches the camera as
     * it is when this runs.
     */
    fun updateHitRect() {
        try {
            val projection = map!!.projection
            val markerPosition = marker!!.position
            markerScreenPoint = projection.toScreenLocation(markerPosition)

            // The offset is half the custom icon's width or the plain circle's radius, so the
            // rectangle begins at the edge of the dot.
            val offset = if (hasCustomIcon) {
                customIcon!!.width / 2
            } else {
                baseRadius
            }

            //marker偏移+文本偏移
            var left = markerScreenPoint!!.x + offset
            // With the marker at x = 100, offset 6 and icon width 80, the text on the right spans
            // 106 to 186.
            var right = left + markerIcon!!.width
            val top = markerScreenPoint!!.y - markerIcon!!.height / 2
            val bottom = top + markerIcon!!.height

            if (!textOnRight) {
                // For the same numbers with the text on the left, the span is 26 to 94.
                left = markerScreenPoint!!.x - (markerIcon!!.width - offset)
                right = markerScreenPoint!!.x - offset
            }

            // The existing rectangle is updated in place, so a reference handed out by getHitRect
            // keeps seeing new values.
            if (hitRect == null) {
                hitRect = Rectangle(left.toFloat(), right.toFloat(), bottom.toFloat(), top.toFloat())
            } else {
                hitRect!!.left = left.toFloat()
                hitRect!!.right = right.toFloat()
                hitRect!!.bottom = bottom.toFloat()
                hitRect!!.top = top.toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Computed lazily when no rectangle exists yet; otherwise the last computed one is returned
     * without a refresh.
     */
    fun getHitRect(): Rectangle? {
        if (hitRect == null) {
            updateHitRect()
        }
        return hitRect
    }

    fun remove() {
        // The marker is removed first, which also stops the highlight and breathing, before the
        // breathe and highlight circles leave the map.
        removeMarker()
        // The breathe circles are removed from the map but stay in the list.
        for (breatheCircle in breatheCircles) {
            breatheCircle.remove()
        }
        highlightCircle?.remove()
    }

    /**
     * After this, marker is null, so setSpotVisible changes nothing on the map and matchesSpotId
     * returns false; the circles stay on the map.
     */
    fun removeMarker() {
        if (marker != null) {
            marker!!.remove()
            marker = null
        }
        stopHighlight()
        stopBreathe()
    }

    fun startHighlight() {
        try {
            // The circle and its animator are made once, on the first call, and reused by later
            // calls.
            if (highlightCircle == null) {
                highlightCircle = map!!.addCircle(CircleOptions()
                        .center(position)
                        .fillColor(Color.argb(200, colorComponents[1], colorComponents[2], colorComponents[3]))
                        .radius((baseRadius * map!!.scalePerPixel).toDouble())
                        .strokeColor(Color.argb(255, colorComponents[1], colorComponents[2], colorComponents[3]))
                        .strokeWidth(0f)
                        .zIndex(12f))
                // Grows from 0 to highlightRange screen pixels over 800 ms, then stops, as no
                // repeat is set.
                highlightAnimator = ValueAnimator.ofFloat(0f, highlightRange.toFloat())
                highlightAnimator!!.duration = 800
                highlightAnimator!!.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator -> updateHighlight(valueAnimator) })
                highlightAnimator!!.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(valueAnimator: Animator) {
                        super.onAnimationStart(valueAnimator)
                        setHighlightVisible(true)
                    }

                    // This also runs after stopHighlight cancels the animator, putting back the
                    // 200 alpha fill and hiding the circle.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        highlightCircle!!.fillColor = Color.argb(200, colorComponents[1], colorComponents[2], colorComponents[3])
                        setHighlightVisible(false)
                    }
                })
            }
            // The breathe circles are hidden while the highlight plays, and nothing here starts
            // them again.
            stopBreathe()
            // A second call during a running highlight returns without restarting it.
            if (highlightAnimator!!.isStarted && highlightAnimator!!.isRunning) {
                return
            }
            ThreadUtils.runOnUiThread { highlightAnimator!!.start() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新高亮圆半径，透明度随半径扩大从200逐渐递减
     */
    private fun updateHighlight(valueAnimator: ValueAnimator) {
        if (map == null) {
            return
        }
        val f = valueAnimator.animatedValue as Float
        // Like the breathe circles, the pixel value is turned into metres at the current zoom on
        // each frame.
        highlightCircle!!.radius = f.toDouble() * map!!.scalePerPixel
        // With highlightRange 20, f = 10 gives alpha 200 - 100 = 100 and f = 20 gives 0, so the
        // circle fades out fully at its widest.
        highlightCircle!!.fillColor = Color.argb(
                (200.0 - f * (200.0 / highlightRange)).toInt(), colorComponents[1], colorComponents[2],
                colorComponents[3])
    }

    fun stopHighlight() {
        ThreadUtils.runOnUiThread {
            setHighlightVisible(false)
            highlightAnimator?.cancel()
        }
    }

    fun setHighlightVisible(isVisible: Boolean) {
        // Nothing happens before the first startHighlight, as the circle does not exist yet.
        if (highlightCircle != null) {
            highlightCircle!!.isVisible = isVisible
            if (!isVisible) {
                highlightCircle?.radius = 0.0
            }
        }
    }

    /**
     * Only the marker changes here; unlike setSpotVisible, the highlight and breathe circles keep
     * their state.
     */
    fun setMarkerVisible(isVisible: Boolean) {
        marker?.isVisible = isVisible
    }

    /**
     * 以动画移动地图到推荐点，zoom大于0时同时设置缩放级别
     */
    fun moveCamera(zoom: Float) {
        val cameraUpdate: CameraUpdate
        // A zoom of 0 or below keeps the current zoom and only pans to the spot.
        if (zoom > 0) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, zoom)
        } else {
            cameraUpdate = CameraUpdateFactory.changeLatLng(position)
        }
        map!!.animateCamera(cameraUpdate)
    }

    fun isSpotVisible(): Boolean {
        return spotVisible
    }

    fun setSpotVisible(visible: Boolean) {
        // The flag is stored even when the marker is gone, but the map objects change only while
        // the marker exists.
        this.spotVisible = visible
        marker?.let {
            it.isVisible = visible
            setHighlightVisible(visible)
            setBreatheVisible(visible)
        }
    }

    fun getSpotInfo(): RecommendSpotInfo? {
        return spotInfo
    }

    fun matchesSpotId(recommendSpotId: String): Boolean {
        return try {
            // The id is compared with the marker's map id, not with any field of spotInfo.
            recommendSpotId == marker?.getId()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun splitArgb(color: Int): IntArray {
        // The alpha mask keeps the sign bit, so ushr is used to get 0 to 255; 0x80FF0000 splits
        // into [128, 255, 0, 0].
        val alpha = (color and -0x1000000) ushr 24
        val red = (color and 0x00FF0000) shr 16
        val green = (color and 0x0000FF00) shr 8
        val blue = color and 0x000000FF
        return intArrayOf(alpha, red, green, blue)
    }

    companion object {
        private val TAG = "HLRecommendSpot"
    }
}
