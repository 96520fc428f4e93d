/*
 * Records a short verification video tied to a plate number. It checks camera and audio
 * permission, shows a camera preview, records a clip of configured length with an on-screen
 * countdown, then plays the clip back so the user can retake it or continue to
 * CertLoadingActivity. A single status field (IDLE, PREVIEW, RECORDING, PLAYING) decides which
 * layers show and what the action button, lifecycle hooks and surface callbacks do.
 * CameraController and CertVideoRecorder are called through their type names and report back
 * through listeners set in bindListeners and cleared in onDestroy. A clip path can be restored
 * from a per-user, per-plate cache entry at start, and the outcome goes to the caller through
 * JsCallbackHolder.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Surface
import android.view.TextureView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.PlateNumberUtil
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.middle.securitycenter.camera.CameraController
import com.cytavel.middle.securitycenter.camera.SCConfigHolder
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.entity.VideoConfig
import com.cytavel.middle.securitycenter.jsbridge.JsCallbackHolder
import com.cytavel.middle.securitycenter.util.AudioPermissionChecker
import com.cytavel.middle.securitycenter.util.DialogUtil
import com.cytavel.middle.securitycenter.video.CertVideoRecorder
import com.cytavel.middle.securitycenter.video.SCMediaPlayer
import com.cytavel.middle.securitycenter.view.SCRecordMaskView
import com.cytavel.middle.securitycenter.view.SCTextureView
import com.cytavel.publicbundle.logger.Logger2
import com.hello.rover.R
import com.yanzhenjie.permission.AndPermission
import java.io.File
import kotlin.Lazy
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 认证录像 Activity（视频预览 + 录制 + 播放回看）
 *
 * 支持三种状态展示：
 * - 预览态：显示 TextureView 预览 + 录制按钮 + 提示文案
 * - 录制态：显示倒计时
 * - 播放态：显示录制视频回看 + 重拍 / 完成按钮
 */
class CertVideoRecordActivity : BaseActivity() {

    /** 录制倒计时剩余秒数 */
    private var countdown = DEFAULT_TIME
    /** 录制总时长（秒） */
    private var recordSeconds = DEFAULT_TIME
    /** 录制期间倒计时 Handler */
    private val handler = Handler()
    /**
     * Runs on the main-thread Handler once per second. While countdown is 0 or more, it shows the
     * value, reposts itself and decrements. The first run that sees a negative value stops
     * recording instead. With recordSeconds 5, the text reads 5, 4, 3, 2, 1, 0 over five seconds,
     * and the stop fires about six seconds after the start. If the count view can't be found, the
     * runnable stops reposting and no stop is triggered.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            if (countdown < 0) {
                stopCurrentRecording()
                return
            }
            findViewById<TextView?>(R.id.cert_recording_count_txt)?.let {
                it.text = countdown.toString()
                handler.postDelayed(this, 1000L)
                countdown--
            }
        }
    }

    /**
     * Read from the launching intent in onCreate. plateNum and videoConfig are taken from its
     * fields, and later code reads those fields rather than the entity.
     */
    private var carCert: CarCertEntity? = null
    private var videoConfig: VideoConfig? = null
    private var plateNum: String? = null
    /**
     * These are the preview-state and playback-state notices. Both fall back to the same default
     * tip string when the config omits them.
     */
    private var cameraNotice: String = ""
    private var previewNotice: String = ""
    /** SurfaceTexture（录制态 CameraTextureView） */
    private var cameraSurface: SurfaceTexture? = null
    /** SurfaceTexture（播放态 PlayTextureView） */
    private var playSurface: SurfaceTexture? = null
    /** 录制视频路径 */
    private var videoPath: String? = null
    /** 标题中的方向文字 */
    private var directionText: String = ""
    /** 录制视频速率配置 */
    private var videoRate: Int = 0
    /** 预览态文字高亮 */
    private var highlightText: String = "车牌清晰"
    /**
     * Both highlight strings start as fixed defaults. Each updateTexts call that finds markers in
     * shootSubTitle overwrites them, and later calls keep the parsed values.
     */
    private var highlightSubText: String = "开启双闪"

