/*
 * Detects screenshots by watching the MediaStore image tables for changes. `startListening`
 * records a start time and registers one `ContentObserver` each for internal and external images.
 * Each change queries the newest image row on a pool thread, reads its path, time and size, and
 * posts them to the main-thread handler. There `isScreenshot` filters by time window, screen size
 * and path keywords, and `isDuplicatePath` suppresses repeats before the listener is called.
 * `create`, `startListening` and `stopListening` must run on the main thread, which also owns
 * `handledPaths` and `startTime`; the screen size is cached once in the companion for all
 * instances.
 */
package com.cytavel.userbundle.screenshot.listen

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Display
import android.view.WindowManager
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.thread.pool.HelloThreadPoolExecutor

/**
 * 截屏监听
 */
class ScreenShotListenManager private constructor(
    private val context: Context
) {

    /**
     * Both observers are non-null only between `startListening` and `stopListening`.
     */
    private var internalObserver: MediaObserver? = null
    private var externalObserver: MediaObserver? = null
    /**
     * Bound to the main looper: observer callbacks arrive on it and `processScreenshot` is posted
     * to it, so the shared fields are touched only on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var listener: ScreenshotListener? = null// 截图监听事件

    /**
     * Paths already reported to the listener, kept small by `isDuplicatePath`.
     */
    private val handledPaths = mutableListOf<String>()
    /**
     * Start time in milliseconds; images dated earlier are rejected. It is reset to 0 by
     * `stopListening`.
     */
    private var startTime: Long = 0

    /**
     * `screenRealSize` lives in the companion, so only the first instance measures the screen and
     * later instances reuse that value.
     */
    init {
        if (screenRealSize == null) {
            screenRealSize = computeRealScreenSize()
            val realSize = screenRealSize
            if (realSize != null) {
                Logger2.info(TAG, "Screen Real Size: ${realSize.x} * ${realSize.y}")
            } else {
                Logger2.warn(TAG, "Get screen real size failed.")
            }
        }
    }

    /**
     * From API 17 it uses `getRealSize`; below that it reflectively calls the raw width and height
     * getters and falls back to the plain display size. If getting the window service throws, the
     * returned point stays 0 x 0.
     */
    private fun computeRealScreenSize(): Point? {
        val point = Point()

        try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = windowManager.defaultDisplay

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                defaultDisplay.getRealSize(point)
            } else {
                try {
                    val mGetRawW = Display::class.java.getMethod("getRawWidth")
                    val mGetRawH = Display::class.java.getMethod("getRawHeight")
                    point.set(mGetRawW.invoke(defaultDisplay) as Int, mGetRawH.invoke(
                        defaultDisplay) as Int)
                } catch (e: Exception) {
                    point.set(defaultDisplay.width, defaultDisplay.height)
                    e.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return point
    }

    /**
     * The `true` argument also delivers changes for descendant item URIs. Any exception, including
     * the main-thread assertion, is printed and swallowed, so a failure here leaves listening off
     * without telling the caller.
     */
    fun startListening() {
        try{
            assertMainThread()

            handledPaths.clear()
            startTime = System.currentTimeMillis()

            // 记录Internal存储媒体内容
            internalObserver = MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler)
            // 记录External外部存储媒体内容
            externalObserver = MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler)

            // 注册内容观察者
            context.contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver!!)
            context.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each observer is unregistered only while set and then nulled, so a repeated call does
     * nothing more than reset the time and clear the paths.
     */
    fun stopListening() {
        assertMainThread()

        if (internalObserver != null) {
            try {
                context.contentResolver.unregisterContentObserver(internalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            internalObserver = null
        }
        if (externalObserver != null) {
            try {
                context.contentResolver.unregisterContentObserver(externalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            externalObserver = null
        }
        startTime = 0
        handledPaths.clear()
    }

    /** Scans and handles latest image media. */
    private fun scanLatestMedia(contentUri: Uri) {
        // The query runs on the shared thread pool to keep disk access off the main thread; only
        // the result is posted back.
        HelloThreadPoolExecutor.getInstanceLazy().execute {
            var cursor: Cursor? = null

            try {
                val resolver = context.contentResolver

                // Queries the most recently added media.
                val fetchColumns = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    PROJECTION_BASIC
                } else {
                    PROJECTION_DETAILED
                }
                // From API 26 sorting and the one-row limit go through query-argument bundles;
                // older versions append "LIMIT 1" to the sort-order string instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val queryArgs = Bundle()
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_ADDED))
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1)
                    cursor = resolver.query(contentUri, fetchColumns, queryArgs, null)
                } else {
                    cursor = resolver.query(
                        contentUri, fetchColumns,
                        null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC LIMIT 1"
                    )
                }

                // A null cursor or an empty result ends the task without posting anything.
                if (cursor == null) {
                    Logger2.error(TAG, "Deviant logic.")
                    return@execute
                }
                if (!cursor.moveToFirst()) {
                    Logger2.info(TAG, "Cursor no data.")
                    return@execute
                }

                // Gets media image path, taken date and image sizes
                val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                // The time comes from `DATE_TAKEN`, which MediaStore stores in epoch milliseconds,
                // so it can be compared with `System.currentTimeMillis()` in `isScreenshot`.
                val dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                val widthIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH) else -1
                val heightIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT) else -1

                val path = cursor.getString(dataIndex)
                val dateAdded = cursor.getLong(dateAddedIndex)
                var width = 0
                var height = 0
                // When the size columns are missing, the size is read from the file header
                // instead.
                if (widthIndex >= 0 && heightIndex >= 0) {
                    width = cursor.getInt(widthIndex)
                    height = cursor.getInt(heightIndex)
                } else {
                    val size = readImageSize(path)
                    width = size.x
                    height = size.y
                }

                // Handles screen shots
                handler.post { processScreenshot(path, dateAdded, width, height) }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on the early returns as well, so every opened cursor is closed.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
        }
    }

    /**
     * `inJustDecodeBounds` reads only the header without allocating pixels. If decoding fails,
     * `outWidth` and `outHeight` are left at -1.
     */
    private fun readImageSize(path: String): Point {
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, option)
        return Point(option.outWidth, option.outHeight)
    }

    /**
     * The listener is called only for a screenshot whose path is new. Because of `takeIf`, the
     * path is recorded in `handledPaths` only when a listener is set.
     */
    private fun processScreenshot(path: String, dateAdded: Long, width: Int, height: Int) {
        if (isScreenshot(path, dateAdded, width, height)) {
            Logger2.info(TAG, "ScreenShot: path = $path; size = $width * $height; date = $dateAdded")

            listener?.takeIf { !isDuplicatePath(path) }?.onScreenshotTaken(path)
        } else {
            Logger2.warn(TAG, "Media content changed, but not screenshot: path = $path; size = $width * $height; date = $dateAdded")
        }
    }

    private fun isScreenshot(path: String, dateAdded: Long, width: Int, height: Int): Boolean {

        // 判断图片时间
        if (dateAdded < startTime || System.currentTimeMillis() - dateAdded > 10000) {
            return false
        }

        //判断图片大小
        val size = screenRealSize
        // An image that fits within the screen passes; otherwise it must fit with width and height
        // swapped. On a 1080x2400 screen, a 2400x1080 image passes, while 1200x2500 fails because
        // 2500 > 1080. The check is skipped when the size is unknown.
        size?.let {
            if (width <= it.x && height <= it.y) {
                return@let
            } else {
                if (height > it.x) {
                    return false
                }
                if (width > it.y) {
                    return false
                }
            }
        }

        //判断图片路径是否含有指定关键字之一, 如果有, 则认为当前截屏了
        if (TextUtils.isEmpty(path)) {
            return false
        } else {
            val lowerPath = path.toLowerCase()
            for (item in SCREENSHOT_KEYWORDS) {
                if (lowerPath.contains(item)) {
                    return true
                }
            }
        }
        return false
    }

    /** Determines if it's duplicate event to the same screen shot. */
    private fun isDuplicatePath(path: String): Boolean {
        if (handledPaths.contains(path)) {
            return true
        } else {
            if (handledPaths.size >= MAX_CACHED_PHOTOS) {
                for (i in 0 until EXTRA_CACHED_PHOTOS) {
                    handledPaths.removeAt(0)
                }
            }
            handledPaths.add(path)
        }
        return false
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setListener(listener: ScreenshotListener) {
        this.listener = listener
    }

    /**
     * Returns the main-looper handler, so callers can post work to the same thread that delivers
     * the screenshot callback.
     */
    fun getHandler(): Handler{
        return handler
    }

    /* Screen shot listener interface. */
    interface ScreenshotListener {
        /**
         * Callback to listener when device screen shot.
         *
         * @param path path of screen shot picture.
         */
        fun onScreenshotTaken(path: String)
    }

    /**
     * An inner class so it can reach `scanLatestMedia`. Each change notification triggers one
     * newest-row query against the URI it watches.
     */
    private inner class MediaObserver(private val contentUri: Uri, handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            scanLatestMedia(contentUri)
        }
    }


    companion object {
        private const val TAG = "ScreenShotListenManager"

        private val PROJECTION_BASIC = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN)

        private val PROJECTION_DETAILED = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT)

        /** Keyword to filter screenshot image path. */
        private val SCREENSHOT_KEYWORDS = arrayOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap")

        private const val MAX_CACHED_PHOTOS = 20
        /**
         * Evaluates to 5, the number of oldest paths dropped when the cache is full.
         */
        private const val EXTRA_CACHED_PHOTOS = MAX_CACHED_PHOTOS - 15

        /**
         * Set at most once, by the first instance's `init`, and shared by all instances.
         */
        private var screenRealSize: Point? = null

        /**
         * Rejects construction off the main thread before creating the manager.
         */
        fun create(context: Context): ScreenShotListenManager {
            assertMainThread()
            return ScreenShotListenManager(context)
        }

        /**
         * Throws `IllegalStateException` naming stack element 3, taken as the calling method, when
         * run off the main looper.
         */
        private fun assertMainThread() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                val elements = Thread.currentThread().stackTrace
                val methodMsg = (if (elements != null && elements.size >= 4) elements[3].toString() else null)
                throw IllegalStateException("Call the method must be in main thread: ${methodMsg!!}")
            }
        }
    }

}
