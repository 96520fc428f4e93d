/*
 * Runs a landscape video-capture step for vehicle certification: the screen rotates its own root
 * view 90 degrees, asks TakeVideoPresenterImpl for the model config, then moves through numbered
 * UI states as the presenter calls setStatus and showPreview. The field mCurrentStatus is shared
 * by updateStatusView and the click handlers, so each button's action depends on the last state
 * shown. Results of certification open CertResultActivity and then either reset this screen for a
 * retake or finish it. EventBus registration in initViews pairs with unregistration in onDestroy,
 * and a CertFinishEvent with again false closes the screen.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.middle.securitycenter.activity.CertResultActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.horizontal.transform.RotateTransformation
import com.cytavel.middle.securitycenter.horizontal.transform.RoundedCornersTransformation
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.horizontal.present.TakeVideoPresenter
import com.cytavel.middle.securitycenter.horizontal.present.TakeVideoPresenterImpl
import com.cytavel.middle.securitycenter.horizontal.video.SubtitleFormatter
import com.cytavel.middle.securitycenter.horizontal.widget.FixedTextureVideoView
import com.cytavel.middle.securitycenter.horizontal.widget.SCRelativeLayout
import com.cytavel.ui.widget.HMUICircularProgressBar
import com.cytavel.vehicle.ui.utils.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrepareTakeVideoActivity : BaseActivity(), TakeVideoPresenter.TakeVideoView {

    companion object {
        /**
         * Intent extra key under which initPresenter reads the Parcelable CarCertEntity.
         */
        const val CAR_CERT_KEY = "carCert"
    }

    /**
     * Built locally in onOcrConfigLoaded; it stays null until then, so early reads such as
     * modelName or ocrType fall back or fail the 102 check.
     */
    private var ocrModelConfig: OcrModelConfig? = null
    private var presenter: TakeVideoPresenter? = null
    /**
     * Current UI state as set by updateStatusView; the click handlers branch on it.
     */
    private var mCurrentStatus: Int = 0
    private var mImagePath: String? = null
    /**
     * Rotation in degrees applied to the captured image, kept in 0, 90, 180, 270 and reset to 0 on
     * each showPreview.
     */
    private var mRotation: Float = 0f
    private var parseParam: OcrParseParam? = null
    private var carCertEntity: CarCertEntity? = null

    override fun submitFeedBack(): Int = R.layout.security_activity_prepare_take_video


    /**
     * rotateLayout runs on every resume, so the sideways layout is reapplied each time the screen
     * returns.
     */
    override fun onResume() {
        super.onResume()
        rotateLayout()
        val view = findViewById<SCRelativeLayout>(R.id.iv_video_player_container)
        // Only resumes playback when the video container is showing, which pairs with the pause in
        // onPause.
        if (view?.visibility == View.VISIBLE) {
            val videoView = findViewById<FixedTextureVideoView>(R.id.videoView)
            videoView?.resume()
        }
        // Outside the recorded state, an empty path falls through showPreview to showOcrImage,
        // which loads the placeholder image.
        if (mCurrentStatus!=1){
            if (TextUtils.isEmpty(mImagePath)){
                showPreview("")
            }
        }

    }

    /**
     * Screen height minus status and navigation bars; rotateLayout uses it as the root's width
     * before the 90 degree turn.
     */
    private fun getContentHeight(): Int {
        return ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight(this) - ImmersionBar.getNavigationBarHeight(this)
    }

    /**
     * Lays the root out as contentHeight wide and minScreenSize tall, then turns it clockwise
     * about its top-left corner. Turning about (0,0) puts the view at x from -minScreenSize to 0,
     * so translationX of minScreenSize moves it back onscreen. Example: 1080x2340 screen, 80 px
     * status bar, 130 px navigation bar gives a 2130x1080 layout that shows as 1080 wide and 2130
     * tall.
     */
    private fun rotateLayout() {
        val contentHeight = getContentHeight()
        val minScreenSize = getMinScreenSize()
        val root = findViewById<ConstraintLayout>(R.id.root)
        root?.let {
            val layoutParams = FrameLayout.LayoutParams(contentHeight, minScreenSize)
            it.pivotX = 0F
            it.pivotY = 0F
            it.layoutParams = layoutParams
            it.rotation = 90F
            it.translationX = minScreenSize.toFloat()
        }
    }

    /**
     * Shorter side of the system display in pixels, whichever way the device is held.
     */
    private fun getMinScreenSize(): Int {
        val width = Resources.getSystem().displayMetrics.widthPixels
        val height = Resources.getSystem().displayMetrics.heightPixels
        return Math.min(width, height)
    }

    override fun onPause() {
        super.onPause()
        val videoView = findViewById<FixedTextureVideoView>(R.id.videoView)
        videoView?.pause()
    }

    private var immersionBar: ImmersionBar? = null
    /**
     * The presenter must exist before loadData calls loadModelConfig on it, so initPresenter comes
     * first.
     */
    override fun initViews() {
        super.initViews()
        initPresenter()
        setStatusBarColor2(R.color.color_0)
        loadData()

        bindClickListeners()

        EventBus.getDefault().register(this)
    }

    /**
     * Delivered on the main thread; again true keeps the screen open for another attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        Log.i("xxxx,", "onCertFinish again is ${event.again}")
        if (!event.again) {
            finish()
        }
    }

    private fun initPresenter() {

        // Null when the extra is absent; every later use of carCertEntity is null-safe and falls
        // back.
        carCertEntity = intent?.getParcelableExtra(CAR_CERT_KEY)

        Log.i("xxxx,", "initPresenter mCarCertEntity is ${carCertEntity}")
        parseParam = OcrParseParam().apply {
            plateNum = carCertEntity?.plateNum
            bizScene = "201"
            // Record time comes from the video config, or 5 when the entity or config is missing.
            shootTime = carCertEntity?.videoConfig?.camera_recordingtime ?: 5
            previewNotice = carCertEntity?.videoConfig?.preview_notice
        }
        // Inside apply, this refers to the new presenter, so the presenter is passed to its own
        // bindPresenter after receiving the parse parameters.
        presenter = TakeVideoPresenterImpl(this, this).apply {
            bindParam(parseParam)
            bindPresenter(this)
        }
    }

    private fun loadData() {
        // Loading stays visible until onOcrConfigLoaded calls hideLoading.
        showLoading()
        presenter?.loadModelConfig()
    }


    /**
     * On Android M and later the status bar also gets light icons; older versions only get the
     * color. Any exception is printed and swallowed, which leaves immersionBar null, and onDestroy
     * handles that with a safe call.
     */
    private fun setStatusBarColor2(statusBar: Int) {
        try {
            val bar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .statusBarColor(statusBar)
                        .fitsSystemWindows(true)
            } else {
                ImmersionBar.with(this)
                        .statusBarColor(statusBar)
                        .fitsSystemWindows(true)
            }
            bar.init()
            immersionBar = bar
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindClickListeners() {
        // Cancel and certify labels both lead to presenter.onBack.
        findViewById<TextView>(R.id.tv_cancelView)?.setOnClickListener {
            presenter?.onBack()
        }
        findViewById<TextView>(R.id.tv_certiView)?.setOnClickListener {
            presenter?.onBack()
        }
        // In the initial state back either shows the llAlert view or leaves; in every other state
        // it asks the presenter to retake.
        findViewById<ImageView>(R.id.ivback)?.setOnClickListener {
            if (mCurrentStatus == 0) {
                // Both conditions must hold; a null parseParam makes the check false and back goes
                // straight to onBack.
                val isMust = parseParam?.bizScene == "201"
                        && parseParam?.needPersuad == "1"
                if (isMust) {
                    val view = findViewById<LinearLayout>(R.id.llAlert)
                    view?.visibility = View.VISIBLE
                } else {
                    presenter?.onBack()
                }
            } else {
                presenter?.onRetake()
            }
        }
        // Main button: capture in the initial state, confirm upload once recorded, a
        // do-not-tap-again message while uploading, and from the requirements view (6) return to
        // the captured image. States 3, 4 and 5 capture again.
        findViewById<LinearLayout>(R.id.btn_confirm)?.setOnClickListener {
            Log.i("xxxx,", "mCurrentStatus is $mCurrentStatus")
            when (mCurrentStatus) {
                0 -> presenter?.capture()
                1 -> presenter?.onConfirm()
                2 -> this@PrepareTakeVideoActivity.showMessage("视频上传中，请勿重复点击")
                6 -> showCapturedImage()
                else -> {
                    presenter?.capture()
                }
            }

        }
        // Secondary button: retake when recorded, a please-wait message while uploading, leave in
        // the error state; in other states the tap does nothing.
        findViewById<TextView>(R.id.btn_result)?.setOnClickListener {
            when (mCurrentStatus) {
                1 -> presenter?.capture()
                2 -> this@PrepareTakeVideoActivity.showMessage("视频上传中，请稍等")
                4 -> presenter?.onBack()
            }
        }
        findViewById<ImageView>(R.id.iv_know_info)?.setOnClickListener {
            restartRecognition()
        }

        // Rotation is blocked while the requirements view (6) is shown, since that view displays
        // the placeholder, not the capture.
        findViewById<TextView>(R.id.iv_rotate)?.setOnClickListener {
            if (mCurrentStatus == 6) {
                return@setOnClickListener
            }
            rotateImage()

        }

    }

    /**
     * Shows the shooting requirements text and swaps the capture for the placeholder image.
     */
    private fun restartRecognition() {
        updateStatusView(6)
        showOcrImage()
    }

    /**
     * Returns from the requirements view to the error state and redraws the capture at its current
     * rotation; nothing loads if no path was stored.
     */
    private fun showCapturedImage() {
        updateStatusView(4)
        mImagePath?.let { loadRotatedImage(it, mRotation) }
    }

    /**
     * Steps 90 degrees at a time and wraps: 270 + 90 = 360, and 360 % 360 = 0. Does nothing until
     * a non-empty path is stored.
     */
    private fun rotateImage() {

        if (mImagePath.isNullOrEmpty())return
        mRotation = (mRotation + 90f) % 360f
        mImagePath?.let { loadRotatedImage(it, mRotation) }
    }

    /**
     * Each call reloads the file from path with the full rotation, so rotations never accumulate
     * on the displayed bitmap.
     */
    private fun loadRotatedImage(path: String, rotation: Float) {
        Glide.with(this).load(path)
                .transform(RotateTransformation(this, rotation))
                .into(findViewById<ImageView>(R.id.iv_ocr))

    }

    /**
     * Hides the video player and shows the image view only if the player was visible; otherwise
     * visibility is left as is.
     */
    private fun showOcrImage() {
        val view = findViewById<SCRelativeLayout>(R.id.iv_video_player_container)
        if (view?.visibility == View.VISIBLE) {
            view?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_ocr)?.visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.iv_ocr)?.let { imageView ->
            Glide.with(this)
                    .load(ocrModelConfig?.url ?: ocrModelConfig?.defaultUrl)
                    .into(imageView)
        }
    }

    // Status codes: 0 initial, 1 recorded, 2 uploading, 3 upload failed,
    // 4 error, 5 upload succeeded, 6 shooting requirements shown
    private fun updateStatusView(status: Int) {
        // Stored before the views change, so click handlers see the new state right away.
        mCurrentStatus = status
        when (status) {
            // Initial state shows the model name and detail text and hides every result, rotate
            // and warning view.
            0 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply {
                    ViewUtil.show(this)
                    text = ocrModelConfig?.modelName
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.apply {
                    ViewUtil.show(this)
                    text = ocrModelConfig?.ocrDetailMsg
                }
                findViewById<TextView>(R.id.tv_confirm)?.text = getString(
                        if (isVideoMode()) R.string.sc_ocr_video_use_confirm else R.string.sc_ocr_use_confirm
                )
                // Each branch sets the same group of views, showing some and hiding the rest, so
                // no view keeps its visibility from the previous state.
                findViewById<TextView>(R.id.btn_result)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
                findViewById<TextView>(R.id.iv_rotate)?.gone()
                findViewById<TextView>(R.id.iv_bigimage)?.gone()
            }
            1 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_video_top_message_has)
                }
                findViewById<TextView>(R.id.tv_confirm)?.apply {
                    text = getString(R.string.sc_ocr_use_confirm_upload)
                }
                findViewById<TextView>(R.id.btn_result)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<TextView>(R.id.iv_rotate)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            2 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_video_top_message_has)
                }
                findViewById<TextView>(R.id.tv_confirm)?.apply {
                    // In video mode the uploading label gets an estimated-time suffix.
                    text = getString(R.string.sc_ocr_use_uploading) + (if (isVideoMode()) "(预计10s)" else "")
                }
                findViewById<TextView>(R.id.btn_result)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<TextView>(R.id.iv_rotate)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            3 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_video_top_message_has)
                }
                findViewById<TextView>(R.id.tv_confirm)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_use_upload_failed)
                }
                findViewById<TextView>(R.id.btn_result)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<ImageView>(R.id.iv_status_view)?.apply {
                    ViewUtil.show(this)
                    setImageResource(R.drawable.hmui_pop_icon_failed)
                }
                findViewById<TextView>(R.id.iv_rotate)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            4 -> {
                findViewById<TextView>(R.id.tv_confirm)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<TextView>(R.id.btn_result)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_use_cancel)
                }
                // Empty text when the config has no error message, so an old message is not left
                // behind.
                findViewById<TextView>(R.id.iv_warn_msg)?.text = ocrModelConfig?.errorMsg ?: ""
                findViewById<TextView>(R.id.iv_warn_msg)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<ImageView>(R.id.iv_know_info)?.apply {
                    ViewUtil.show(this)
                }

                findViewById<TextView>(R.id.iv_rotate)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.apply {
                    ViewUtil.show(this)
                }

                findViewById<TextView>(R.id.iv_top_msg)?.gone()
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()

            }
            5 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_video_top_message_has)
                }
                findViewById<TextView>(R.id.tv_confirm)?.apply {
                    text = getString(R.string.sc_ocr_use_upload_success)
                }
                findViewById<TextView>(R.id.btn_result)?.apply {
                    ViewUtil.show(this)
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<ImageView>(R.id.iv_status_view)?.apply {
                    ViewUtil.show(this)
                    setImageResource(R.drawable.hmui_pop_icon_success)
                }
                findViewById<TextView>(R.id.iv_rotate)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.apply {
                    ViewUtil.show(this)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            6 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply {
                    ViewUtil.show(this)
                    // Falls back to a string resource when no config has loaded.
                    text = ocrModelConfig?.modelName ?: getString(R.string.sc_ocr_top_message)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.apply {
                    ViewUtil.show(this)
                    text = ocrModelConfig?.ocrDetailMsg
                }
                findViewById<TextView>(R.id.tv_confirm)?.text = getString(R.string.sc_platform_join_dialog_i_know)

                findViewById<TextView>(R.id.iv_rotate)?.gone()
                findViewById<TextView>(R.id.iv_bigimage)?.gone()
                findViewById<TextView>(R.id.btn_result)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
        }
        // isVideoMode returns true, so rotate and enlarge stay hidden here whatever the branch
        // showed, and the video wording is used in states 0 and 2.
        if (isVideoMode()) {
            findViewById<TextView>(R.id.iv_rotate)?.gone()
            findViewById<TextView>(R.id.iv_bigimage)?.gone()
        }
    }

    /**
     * Entry point through which the presenter drives the state changes.
     */
    override fun setStatus(status: Int) {
        updateStatusView(status)
    }

    /**
     * Shows the player and starts playback of path, then hides the image view so only one preview
     * is visible.
     */
    private fun playVideo(path: String) {
        findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.let {
            ViewUtil.show(it)
            findViewById<FixedTextureVideoView>(R.id.videoView)?.setVideoPath(path)
            findViewById<FixedTextureVideoView>(R.id.videoView)?.start()
        }
        findViewById<ImageView>(R.id.iv_ocr)?.gone()
    }

    override fun showPreview(path: String) {
        mImagePath = path
        // A new preview starts unrotated, so a turn made on an earlier capture is not carried
        // over.
        mRotation = 0f
        // Treated as video only when a path exists and the config's ocrType is 102; before the
        // config loads, ocrType is null and a path shows as an image.
        val isVideoPreview =
                path.isNotEmpty() && ocrModelConfig?.ocrType == 102

        if (isVideoPreview) {
            playVideo(path)
        } else {
            if (path.isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_ocr)?.let { ViewUtil.show(it) }
                findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.let { it.gone() }

                // Images are center-cropped, then given 8 dp rounded corners, in that order.
                Glide.with(this)
                        .load(path)
                        .transform(
                                CenterCrop(),
                                RoundedCornersTransformation(
                                        this,
                                        DensityUtils.dp2px(8)
                                )
                        )
                        .into(findViewById<ImageView>(R.id.iv_ocr))
            } else {
                // An empty path shows the placeholder image.
                showOcrImage()
            }
        }
    }

    private fun isVideoMode(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped; the presenter only gets the request code and
        // data.
        if (resultCode != Activity.RESULT_OK) return
        presenter?.onActivityResult(requestCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Releases the player's resources after EventBus unregisters, so no further events reach
        // the closing screen.
        findViewById<FixedTextureVideoView>(R.id.videoView)?.release(true)
        immersionBar?.destroy()
    }

    /**
     * Opens the result screen with success false and the given code. Resetting for a retake is
     * posted to the main looper, so it runs after this callback returns and the start request has
     * been made.
     */
    override fun onCertFailed(code: String) {
        val intent = Intent(this, CertResultActivity::class.java)
        intent.putExtra("success", false)
        intent.putExtra("code", code)
        startActivity(intent)
        Handler(Looper.getMainLooper()).post {
            onNextStep()
        }

    }

    /**
     * The url argument is not read. The result screen gets success true and code 0, and finishing
     * is posted to the main looper, after startActivity has been issued.
     */
    override fun onCertSucceeded(url: String) {
        val intent = Intent(this, CertResultActivity::class.java)
        intent.putExtra("success", true)
        intent.putExtra("code", 0)
        startActivity(intent)
        Handler(Looper.getMainLooper()).post {
            finishActivity()
        }

    }

    private fun onNextStep() {
        presenter?.onRetake()
    }

    private fun finishActivity() {
        finish()
    }

    /**
     * The passed config is not used; a fixed one is built from the car entity's video config.
     * ocrType 102 makes later non-empty previews play as video. The image address falls back to a
     * fixed placeholder when the video config has none, but defaultUrl has no fallback and may be
     * null.
     */
    override fun onOcrConfigLoaded(ocrModelConfig: OcrModelConfig) {
        hideLoading()
        this.ocrModelConfig = OcrModelConfig().apply {
            modelName = "拍摄要求"
            ocrDetailMsg = SubtitleFormatter.buildSpannable(carCertEntity?.videoConfig)
            registerDescribe = "请从车辆左前方进行拍摄"
            defaultIcon = -1
            certificateType = "1"
            ocrType = 102
            url = carCertEntity?.videoConfig?.vehiclePlaceholderPic ?: "https://static.example/resource/11371/vehicle_placeholder.png?x-oss-process=image/quality,q_80"
            defaultUrl = carCertEntity?.videoConfig?.vehiclePlaceholderPic
        }
        // With the config ready, the presenter is asked to start the retake flow, which is
        // expected to set the first state.
        presenter?.onRetake()

    }

}
