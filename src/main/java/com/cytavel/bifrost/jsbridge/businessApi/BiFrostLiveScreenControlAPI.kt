/*
 * Handles the live-player bridge call, which moves a video container in the tiny app's page into
 * or out of a landscape full-screen layout. doAction reads the container id, fullscreen flag and
 * height, and finds the page's web view through the delegate's render. On the main thread it
 * injects JavaScript that restyles the page, shows or hides the native title bar and sets the
 * activity orientation. Leaving full screen restores styles that the entering script saved on
 * window, so an exit call relies on an earlier enter in the same page. The reply is sent once the
 * UI work is launched, without waiting for it.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.mpaas.mriver.engine.MRRender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@BifrostService(name = "live-player")
class BiFrostLiveScreenControlAPI : BaseBiFrostPlugin() {
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // videoId is the DOM id of the container; getBooleanValue turns a missing fullscreen
            // into false, which means exit.
            val videoContainerId = params.getString("videoId")
            val fullScreen = params.getBooleanValue("fullscreen")
            var height = params.getString("height")

            // If the render is not an MRRender, this cast throws and the catch below reports
            // failure.
            val webView = (delegate.tinyPage.render as MRRender).webView

            if (webView != null) {
                var switchScreenFullJs = ""
                var screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                // Script, view and orientation changes run on the main thread, after doAction has
                // already returned.
                GlobalScope.launch(Dispatchers.Main){
                    val idJs = jsString(videoContainerId)
                    if (fullScreen) {
                        // An empty or missing height falls back to 360px, so heightJs always holds
                        // a concrete quoted value such as "360px".
                        if (TextUtils.isEmpty(height)) {
                            height = "360px"
                        }
                        val heightJs = jsString(height)

                        // Remember the container's original style, then pin it to the top above everything else
                        switchScreenFullJs =
                            "window.videoContainerPostion=document.getElementById(${idJs}).style.position\n" +
                                    "window.videoContainerTop=document.getElementById(${idJs}).style.top;\n" +
                                    "window.videoContainerZIndex=document.getElementById(${idJs}).style.zIndex;\n" +
                                    "window.videoContainerMarginTop=document.getElementById(${idJs}).style.marginTop;\n" +
                                    "document.getElementById(${idJs}).style.height=${heightJs};\n" +
                                    "document.getElementById(\"__react-content\").style.height=${heightJs};\n" +
                                    "document.getElementById(${idJs}).style.position=\"fixed\";\n" +
                                    "document.getElementById(${idJs}).style.top=\"0\";\n" +
                                    "document.getElementById(${idJs}).style.marginTop=\"0\";\n" +
                                    "document.getElementById(${idJs}).style.zIndex=9999999;\n" +
                                    "document.getElementById(\"__react-content\").style.overflow=\"hidden\""
                        // Each link in this chain is null-safe, so a page without a title bar
                        // skips the change instead of throwing.
                        delegate.tinyPage.pageContext?.titleBar?.content?.visibility = View.GONE
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    } else {
                        // Exit applies the requested height, puts back the position, top, zIndex
                        // and marginTop saved on window, and drops all inline style from
                        // __react-content.
                        switchScreenFullJs =
                            "document.getElementById(${idJs}).style.height=${jsString(height)};" +
                                    "document.getElementById(${idJs}).style.position=window.videoContainerPostion;\n" +
                                    "document.getElementById(${idJs}).style.top=window.videoContainerTop;\n" +
                                    "document.getElementById(${idJs}).style.zIndex=window.videoContainerZIndex;\n" +
                                    "document.getElementById(${idJs}).style.marginTop=window.videoContainerMarginTop;\n" +
                                    "document.getElementById(\"__react-content\").removeAttribute(\"style\")"
                        delegate.tinyPage.pageContext?.titleBar?.content?.visibility = View.VISIBLE
                    }
                    Log.d("switchScreenFullJs", switchScreenFullJs)
                    webView.evaluateJavascript("javascript:$switchScreenFullJs") {

                    }
                    // Portrait is the starting value, so every non-fullscreen call also turns the
                    // activity back to portrait.
                    delegate.tinyPage.render.activity.requestedOrientation = screenOrientation
                }

            }


            // This reply is built right after the launch, whether or not a web view was found.
            val result = JSONObject()
            result["success"] = true
            result["message"] = "操作成功"
            callback.invoke(result)
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["exception"] = e.message
            result["message"] = "操作失败"
            callback.invoke(result)
        }
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    /**
     * Serialises the value as a JSON string literal, so it is quoted and escaped before being
     * pasted into the script; a null value first becomes the text null.
     */
    private fun jsString(value: String?): String = JSON.toJSONString(value.toString())

    companion object

}