    /**
     * Status flow: IDLE until permission and a camera surface exist, PREVIEW once startPreviewMode
     * runs, RECORDING when the recorder reports onStarted, and PLAYING after a clip stops or is
     * restored from cache. A retake resets to IDLE and immediately re-enters PREVIEW, and
     * destroying the camera surface also drops back to IDLE.
     */
    companion object {
        const val STATUS_IDLE = 0                   /** 默认态，等待权限 */
        const val STATUS_PREVIEW = 1                /** 预览态 */
        const val STATUS_RECORDING = 2              /** 录制中 */
        const val STATUS_PLAYING = 3                /** 播放回看态 */
        /**
         * Used as the countdown start. It is also the fallback when the config gives no recording
         * time or a value of zero or less.
         */
        const val DEFAULT_TIME = 5                  /** 默认录制秒数 */
        const val EXTRA_CAR_CERT = "carCert"        /** extra key */
    }

    /**
     * Built on first use and reused afterwards; it is dismissed and dropped in onDestroy.
     */
    private var exitDialog: Dialog? = null
    /**
     * onPause sets this when any non-idle state was active. onResume consumes it to rebuild that
     * state, and onStopped checks it to ignore a recorder stop that arrives while the screen is
     * paused mid-recording.
     */
    private var needRestore = false
    /**
     * Set when a CertFinishEvent arrives and cleared in onPause; the code here only logs it.
     */
    private var isOnEvent = false
    /** 当前业务状态 */
    private var currentStatus: Int = STATUS_IDLE

    /** 视频播放器，首次使用时初始化 */
    private val mediaPlayerLazy: Lazy<SCMediaPlayer> = lazy { SCMediaPlayer(this) }
    /**
     * Creates the SCMediaPlayer on the first call, and every player access goes through here.
     */
    private fun getPlayer(): SCMediaPlayer = mediaPlayerLazy.value

    /**
     * Returns this screen's layout resource id.
     */
    override fun submitFeedBack(): Int = R.layout.activity_sc_cert_video_record

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the plate check; onDestroy unregisters it, including after the early
        // finish below.
        EventBus.getDefault().register(this)

        ImmersionBar.with(this)
            .statusBarColor(R.color.sc_common_color_000000)
            .fitsSystemWindows(true)
            .init()

        carCert = intent.getParcelableExtra(EXTRA_CAR_CERT)
        // A missing entity or an empty plate number closes the screen at once. The return keeps
        // the rest of setup from running without a plate.
        if (TextUtils.isEmpty(carCert?.plateNum)) {
            finish()
            return
        }

        plateNum = carCert?.plateNum
        videoConfig = carCert?.videoConfig
        // The configured time feeds the countdown. A missing value gives DEFAULT_TIME, and a zero
        // or negative one is replaced too, so a config of 0 records for the 5-second default.
        recordSeconds = videoConfig?.camera_recordingtime ?: DEFAULT_TIME
        if (recordSeconds <= 0) recordSeconds = DEFAULT_TIME
        // A missing rate is passed to the recorder as 0.
        videoRate = videoConfig?.camera_videorate_android ?: 0
        cameraNotice = videoConfig?.camera_notice
            ?: getString(R.string.sc_cert_video_recorder_tip)
        previewNotice = videoConfig?.preview_notice
            ?: getString(R.string.sc_cert_video_recorder_tip)
        // This is the default highlighted word in the preview title; updateTexts may replace it
        // with the marked part of shootTitle.
        directionText = carCert?.videoTextConfig?.directionText ?: ""

        bindSubtitle()
        bindListeners()

