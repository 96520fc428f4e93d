/*
 * Records timestamps for the stages of an H5 page load and reports the gaps between them as a
 * tracking event. setH5ContainerStart creates a fresh record, and the later setters only fill in
 * that record when it exists. report derives t1 to t5 from the stamps, tracks them and clears the
 * record. Calls are expected in the order container start, page started, render, finished,
 * complete, and then report.
 */
package com.dalbelio.hybrid.mananger

import com.dalbelio.hybrid.entity.H5Startup
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.publicbundle.logger.Logger2 as Logger
import com.cytavel.publicbundle.util.JsonUtils2 as JsonUtils

object BifrostStartupManager {

    private var h5Startup: H5Startup? = null
    /**
     * Each of these getters reads 0 while no record exists.
     */
    val h5ContainerStart get() = h5Startup?.h5ContainerStart ?: 0L
    val h5PageStarted get() = h5Startup?.h5PageStarted ?: 0L
    val h5PageRender get() = h5Startup?.h5PageRender ?: 0L
    val h5PageFinished get() = h5Startup?.h5PageFinished ?: 0L
    val h5PageComplete get() = h5Startup?.h5PageComplete ?: 0L

    val H5_CONTAINER_START = "h5ContainerStart"
    val H5_PAGE_STARTED = "h5PageStarted"
    val H5_PAGE_RENDER = "h5PageRender"
    val H5_PAGE_FINISHED = "h5PageFinished"
    val H5_PAGE_COMPLETE = "h5PageComplete"


    /**
     * 记录容器启动时间
     */
    fun setH5ContainerStart(){
        // Replaces any earlier record, so all stages start over from here.
        h5Startup = H5Startup().apply {
            h5ContainerStart = System.currentTimeMillis()
        }
    }

    /**
     * 记录页面开始时间，并预置渲染时间
     */
    fun setH5PageStarted(){
        h5Startup?.apply {
            h5PageStarted = System.currentTimeMillis()
            // Presetting render one millisecond after start makes t2 at least 1 even if
            // setH5PageRender is never called, so the positivity check on t2 can still pass.
            h5PageRender = System.currentTimeMillis() + 1
        }
    }

    fun setH5PageRender(){
        h5Startup?.apply {
            h5PageRender = System.currentTimeMillis()
        }
    }

    fun setH5PageFinished(){
        h5Startup?.apply {
            h5PageFinished = System.currentTimeMillis()
        }
    }

    fun setH5PageComplete(h5PageComplete: Long?){
        h5Startup?.apply {
            // Unlike the other stages, this time comes from the caller. Null becomes 0, which
            // makes t4 and t5 negative, so the event is not tracked.
            this.h5PageComplete = (h5PageComplete ?: 0)
        }
    }

    /**
     * 处理数据、埋点打印
     */
    fun report(isTinyApp:Boolean, url:String, appId:String, appVersion:String) {
        //计算并打点
        h5Startup?.let{
            // Example: stamps 1000, 1300, 1500, 2200 and 2600 give t1 300, t2 200, t3 700, t4 400
            // and t5 1600, and all of these pass the range check.
            it.t1 = it.h5PageStarted - it.h5ContainerStart
            it.t2 = it.h5PageRender - it.h5PageStarted
            it.t3 = it.h5PageFinished - it.h5PageRender
            it.t4 = it.h5PageComplete - it.h5PageFinished
            it.t5 = it.h5PageComplete - it.h5ContainerStart
            it.isTinyApp = isTinyApp
            it.url = url
            it.appId = appId
            it.appVersion = appVersion

            Logger.info("Nebula","h5Startup:$h5Startup")
            //埋点
            trackStartup(it)
        }

        //清空记录
        h5Startup = null
    }

    private fun trackStartup(h5Startup: H5Startup?) {
        if (!invalidate(h5Startup)) {
            Logger.error("Nebula", "参数异常:${JsonUtils.toJson(h5Startup)}")
            return
        }

        // The event carries every field as a string, with t1 to t5 in milliseconds.
        val event = UbtEvent("appletsTrigExpose_first_render_time", "midware")
        event.addParam("appId", h5Startup?.appId)
        event.addParam("appVersion",h5Startup?.appVersion)
        event.addParam("isTinyApp",h5Startup?.isTinyApp.toString())
        event.addParam("url",h5Startup?.url)
        event.addParam("t1",h5Startup?.t1.toString())
        event.addParam("t2",h5Startup?.t2.toString())
        event.addParam("t3",h5Startup?.t3.toString())
        event.addParam("t4",h5Startup?.t4.toString())
        event.addParam("t5",h5Startup?.t5.toString())

        Logger.debug("Nebula", "trackStartup:${JsonUtils.toJson(h5Startup)}" )
        UbtTracker.instance().track(event)
    }


    /**
     * Returns true for null, or when every gap lies between 1 and 10000 ms. On false, trackStartup
     * logs the record as JSON and sends no event.
     */
    private fun invalidate(h5Startup: H5Startup?): Boolean {
        if (h5Startup == null){
            return true
        }else if(h5Startup.t1 > 0 && h5Startup.t2 > 0
            && h5Startup.t3 > 0 && h5Startup.t4 >0  && h5Startup.t5 >0
            && h5Startup.t1 <= 10 * 1000 && h5Startup.t2 <= 10 * 1000
            && h5Startup.t3 <= 10 * 1000 && h5Startup.t4 <= 10 * 1000
            && h5Startup.t5 <= 10 * 1000){
            return true
        }
        return false
    }
}
