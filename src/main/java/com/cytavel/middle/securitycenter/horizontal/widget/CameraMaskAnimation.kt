/*
 * A View that, once started, counts down from the record time while sweeping a grid bitmap across
 * the camera area, then runs a callback. Callers size it with setCameraSize, setTotalWidth and
 * setDirection before calling startAnimation. Nothing is drawn while either camera dimension is
 * zero. startAnimation sets isAnimation and starts a CountDownTimer whose ticks update currentTime
 * and redraw. Draws made while animating start or advance an AnimatorSet that moves the grid
 * matrix and fades the paint alpha. onFinish and onDetachedFromWindow stop both and clear
 * isAnimation.
 */
package com.cytavel.middle.securitycenter.horizontal.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.hello.rover.R
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.getSp2px
import com.cytavel.publicbundle.util.BitmapUtils
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.security.widget.getDp

class CameraMaskAnimation @JvmOverloads constructor(context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
  private var cameraWidth: Int = 0
  private var cameraHeight: Int = 0
  private var totalHeight = 0
  private var totalWidth = 0
  private var topMargin = 0F
  /**
   * The constructor context must be an Activity, or this cast throws and the view cannot be built.
   */
  private val screenWidth: Int = DensityUtils.getScreenWidth(context as Activity)
  private val screenHeight: Int = DensityUtils.getScreenHeight(context)
  private var scannerEndTop = 0f
  private var direction = 90F
  private val GRID_TRANSLATE_ANIM_DURATION = 2500
  private val GRID_FADE_ANIM_DURATION = 200
  private val leftMargin = 26
  private val textWidth = 27
  private val textHeight = 42
  private var currentTime = 5
  private var maxRecodeTime = 5
  private val textPaint: TextPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
    textSize = getSp2px(120).toFloat()
    color = resources.getColor(R.color.color_white_bg)
  }
  private val gridScannerAnimMatrix = Matrix()
  private var iconBitmap: Bitmap = BitmapFactory.decodeResource(resources,
      R.drawable.security_video_scan_grid_bg)
  private val bitmapPaint: Paint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
    this.alpha = 255
  }

  // Ticks once per second; the duration is taken from maxRecodeTime when the countdown starts
  private fun createCountDownTimer() = object : CountDownTimer(maxRecodeTime.times(1000L), 1000L) {
    override fun onFinish() {
      isAnimation = false
      callBack?.invoke()
      postInvalidate()
      gridScannerAnimatorSet?.run {
        removeAllListeners()
        cancel()
      }
      cancel()
    }

    override fun onTick(millisUntilFinished: Long) {
      // Rounds the remaining time up to whole seconds, e.g. 4200 ms left shows 5 and 900 ms left
      // shows 1, so the last tick shows 1 rather than 0.
      currentTime = (millisUntilFinished / 1000 + 1).toInt()
      postInvalidate()
    }

  }
  // Created afresh by each startAnimation; null until the first one.
  private var countDownTimer: CountDownTimer? = null
  private var gridScannerAnimatorSet: AnimatorSet? = null
  private var callBack: (() -> Unit)? = null

  private var isAnimation = false

  /**
   * Stays false until setCameraSize has supplied a positive width and height.
   */
  private fun shouldDraw() = cameraWidth * cameraHeight > 0

  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)
    if (!shouldDraw()) {
      return
    }
    // Overwrites any value from setTotalHeight with the measured height on every frame.
    totalHeight = measuredHeight
    canvas?.let {
      drawScanView(it)
      drawCountdownText(it)
    }
  }

  private fun drawCountdownText(canvas: Canvas) {
    if (!isAnimation) return
    canvas.save()
    // The text coordinates below are in this rotated frame, so with direction 90 the first
    // coordinate runs along the view's height.
    canvas.rotate(direction)
    canvas.drawText(currentTime.toString(),
        (totalHeight.div(2) - getSacle(getDp(textWidth))).toFloat(),
        (-(cameraWidth.div(2) + getSacle(getDp(leftMargin - textHeight)))).toFloat(),
        textPaint)
    canvas.restore()
  }

  private fun drawScanView(canvas: Canvas) {
    if (!isAnimation) return
    // While the set runs, this only draws the bitmap at the matrix's current offset. Once the set
    // has ended, or before it exists, the code below builds and starts a new sweep, so the sweep
    // repeats for as long as the countdown runs.
    gridScannerAnimatorSet?.let {
      if (it.isRunning) {
        canvas.save()
        canvas.translate(
            (cameraWidth + (totalWidth - cameraWidth).div(2) + 60.getDp2px().times(1)).toFloat(),
            (totalHeight - cameraHeight).div(2).toFloat())
        canvas.rotate(direction)
        canvas.drawBitmap(iconBitmap, gridScannerAnimMatrix, bitmapPaint)
        canvas.restore()
        return
      }
    }

    // The sweep distance is fixed to cameraWidth the first time and then reused for later sweeps.
    if (0f == scannerEndTop)
      scannerEndTop = cameraWidth.toFloat()

    ValueAnimator.ofFloat(0f, scannerEndTop).apply {
      duration = GRID_TRANSLATE_ANIM_DURATION.toLong()
      interpolator = DecelerateInterpolator(0.8f)
      addUpdateListener {
        val translateValue = it.animatedValue as Float
        gridScannerAnimMatrix.apply {
          reset()
          setTranslate(0f, translateValue)
        }
        invalidate()
      }
    }.also { animator ->
      ValueAnimator.ofInt(0, 100).apply {
        duration = GRID_FADE_ANIM_DURATION.toLong()
        addUpdateListener {
          val alphaValue = it.animatedValue as Int
          bitmapPaint.apply {
            alpha = alphaValue
          }
        }
      }.also { showAnim ->

        ValueAnimator.ofInt(100, 0).apply {
          duration = GRID_FADE_ANIM_DURATION.toLong()
          // A delay of 2500 − 200 = 2300 ms makes the fade-out end together with the translate.
          startDelay = (GRID_TRANSLATE_ANIM_DURATION - GRID_FADE_ANIM_DURATION).toLong()
          addUpdateListener {
            val alphaValue = it.animatedValue as Int
            bitmapPaint.apply {
              alpha = alphaValue
            }
          }
        }.also { hideAnim ->

          if (null == gridScannerAnimatorSet) {
            gridScannerAnimatorSet = AnimatorSet()
          }

          // All three animators start together: the translate, a 200 ms fade-in and the delayed
          // fade-out.
          gridScannerAnimatorSet?.play(animator)?.with(showAnim)?.with(hideAnim)
          gridScannerAnimatorSet?.start()
        }
      }
    }
  }

  /**
   * Scales a dp value by the ratio of the screen width to getDp(375).
   */
  private fun getSacle(value: Int) = screenWidth.toDouble() / getDp(375) * value

  fun setCameraSize(width: Int, height: Int) {
    // Both dimensions are clamped to the screen size.
    cameraWidth = if (width > screenWidth) screenWidth else width
    cameraHeight = if (height > screenHeight) screenHeight else height

    iconBitmap = BitmapUtils.zoomImage(iconBitmap, height.toDouble(), iconBitmap.height.toDouble())
  }

  fun setTotalWidth(width: Int) {
    totalWidth = if (width > screenWidth) screenWidth else width
  }

  fun setDirection(direction: Float) {
    this.direction = direction
  }

  fun setTotalHeight(height: Int) {
    totalHeight = if (height > screenHeight) screenHeight else height
  }

  fun setRecordTime(second: Int?) {
    // null gives 5, 3..10 is kept, anything below 3 gives 3 and anything above 10 gives 10, e.g.
    // 12 becomes 10. The new value only applies to a timer created by a later startAnimation.
    maxRecodeTime = when (second) {
      null -> 5
      in 3..10 -> second
      in Int.MIN_VALUE..3 -> 3
      else -> 10
    }
  }


  fun setTopMargin(size: Float) {
    topMargin = size
  }

  fun reset() {
    isAnimation = false
    // Clearing the flag stops the countdown text and the sweep from being drawn, and sets the
    // displayed time back to the full record time.
    currentTime = maxRecodeTime
  }

  fun startAnimation(callBack: () -> Unit) {
    // A call made while a countdown is already running is ignored, and that call's callback is
    // dropped.
    if (isAnimation) return
    this.callBack = callBack
    isAnimation = true
    postInvalidate()
    countDownTimer = createCountDownTimer().also { it.start() }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Cancelling here means onFinish never runs, so the callback is not invoked after detach.
    countDownTimer?.cancel()
    gridScannerAnimatorSet?.run {
      removeAllListeners()
      cancel()
    }
    isAnimation = false
  }
}
