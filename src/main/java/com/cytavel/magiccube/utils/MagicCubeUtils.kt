/*
 * Collects Android helpers used across the module: unit and locale conversion, context checks,
 * view capture and gallery saving, clipboard, URI launching and login-gated URL routing. URI
 * strings go through parseBrowsableIntent, which strips explicit targets and URI-grant flags;
 * canResolveUri then checks the result, and openUri launches it through tryStartActivity.
 * openUrlWithLogin wraps runWithLogin, which calls back at once unless login is needed and a
 * configured user provider reports no login. The object holds two mutable fields shared by all
 * callers: lastClickTime for isDebounced and cachedStatusBarHeight for getStatusBarHeight.
 */
package com.cytavel.magiccube.utils

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.magiccube.v2.configs.ConfigDefaults
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.configs.UserProvider
import java.io.OutputStream
import java.text.DecimalFormat
import java.util.Locale

internal object MagicCubeUtils {
    /**
     * Pads to at least two digits: 7 gives "07", while 123 stays "123".
     */
    private val decimalFormat = DecimalFormat("00")

    fun formatTwoDigits(number: Number) = decimalFormat.format(number)

    /**
     * False for null, or for an Activity that is finishing or, on API 17 and later, destroyed; any
     * other Context counts as alive.
     */
    fun isContextAlive(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (context is Activity) {
            if (context.isFinishing) {
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
                return false
            }
        }
        return true
    }

