/*
 * Hosts the HMS scan kit RemoteView inside an inflated FrameLayout. After the host activity calls
 * onCreate, it asks for camera permission; once granted, it builds a RemoteView over a full-screen
 * bounding box, adds it to the layout and starts scanning. A private life status (init, start,
 * stop) gates startScan and stopScan, so the RemoteView's onStart and onStop run once per change.
 * The result callback stops scanning, reports the time since readyTime, draws markers on the
 * finder view and passes the first result to onScanSuccess. The host must forward its lifecycle
 * and window-focus calls, and the view passes itself to EchoManager as its LightControl.
 */
package com.cytavel.helloscan.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hello.rover.R
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.helloscan.feedback.EchoManager
import com.cytavel.helloscan.feedback.LightControl
import com.cytavel.helloscan.tracking.ScanTracker
import com.cytavel.helloscan.tracking.recordEvent
import com.cytavel.helloscan.tracking.recordScanException
import com.cytavel.helloscan.ScanErrorListener
import com.cytavel.helloscan.ScanLightListener
import com.cytavel.helloscan.ScanResult2
import com.cytavel.helloscan.ScanSpeedListener
import com.cytavel.helloscan.ScanSuccessListener
import com.cytavel.helloscan.ScanSuccessResultWithBitmap
import com.cytavel.helloscan.PermissionListener
import com.cytavel.helloscan.ResultClickListener
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.yanzhenjie.permission.AndPermission

class HelloScanView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attr, defStyleAttr), LightControl {
    companion object {
        /**
         * Both are set by getScanRect from the display metrics each time a RemoteView is built,
         * and they are shared by every instance because they live in the companion.
         */
        var mScreenWidth = 0
        var mScreenHeight = 0
        /**
         * Delay in milliseconds before a focus-triggered rescan: 1 * 1000 = 1000 ms.
         */
        private const val FOCUS_RE_SCAN_DELAY = 1 * 1000L
    }

    /**
     * Read only when a RemoteView is built, so calling enableReturnBitmap after permission is
     * granted does not affect the current RemoteView.
     */
    private var enableReturnBitmap = false

    private var activity: Activity? = null
    /**
     * Kept together with activity so toSettingActivity can rerun the permission flow when the user
     * comes back from settings.
     */
    private var savedInstanceState: Bundle? = null
    private var remoteView: RemoteView? = null
    private var finderView: HelloScanViewFinder? = null
    //扫码速度监听
    var scanSpeedListener: ScanSpeedListener? = null
    //扫码成功监听
    var onScanSuccess: ScanSuccessListener? = null
    //扫码失败监听
    var onScanError: ScanErrorListener? = null
    //权限监听
    var permissionListener: PermissionListener? = null
    //扫码灯光打开监听
    var scanLightListener: ScanLightListener? = null
    //进入到扫码的时间，如果是有权限进入、已经授权进入指的是扫码加载完毕的时间，如果需要授权，指的是授权成功后扫码加载完毕的时间
    private var readyTime = 0L
    //生命周期
    private val INIT_LIFE_STATUS = 0
    /**
     * These values are only compared with curLifeStatus, which makes repeated startScan or
     * stopScan calls do nothing.
     */
    private val START_LIFE_STATUS = 1
    private val STOP_LIFE_STATUS = 2
    var autoLight = true
    //图像资源宽高度
    private val RESULT_BITMAP_WIDTH = 36.0F
    private val RESULT_BITMAP_HEIGHT = 36.0F

    //当前生命周期
    private var curLifeStatus = INIT_LIFE_STATUS

    // 扫码后的展示样式，默认 1（显示中心位置），0（不显示）
    var scanResultShowType = 1

    /**
     * Although lazy, the tracker is created at construction, because init calls markStart at once.
     */
    val tracker: ScanTracker by lazy { ScanTracker() }
    private val echoManager: EchoManager by lazy { EchoManager() }

    init {
        tracker.markStart()
        // Inflating here means R.id.rim1 and R.id.scan_view_finder exist by the time
        // initRemoteView looks them up.
        View.inflate(context, R.layout.view_hello_scan, this)
    }


