/*
 * Runs the launch screen's startup flow. handleLaunch first finishes a duplicate launcher
 * instance. It then either starts location and the post-launch steps or shows an explanation view
 * on a first activation without privacy agreement, and hands a pool thread the TCP setup, receiver
 * registration and permission reporting. onLogin stores the agreement, rebuilds the
 * fingerprint-based secret checker, registers device info and starts TCP. The receivers are
 * registered under the presenter's lock with an isDestroy check, and onDestroy takes the same lock
 * around the base teardown before unregistering them.
 */
package com.cytavel.atlas.business.portal.presenter

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talrelia.cknetworking.utils.NetworkUtil
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.atlas.LaunchTimeRecorder
import com.cytavel.startupprotect.protection.ProtectionManager
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask
import com.cytavel.atlas.application.task.permission.InitClientTask
import com.cytavel.atlas.bifrost.UmLinkHandler
import com.cytavel.atlas.netapi.AppTcpManager
import com.cytavel.atlas.utils.AppStartConfigApplier
import com.cytavel.atlas.utils.PermissionRequester
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.publicbundle.util.DeviceUtils2
import com.cytavel.devicefingerprint.FingerprintManager
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.deviceinfo.OaidManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.mapbundle.LocationManager
import com.cytavel.platform.service.account.LoginService
import com.cytavel.networking.crypto.utils.SecretFetcher
import com.cytavel.networking.crypto.utils.SecretHelper
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.HomePageController
import com.cytavel.thread.pool.HelloThreadPoolExecutor
import com.cytavel.transactorlibrary.core.TransactorHelper
import com.cytavel.user.service.TaskQueueCallback
import com.cytavel.user.service.services.pincode.PinCodeController
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity
import app.cytavel.executor.ExecutorManager
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Presenter for the launch activity; context is cast to Activity and, in onRefresh, to
 * AppCompatActivity, so it must be built with an Activity.
 */
class PortalPresenter2(activity: Activity, private val portalView: PortalPresenter.View2) : BasePresenter(activity, portalView), PortalPresenter {
    private var permissionRequester: PermissionRequester? = null
    /**
     * Set true by both listener callbacks, whether permission was granted or cancelled.
     */
    private var permissionHandled = false
    /**
     * Makes finishLaunch record timing and notify ProtectionManager only on its first call;
     * startLocationAndCheck reads it to decide whether to hide progress.
     */
    private var launchFinished = false
    /**
     * Loaded from PrivacyAgreementStore in handleLaunch and set true in onLogin.
     */
    private var privacyAgreed = false

    /**
     * Granting and cancelling both continue the launch the same way.
     */
    private val permissionListener = object : PermissionRequester.PermissionGrantListener {
        override fun onGranted() {
            permissionHandled = true
            startLocationAndCheck()
        }

        override fun onCancelled() {
            permissionHandled = true
            startLocationAndCheck()
        }
    }

    private val pendingTasks = ConcurrentLinkedQueue<Runnable>()
    /**
     * Non-null only while registered; unregisterNetworkReceiver nulls it, so repeated unregister
     * calls do nothing.
     */
    var networkReceiver: BroadcastReceiver? = null
    /**
     * Plain LinkedList drained in onLoadAdvertFinished; it has no locking of its own.
     */
    private val afterLoadTasks = LinkedList<Runnable>()

    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    /**
     * Each construction overwrites "progressKey" in "sp_splash_launch" with a new 32-character
     * key, a UUID's 36 characters minus its 4 hyphens.
     */
    init {
        saveLaunchProgressKey()
    }

