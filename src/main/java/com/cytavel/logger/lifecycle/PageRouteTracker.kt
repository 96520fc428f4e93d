/*
 * Holds shared page-route state: the current PageBean, its timing, and a buffer of ApiRequest
 * records that the network interceptor fills. Pages are written as JSON through LogFacade under a
 * routeId set by register. Each write is either posted to HelloLogCore's handler or run on the
 * calling thread. Buffer access and the copy-and-clear in writeRouteLog share the object's lock,
 * so each request added from a network thread lands in exactly one page.
 */
package com.cytavel.logger.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.alibaba.fastjson.JSON
import com.cytavel.logger.entity.ApiRequest
import com.cytavel.logger.entity.PageBean
import com.cytavel.logger.facade.HelloLogCore
import com.cytavel.logger.facade.LogFacade
import java.util.Date

internal object PageRouteTracker {

    internal const val WEB_ACTIVITY_NAME = "com.cytavel.bundlelibrary.web.WebActivity"
    private const val FLUTTER_ACTIVITY_NAME = "com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity"
    private var routeId = ""
    private const val ACTION_ENTER_FOREGROUND = "enter_foreground"
    private const val ACTION_ENTER_BACKGROUND = "enter_background"
    /**
     * flushIfFull writes the current page once the buffer holds this many requests or more.
     */
    private const val MAX_REQUESTS = 20
    var currentPage: PageBean? = null
    var startTime = 0L
    var prevTime = 0L
    var requests = ArrayList<ApiRequest>()
    var enabled: Boolean = true


    /**
     * Does nothing for a non-Application context; until a routeId is set here, flush does nothing.
     */
    fun register(context: Context) {
        if (context !is Application) {
            return
        }
        routeId = generateRouteId()
        startTime = System.currentTimeMillis()
        prevTime = startTime
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        val lifecycleCallback = AppForegroundObserver()
        lifecycle.addObserver(lifecycleCallback)
        context.registerActivityLifecycleCallbacks(ActivityTracker())
    }

    internal fun isFlutterHostActivity(clazz: Class<*>): Boolean {
       return when{
            FLUTTER_ACTIVITY_NAME == clazz.name -> true
            // Walks up the superclasses while they are still activities, so a subclass of the
            // Flutter host also counts.
            clazz.superclass!=null&&Activity::class.java.isAssignableFrom(clazz.superclass!!)->{
                isFlutterHostActivity(clazz.superclass!!)
            }
            else ->false
        }
    }



    fun flushIfFull() {
        if (requests.size >= MAX_REQUESTS) {
            flush()
        }
    }

    fun flush() {
        if (routeId.isNullOrEmpty()) return
        if (currentPage != null) {
            saveRoute(currentPage!!, true)
        } else {
            // With no current page, the buffered requests are written under a "startUp" page.
            saveRoute(PageBean().apply {
                act = "startUp"
            }, true)
        }
    }

    fun saveRoute(page: PageBean?, sync: Boolean = false) {
        if (page == null) return
        Log.d("hellolog", "saveRouteLog, count = ${requests.size}")
        val runnable = Runnable {
            writeRouteLog(page)
        }
        if (sync) {
            runnable.run()
        } else {
            // If the handler is null, the write is dropped and the requests stay buffered.
            HelloLogCore.instance.handler?.post(runnable)
        }
    }

    private fun writeRouteLog(page: PageBean) {
        val millis = System.currentTimeMillis()
        page.day = HelloLogCore.dayFormat.format(Date(prevTime))
        page.enter = HelloLogCore.timeFormat.format(Date(prevTime))
        page.go = HelloLogCore.timeFormat.format(Date())
        // Duration runs from prevTime to now; prevTime then moves to now, so the next page starts
        // where this one ended.
        page.dur = millis - prevTime
        prevTime = millis
        // Copy then clear run under one lock, so no request is added between them.
        page.zreq.clear()
        synchronized(this) {
            copyRequestsTo(page.zreq)
            clearRequests()
        }
        page.req = page.zreq.size
        // reqerr counts only the requests whose state is "failed".
        page.reqerr = 0
        for (request in page.zreq) {
            if (request.state == "failed") {
                page.reqerr += 1
            }
        }
        try {
            LogFacade.log(routeId, JSON.toJSONString(page))
        } catch (e: Throwable) {
            // do nothing
        }
    }


    @Synchronized
    fun createRequest(): ApiRequest? {
        // Returns null while disabled, so failed calls made in the background are not buffered.
        if (!enabled) {
            return null
        }
        return ApiRequest().also {
            requests.add(it)
        }
    }

    @Synchronized
    fun clearRequests() {
        requests.clear()
    }

    @Synchronized
    fun copyRequestsTo(toList: ArrayList<ApiRequest>) {
        toList.addAll(requests)
    }

    private fun generateRouteId(): String {
        // Keeps the last four digits of the current millis, so a time of 123456789 gives
        // com.cytavel.userroute_6789.
        val timeStr = System.currentTimeMillis().toString().run {
            if (this.length > 4) {
                this.substring(this.length - 4)
            } else {
                this
            }
        }
        return "com.cytavel.userroute_${timeStr}"
    }
}
