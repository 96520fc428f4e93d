/*
 * Shows a share picker for an H5 page. The JSON model is read into a BiFrostShareBean and copied
 * into a ShareInfo, and its numeric shareType codes decide which items the dialog lists. Choosing
 * an item dismisses the dialog, toasts the choice, stamps the code on shareInfo and hands it to
 * BiFrostShareCoreHandler. No JS callback is sent on any path; failures only print the stack trace
 * and toast "分享失败".
 */
package com.cytavel.bifrost.jsbridge.hybrid

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bifrost.jsbridge.bean.BiFrostShareBean
import com.cytavel.bifrost.jsbridge.share.BiFrostShareCoreHandler
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIShareDialog
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIToast

@Deprecated("")
@HybridService(name = "share")
class HybridShareService : BaseHybridService() {
    @HybridMethod
    fun share(jsCallProto: JsCallProto?) {
        try {
            // With no activity the call returns silently from inside the try, so neither a dialog
            // nor a toast appears.
            activity ?: return
            val shareBean = JsonUtils2.fromJson(jsCallProto?.model, BiFrostShareBean::class.java)
            val shareInfo = ShareInfo()
            val shareTypes = arrayListOf<ShareType>()
            // A null bean leaves shareInfo at its defaults and shareTypes empty, and the dialog is
            // still built.
            shareBean?.let {
                shareInfo.title = it.title
                shareInfo.content = it.content
                shareInfo.shareUrl = it.shareUrl
                shareInfo.imageUrl = it.imageUrl
                shareInfo.shareImageUrl = it.shareImageUrl
                shareInfo.shareUrl = it.shareUrl
                shareInfo.miniProgramPath = it.miniProgramPath
                shareInfo.miniProgramType = it.miniProgramType
                shareInfo.miniProgramUserName = it.miniProgramUserName
                it.shareType?.apply {
                    // Only code 1 (WECHAT) and code 2 (WECHAT_MOMENT) add items. Other codes are
                    // skipped, and a repeated code adds the same item twice.
                    for (type in this) {
                        if (type == 1) {
                            shareTypes.add(ShareType.WECHAT)
                        } else if (type == 2) {
                            shareTypes.add(ShareType.WECHAT_MOMENT)
                        }
                    }
                }
            }
            // The handler is created once with this shareInfo and reused by the click listener
            // below.
            val shareCoreHandler = BiFrostShareCoreHandler(activity, shareInfo)
            HMUIShareDialog.Builder(activity)
                    .withItemClickListener(HMUIShareDialog.OnShareItemClickListener { v, type ->
                        HMUIShareDialog.dismissFromView(v)
                        activity?.apply {
                            HMUIToast.toast(activity, "选择了" + type.shareTypeName)
                        }
                        when (type) {
                            ShareType.WECHAT -> {
                                // shareType is set on shareInfo before handleShare gets the same
                                // code, mapping back to 1 and 2 as in the loop above.
                                shareInfo.shareType = 1
                                shareCoreHandler.handleShare(1)
                            }
                            ShareType.WECHAT_MOMENT -> {
                                shareInfo.shareType = 2
                                shareCoreHandler.handleShare(2)
                            }
                            else -> {
                            }
                        }
                    })
                    .withCancelClickListener(HMUIShareDialog.OnCancelClickListener {
                    })
                    .build(shareTypes)
                    .show()
        } catch (e: Exception) {
            e.printStackTrace()
            activity?.apply {
                HMUIToast.toast(activity, "分享失败")
            }
        }
    }

}
