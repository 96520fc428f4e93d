/*
 * Shares tiny-app content by copying the fields of the parsed BiFrostShareBean into a ShareInfo
 * and mapping its shareType codes to targets: 1 becomes WECHAT, 2 becomes WECHAT_MOMENT, and other
 * codes are ignored. On the UI thread, exactly one target shares directly through
 * BiFrostShareCoreHandler. Zero or several targets open an HMUIShareDialog built from that list so
 * the user can pick one. The callback is not invoked anywhere in this class. Exceptions during
 * setup are only logged under SHARE_API_KEY.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bifrost.jsbridge.bean.BiFrostShareBean
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.share.BiFrostShareCoreHandler
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIShareDialog
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIToast

class BiFrostShareAPI : BaseBiFrostPlugin() {

    companion object {
        const val SHARE_API_KEY = "shareTinyAppMsg"
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            val paramjson = JSONObject.toJSONString(params)
            // A null parse result leaves ShareInfo unfilled and types empty, which still reaches
            // the dialog branch, with an empty list.
            val shareBean = JsonUtils2.fromJson(paramjson, BiFrostShareBean::class.java)
            val shareInfo = ShareInfo()
            val types: MutableList<ShareType> = ArrayList()
            if (shareBean != null) {
                shareInfo.title = shareBean.title
                shareInfo.content = shareBean.content
                shareInfo.shareUrl = shareBean.shareUrl
                shareInfo.imageUrl = shareBean.imageUrl
                shareInfo.shareImageUrl = shareBean.shareImageUrl
                shareInfo.shareUrl = shareBean.shareUrl
                shareInfo.desc = shareBean.desc
                shareInfo.miniProgramPath = shareBean.miniProgramPath
                shareInfo.setMiniProgramType(shareBean.miniProgramType)
                shareInfo.miniProgramUserName = shareBean.miniProgramUserName
                // Codes are appended in order and duplicates are kept. For example, [1, 1] gives
                // two WECHAT entries and therefore shows the dialog rather than sharing directly.
                shareBean.shareType?.forEach {
                    when (it) {
                        1 -> {
                            types.add(ShareType.WECHAT)
                        }

                        2 -> {
                            types.add(ShareType.WECHAT_MOMENT)
                        }
                    }
                }
            }

            // The handler and the dialog are created inside runOnUiThread because the dialog is a
            // view. shareInfo and types are captured here and are read when the Runnable runs.
            context.runOnUiThread(java.lang.Runnable {
                val handler = BiFrostShareCoreHandler(context, shareInfo)
                // For example, shareType [2] gives a single WECHAT_MOMENT entry, so
                // shareInfo.shareType becomes 2 and handleShare(2) runs with no dialog.
                if (types.size == 1) {
                    when (types[0]) {
                        ShareType.WECHAT -> {
                            // ShareInfo.shareType is set to the same code passed to handleShare,
                            // which keeps the two values in step.
                            shareInfo.shareType = 1
                            handler.handleShare(1)
                        }
                        ShareType.WECHAT_MOMENT -> {
                            shareInfo.shareType = 2
                            handler.handleShare(2)
                        }
                    }
                } else {
                    // The dialog lists exactly the collected types. A click dismisses the dialog,
                    // shows a toast naming the choice, and then shares using the same code mapping
                    // as the direct branch.
                    HMUIShareDialog.Builder(context)
                        .withItemClickListener(object : HMUIShareDialog.OnShareItemClickListener {
                            override fun onClick(v: View, shareType: ShareType) {
                                HMUIShareDialog.dismissFromView(v)
                                HMUIToast.toast(context, "选择了${shareType.shareTypeName}")
                                when (shareType) {
                                    ShareType.WECHAT -> {
                                        shareInfo.shareType = 1
                                        handler.handleShare(1)
                                    }
                                    ShareType.WECHAT_MOMENT -> {
                                        shareInfo.shareType = 2
                                        handler.handleShare(2)
                                    }
                                }
                            }
                        })
                        .withCancelClickListener(object : HMUIShareDialog.OnCancelClickListener {
                            // Cancelling does nothing beyond the dialog's own handling, and no
                            // reply is sent.
                            override fun onClick() {
                            }
                        })
                        .build(types)
                        .show()
                }
            })
        } catch (e: Exception) {
            // Only exceptions thrown before runOnUiThread returns are logged here. Those raised
            // inside the Runnable happen later on the UI thread and are not caught by this block.
            Log.e(SHARE_API_KEY, e.message ?: "")
        }
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }
}