        // 恢复缓存视频
        getCachedVideoPath()?.let {
            // An empty cache entry, or a file that no longer exists, is ignored and the screen
            // stays IDLE. Otherwise the status goes straight to PLAYING. The play surface is
            // usually not ready yet, so actual playback starts from its availability callback.
            if (it.isNotEmpty() && File(it).exists()) {
                videoPath = it
                startPlaybackMode()
            }
        }
    }

    // ── 初始化与绑定 ────────────────────────────────

    /** 绑定上层副标题文字 */
    private fun bindSubtitle() {
        // The subtitle falls back to a default string when the config has no camera_content.
        findViewById<TextView>(R.id.cert_subtitle_txt).text =
            videoConfig?.camera_content ?: getString(R.string.sc_cert_video_recorder_subtitle)
        updateTexts(true)
    }

    /** 更新提示文字（预览态 / 播放态） */
    private fun updateTexts(isPreview: Boolean) {
        // 解析副标题配置中的高亮标记
        var ss = SpannableString(if (isPreview) cameraNotice else previewNotice)
        // In shootSubTitle, the first '<'…'>' pair names the main highlight and the next pair
        // names the secondary one, and the brackets are stripped from the shown text. For "Keep
        // <plate> clear, turn <lights> on", the tip shows "Keep plate clear, turn lights on" with
        // "plate" and "lights" coloured. When markers are present, this text replaces the state's
        // notice in both preview and playback.
        val st: String? = videoConfig?.shootSubTitle
        var index1: Int = st?.indexOf("<") ?: -1
        var index2 = st?.indexOf(">") ?: -1
        // Only a '<' that comes before the first '>' counts. Otherwise the notice text is kept and
        // the stored highlight strings are used as they are.
        if (st != null && index1 >= 0 && index1 < index2) {
            ss = SpannableString(st.replace("<", "").replace(">", ""))
            highlightText = st.substring(index1 + 1, index2)
            // The second pair is searched after the first pair's positions; if it is absent, the
            // previous highlightSubText stays.
            index1 = st.indexOf("<", index1 + 1)
            index2 = st.indexOf(">", index2 + 1)
            if (index1 >= 0 && index1 < index2) {
                highlightSubText = st.substring(index1 + 1, index2)
            }
        }
        // Each highlight colours only its first occurrence in the displayed text, and a string
        // that isn't found adds no span.
        index1 = ss.indexOf(highlightText)
        if (index1 >= 0) {
            ss.setSpan(createHighlightSpan(), index1, index1 + highlightText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        index1 = ss.indexOf(highlightSubText)
        if (index1 >= 0) {
            ss.setSpan(createHighlightSpan(), index1, index1 + highlightSubText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        findViewById<TextView>(R.id.cert_tip_txt).text = ss

        // In preview, the title is the fixed start and end strings around directionText. If
        // shootTitle has a valid marker pair, the title is shootTitle with the brackets stripped,
        // and the marked part becomes the new directionText.
        if (isPreview) {
            // 解析标题中的高亮文字
            var ssCar = SpannableString(
                getString(R.string.sc_cert_video_recorder_title_start) +
                        directionText +
                        getString(R.string.sc_cert_video_recorder_title_end)
            )
            val titleCar: String? = videoConfig?.shootTitle
            val carIndex1 = titleCar?.indexOf("<") ?: -1
            val carIndex2 = titleCar?.indexOf(">") ?: -1
            // Like the subtitle, this is only used when a '<' comes before a '>'.
            if (titleCar != null && carIndex1 >= 0 && carIndex1 < carIndex2) {
                ssCar = SpannableString(titleCar.replace("<", "").replace(">", ""))
                directionText = titleCar.substring(carIndex1 + 1, carIndex2)
            }
            // An empty directionText gets no span.
            if (!TextUtils.isEmpty(directionText)) {
                val direction = ssCar.indexOf(directionText)
                if (direction >= 0) {
                    ssCar.setSpan(
                        createHighlightSpan(),
                        direction,
                        direction + directionText.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            findViewById<TextView>(R.id.cert_title_txt).text = ssCar
        } else {
            // The playback state uses a fixed done title with no highlighting.
            findViewById<TextView>(R.id.cert_title_txt).text =
                getString(R.string.sc_cert_video_recorder_done_title)
        }
    }

    /**
     * Each call makes a fresh span, because setting the same span object again on a Spannable
     * moves its range instead of adding a second one.
     */
    private fun createHighlightSpan(): ForegroundColorSpan =
        ForegroundColorSpan(ContextCompat.getColor(this, R.color.sc_common_color_1989FA))

    /** 绑定所有 UI 事件 */
    private fun bindListeners() {
        // The close icon goes through the same confirm dialog as the back key.
        findViewById<ImageView>(R.id.cert_close_iv).setOnClickListener { showExitDialog() }

        // 录制态 TextureView
        findViewById<SCTextureView>(R.id.cert_camera_textureView).surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    Logger2.log("onSurfaceTextureAvailable === $surface")
                    cameraSurface = surface
                    // Preview starts automatically only from IDLE with permission granted. In
                    // other states, such as PLAYING restored from cache, the surface is just
                    // stored for later.
                    if (currentStatus == STATUS_IDLE
                        && AudioPermissionChecker.isGranted(this@CertVideoRecordActivity)
                    ) {
                        // 已有权限，直接进入预览
                        startPreviewMode()
                    }
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    Logger2.log("onSurfaceTextureDestroyed === $surface")
                    cameraSurface = null
                    // This stops whatever the current status is running before the reset to IDLE.
                    // The order matters because stopCurrentRecording picks its action from the
                    // status.
                    stopCurrentRecording()
                    currentStatus = STATUS_IDLE
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }

        // 播放态 TextureView
        findViewById<SCTextureView>(R.id.cert_play_textureView).surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    Logger2.log("play onSurfaceTextureAvailable === $surface")
                    playSurface = surface
                    // Starts the pending playback when the screen is already in PLAYING, for
                    // example after a cache restore or a return from the background, but not if
                    // the player is already running.
                    if (currentStatus == STATUS_PLAYING && !getPlayer().isPlaying) {
                        startPlaybackMode()
                    }
                    // Sets the view's transform from SCConfigHolder's playback size each time the
                    // surface appears.
                    findViewById<SCTextureView>(R.id.cert_play_textureView)
                        .calculateSurfaceHolderTransform(SCConfigHolder.getPlaybackSize())
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    Logger2.log("play onSurfaceTextureDestroyed === $surface")
                    playSurface = null
                    findViewById<SCTextureView>(R.id.cert_play_textureView).let { ViewUtil.hide(it) }
                    // Once the player is released here, later playback needs a new
                    // startPlaybackMode call with a fresh surface. The status field is left
                    // unchanged.
                    getPlayer().release()
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }

        // 录制开始 / 停止按钮
        findViewById<ImageView>(R.id.cert_action_iv).setOnClickListener {
            // Only IDLE and PREVIEW react: IDLE asks for permissions and PREVIEW starts a
            // recording. Other states ignore the click.
            when (currentStatus) {
                STATUS_IDLE -> requestPermissions()
                STATUS_PREVIEW -> {
                    // Stops the camera preview first, then hands the camera and the preview
                    // surface to the recorder.
                    stopCurrentRecording()
                    startRecording()
                }
            }
        }

        // 闪光灯
        findViewById<ImageView>(R.id.cert_flash_iv).setOnClickListener {
            // The selected flag holds the last torch state the listener below reported, so a click
            // requests the opposite. The icon changes only when CameraController calls back.
            val next = !findViewById<ImageView>(R.id.cert_flash_iv).isSelected
            CameraController.setTorch(next)
        }

        // 闪光灯状态回调
        CameraController.torchListener = (object : CameraController.CameraListener {
            override fun onTorchChanged(isOn: Boolean) {
                if (!isOn) {
                    findViewById<ImageView>(R.id.cert_flash_iv).setImageResource(R.drawable.sc_light_disable)
                } else {
                    findViewById<ImageView>(R.id.cert_flash_iv).setImageResource(R.drawable.sc_light_enable)
                }
                findViewById<ImageView>(R.id.cert_flash_iv).isSelected = isOn
            }
        })

        // 录制器回调
        CertVideoRecorder.setListener(object : CertVideoRecorder.RecordCallback {
            override fun onStarted() {
                // Callbacks that arrive after finish or destroy are ignored. On start, the status
                // becomes RECORDING, the countdown begins and the action button is hidden for the
                // duration of the take.
                if (!isFinishing && !isDestroyed) {
                    currentStatus = STATUS_RECORDING
                    startCountdownTimer()
                    findViewById<TextView>(R.id.cert_recording_count_txt).let {
                        ViewUtil.show(it)
                    }
                    findViewById<ImageView>(R.id.cert_action_iv).let {
                        ViewUtil.hide(it)
                    }
                }
            }

            override fun onStopped(file: File) {
                if (!isFinishing && !isDestroyed) {
                    Logger2.log("Record onStop =" + file.absolutePath)
                    findViewById<TextView>(R.id.cert_recording_count_txt).let {
                        ViewUtil.hide(it)
                    }
                    findViewById<ImageView>(R.id.cert_action_iv).let {
                        ViewUtil.show(it)
                    }
                    // The count text is reset to the full duration, ready for the next take.
                    findViewById<TextView>(R.id.cert_recording_count_txt).text = recordSeconds.toString()
                    // A stop that arrives while paused mid-recording is dropped without keeping
                    // the clip path, and onResume later returns to preview.
                    if (needRestore && currentStatus == STATUS_RECORDING) {
                        // 页面被挂起时收到停止回调，忽略
                        return
                    }
                    // Otherwise the file becomes the current clip, the torch is switched off and
                    // the screen moves to playback.
                    videoPath = file.absolutePath
                    CameraController.setTorch(false)
                    startPlaybackMode()
                }
            }
        })

        // 播放态按钮
        findViewById<TextView>(R.id.cert_record_done_confirm_txt).setOnClickListener { openResult() }
        // A retake goes through prepareRecording, which discards the current clip and its cache
        // entry.
        findViewById<TextView>(R.id.cert_record_done_again_txt).setOnClickListener { prepareRecording() }
    }
    /************************ 权限流程 ************************/
    /** 重新录制，无权限时先弹窗引导授权 */
    private fun prepareRecording() {
        // Without permission, a dialog leads to the system settings page. On return, permission is
        // checked again, and the reset below runs only if it is now granted; otherwise nothing
        // changes.
        if (!AudioPermissionChecker.isGranted(this)) {
            DialogUtil.showPermissionDialog(
                context = this,
                title = getString(R.string.sc_cert_video_permission_title),
                subtitle = getString(R.string.sc_cert_video_permission_subtitle),
                cancelText = getString(R.string.sc_record_audio_permission_negative),
                actionText = getString(R.string.sc_record_audio_permission_positive),
                needCancel = true,
                centerDescription = null
            ) {
                AndPermission.with(this).runtime().setting()
                    .onComeback {
                        if (AudioPermissionChecker.isGranted(this)) {
                            stopCurrentRecording()
                            deleteCachedVideo()
                            videoPath = null
                            currentStatus = STATUS_IDLE
                            startPreviewMode()
                        }
                    }.start()
            }
            return
        }
        // The order matters here. The player is stopped while the status is still PLAYING, and the
        // cache entry and file are deleted while videoPath is still set. Only then is the path
        // cleared and the screen taken through IDLE into preview.
        stopCurrentRecording()
        deleteCachedVideo()
        videoPath = null
        currentStatus = STATUS_IDLE
        startPreviewMode()
    }

    /** 请求摄像头 + 录音权限 */
    private fun requestPermissions() {
        // Requests audio and camera at runtime, and answers a rationale by re-requesting at once.
        // A grant leads to preview. A denial restores the default layout and offers the settings
        // dialog. Both paths are skipped once the activity is finishing or destroyed.
        AndPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
            .rationale { _, _, reExecute ->
                reExecute.execute()
            }
            .onDenied { _ ->
                if (!isDestroyed && !isFinishing) {
                    showDefaultState()
                    DialogUtil.showPermissionDialog(
                        context = this,
                        title = getString(R.string.sc_cert_video_permission_title),
                        subtitle = getString(R.string.sc_cert_video_permission_subtitle),
                        cancelText = getString(R.string.sc_record_audio_permission_negative),
                        actionText = getString(R.string.sc_record_audio_permission_positive),
                        needCancel = true,
                        centerDescription = null
                    ) {
                        AndPermission.with(this).runtime().setting()
                            .onComeback {
                                if (AudioPermissionChecker.isGranted(this)) {
                                    // After returning from settings, preview starts only if
                                    // AudioPermissionChecker now reports the permission granted.
                                    startPreviewMode()
                                }
                            }.start()
                    }
                }
            }
            .onGranted { _ ->
                if (!isDestroyed && !isFinishing) {
                    startPreviewMode()
                }
            }
            .start()
    }

    /************************ 预览 / 录制 / 播放 ************************/
    /** 启动预览 */
    private fun startPreviewMode() {
        // The camera starts only when its surface already exists. The layers, texts, mask and
        // status switch to preview either way.
        cameraSurface?.let { surface ->
            findViewById<SCTextureView>(R.id.cert_camera_textureView).let {
                CameraController.startPreview(surface, it.width, it.height)
            }
        }
        findViewById<LinearLayout>(R.id.cert_subtitle_layer).let { ViewUtil.show(it) }
        findViewById<ImageView>(R.id.cert_flash_iv).let { ViewUtil.show(it) }
        findViewById<RelativeLayout>(R.id.cert_record_layer).let { ViewUtil.show(it) }
        findViewById<LinearLayout>(R.id.cert_record_done_layer).let { ViewUtil.hide(it) }
        updateTexts(true)
        findViewById<SCRecordMaskView>(R.id.cert_mask).showPreview()
        currentStatus = STATUS_PREVIEW
        // Applies the preview-size transform to the camera view after the switch.
        findViewById<SCTextureView>(R.id.cert_camera_textureView)
            .calculateSurfaceHolderTransform(SCConfigHolder.getPreviewSize())
    }

    /** 开始录制 */
    private fun startRecording() {
        // This needs both a camera from CameraController and the camera surface. If either is
        // missing, nothing starts and the status stays PREVIEW, because only onStarted moves it to
        // RECORDING.
        CameraController.getCamera()?.let { cam ->
            cameraSurface?.let { surface ->
                CertVideoRecorder.startRecording(cam, Surface(surface), videoRate)
            }
        }
    }

    /** 进入播放回看 */
    private fun startPlaybackMode() {
        // With no clip path, nothing changes. With a path but no play surface yet, the status
        // still becomes PLAYING, and the play-surface callback starts the player later.
        val path = videoPath ?: return
        findViewById<SCTextureView>(R.id.cert_play_textureView).let { ViewUtil.show(it) }
        playSurface?.let { surface ->
            getPlayer().play(Surface(surface), Uri.fromFile(File(path)))
        }
        currentStatus = STATUS_PLAYING
        findViewById<SCRecordMaskView>(R.id.cert_mask).showPlaying()
        findViewById<ImageView>(R.id.cert_flash_iv).let { ViewUtil.hide(it) }
        findViewById<RelativeLayout>(R.id.cert_record_layer).let { ViewUtil.hide(it) }
        updateTexts(false)
        findViewById<LinearLayout>(R.id.cert_subtitle_layer).let { ViewUtil.invisible(it) }
        findViewById<LinearLayout>(R.id.cert_record_done_layer).let { ViewUtil.show(it) }
    }

    /** 停止当前录制 / 预览 / 播放 */
    private fun stopCurrentRecording() {
        // Acts according to the current status and never changes it; IDLE has nothing to stop.
        // Callers that need a new status set it afterwards.
        when (currentStatus) {
            STATUS_RECORDING -> {
                CameraController.stopPreview()
                CertVideoRecorder.stopRecording()
                stopCountdownTimer()
            }
            STATUS_PREVIEW -> {
                CameraController.stopPreview()
            }
            STATUS_PLAYING -> {
                getPlayer().release()
                findViewById<SCTextureView>(R.id.cert_play_textureView).let { ViewUtil.hide(it) }
            }
        }
    }

    /**
     * Restores the idle layout after a denied request without touching currentStatus, which stays
     * IDLE on that path.
     */
    private fun showDefaultState() {
        findViewById<LinearLayout>(R.id.cert_subtitle_layer).let { ViewUtil.show(it) }
        findViewById<ImageView>(R.id.cert_flash_iv).let { ViewUtil.show(it) }
        findViewById<RelativeLayout>(R.id.cert_record_layer).let { ViewUtil.show(it) }
        findViewById<LinearLayout>(R.id.cert_record_done_layer).let { ViewUtil.hide(it) }
        updateTexts(true)
        findViewById<SCRecordMaskView>(R.id.cert_mask).showDefault()
    }

    /************************ 数据处理 ************************/
    private fun getCachedVideoPath(): String? {
        // Returns null when the user or plate is missing or empty. Otherwise it reads the entry
        // keyed by user id and normalized plate, with an empty string as the default. For example,
        // user "42" gives the key "42_" followed by the normalized plate.
        val userId = AccountManager.getInstance().userInfo?.userId ?: return null
        val plate = plateNum ?: return null
        if (userId.isEmpty() || plate.isEmpty()) return null
        return HelloCache.getString(
            userId + "_" + PlateNumberUtil.normalize(plate),
            HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
            ""
        )
    }

    private fun deleteCachedVideo() {
        val userId = AccountManager.getInstance().userInfo?.userId
        val plate = plateNum
        val path = videoPath
        // All three values are needed; if any one is empty, neither the cache entry nor the file
        // is touched. The entry is blanked rather than removed, and getCachedVideoPath's caller
        // then treats it as having no clip.
        if (userId.isNullOrEmpty() || plate.isNullOrEmpty() || path.isNullOrEmpty()) return
        val key = "${userId}_${PlateNumberUtil.normalize(plate)}"
        HelloCache.putString(key, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, "")
        val video = File(path)
        if (video.exists()) video.delete()
    }

    private fun openResult() {
        // Passes the plate, the clip path, the upload wait time and the polling interval to
        // CertLoadingActivity, sending absent timings as 0. This screen stays open and waits for a
        // CertFinishEvent.
        val json = Intent()
        json.setClass(this, CertLoadingActivity::class.java)
        json.putExtra("plateNum", plateNum)
        json.putExtra("filePath", videoPath)
        json.putExtra("waitTime", videoConfig?.result_uploadingtime ?: 0)
        json.putExtra("intervalTime", videoConfig?.result_roundrobintime ?: 0)
        startActivity(json)
    }

    private fun startCountdownTimer() {
        // Starts from the full duration each time and posts the first tick immediately, so the
        // first number shows without delay.
        countdown = recordSeconds
        handler.post(countdownRunnable)
    }

    private fun stopCountdownTimer() {
        // Called from stopCurrentRecording, including when the countdown itself triggers the stop.
        handler.removeCallbacks(countdownRunnable)
    }


    /************************ 事件订阅 ************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        Logger2.log("onCertFinish again= ${event.again}")
        isOnEvent = true
        // When again is true, this screen stays open for another take. Otherwise the event's code
        // goes to JsCallbackHolder and the screen closes.
        if (!event.again) {
            JsCallbackHolder.sendResult(event.finishCode)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        Logger2.log("onPause currentStatus= $currentStatus")
        // Any active state is marked for restoring. Then preview, recording or playback is stopped
        // and the camera is released while paused.
        if (currentStatus != STATUS_IDLE) {
            needRestore = true
        }
        stopCurrentRecording()
        CameraController.release()
        isOnEvent = false
    }

    override fun onResume() {
        super.onResume()
        Logger2.log("onResume currentStatus= $currentStatus isOnEvent=$isOnEvent")
        if (needRestore) {
            when (currentStatus) {
                // Recording is not resumed, so a take cut short by a pause returns to preview.
                // Playback restarts at once if the play surface still exists; otherwise its
                // availability callback restarts it.
                STATUS_PREVIEW, STATUS_RECORDING -> startPreviewMode()
                STATUS_PLAYING -> startPlaybackMode()
            }
        }
        // Cleared in every case, so a later recorder stop is no longer ignored.
        needRestore = false
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        if (exitDialog?.isShowing == true) exitDialog?.dismiss()
        exitDialog = null
        // The listeners set on CertVideoRecorder and CameraController through their type names are
        // cleared so they no longer reach this destroyed activity, and pending JsCallbackHolder
        // requests are cleared as well.
        CertVideoRecorder.clearListener()
        CameraController.torchListener = null
        JsCallbackHolder.clearPendingRequest()
        EventBus.getDefault().unregister(this)
    }

    /************************ 退出弹窗 ************************/
    override fun onBackPressed() {
        // Back doesn't close the screen directly; leaving needs confirmation in the exit dialog.
        showExitDialog()
    }

    private fun showExitDialog() {
        if (exitDialog == null) {
            exitDialog = DialogUtil.createDialog(
                context = this,
                title = getString(R.string.sc_cert_exit_dialog_title),
                subtitle = getString(R.string.sc_cert_exit_dialog_msg),
                cancelText = getString(R.string.sc_common_dialog_cancel),
                actionText = getString(R.string.sc_common_dialog_confirm),
                needCancel = true,
                centerDescription = null
            ) {
                onExitConfirm()
            }
        }
        // Showing is skipped when the dialog is already up.
        if (!exitDialog!!.isShowing) {
            exitDialog!!.show()
        }
    }

    private fun onExitConfirm() {
        // A confirmed exit reports the fixed code "999" through JsCallbackHolder before closing.
        JsCallbackHolder.sendResult("999")
        finish()
    }
}