    override fun handleLaunch(intent: Intent) {
        // Set before the duplicate check, so even an instance that finishes itself marks the app
        // as started.
        sAppStarted = true
        // On early return no permission requester is made and no background launch tasks run.
        if (finishIfNotTaskRoot(intent)) {
            return
        }
        privacyAgreed = PrivacyAgreementStore.isUserAgreedPrivacy(context)
        permissionRequester = PermissionRequester(context, permissionListener)
        // Read once here; startLocationAndCheck re-reads it and may clear a first-active flag.
        val isFirstActive = AppStartConfigApplier.isFirstActive(context)
        if (isFirstActive) {
            AppStartConfigApplier.setFirstOpenCheckPinCode(context)
        }
        // Agreed, or not a first activation, takes the normal path; only a first activation
        // without agreement goes to the explanation branch, which starts no location.
        if (privacyAgreed || !isFirstActive) {
            portalView.showRetry()
            startLocationAndCheck()
        } else {
            AppStartConfigApplier.setPermissionExplainShown(context, true)
            portalView.showError3()
        }
        val selfReference = this
        // The background tasks run on both branches; initTcp inside them returns early while
        // agreement is not stored.
        HelloThreadPoolExecutor.getInstanceLazy().execute { runLaunchTasks(selfReference) }
    }

    private fun saveLaunchProgressKey() {
        val progressKey = UUID.randomUUID().toString().replace("-", "")
        PreferenceHelper.getInstance(context, "sp_splash_launch").putString("progressKey", progressKey)
    }

    /**
     * Runs on a pool thread; does nothing unless privacy agreement is stored, so a call before
     * onLogin on a fresh install is a no-op.
     */
    fun initTcp() {
        if (!PrivacyAgreementStore.isUserAgreedPrivacy(context)) {
            return
        }
        try {
            Log.d("pet", "before wait - init tcp - " + OaidManager.cachedResult.oaid)
            // 设备信息尚未就绪时稍作等待
            if (TextUtils.isEmpty(OaidManager.cachedResult.oaid)) {
                Thread.sleep(1000)
            }
            Log.d("pet", "after wait - init tcp - " + OaidManager.cachedResult.oaid)
        } catch (e: Exception) {
        }

        val initClientTask = InitClientTask(context)
        // With no client ID, the socket starts only from the task's callback; with one, it starts
        // now and the task still runs.
        if (TextUtils.isEmpty(DeviceUtils2.getClientId(context))) {
            initClientTask.setCallback { AppTcpManager.initSocket(context) }
        } else {
            AppTcpManager.initSocket(context)
        }
        initClientTask.run()
    }

    /**
     * Version check, home controller release and the queue callback run before queued runnables.
     * Null entries are skipped, and runnables added during the drain also run because the loop
     * re-checks size.
     */
    override fun onLoadAdvertFinished() {
        showVersionUpdate()
        val homePageController = Router.getService(HomePageController::class.java)
        homePageController?.release()
        val queueCallback = Router.getService(TaskQueueCallback::class.java)
        queueCallback?.afterLoadAdvert()
        while (afterLoadTasks.size > 0) {
            var runnable = afterLoadTasks.poll()
            if (runnable == null) {
                continue
            }
            runnable.run()
        }
    }

    override fun finishLaunch(loading: Boolean) {
        if (!launchFinished) {
            launchFinished = true
            LaunchTimeRecorder.launchEndMillis = System.currentTimeMillis()
            LaunchTimeRecorder.onLaunchFinished()
            ProtectionManager.onStartupSuccess()
        }
    }

    override fun markInitDone() {
        sInitDone = true
    }

    override fun enableUbt() {
        UbtTracker.getInstance().setEnabled(true)
    }

    /**
     * Agreement is stored before initTcp is queued so its privacy check passes.
     */
    override fun onLogin() {
        PrivacyAgreementStore.setUserAgreedPrivacy(context)
        privacyAgreed = true
        refreshFingerprint()
        requestDeviceInfo()
        val selfReference = this
        HelloThreadPoolExecutor.getInstanceLazy().execute { runInitTcp(selfReference) }
    }

    override fun onLogout() {
        portalView.showRetry()
    }

