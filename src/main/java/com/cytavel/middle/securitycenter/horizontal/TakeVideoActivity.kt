/*
 * Records a short video clip through the shared CameraManager singleton and hands the saved file
 * path to a presenter. initViews reads the intent extras, starts a PermissionFlow request and
 * configures the mask view and animation. onGranted, the PermissionFlow callback, adds a
 * CameraPreview and opens the camera. A capture tap starts recording together with the mask
 * animation, and the animation's finish callback reads the video path, submits it and closes the
 * page. The capturing flag and lastClickTime are shared by click handling, the finish callback and
 * onDestroy, which also releases the camera.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.os.Bundle
import android.text.Spanned
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager
import com.cytavel.middle.securitycenter.horizontal.present.takevideo.RichTextEntityDeserializer
import com.cytavel.middle.securitycenter.horizontal.present.takevideo.TakeVideoPresenter
import com.cytavel.middle.securitycenter.horizontal.video.SubtitleFormatter
import com.cytavel.middle.securitycenter.horizontal.widget.CameraMaskAnimation
import com.cytavel.middle.securitycenter.horizontal.widget.SeCameraMaskView
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.security.widget.getDp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivityForResult

/**
 * 拍摄视频页面
 */
class TakeVideoActivity : BaseActivity(), View.OnClickListener,
  PermissionFlow.PermissionCallback,
  TakeVideoPresenter.Callback {
  
  /**
   * Returns true and leaves the stored time unchanged when called within 3200 ms of the last
   * accepted click; otherwise it stores now as the new accepted time. With lastClickTime at 10000,
   * a click at 12000 is rejected, and a click at 13300 is accepted and becomes the new reference.
   */
  private fun isClickThrottled(): Boolean {
    val currentTimeMillis = System.currentTimeMillis()
    return if (currentTimeMillis - lastClickTime < 3200) {
      true
    } else {
      lastClickTime = currentTimeMillis
      false
    }
  }
  
  override fun submitFeedBack() = R.layout.security_activity_take_video
  
  /**
   * Built on first use, which is the onBusinessFragmentReady call in initViews.
   */
  private val presenter: TakeVideoPresenter by lazy { RichTextEntityDeserializer(this, this) }
  
  private var barImpl: ImmersionBar? = null
  
  private var lastClickTime = 0L
  
  private var cameraPreview: CameraPreview? = null
  
  private var videoPath: String? = null
  
  /**
   * True from a successful recording start until the finish callback finds no path or onDestroy
   * runs; while true, capture taps are ignored.
   */
  private var capturing = false
  
  // 录制时间限制，默认是5s
  private var shootingTime = 5
  
  // 录制进程提示文案
  private var previewNotice: String? = null
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    barImpl = ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true)
    barImpl?.init()
    initListener()
  }
  
  fun initListener() {
    findViewById<ImageView>(R.id.ivCapture)?.setOnClickListener(this)
    findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
    findViewById<ImageView>(R.id.ivLight)?.setOnClickListener(this)
  }
  
  override fun initViews() {
    super.initViews()
    onBusinessFragmentReady(presenter)
    setupPresenter()
    val paramsContent = intent.getStringExtra(PARAMS_KEY)
    // Read with literal keys that match SHOOTING_TIME_KEY and PREVIEW_NOTICE_KEY; an absent extra
    // gives 5 seconds.
    shootingTime = intent.getIntExtra("Shooting_time", 5)  // 录制时长
    previewNotice = intent.getStringExtra("preview_notice") // 录制进度提示文案
    Log.i("xxxx,", "previewNotice is $previewNotice")
    Log.i("xxxx,", "shootingTime is $shootingTime")
    val callBackId = intent.getStringExtra(CALLBACK_ID_KEY)
    presenter.setParams(paramsContent)
    presenter.setCallbackId(callBackId)
    // Runs after shootingTime is read because setupAnimation passes it to the animation.
    setupCamera()
  }
  
  override fun onPause() {
    super.onPause()
    CameraManager.instance.getVideoPath()
  }
  
  override fun onDestroy() {
    super.onDestroy()
    // Clears the flag and the button's selected state before the camera is released.
    updateCaptureState(false)
    CameraManager.instance.releaseCamera()
    barImpl?.destroy()
  }
  
  private fun setupPresenter() {
    PermissionFlow(this, this).requestCameraAndStorage()
  }
  
  private fun setupCamera() {
    CameraManager.instance.setDisplayOrientation(90)
    setupMaskView()
    setupAnimation()
  }
  
  override fun onResume() {
    super.onResume()
    // Half the presenter's screen width minus 36 dp; a value of 1080 gives 540 minus getDp(36)
    // pixels of horizontal shift for the tips text.
    val width = presenter.screenWidth() / 2 - getDp(36)
    findViewById<TextView?>(R.id.tips)?.translationX = width.toFloat()
  }
  
  private fun setupMaskView() {
    findViewById<SeCameraMaskView?>(R.id.cameraMaskView)?.let {
      it.setTotalWidth(DensityUtils.getScreenWidth(this))
      it.setTotalHeight(DensityUtils.getScreenHeight(this))
      // The mask and the animation both get the full screen size and the presenter's preview size,
      // so their geometry is computed from the same numbers.
      it.setCameraSize(presenter.previewWidth(), presenter.previewHeight())
      presenter.hintIcon()?.let { bd ->
        it.setHintIcon(presenter.hintSize().first, presenter.hintSize().second, bd)
      }
    }
  }
  
  private fun setupAnimation() {
    findViewById<CameraMaskAnimation?>(R.id.animation_view)?.let {
      it.setDirection(90f)
      it.setRecordTime(shootingTime)
      it.setTotalWidth(DensityUtils.getScreenWidth(this))
      it.setTotalHeight(DensityUtils.getScreenHeight(this))
      it.setTopMargin(getDp(0).toFloat())
      it.setCameraSize(presenter.previewWidth(), presenter.previewHeight())
    }
  }
  
  override fun onAdvertFinished() {
    finish()
  }
  
  private fun updateCaptureState(isCapturing: Boolean) {
    capturing = isCapturing
    findViewById<ImageView?>(R.id.ivCapture)?.isSelected = capturing
  }
  
  private fun startTakeVideo() {
    GlobalScope.launch(Dispatchers.Main) {
      try {
        val surfaceHolder = cameraPreview?.holder ?: return@launch
        // A nullable result is compared with true, so null and false both leave the state
        // untouched and start no animation; a null preview, meaning permission has not been
        // granted, exits early.
        if (CameraManager.instance.startVideoRecording(surfaceHolder) == true) {
          updateCaptureState(true)
          // The animation was given shootingTime in setupAnimation and calls recordFinishCallback
          // when it ends.
          findViewById<CameraMaskAnimation?>(R.id.animation_view)?.startAnimation(recordFinishCallback)
          withContext(Dispatchers.Main) {
            // The formatted string is cast to Spanned; if the cast fails, the catch below logs it,
            // but recording has already started.
            showCameraTip(SubtitleFormatter.parseColorTags(getString(R.string.sc_ocr_video_filming)) as Spanned)
          }
        }
      } catch (e: Exception) {
        // 开始录制失败时记录日志
        Log.e("xxxx,", "startVideoRecording failed", e)
      }
    }
  }
  
  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.ivBack -> finish()
      R.id.ivCapture -> {
        // The throttle runs first, so an accepted tap updates lastClickTime even when a recording
        // in progress then rejects it.
        if (isClickThrottled()) return
        if (capturing) return
        startTakeVideo()
      }
      R.id.ivLight -> {
        // Flips the light button's selected state and passes the new state to setTorch.
        findViewById<ImageView>(R.id.ivLight).isSelected = !findViewById<ImageView>(R.id.ivLight).isSelected
        CameraManager.instance.setTorch(findViewById<ImageView>(R.id.ivLight).isSelected)
      }
    }
  }
  
  /**
   * Runs when the mask animation finishes. The page submits and closes only when stopRecording
   * returns a path. Otherwise it stays open and a new capture can start.
   */
  private val recordFinishCallback: () -> Unit = {
    videoPath = CameraManager.instance.getVideoPath()?.takeIf { it.isNotEmpty() }
    if (videoPath == null) updateCaptureState(false)
    videoPath?.apply {
      // Here this is the path string, not the activity.
      presenter.sumbitVideo(this)
      finish()
    }
  }
  
  /**
   * Part of the presenter callback; it replaces the text of the tips view.
   */
  override fun showCameraTip(tip: Spanned) {
    Log.i("xxxx,", "showCameraTip tip is $tip")
    findViewById<TextView?>(R.id.tips)?.text = tip
  }
  
  override fun onGranted() {
    // The preview view exists only after permission, so startTakeVideo does nothing before this
    // runs.
    cameraPreview = CameraPreview(this, presenter.previewWidth(), presenter.previewHeight(), getDp(26))
    findViewById<FrameLayout?>(R.id.camera_preview)?.addView(cameraPreview)
    cameraPreview?.apply {
      holder?.apply {
        CameraManager.instance.openCamera(this@TakeVideoActivity, this, presenter.previewWidth(), presenter.previewHeight())
      }
    }
    // Sets the preview height to the screen height and scales its width by y/x; x=1920, y=1080 and
    // a screen height of 2340 give a width of 1316. The block stops early when x is zero, where
    // the ratio would be infinite.
    CameraManager.instance.getConfigManager().previewSize?.apply {
      if (x == 0)
        return
      val viewWidth = (y.toDouble() / x * DensityUtils.getScreenHeight(this@TakeVideoActivity)).toInt()
      cameraPreview?.layoutParams?.width = viewWidth
      cameraPreview?.layoutParams?.height = DensityUtils.getScreenHeight(this@TakeVideoActivity)
      cameraPreview?.requestLayout()
    }
    
  }
  
  companion object {
    private const val SHOOTING_TIME_KEY = "Shooting_time"
    private const val PREVIEW_NOTICE_KEY = "preview_notice"
    private const val PARAMS_KEY = "params"
    private const val CALLBACK_ID_KEY = "callbackId"
    const val DEFAULT_CODE = 0
    
    /**
     * callbackId, shootingTime and previewNotice may be null; initViews reads back all four
     * extras.
     */
    fun start(context: Activity,
              requestCode: Int,
              params: String,
              callbackId: String? = null,
              shootingTime: Int? = null,
              previewNotice: String? = null) {
      // Anko builds the intent extras from these pairs and starts the activity with requestCode.
      context.startActivityForResult<TakeVideoActivity>(requestCode,
        Pair(PARAMS_KEY, params),
        Pair(CALLBACK_ID_KEY, callbackId),
        Pair(SHOOTING_TIME_KEY, shootingTime),
        Pair(PREVIEW_NOTICE_KEY, previewNotice))
    }
    
  }
  
}