    /**
     * Returns null when createBitmap or drawing throws; an unmeasured view with zero size makes
     * createBitmap throw.
     */
    fun captureView(view: View): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // Frees a bitmap that was created before drawing failed, so the caller gets null
            // rather than a partly drawn bitmap.
            bitmap?.recycle()
            bitmap = null
        }
        return bitmap
    }

    /**
     * Calls back synchronously on the calling thread; a null bitmap, a failed insert, a null
     * stream, a failed compression or any exception all report false.
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap?, callback: (Boolean) -> Unit) {
        if (bitmap == null) {
            callback(false)
            return
        }
        var outputStream: OutputStream? = null
        try {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis().toString() + ".jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from API 29, so older versions omit it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri == null) {
                callback(false)
                return
            }
            outputStream = context.contentResolver.openOutputStream(uri)
            if (outputStream == null) {
                callback(false)
                return
            }
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                // Removes the entry inserted above, so a failed compression leaves no empty image;
                // a failing delete is ignored.
                runCatching { context.contentResolver.delete(uri, null, null) }
                callback(false)
                return
            }
            callback(true)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            callback(false)
        } finally {
            // Runs on every path, including the early returns after the stream was opened.
            try {
                outputStream?.close()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    fun copyToClipboard(context: Context, content: String) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipData = ClipData.newPlainText("${context.packageName}_content", content)
        clipboardManager?.setPrimaryClip(clipData)
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10sp at scaledDensity 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    fun spToPx(context: Context, sp: Float) = (sp * context.applicationContext.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    /**
     * Reads the system display metrics rather than those of any given context.
     */
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getActivity(context: Context?, stackLevel: Int = 2): Activity? = ActivityUtils.findActivity(context)

    fun getLanguageTag(context: Context): String {
        val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            @Suppress("DEPRECATION")
            context.resources.configuration.locale
        }
        val language = locale.language
        val country = locale.country
        // A locale with language en and country US gives "en-US"; a locale with no country gives
        // the language alone, such as "fr".
        return if (country.isNullOrBlank()) language else "$language-$country"
    }

    fun canResolveUri(context: Context?, uri: String?): Boolean {
        // Null context, blank input, a parse failure or no activity matching with
        // MATCH_DEFAULT_ONLY all give false.
        if (context == null || uri.isNullOrBlank()) return false
        return runCatching {
            val intent = parseBrowsableIntent(uri)
            context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
        }.getOrDefault(false)
    }

    fun openUri(context: Context?, uri: String?): Boolean {
        if (context == null || uri.isNullOrBlank()) return false
        // A URI that Intent.parseUri rejects returns false before the package manager is queried.
        val intent = runCatching { parseBrowsableIntent(uri) }.getOrNull() ?: return false
        return tryStartActivity(context, intent)
    }

    private fun parseBrowsableIntent(uri: String): Intent {
        // URI_INTENT_SCHEME accepts intent: URIs that can name a component, a selector and flags;
        // clearing these and adding CATEGORY_BROWSABLE limits the result to activities reachable
        // from a browsable link.
        val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        // AND with the inverted mask clears the four URI-permission grant bits and keeps every
        // other flag.
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        return intent
    }

    /**
     * Returns true, without updating lastClickTime, when the last call that passed was 1 to
     * interval-1 ms earlier. With interval 500, calls at 1000 and 1300 ms give false then true,
     * and a call at 1600 ms is measured against 1000, so it passes.
     */
    fun isDebounced(interval: Long = 500L): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastClickTime
        // A difference of 0, or a negative one after the clock moves back, lies outside the range,
        // so the call passes.
        if (timeDiff in 1 until interval) {
            return true
        }
        lastClickTime = currentTime
        return false
    }

    fun runOnMainThread(block: () -> Unit) {
        // Runs the block inline on the main thread; otherwise it is posted through
        // ConfigDefaults.mainHandler() and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            ConfigDefaults.mainHandler().post { block() }
        }
    }

    private fun tryStartActivity(context: Context, intent: Intent): Boolean {
        return try {
            // Querying first lets a missing handler return false; any exception while starting
            // also gives false.
            val activities = queryActivities(context, intent)
            if (activities.isNotEmpty()) {
                //清除显式组件，标记来源应用，并以新任务方式启动
                intent.component = null
                // NEW_TASK lets a non-Activity context, such as the application, start the
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Passes the calling package under the browser application-id extra key.
                intent.putExtra("com.android.browser.application_id", context.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                true
            } else {
                false
            }
        } catch (throwable: Throwable) {
            false
        }
    }

    /**
     * 0 before any call passes, so the first difference is far above any interval.
     */
    private var lastClickTime: Long = 0

    private fun queryActivities(context: Context, intent: Intent): List<ResolveInfo> {
        // A package manager exception yields an empty list, which tryStartActivity treats as no
        // handler.
        return runCatching { context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY) }.getOrDefault(
            emptyList()
        )
    }

    fun runWithLogin(
        context: Context,
        callback: UserProvider.LoginCallback,
        needLogin: Boolean = true
    ) {
        // Succeeds at once when needLogin is false, when no userManager is configured or when the
        // user is logged in; otherwise gotoLogin receives the callback.
        StringUtils2.runSafely {
            if (!needLogin) {
                callback.onLoginSuccess()
                return@runSafely
            }
            val userProvider = MagicCubeManager.starter.userManager
            if (userProvider == null) {
                callback.onLoginSuccess()
                return@runSafely
            }
            if (userProvider.hasLogin()) {
                callback.onLoginSuccess()
            } else {
                userProvider.gotoLogin(callback)
            }
        }
    }

    /**
     * 通过url打开页面，并在需要时处理登陆逻辑
     * 适用于需要登录后跳转到url的页面
     * 如果无需登录则直接打开url
     * 如果需要登录但是未登录，则跳登陆界面，登陆结束后跳目标页面
     */
    fun openUrlWithLogin(
        context: Context?,
        url: String?,
        needLogin: Boolean = true,
        success: (() -> Unit)?,
        error: ((Int, String) -> Unit)?
    ) {
        // A null context or blank URL returns silently, and neither success nor error is called.
        context ?: return
        if (url.isNullOrBlank()) return
        StringUtils2.runSafely {
            runWithLogin(context, object : UserProvider.LoginCallback {
                override fun onLoginSuccess() {
                    val router = UrlRouter.with(context).url(url)
                    // An Application context has no task of its own, so starting from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if(context is Application){
                        router.flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    router.start()
                    // Runs right after start() returns, not when the target page appears.
                    success?.invoke()
                }

                override fun onLoginFailed() {
                    // Login failure reports code -1 with a fixed message.
                    error?.invoke(-1, "登陆失败")
                }
            }, needLogin)
        }
    }

    /**
     * Fallback status bar height, in dp, used when the system dimension cannot be read or is not
     * positive.
     */
    private const val defaultStatusBarDp = 25

    fun dpToPx(context: Context, dp: Int): Int {
        // 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (context.density() * dp + 0.5).toInt()
    }

    fun pxToDp(context: Context, px: Int): Int {
        // 27px at density 2.625 gives about 10.29 + 0.5, which truncates to 10.
        return (px / context.density() + 0.5).toInt()
    }

    private fun Context.density(): Float {
        return this.resources.displayMetrics.density
    }

    /**
     * -1 means no lookup yet; after the first call it holds the resolved or fallback height.
     */
    private var cachedStatusBarHeight = -1

    fun getStatusBarHeight(context: Context): Int {
        var height = cachedStatusBarHeight
        // Only an uncached call queries resources; a lookup that throws leaves -1, which falls
        // through to the fallback below.
        if (height == -1) {
            try {
                height = context.resources.run {
                    getDimensionPixelSize(getIdentifier("status_bar_height", "dimen", "android"))
                }
            } catch (throwable: Throwable) {
            }
        }
        // Catches both a thrown lookup and a zero result; the 25dp fallback is 50px at density 2.
        if (height <= 0) {
            height = dpToPx(context, defaultStatusBarDp)
        }
        // The fallback is cached too, so later calls reuse the first value even with a context of
        // another density.
        cachedStatusBarHeight = height
        return height
    }

    fun getNavigationBarHeight(context: Context): Int {
        // Not cached; returns 0 when the identifier is absent or the lookup throws.
        return kotlin.runCatching {
            context.resources.run {
                val resourceId = getIdentifier("navigation_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    getDimensionPixelSize(resourceId)
                } else 0
            }
        }.getOrDefault(0)
    }
}
