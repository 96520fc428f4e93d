/*
 * Handles a JS share request. Share fields are read from the "params" map of the first argument's
 * callback object, and a node bitmap is captured when needed. The fallback share type saves that
 * bitmap to the gallery. Every other type is sent through a WKShareHelper cached per Activity and
 * tag. Results go back as "success" or "error" on the same callback object, and nothing is sent
 * once main is released.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import android.graphics.Bitmap
import com.talrelia.ckshare.ShareInfo
import com.cytavel.magiccube.share.ScopedInstanceCache
import com.cytavel.magiccube.share.WKShareHelper
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptArrayImpl
import com.cytavel.magiccube.v2.js.bridge.ScriptObject
import com.cytavel.publicbundle.util.BitmapUtils

class ShareBridge : BridgeBase(), BridgeHandler {

    override fun getName(): String {
        return "share"
    }

    override fun invoke2(main: MainProtoWrapper, scriptObject: ScriptObject?, args: JSArgs?) {

        if (!isContextValid()) {
            return
        }
        val activity = getContext() as? Activity ?: return
        getConfig() ?: return

        // The first argument holds both the parameters and the success/error functions; if it is
        // missing, undefined or null, the call ends without any JS callback.
        val callback = args?.getObjectAt(0) ?: return
        if (callback.isUndefined() || callback.isNull()) {
            return
        }

        val params = callback.getMap("params")

        // Absent keys become empty strings here, while the mini-program name and path stay
        // nullable.
        val targetNodeId = params?.get("nodeId")?.toString().orEmpty()

        val shareType =
            WKShareHelper.parseShareType(params?.get("shareType")?.toString())
        val renderType = params?.get("mediaType")?.toString().orEmpty()

        val title = (params?.get("title")?.toString()).orEmpty()
        val desc = (params?.get("desc")?.toString()).orEmpty()
        val content = (params?.get("content")?.toString()).orEmpty()
        val shareUrl = (params?.get("shareUrl")?.toString()).orEmpty()
        val shareImageUrl = (params?.get("shareImageUrl")?.toString()).orEmpty()

        val miniProgramUserName = params?.get("miniProgramUserName")?.toString()
        val miniProgramPath = params?.get("miniProgramPath")?.toString()
        // A missing or non-numeric value falls back to 0, for example "abc" gives 0.
        val miniProgramType = params?.get("miniProgramType")?.toString()?.toIntOrNull() ?: 0

        // The bitmap is captured once before branching, so the gallery path and ShareInfo use the
        // same result, which may be null.
        val shareImageBitmap = loadShareBitmap(targetNodeId, renderType, shareType)

        if (shareType == WKShareHelper.fallbackShareType) {
            // 兜底分享类型：直接交给工具类处理截图，不走分享渠道
            MagicCubeUtils.saveBitmapToGallery(activity, shareImageBitmap) {
                if (main.isReleased()) {
                    return@saveBitmapToGallery
                }
                if (it) {
                    val array = ScriptArrayImpl(main.getMain().getJsContext())
                    // The fallback path reports the numeric shareType, while the helper path below
                    // reports a string.
                    array.pushInt(shareType)
                    callJsMethod(callback, "success", array)
                } else {
                    val array = ScriptArrayImpl(main.getMain().getJsContext())
                    array.pushInt(shareType)
                    callJsMethod(callback, "error", array)
                }
            }
            return
        }

        // The helper share runs later on the posted runnable, so the context is rechecked inside
        // it.
        postRunnable {

            if (!isContextValid()) {
                return@postRunnable
            }

            // 按 Activity 与 tag 获取或创建 WKShareHelper
            val helper = ScopedInstanceCache.getOrCreate<WKShareHelper>(
                activity,
                WKShareHelper.TAG,
            ) {
                WKShareHelper(it)
            }

            val info = ShareInfo().apply {
                this.shareType = shareType
                this.title = title
                this.desc = desc
                this.content = content
                this.shareUrl = shareUrl
                this.shareImageUrl = shareImageUrl
                this.shareImageBtmp = shareImageBitmap
                this.miniProgramUserName = miniProgramUserName
                this.miniProgramPath = miniProgramPath
                this.miniProgramType = miniProgramType
            }

            // The type string passed to JS comes from the helper's callback, not from the parsed
            // shareType.
            helper.share(renderType, info) { jsShareType, result ->
                if (main.isReleased()) {
                    return@share
                }
                if (result) {
                    val array = ScriptArrayImpl(main.getMain().getJsContext())
                    array.pushString(jsShareType)
                    callJsMethod(callback, "success", array)
                } else {
                    val array = ScriptArrayImpl(main.getMain().getJsContext())
                    array.pushString(jsShareType)
                    callJsMethod(callback, "error", array)
                }
            }

        }
    }

    /**
     * Returns a bitmap only when nodeId is not blank and either mediaType is "2" or shareType is
     * the fallback type. For example, mediaType "1" with a normal share type returns null.
     */
    private fun loadShareBitmap(targetNodeId: String, renderType: String, shareType: Int?): Bitmap? {
        if (targetNodeId.isBlank()) {
            return null
        }
        if (renderType != "2" && shareType != WKShareHelper.fallbackShareType) {
            return null
        }
        val targetNode = getMagicCard()?.findNode(targetNodeId)
        // The result is null when there is no card, no matching node, or the capture fails.
        val targetBitmap = targetNode?.captureBitmap() ?: return null
        return BitmapUtils.scale(500.0, targetBitmap)
    }

}