    /**
     * Only enables fingerprinting when there is no SecretHelper instance or it has no checker.
     */
    private fun refreshFingerprint() {
        FingerprintManager.setEnabled(true)
        val helper = SecretHelper.instance
        if (helper != null) {
            val secretChecker = helper.secretChecker
            if (secretChecker != null) {
                // Clears the cached prefs before taking a forced fresh fingerprint. A new
                // SecretFetcher is then built around it, keeping the old key, crypto and prefs,
                // and expiry is re-checked against the new fingerprint.
                helper.prefs.clear()
                val newFingerprint: Fingerprint = FingerprintManager.getFingerprint(context, true)
                helper.fp = newFingerprint
                helper.secretChecker = SecretFetcher(secretChecker.secretUrl, secretChecker.crypto, newFingerprint.fingerprint, secretChecker.prefs)
                helper.checkSecretIsExpired()
            }
        }
    }

    /**
     * The catch covers only submitting the task; failures inside registerDeviceInfo are not
     * handled here.
     */
    private fun requestDeviceInfo() {
        try {
            val selfReference = this
            ExecutorManager.getExecutor().submit { registerDeviceInfo(selfReference) }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    /**
     * Returns true only if the activity is not task root and the intent is MAIN with LAUNCHER,
     * such as a second launcher tap while the task already runs; a null intent returns false.
     */
    private fun finishIfNotTaskRoot(intent: Intent?): Boolean {
        val activity = context as Activity
        if (!activity.isTaskRoot && intent != null) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                activity.finish()
                return true
            }
        }
        return false
    }

    /**
     * Reports the current state, "1" granted or "0" not, without requesting anything.
     */
    private fun reportCameraPermission() {
        val customs = HashMap<String, String>()
        val check = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        if (check == PackageManager.PERMISSION_GRANTED) {
            customs["authority"] = "1"
        } else {
            customs["authority"] = "0"
        }
        UbtUtil.addPlatformCustomEvent("Camera.permissions", customs)
    }

