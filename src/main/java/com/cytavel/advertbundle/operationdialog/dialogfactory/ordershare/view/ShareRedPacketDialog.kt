/*
 * Shows a red-packet share dialog whose content and callbacks all come from a Builder. newInstance
 * sets that Builder right after construction, and every override reads it from there. initViews
 * picks a layout from the page content's shareEntry value. Value 1 gives a confirm/cancel pair,
 * and confirm opens a second ShareAllView sheet; value 2 puts the two share channels straight on
 * the dialog. initParams then fills in the icon and titles, and each share path ends in onShare,
 * which builds a ShareInfo and passes it to ShareCoreHandler.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrelia.ckshare.ShareInfo
import com.hello.rover.R
import com.cytavel.ads.utils.EncodeUtils
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseOperationDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.PageContentBean
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.advertbundle.utils.UrlUtils2
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.ui.util.NoDoubleClickListener2

class ShareRedPacketDialog : BaseOperationDialog {
    /**
     * Set only by newInstance after the constructor returns; a dialog built through the plain
     * constructor throws on the first read of builder.
     */
    private lateinit var builder: Builder

    private var imageView: ImageView? = null
    /**
     * Passes on whatever listener the caller gave the Builder, so this is null unless AdBuilder
     * supplied one.
     */
    override fun getDialogChangedListener(): DialogChangedListener? {
        return builder.adDialogChangedListener
    }

    constructor(context: Context, themeResId: Int) : super(17, true, context, themeResId)

    /**
     * Returns null when there is no page content or shareEntry is neither 1 nor 2. Each branch
     * stores its iconImage view in imageView so that initParams can set the drawable later.
     */
    override fun initViews(): View? {
        val pageContentBean = builder.pageContentBean ?: return null
        return when (pageContentBean.shareEntry) {
            1 -> {
                val view = View.inflate(builder.context, R.layout.ad_dialog_share_redpacket_no_channel, null)
                imageView = view.findViewById(R.id.iconImage)
                view.findViewById<TextView>(R.id.click_right).setOnClickListener(object : NoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        // Reports the click and then opens the share sheet, passing the same event
                        // id as mode_id for the sheet's reports.
                        builder.shareClickListener?.onUbtEvent("spinviter_sharepachetsbutton_app")
                        showShareView("spinviter_sharepachetsbutton_app")
                    }
                })
                view.findViewById<TextView>(R.id.click_left).setOnClickListener(object : NoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        builder.shareClickListener?.onUbtEvent("spinviter_sharepachets_cancelbutton_app")
                        dismiss()
                    }
                })
                view
            }
            2 -> {
                // The WeChat/moments buttons below go straight to onShare and skip the
                // ShareAllView sheet used by entry 1.
                val view = View.inflate(context, R.layout.ad_dialog_share_redpacket_channel, null)
                imageView = view.findViewById(R.id.iconImage)
                view.findViewById<ImageView>(R.id.closeImg).setOnClickListener(object : NoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        builder.shareClickListener?.onUbtEvent("spinviter_share_shutupbutton_app")
                        dismiss()
                    }
                })
                view.findViewById<LinearLayout>(R.id.share_wx).setOnClickListener(object : NoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        // Shares before reporting, so a listener that dismisses the dialog cannot
                        // stop the share.
                        onShare(1)
                        builder.shareClickListener?.onUbtEvent("spinviter_share_wechat_app")
                    }
                })
                view.findViewById<LinearLayout>(R.id.share_line).setOnClickListener(object : NoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        onShare(2)
                        builder.shareClickListener?.onUbtEvent("spinviter_share_wechatmoments_app")
                    }
                })
                view
            }
            else -> {
                null
            }
        }
    }

    /**
     * Only the width is changed, to the padding_300 dimension; the theme still sets the height and
     * other attributes.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.run {
            attributes = attributes.apply {
                width = context.resources.getDimensionPixelSize(R.dimen.padding_300)
            }
        }
    }

    /**
     * Does nothing without page content, and leaves the layout's own icon when no drawable was
     * given.
     */
    override fun initParams() {
        val pageContentBean = builder.pageContentBean ?: return
        builder.drawable?.let {
            imageView?.setImageDrawable(it)
        }
        // Titles are set only for entry 1. The safe calls skip any title view the layout lacks.
        if (pageContentBean.shareEntry == 1) {
            rootView?.findViewById<TextView>(R.id.textViewTitleTextPre)?.text = pageContentBean.dialog2TitleTextPre
            rootView?.findViewById<TextView>(R.id.textViewTitleTextMiddle)?.text = pageContentBean.dialog2TitleTextMiddle
            rootView?.findViewById<TextView>(R.id.textViewTitleTextEnd)?.text = pageContentBean.dialog2TitleTextEnd
        }
    }

    /**
     * Null means there is no page content, which is not the same as the switch being false.
     */
    fun getPopupSwitch(): Boolean? {
        return builder.pageContentBean?.popSwitch;
    }

    /**
     * Writes mode_id and page_id into the Builder's own map, so the caller's map changes too; if
     * no map was given, the reports get null. The sheet offers only types 1 and 2, and picking one
     * shares, reports, and closes the sheet while this dialog stays open.
     */
    private fun showShareView(modeId: String) {
        val map = builder.hashMap
        map?.put("mode_id", modeId)
        map?.put("page_id", builder.pageId)
        val allView = ShareAllView(context)
        val dialog = allView.showAsDialog()
        //内部分享通道
        val list = arrayListOf<Int>()
        list.add(1)
        list.add(2)
        allView.setShareType(list)
        allView.setOnShareClickListener(object : BaseShareView.OnShareClickListener {
            override fun onChangeListener(shareType: Int, sourceType: Int) {
                onShare(shareType)
                when (shareType) {
                    1 -> UbtReporter.reportClick("platform", builder.pageId, "spinviter_share_wechat_app",map)
                    2 -> UbtReporter.reportClick("platform", builder.pageId, "commonsharing_app_wechatmoments",map)
                }
                dialog.dismiss()

            }
        })
        dialog.show()
        // The exposure is reported only after the sheet is shown.
        UbtReporter.reportExpose("platform", builder.pageId,"commonsharing_app","commonsharing_app",map)
    }

    // shareType: 1 微信, 2 朋友圈
    private fun onShare(shareType: Int) {
        val pageContentBean = builder.pageContentBean ?: return
        val shareConfig = initShareInfo(pageContentBean)
        shareConfig.shareType = shareType
        shareConfig.shareUrl = when (shareType) {
            1 -> {
                UrlUtils2.appendQueryParams(shareConfig.shareUrl, "shareResource", "0")
            }
            2 -> {
                UrlUtils2.appendQueryParams(shareConfig.shareUrl, "shareResource", "1")
            }
            else -> shareConfig.shareUrl
        }

        ShareCoreHandler(context).apply {
            this.setShareInfo(shareConfig)
            this.shareByType(shareType, 5)
        }
    }

    /**
     * Copies the title, description, thumbnail and URL, then derives the mini program path from
     * the URL. For example, "/p?id=7" becomes "/p?id=7&auth=1&originUrl=1", and "/p" becomes
     * "/p?auth=1&originUrl=1". That result is URL-encoded and added after shareConfig.miniPath.
     */
    private fun initShareInfo(pageContentBean: PageContentBean): ShareInfo {
        val shareInfo = ShareInfo()
        shareInfo.title = pageContentBean.shareTitle
        shareInfo.desc = pageContentBean.shareDesc
        shareInfo.imageUrl = pageContentBean.shareThumb
        shareInfo.shareUrl = pageContentBean.shareUrl

        val shareConfig = pageContentBean.shareConfig
        shareInfo.miniProgramUserName = shareConfig?.shareMiniGramOriginId


        // A null share URL leaves miniProgramPath unset.
        val queryUrl = pageContentBean.shareUrl
        queryUrl?.apply {
            val shareTid =
                if (this.contains("?")) "&auth=1&originUrl=1" else "?auth=1&originUrl=1"
            val originUrl = this + shareTid
            val miniPath =
                pageContentBean.shareConfig?.miniPath + EncodeUtils.urlEncode(originUrl)
            shareInfo.miniProgramPath = miniPath
        }

        // The thumbnail is swapped for wxMiniImg only when both miniPath and the origin id are
        // present, and it is swapped even when wxMiniImg is null.
        if ((pageContentBean.shareConfig != null)
            && (pageContentBean.shareConfig?.miniPath != null)
            && (pageContentBean.shareConfig?.shareMiniGramOriginId != null)
        ) {
            //小程序分享图片
            shareInfo.imageUrl = pageContentBean.shareConfig?.wxMiniImg
        }
        return shareInfo
    }


    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): ShareRedPacketDialog {
            // The dialog is built with the loadingdialog style, and the Builder's context supplies
            // the window.
            return ShareRedPacketDialog(builder.context, R.style.loadingdialog).apply {
                this.builder = builder
            }
        }
    }

    /**
     * Holds every input the dialog reads. Each setter returns the Builder, so calls can be chained
     * before create().
     */
    class Builder(context: Context) : AdBuilder(context) {

        var pageContentBean: PageContentBean? = null

        var shareClickListener: OrderShareClickListener? = null

        /**
         * Defaults to empty, so reports send an empty page id unless withPageId is called.
         */
        var pageId: String = ""

        var drawable: Drawable? = null

        /**
         * Stored by reference, so showShareView's writes reach the caller's map.
         */
        var hashMap: HashMap<String, String>? = null

        override fun create(): ShareRedPacketDialog {
            return newInstance(this)
        }

        fun withPageId(pageId: String): Builder {
            this.pageId = pageId
            return this
        }

        fun withHashMap(hashMap: HashMap<String, String>): Builder {
            this.hashMap = hashMap
            return this;
        }

        fun withDrawable(drawable: Drawable?): Builder {
            this.drawable = drawable
            return this
        }

        fun withPageContentBean(pageContentBean: PageContentBean): Builder {
            this.pageContentBean = pageContentBean
            return this
        }

        fun withShareClickListener(shareClickListener: OrderShareClickListener?): Builder {
            this.shareClickListener = shareClickListener
            return this;
        }
    }

    /**
     * Gets only the event id string for each button the dialog handles itself; choices made in the
     * ShareAllView sheet are reported through UbtReporter.
     */
    interface OrderShareClickListener {
      fun onUbtEvent(contentId: String)
    }

}
