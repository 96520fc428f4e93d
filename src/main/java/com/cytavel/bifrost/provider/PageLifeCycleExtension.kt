/*
 * Hooks Mriver page enter and resume events so each page's "permission" start parameter, a JSON
 * string, can unlock free screen rotation and define per-scope authorization dialogs. Both events
 * run the same two checks, orientation then permission, and entering a page also runs
 * BifrostTinyAppUtils.checkTitleView. Each check catches and logs every Throwable, so a malformed
 * parameter never reaches the container. The companion's initConfig registers the class for both
 * points, so the callbacks are routed here only after it has been called.
 */
package com.cytavel.bifrost.provider

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.point.page.PageEnterPoint
import com.alibaba.ariver.app.api.point.page.PageResumePoint
import com.alibaba.ariver.console.DebugConsolePoint
import com.alibaba.ariver.engine.api.bridge.model.LoadParams
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint
import com.alibaba.ariver.kernel.api.node.Node
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.ariver.kernel.common.utils.RVLogger
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.manager.CustomApiPermissionConfigProxy
import com.cytavel.bifrost.manager.PermissionConfig
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.mpaas.mriver.api.integration.Mriver
import java.util.ArrayList
import java.util.HashMap

class PageLifeCycleExtension : PageEnterPoint, PageResumePoint {
    private val TAG = "MrAriverInt:MRTitleView"

    /**
     * Runs on every resume as well as on enter, so the orientation and the dialog configs are
     * applied again each time the page comes back to the foreground.
     */
    override fun onPageResume(page: Page) {
        checkOrientation(page)
        checkPermission(page)
        Log.d(TAG, "onPageResume")
    }

    override fun onInitialized() {
        Log.d(TAG, "onInitialized")
    }

    override fun onFinalized() {
        Log.d(TAG, "onFinalized")
    }

    /**
     * Same checks as resume, in the same order, plus the title-view check, which only happens when
     * the page is first entered.
     */
    override fun onPageEnter(page: Page) {
        checkOrientation(page)
        checkPermission(page)
        BifrostTinyAppUtils.checkTitleView(page)
    }

    private fun checkOrientation(page: Page) {
        try {
            // An absent or empty "permission" parameter leaves the activity's orientation as it
            // is.
            val permissionStr = BundleUtils.getString(page.startParams, "permission")
            if (permissionStr == null || TextUtils.isEmpty(permissionStr)) {
                return
            }
            val jsonObject = JSONObject.parseObject(permissionStr)
            // Only the string "true" matches: {"canAutoRotate":"true"} unlocks rotation, while
            // {"canAutoRotate":true} parses to a Boolean and returns here.
            if ("true" != jsonObject["canAutoRotate"]) {
                return
            }
            val activity: Activity? = page.pageContext?.activity
            if (activity == null) {
                return
            }
            // Skips an activity that is already finishing, so the orientation of a closing screen
            // is not changed.
            if (activity.isFinishing) {
                return
            }
            // UNSPECIFIED lets the system choose the orientation; nothing in this class sets a
            // fixed orientation again.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (t: Throwable) {
            Log.d(TAG, "checkOrientation error = ${t.message}")
        }
    }


    private fun checkPermission(page: Page) {
        try {
            val appId = page.app.appId
            Log.d("CustomAuthDialogProxy", "checkPermission appId = $appId")
            // Without a page context there is no activity to attach dialogs to, so the method
            // returns before even looking at appId.
            val activity: Activity = page.pageContext?.activity ?: return
            if (appId.isNullOrEmpty()) {
                return
            }
            // The proxy check runs before the dialog configs for this appId are rebuilt below.
            CustomApiPermissionConfigProxy.checkPermission(appId, activity)


            val startParams = page.startParams
            val permission = BundleUtils.getString(startParams, "permission")
            val configs = HashMap<String, PermissionConfig>()
            if (!permission.isNullOrEmpty()) {
                val jsonObj = JSONObject.parseObject(permission)
                val dialogs = jsonObj.getJSONArray("scopeDialogs")
                if (dialogs != null && dialogs.size > 0) {
                    // Builds a map from scope to dialog text, for example
                    // [{"scope":"camera","title":"T"}] gives camera -> ("T", "", []).
                    for (i in 0 until dialogs.size) {
                        val dialog = dialogs.getJSONObject(i)
                        val scope = dialog.getString("scope")
                        // Entries without a scope are skipped, missing title or content become
                        // empty strings, and a repeated scope overwrites the earlier entry.
                        if (scope == null) {
                            continue
                        }
                        val title = dialog.getString("title") ?: ""
                        val content = dialog.getString("content") ?: ""
                        configs.put(scope, PermissionConfig(title, content, arrayOf()))
                    }
                }
            }

            // Runs even when no parameter or no scopeDialogs exist, in which case the app gets an
            // empty config map.
            CustomApiPermissionConfigProxy.initAppDialogConfig(appId, configs)


        } catch (t: Throwable) {
            Log.d(TAG, "checkPermission error = ${t.message}")
        }
    }

    companion object {
        /**
         * Registers this class by name under both point interface names, which is what makes the
         * container call onPageEnter and onPageResume.
         */
        fun initConfig() {
            val configs: MutableList<String> = ArrayList()
            configs.add(PageResumePoint::class.java.name)
            configs.add(PageEnterPoint::class.java.name)
            Mriver.registerPoint(PageLifeCycleExtension::class.java.name, configs)
        }
    }

    private var mConsolePoint: DebugConsolePoint? = null

    private fun getPoint(app: App?): DebugConsolePoint? {
        if (app == null) {
            return null
        }
        if (mConsolePoint == null) {
            mConsolePoint = ExtensionPoint.`as`(DebugConsolePoint::class.java)
                .node(app as Node).create()
        }
        return mConsolePoint
    }

    private fun invokeOpenDebugConsole(page: Page) {
        try {
            val apiName = "shouldShowConsoleBtn"
            val params = "{showBtn: true}"
            val callback: String? = null

            val finalInvoke = String.format(
                "javascript:(function(){function tinyApp_presetPopMenu_ready(callback){if(window.AlipayJSBridge){callback&&callback();}else{document.addEventListener('AlipayJSBridgeReady',callback,false);}}tinyApp_presetPopMenu_ready(function(){AlipayJSBridge.call('%s', %s, %s);});})();",
                apiName, params, callback
            )

            RVLogger.d("TinyMenuViewModel", "generateNativeJsApiInvoke finalInvoke $finalInvoke")

            val loadParams = LoadParams()
            loadParams.url = finalInvoke
            page.render.load(loadParams)

        } catch (t: Throwable) {
            RVLogger.e("TinyMenuViewModel", t)
        }
    }

}