    private fun reportLocationPermission() {
        val customs = HashMap<String, String>()
        // Only coarse location is checked, so fine-only grants are not considered.
        val check = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (check == PackageManager.PERMISSION_GRANTED) {
            customs["authority"] = "1"
        } else {
            customs["authority"] = "0"
        }
        UbtUtil.addPlatformCustomEvent("Positioning.authority", customs)
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onDestroy() {
        synchronized(this) { super.onDestroy() }
        unregisterNetworkReceiver()
        unregisterLoginReceiver()
        UmLinkHandler.getInstance().clearActivity()
    }

    /**
     * notifyLoginSuccess runs outside the try, so its exceptions propagate; later steps have their
     * errors printed.
     */
    override fun onLoginSuccess() {
        Router.getService(LoginService::class.java)?.notifyLoginSuccess()
        try {
            TransactorHelper.getInstance().setLogin(true)
            attach(context)
            onRefreshCity()
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    override fun onLogoutSuccess() {
        Router.getService(LoginService::class.java)?.notifyLogout()
        try {
            portalView.showEmpty()
            TransactorHelper.getInstance().setLogin(false)
            attach(context)
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    override fun attach(context: Context) {

    }

    /**
     * Nothing happens when context is not an AppCompatActivity or no PinCodeController is
     * registered.
     */
    override fun onRefresh() {
        // each time the home shows it looks for a share code the user copied
        (context as? AppCompatActivity)?.let { Router.getService(PinCodeController::class.java)?.checkPinCode(it, true) }
    }

    override fun onRefreshCity() {

    }

    /**
     * Registers only while offline. The first connectivity broadcast with an active network starts
     * the socket, unregisters the receiver and marks the network available; broadcasts with no
     * active network keep it waiting.
     */
    @Synchronized
    private fun registerNetworkReceiver() {
        if (isDestroy) {
            return
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            networkReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork = connectivityManager.activeNetworkInfo
                        if (activeNetwork != null) {
                            AppTcpManager.initSocket(context)
                            unregisterNetworkReceiver()
                            TransactorHelper.getInstance().setNetworkAvailable(true)
                        }
                    }
                }
            }
            val networkFilter = IntentFilter()
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            networkFilter.priority = 999
            context.registerReceiver(networkReceiver, networkFilter)
        }
    }

    private fun unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver)
            networkReceiver = null
        }
    }

    /**
     * Reuses an existing receiver, sets this presenter as its login-state listener and listens
     * in-process for the two actions below.
     */
    @Synchronized
    private fun registerLoginReceiver() {
        if (isDestroy) {
            return
        }
        if (loginOrOutReceiver == null) {
            loginOrOutReceiver = LoginOrOutReceiver()
        }
        loginOrOutReceiver!!.setLoginStateListener(this)
        val filter = IntentFilter()
        filter.addAction("com.cytavel.login.action")
        filter.addAction("com.cytavel.logout.action")
        val mLocalBroadcastManager = LocalBroadcastManager.getInstance(context)
        mLocalBroadcastManager.registerReceiver(loginOrOutReceiver!!, filter)
    }

    private fun unregisterLoginReceiver() {
        if (loginOrOutReceiver != null) {
            val mLocalBroadcastManager = LocalBroadcastManager.getInstance(context)
            mLocalBroadcastManager.unregisterReceiver(loginOrOutReceiver!!)
            loginOrOutReceiver = null
        }
    }

    /**
     * Called from handleLaunch's normal path and from both permission callbacks.
     */
    private fun startLocationAndCheck() {
        LocationManager.getInstance().initAppLocation(context)
        // 记录定位开始时间
        PreferenceHelper.getInstance(context).putLong("start_location_time", System.currentTimeMillis())
        portalView.showDialog()
        try {
            // Sends "market_activate" and writes APP_FIRST_ACTIVE as false in "sp_hello_bike_app";
            // errors are printed, not thrown.
            if (AppStartConfigApplier.isFirstActive(context)) {
                PreferenceHelper.getInstance(context, "sp_hello_bike_app").putBoolean("APP_FIRST_ACTIVE", false)
                AttributionEventHelper.addAttributionEvent("market_activate", null)
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
        try {
            // Progress is hidden only if finishLaunch already ran; onLoadAdvertFinished runs
            // either way.
            if (launchFinished) {
                portalView.showProgress(false)
            }
            onLoadAdvertFinished()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun showVersionUpdate() {
        VersionUpdateActivity.checkGrayness(context, true)
    }

    override fun runThirdPartyAuth() {
        val authTask = HelloThirdPartyAuthTask()
        // The auth task supplies its own executor through runOn.
        authTask.runOn().submit(authTask::run)
    }


    /**
     * These flags are static, so they outlive a single presenter and are shared by all instances.
     */
    companion object {

        // 是否已执行过启动流程（针对整个app而言）
        @JvmField
        var sAppStarted = false

        // 初始化完成标记
        @JvmField
        var sInitDone = false

        private fun registerDeviceInfo(presenter: PortalPresenter2) {
            val context = presenter.context
            // Only non-null messages are logged.
            OaidManager.registerAndFetch(context) { msg ->
                if (msg != null) {
                    Logger2.log(msg)
                }
            }
        }

        private fun runInitTcp(presenter: PortalPresenter2) {
            presenter.initTcp()
        }

        /**
         * initTcp runs first and may block up to one second, so the receivers are registered after
         * it; each registration re-checks isDestroy and is skipped if the presenter was destroyed
         * meanwhile.
         */
        private fun runLaunchTasks(presenter: PortalPresenter2) {
            presenter.initTcp()
            presenter.registerLoginReceiver()
            presenter.registerNetworkReceiver()
            presenter.reportCameraPermission()
            presenter.reportLocationPermission()
        }
    }
}
