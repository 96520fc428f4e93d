package com.hello.rover

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend
import standin.backend.SocketBackend
import java.io.File
import java.io.FileOutputStream

/**
 * The host of a started program: what Android does for the app and Robolectric doesn't. StartProgram
 * and each test that starts the program extend it (its runner and config are inherited):
 * - the manifest's Application, RoverApplication (the real classes);
 * - a default uncaught-exception handler, as Android's runtime installs one before the Application
 *   is made: it logs the crash as "FATAL EXCEPTION" (Tinker's handler chains to it);
 * - the manifest's content providers, created as Android does before the launcher opens (so
 *   blankj's UtilsFileProvider initialises Utils on the main thread), and the package manager's
 *   answer for the app's icon (the manifest's), see [launch];
 * - [ShadowYogaNative], a plain layout in place of Yoga's native one, so DSL cards show;
 * - the stand-in backend on this machine as the server of the "local" environment: rover.env is
 *   "local" unless given, gateway.local.host is [backend]'s URL, tcp.local.host is [socket]'s
 *   address (the socket channel a login opens), and [backend]'s URL is also the mPaaS gateway
 *   (mobilegw.url) a local build's manifest names. The backend answers the start's own calls
 *   ([giveStartData]); a test gives it more (GatewayBackend.route / serve) before the calls run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    sdk = [35], application = RoverApplication::class,
    shadows = [ShadowYogaNative::class], instrumentedPackages = ["com.facebook.yoga"]
)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ProgramHost {

    companion object {
        /** The stand-in backend of this test class's runs. */
        lateinit var backend: GatewayBackend

        /** The stand-in socket server of the "local" environment (tcp.local.host, unless given). */
        lateinit var socket: SocketBackend
        private var tcpGiven = false

        private val runtimeHandler = Thread.UncaughtExceptionHandler { thread, e ->
            System.err.println("FATAL EXCEPTION: " + thread.name)
            e.printStackTrace()
        }

        private var envGiven = false

        @BeforeClass
        @JvmStatic
        fun startHost() {
            Thread.setDefaultUncaughtExceptionHandler(runtimeHandler)
            backend = GatewayBackend("startProgramKey0") { it }.start()
            giveStartData(backend)
            envGiven = !System.getProperty("rover.env").isNullOrEmpty()
            if (!envGiven) {
                System.setProperty("rover.env", "local")
            }
            System.setProperty("gateway.local.host", backend.url())
            socket = SocketBackend()
            tcpGiven = !System.getProperty("tcp.local.host").isNullOrEmpty()
            if (!tcpGiven) {
                System.setProperty("tcp.local.host", socket.host() + ":" + socket.port())
            }
        }

        /**
         * What the start asks its servers for, as a first install gets it: a client id and no
         * per-type servers (user.client.init: its data is read as text), no config changes, no
         * update, no extra routes, no offline packages, no experiments, no ads. A test routes its
         * own over these.
         */
        fun giveStartData(backend: GatewayBackend) {
            backend.route("user.client.init") {
                JSONObject().put("clientInfoNew", JSONObject().put("clientId", "local-client-1").put("serverInfo", JSONArray()))
                    .put("showLiveCircle", false).toString()
            }
            backend.route("user.mobileconfig.getConfig") { JSONObject() }
            backend.route("user.mobileconfig.checkAppUpdate") { JSONObject().put("updateType", 0) }
            backend.route("mobile.router.getRouterList") { JSONObject().put("routerList", JSONArray()) }
            backend.route("user.offlinepm.getConfig") { JSONArray() }
            backend.route("get.ab.batch.result") { JSONArray() }
            backend.route("adx.ssp.show") { JSONObject() }
        }

        @AfterClass
        @JvmStatic
        fun stopHost() {
            backend.stop()
            socket.stop()
            if (!tcpGiven) {
                System.clearProperty("tcp.local.host")
            }
            // gateway.local.host stays: calls the run left going fail as on a server gone away
            if (!envGiven) {
                System.clearProperty("rover.env")
            }
        }
    }

    /**
     * Each run is a new process start: the sandbox keeps what an earlier run's start made (the
     * gateway host it read, the configuration centre and its updater, the crash guard, the idle
     * action runner on an earlier main looper, the mini-program container set up for an earlier
     * Application, the socket channel), so they start afresh here.
     */
    @Before
    fun startAfresh() {
        com.cytavel.gateway.GatewayConfig.getInstance().localHost = backend.url()
        com.cytavel.startupprotect.crash.CrashGuard::class.java.getDeclaredField("installed").apply { isAccessible = true }.set(null, false)
        com.cytavel.actionqueue.idle.IdleActionRunner::class.java.getDeclaredField("sStarted").apply { isAccessible = true }.set(null, false)
        com.cytavel.dbbundle.account.AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        com.cytavel.startup.AppContextHolder::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        com.raizlabs.android.dbflow.config.FlowManager.close()
        com.raizlabs.android.dbflow.config.FlowManager::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, null)
        com.cytavel.configcenterclient.ConfigCenterManager.reset()
        com.cytavel.configcenterclient.ModuleConfigUpdater::class.java.getDeclaredField("instance")
            .apply { isAccessible = true }.set(null, null)
        // the mini-program container: its manager and the mPaaS set-up, made anew by this run's start
        val bifrost = com.cytavel.bifrost.BifrostManager::class.java.getDeclaredField("instance\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<*>
        if (bifrost.isInitialized()) {
            bifrost.value!!.javaClass.getDeclaredField("proxy").apply { isAccessible = true }
                .set(bifrost.value, com.cytavel.bifrost.bifrostmanager.BifrostManagerV2())
        }
        com.mpaas.mriver.base.setup.MRSetupComposer.initialized = false
        com.mpaas.core.impl.MPInit.setMPInitParam(null)
        com.alibaba.ariver.integration.RVInitializer.reset()
        com.mpaas.mriver.nebula.api.uc.MRUCService.ucReady = false
        // a socket channel that an earlier run's start opened after that run ended (its screen-on
        // receiver was registered with that run's Application)
        com.talrelia.cknetworking.socketmanager.CKNetworking::class.java.getDeclaredField("socketChannelManager")
            .apply { isAccessible = true }.set(com.talrelia.cknetworking.socketmanager.CKNetworking.getInstance(), null)
    }

    /**
     * The run's process ends: the config centre's fetch and write that its start began finish first
     * (at most 3 s), as they report to this run's manager; one that ended after the next run's
     * reset would fail, and its failure would end the scope that every later write runs in.
     */
    @After
    fun finishConfigWrites() {
        val updater = com.cytavel.configcenterclient.ModuleConfigUpdater::class.java.getDeclaredField("instance")
            .apply { isAccessible = true }.get(null)
        val states = updater?.let {
            it.javaClass.getDeclaredField("moduleStates").apply { isAccessible = true }.get(it) as Map<*, *>
        }
        val writes = com.cytavel.configcenterclient.AppCoroutineScope.scope.coroutineContext[kotlinx.coroutines.Job]!!
        val deadline = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < deadline && (writes.children.any { it.isActive } ||
                states?.values?.contains(com.cytavel.configcenterclient.ConfigUpdater.ModuleUpdateState.UPDATING) == true)
        ) {
            Thread.sleep(20)
        }
    }

    /** The next run's Application installs its handlers over the runtime's again. */
    @After
    fun restoreRuntimeHandler() {
        Thread.setDefaultUncaughtExceptionHandler(runtimeHandler)
    }

    /** The run's process ends: its socket channel closes with it (the channel's receivers are this run's). */
    @After
    fun closeSocketChannel() {
        runCatching { com.cytavel.corebundle.net.CKNetworkingHelper.stop(RuntimeEnvironment.getApplication()) }
    }

    /** Creates the manifest's content providers, then opens the launcher activity as Android does. */
    fun launch(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        // a local build's mPaaS gateway (the manifest's mobilegw.url): the stand-in backend
        app.applicationInfo.metaData = (app.applicationInfo.metaData ?: Bundle()).apply {
            putString("mobilegw.url", backend.url() + "/mgw.htm")
        }
        // the app's icon, as Android's package manager answers it from the manifest's android:icon
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(app.applicationInfo.icon))
        val providers = app.packageManager.getPackageInfo(
            app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        ).providers.orEmpty()
        for (info in providers) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
        }
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(activityClass, launch).setup()
        idle()
        return controller
    }

    /**
     * Answers the privacy consent as a user does, through its agree button; the start-up then runs
     * and the home builds its tabs. False when no consent was showing.
     */
    fun agreeConsent(controller: ActivityController<Activity>): Boolean {
        val agree = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.findViewById<View>(R.id.rover_privacy_agree) ?: return false
        agree.performClick()
        idle()
        controller.pause().resume()
        idle()
        return true
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until what holds or ms pass, then once more. */
    fun await(ms: Long = 10_000, what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!what() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    /** Saves a 1080x1920 picture of the activity (and a dialog over it) to out; prints the texts shown. */
    fun showScreen(activity: Activity, out: File) {
        val root = activity.window.decorView
        val width = 1080
        val height = 1920
        root.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val dialog = ShadowDialog.getLatestDialog()
        val dialogRoot = if (dialog != null && dialog.isShowing) dialog.window?.decorView else null
        dialogRoot?.let {
            it.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
            )
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            canvas.save()
            canvas.translate((width - it.measuredWidth) / 2f, (height - it.measuredHeight) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen picture: " + out.absolutePath)
        println("Texts on screen:")
        printTexts(root, "  ")
        dialogRoot?.let {
            println("Dialog:")
            printTexts(it, "  ")
        }
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) {
            println(indent + view.text)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                printTexts(view.getChildAt(i), indent)
            }
        }
    }
}