    /**
     * Must be called first; nothing scans until this runs and camera permission is granted.
     */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        tracker.track("create")
        this.savedInstanceState = savedInstanceState
        this.activity = activity
        startAfterPermission(activity, savedInstanceState)
    }

    fun setLightValue(lightValue: Int) {
        echoManager.setLightThreshold(lightValue)
    }

    fun enableReturnBitmap() {
        enableReturnBitmap = true
    }

    /**
     * Each grant builds a new RemoteView and adds it to rim1, and autoLight is read at that
     * moment, so it must be set before the grant.
     */
    private fun startAfterPermission(activity: Activity, savedInstanceState: Bundle?) {
        tracker.track("pStart")
        AndPermission.with(context)
                .runtime().permission(Manifest.permission.CAMERA)
                .onGranted {
                    try {
                        tracker.track("pGrant")
                        this.permissionListener?.onPermissionGranted()
                        initRemoteView(activity, savedInstanceState)
                        // Resetting to INIT lets the following startScan pass its START check even
                        // if an earlier RemoteView had been started.
                        curLifeStatus = INIT_LIFE_STATUS
                        startScan()
                        echoManager.start(context, this, autoLight)
                    } catch (exception: Exception) {
                        // Failures are recorded instead of thrown; if one happens on a first grant
                        // before remoteView is assigned, remoteView stays null and later lifecycle
                        // calls do nothing.
                        recordScanException("pGrantException", exception.message)
                    }
                }.onDenied {
                    tracker.track("pDeny")
                    try {
                        permissionListener?.onPermissionDenied()
                    } catch (exception: Exception) {
                        recordScanException("pDenyException", exception.message)
                    }
                }.start()
    }

    private fun initRemoteView(activity: Activity, savedInstanceState: Bundle?) {
        // Besides returning the box, this also sizes the finder view and updates the screen size
        // fields.
        val rect = getScanRect()

        // instantiate the RemoteView
        val remoteViewBuilder = RemoteView.Builder().setContext(activity)
                .setBoundingBox(rect)
                .setFormat(0)

        if (enableReturnBitmap) {
            remoteViewBuilder.enableReturnBitmap()
        }
        val remoteView = remoteViewBuilder.build()
        // load customized view to the activity
        remoteView.onCreate(savedInstanceState)
        // set the callback for the scanning result
        remoteView.setOnResultCallback { results ->
            tracker.markScanned()
            // Stopping first sets the status to STOP, so reScan, onStart or a focus regain can
            // start scanning again later.
            stopScan()
            handleScanSpeed()
            val scanResults = createScanResult(results)
            if (scanResultShowType != 0) {
                showCenterPoints(scanResults)
            }
            //暂时只取一个
            var content = ""
            var bitmap: Bitmap? = null

            if (!scanResults.isNullOrEmpty()) {
                content = scanResults[0].resultText ?: ""
                bitmap = scanResults[0].resultBitmap
            }
            tracker.track("result", content)
            // If a bitmap exists but the listener is not a ScanSuccessResultWithBitmap, the safe
            // cast yields null and the elvis falls back to onResult with the text only.
            bitmap?.let { (onScanSuccess as? ScanSuccessResultWithBitmap)?.onResultImage(content, it) }
                    ?: onScanSuccess?.onResult(content)
            // Only notifies the listener that the light is off; it does not switch the light.
            scanLightListener?.onLightChanged(false)
            echoManager.playEcho(activity)
        }
        // set the callback for the scanning error
        remoteView.setOnErrorCallback { errorcode ->
            recordEvent("scanError", errorcode.toString())
            // Also called on error, so the speed time is reported once, by whichever callback
            // fires first.
            handleScanSpeed()
            // Error code 1 is reported as a permission denial as well as through onScanError.
            if (1 == errorcode) {
                permissionListener?.onPermissionDenied()
            }
            onScanError?.onValue(errorcode)
        }
        this.remoteView = remoteView
        // add the customized view to the page
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val frameLayout = findViewById<FrameLayout>(R.id.rim1)
        frameLayout.addView(remoteView, params)
        tracker.track("addRemoteViewFinish")
    }

    /**
     * Maps each HmsScan in order, carrying the original value, border rect and original bitmap.
     */
    private fun createScanResult(results: Array<HmsScan>): List<ScanResult2> {
        val scanResults = mutableListOf<ScanResult2>()
        results.forEach {
            val scanResult = ScanResult2(it.originalValue).apply {
                resultRect = it.borderRect
                resultBitmap = it.originalBitmap
            }
            scanResults.add(scanResult)
        }
        return scanResults
    }

    /**
     * On return from the settings screen, the permission flow is retried with the activity saved
     * by onCreate; without an earlier onCreate nothing happens.
     */
    fun toSettingActivity(context: Context) {
        AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback {
                    tracker.track("pBackFromSetting")
                    activity?.run {
                        startAfterPermission(this, savedInstanceState)
                    }
                }.start()
    }

    private fun showCenterPoints(results: List<ScanResult2>) {
        // More than one result uses the arrow marker; one result or none uses the dot.
        val bitmap = if (results.size > 1) {
            BitmapFactory.decodeResource(resources, R.drawable.scan_success_arrow_new)
        } else {
            BitmapFactory.decodeResource(resources, R.drawable.scan_success_dot_new)
        }
        finderView?.drawResultPoints(bitmap, RESULT_BITMAP_WIDTH, RESULT_BITMAP_HEIGHT, results)

    }


    fun setLabelText(labelString: String) {
        finderView?.setLabelText(labelString, scanResultShowType != 0)
    }

    /**
     * Example: readyTime 1000 and a result at 1350 give onTime(350). readyTime is then zeroed, so
     * a later error reports nothing until startScan sets it again.
     */
    private fun handleScanSpeed() {
        if (readyTime > 0) {
            scanSpeedListener?.onTime(System.currentTimeMillis() - readyTime)
            readyTime = 0
        }
    }

    private fun getScanRect(): Rect {
        val dm = resources.displayMetrics
        mScreenWidth = dm.widthPixels
        mScreenHeight = dm.heightPixels
        this.finderView = findViewById<HelloScanViewFinder>(R.id.scan_view_finder)?.apply {
            // The finder is sized to the full display in pixels, not to this view's own measured
            // size.
            layoutParams = LayoutParams(mScreenWidth, mScreenHeight)
            drawLaserEnable = true
        }
        // With 0 the box covers the whole screen; for a 1080x2340 display it is Rect(0, 0, 1080,
        // 2340).
        val scanFrameSize = 0
        val rect = Rect()
        rect.left = scanFrameSize
        rect.right = mScreenWidth - scanFrameSize
        rect.top = scanFrameSize
        rect.bottom = mScreenHeight - scanFrameSize
        return rect
    }

    fun onStart() {
        Logger2.debug("newScanPath", "-scanview-life-onStart ")
        tracker.track("lStart")
        this.startScan()
    }

    /**
     * 开启扫码
     */
    private fun startScan() {
        // Before a RemoteView exists, nothing happens and the status stays unchanged.
        remoteView?.run {
            if (START_LIFE_STATUS != curLifeStatus) {
                Logger2.debug("newScanPath", "-scanview-开始扫码-")
                curLifeStatus = START_LIFE_STATUS
                // Inside run, this calls RemoteView.onStart, not this view's onStart.
                onStart()
                finderView?.drawViewfinder()
                readyTime = System.currentTimeMillis()
                tracker.markReady()
                // Called on every actual start; what the listener does with it is up to the
                // listener.
                scanSpeedListener?.onTimeout()
            }
        }


    }

    fun onResume() {
        Logger2.debug("newScanPath", "-scanview-[onResume] ")
        tracker.track("lResume")
        remoteView?.onResume()
    }

    fun onPause() {
        Logger2.debug("newScanPath", "-scanview-[onPause] ")
        tracker.track("lPause")
        remoteView?.onPause()
    }

    fun onDestroy() {
        // The tracker reports before the RemoteView and finder are released.
        tracker.report()
        remoteView?.onDestroy()
        finderView?.release()
        echoManager.stop()
    }

    fun onStop() {
        Logger2.debug("newScanPath", "-scanview-life-onStop ")
        tracker.track("lStop")
        stopScan()
    }

    fun switchLight() {
        tracker.track("switchLight")
        // Switching the light while stopped restarts scanning first.
        if (STOP_LIFE_STATUS == curLifeStatus) {
            reScan()
        }
        remoteView?.switchLight()
        echoManager.requestLight()
    }

    override fun isLightOn(): Boolean {
        return remoteView?.lightStatus ?: false
    }

    override fun toggleLight(on: Boolean) {
        // Switches only when the current state differs, but always notifies the listener with the
        // state read afterwards.
        if (isLightOn() != on) {
            remoteView?.switchLight()
        }
        scanLightListener?.onLightChanged(isLightOn())
    }


    /**
     * Stops scanning without a lifecycle event; it is tracked as lStop with a pauseScan tag.
     */
    fun pauseScan() {
        Logger2.debug("newScanPath", "-scanview-[pauseScan] ")
        tracker.track("lStop", "pauseScan")
        stopScan()
    }

    /**
     * 停止扫描
     */
    private fun stopScan() {
        remoteView?.run {
            if (STOP_LIFE_STATUS != curLifeStatus) {
                Logger2.debug("newScanPath", "-scanview-停止扫码-")
                curLifeStatus = STOP_LIFE_STATUS
                // Inside run, this calls RemoteView.onStop, not this view's onStop.
                onStop()
            }
        }

    }

    fun reScan() {
        Logger2.debug("newScanPath", "-scanview-[reScan] ")
        tracker.track("lStart", "reScan")
        startScan()

    }

    /**
     * Regaining focus while stopped schedules a delayed restart; losing focus cancels any pending
     * one.
     */
    fun markWindowFocus(focus: Boolean) {
        tracker.markWindowFocus(focus)
        if (focus && curLifeStatus == STOP_LIFE_STATUS) {
            tracker.track("lStart", "focus_rescan")
            // Clears the previous runnable so that at most one rescan is queued.
            removeCurRescan()
            focusReScan = Runnable {

                startScan()
            }
            // After 1000 ms startScan runs on this view's handler; it does nothing if scanning has
            // already started.
            postDelayed(focusReScan, FOCUS_RE_SCAN_DELAY)
        }
        if (!focus) {
            removeCurRescan()
        }
    }

    /**
     * Holds the last posted rescan so that it can be removed later.
     */
    private var focusReScan: Runnable? = null

    private fun removeCurRescan() {
        val runner = focusReScan
        Logger2.debug("newScanPath", "-移除 runnable")
        if (runner != null) {
            removeCallbacks(runner)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending focus rescan so that startScan does not run after the view leaves the
        // window.
        removeCallbacks(focusReScan)
    }

    fun setResultClickListener(listener: ResultClickListener) {
        // finderView is only set once permission is granted, so a listener set earlier is dropped;
        // setLabelText behaves the same way.
        finderView?.resultClickListener = listener
    }
}
