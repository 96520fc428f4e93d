/*
 * Shows a centred red-packet dialog with a header picture or Lottie animation, a list of awards,
 * and receive, refuse and close controls. A caller fills a Builder, and create() passes it to
 * newInstance, which stores it on the dialog. initViews inflates the layout and wires the click
 * handlers. initParams copies the page content from the builder, styles the views and fills the
 * list. Clicks go to both the builder's dialogClickListener and a listener set at runtime.
 * upDateDialogInfo sets the shared isReceived flag, which switches the buttons to their
 * after-receive texts and colours.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseOperationDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.ColorUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.NewRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.foundation.ui.ext.ad_hide
import com.cytavel.foundation.ui.ext.ad_show
import com.cytavel.foundation.ui.ext.ad_string
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.ui.widget.HMUIToast
import kotlin.jvm.JvmStatic

/**
 * Build it through newInstance or Builder.create(). The plain constructor leaves builder null, so
 * every builder-driven step below is skipped by its safe calls.
 */
class NewRedPacketDialog(context: Context) : BaseOperationDialog(Gravity.CENTER, true, context) {

    /**
     * Holds all configuration. initViews, initParams, setCover and the header click read it.
     */
    private var builder: Builder? = null
    /**
     * Only stored and returned in the code shown here.
     */
    private var receiveCallBack: ReceieveCallback? = null
    /**
     * Notified together with the builder's dialogClickListener for receive, refuse and close. It
     * is not notified for header clicks or list rows.
     */
    private var userClickListener: FallRedPacketDialogClickListener? = null
    /**
     * Null until initParams copies it from the builder. Until then both header clicks return early
     * and setBtn falls back to the default strings.
     */
    var packetPageContentBean: NewPageContentBean? = null
    /**
     * Flips to true once upDateDialogInfo gets a non-null list. It chooses between the normal and
     * the after-receive button styles and texts, and it is passed to onReceive and onRefuse.
     */
    private var isReceived = false

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): NewRedPacketDialog {
            val dialog = NewRedPacketDialog(builder.context)
            dialog.builder = builder
            return dialog
        }
    }

    /**
     * The handlers read packetPageContentBean and isReceived only when clicked, so they see values
     * that initParams and upDateDialogInfo set later.
     */
    override fun initViews(): View {
        val inflate =
            View.inflate(builder?.context, R.layout.ad_dialog_new_red_packet, null)
        inflate.findViewById<AppCompatTextView>(R.id.refuseBtn).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                builder?.let {
                    // isReceived tells the listener whether the user refused before or after
                    // claiming.
                    builder?.dialogClickListener?.onRefuse(isReceived)
                }
                userClickListener?.onRefuse(isReceived)
                this@NewRedPacketDialog.dismiss()
            }
        })
        inflate.findViewById<AppCompatTextView>(R.id.receiveBtn).setOnClickListener(object : OnLazyClickListener {
            // Unlike the other buttons, receive leaves the dialog open. upDateDialogInfo later
            // switches it to the received state or dismisses it.
            override fun onLazyClick(v: View) {
                builder?.let {
                    // hasReuseBtn gets showTemporary(), the same test setBtn uses to decide
                    // whether the refuse button is shown.
                    builder?.dialogClickListener?.onReceive(isReceived, packetPageContentBean?.showTemporary(), packetPageContentBean?.getBtnAfterAppLink)
                }
                userClickListener?.onReceive(isReceived, packetPageContentBean?.showTemporary(), packetPageContentBean?.getBtnAfterAppLink ?: null)
            }
        })
        //添加跳转
        inflate.findViewById<AppCompatImageView>(R.id.imageHeader).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                // Routing needs three things: page content is present, judgeClickable accepts the
                // click type, and an app link exists. Otherwise the click does nothing.
                val pageContentBean = packetPageContentBean ?: return
                if (pageContentBean.judgeClickable(pageContentBean.topBgNew?.clickType)) {
                    val appLink = pageContentBean.topBgNew?.targetUrl?.app ?: return
                    // Fires before routing and dismissal. Only the static image does this; the
                    // Lottie header routes without this callback.
                    builder?.onDialogOtherClickListener?.onHeaderImageClick()
                    UrlRouter.with(context).url(appLink).start()
                    this@NewRedPacketDialog.dismiss()
                }
            }
        })
        // Same clickability check and routing as the image header, used when the header is a
        // Lottie animation.
        inflate.findViewById<SafeLottieAnimationView>(R.id.lottieHeader).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                val pageContentBean = packetPageContentBean ?: return
                if (pageContentBean.judgeClickable(pageContentBean.topBgNew?.clickType)) {
                    val appLink = pageContentBean.topBgNew?.targetUrl?.app ?: return
                    UrlRouter.with(context).url(appLink).start()
                    this@NewRedPacketDialog.dismiss()
                }
            }
        })
        // Shown as the only exit when the button row is hidden, either by auto-send or when
        // showTemporary() is false.
        inflate.findViewById<AppCompatImageView>(R.id.dialogCloseView).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                builder?.let {
                    builder?.dialogClickListener?.onCloseDialog()
                }
                userClickListener?.onCloseDialog()
                this@NewRedPacketDialog.dismiss()
            }
        })
        return inflate
    }

    private fun setDialog() {

    }

    /**
     * The window is 76.8% of the screen width. For example, 1080 px × 0.768 = 829.44, which
     * becomes 829 px after toInt truncation.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.apply {
            val param = attributes
            param.width = (this.context.resources.displayMetrics.widthPixels * 0.768f).toInt()
            param.windowAnimations = R.style.advertDialogAnim
            attributes = param
        }
        // Tapping outside does not dismiss the dialog, so it only closes through its own controls
        // or routing.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getDialogChangedListener(): DialogChangedListener? = builder?.adDialogChangedListener

    /**
     * packetPageContentBean must be assigned first, because setBtn, setCover's callers and the
     * click handlers read it.
     */
    override fun initParams() {
        //绑定数据
        val builder = this.builder
        val packetContent = builder?.redPacketPageContentBean
        packetPageContentBean = packetContent
        //加载图片
        rootView?.let { rootView ->
            builder?.drawable?.let { drawable ->
                rootView.findViewById<AppCompatImageView>(R.id.imageHeader)?.let { imageHeader ->
                    packetPageContentBean?.topBgNew?.topImgJson?.let { topImgJson ->
                        if (topImgJson.endsWith(".gif")) {
                            // Both branches run only when the builder supplied a drawable. A .gif
                            // URL is loaded from the network with fit-centre scaling; any other
                            // value shows the pre-fetched drawable.
                            ImageLoader.loadStrategyInto(
                                ImageOptions.builderWithErrorRes(0).withScale(Config.SCALE.FIT_CENTER)
                                    .toUrlRequest(topImgJson), imageHeader
                            )
                        } else {
                            imageHeader.setImageDrawable(drawable)
                        }
                    }
                }
            }
            // Fills the content panel with redPacketColor. All three fallbacks are
            // ad_color_ff4747, so a colour that fails to parse still gives that red.
            setDrawableFromStyle(packetContent?.topBgNew?.redPacketColor, rootView.findViewById<LinearLayout>(R.id.layoutContent), true, R.color.ad_color_ff4747, R.color.ad_color_ff4747, R.color.ad_color_ff4747)

        }

        val json = packetContent?.topBgNew?.topImgJson
        // A .json URL swaps the image header for the Lottie view before loading. If loading yields
        // a null composition, the Lottie view stays shown but empty.
        if (json?.endsWith(".json") == true) {
            rootView?.findViewById<AppCompatImageView>(R.id.imageHeader)?.ad_hide()
            rootView?.findViewById<SafeLottieAnimationView>(R.id.lottieHeader)?.ad_show()
            LottieHelper.loadLottieWithCallback(context, json) { composition: LottieComposition? ->
                if (composition == null) return@loadLottieWithCallback
                rootView?.findViewById<SafeLottieAnimationView>(R.id.lottieHeader)?.let {
                    // Loops forever once the composition arrives asynchronously.
                    it.setRepeatCount(LottieDrawable.INFINITE)
                    it.setComposition(composition)
                    it.playAnimation()
                }
            }
        }
        //组件自动领取
        if (builder?.autoSendPrize == true) {
            // Auto-send hides the receive and refuse row. setCover below may show it again as a
            // cover strip when there are more than three awards.
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.ad_hide()

            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.ad_show()

        } else {
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.ad_show()
            // setBtn runs only in manual mode, where the row is visible.
            setBtn()
        }
        //设置覆盖按钮区域背景图片
        setCover(packetContent?.footBg)

        rootView?.let { rootView ->
            val rcView = rootView.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView) ?: return
            rcView.layoutManager = LinearLayoutManager(context)
            // upDateDialogInfo later replaces this adapter's list contents in place.
            val adapter = NewRedPacketListAdapter(builder?.awardList ?: ArrayList(), builder?.autoSendPrize)
            adapter.mTopInter = builder?.reportInter
            // The use-button style comes from the header section of the page content.
            packetPageContentBean?.topBgNew?.btnUseBg?.let { adapter.bindUseBtn(it) }
            //外部点击事件
            builder?.dialogClickListener?.let { adapter.setOnClickListener(it) }
            rcView.adapter = adapter
        }
    }

    /**
     * If showTemporary() is true, the refuse button shows the before-receive or after-receive
     * text, colour and background. Otherwise refuse is hidden, the close icon appears and the
     * receive button gets 16 dp side margins. After that, receive is styled from the matching set
     * picked by isReceived.
     */
    private fun setBtn() {
        val packetPageContent = packetPageContentBean
        if (packetPageContent?.showTemporary() == true) {
            rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.ad_show()
            if (isReceived) {
                this.setRefuseBtn(packetPageContent.cancelBtnAfterText, packetPageContent.cancelBtnAfterColor, packetPageContent.cancelBtnAfterBg)
            } else {
                this.setRefuseBtn(packetPageContent.cancelBtnText, packetPageContent.cancelBtnColor, packetPageContent.cancelBtnBg)

            }

        } else {
            // Edits the existing layout params object in place; the cast assumes the button sits
            // in a LinearLayout.
            val marginParams = rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.layoutParams as LinearLayout.LayoutParams
            marginParams.marginStart = DpUtils.dp2px(16f)
            marginParams.marginEnd = DpUtils.dp2px(16f)
            rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.ad_hide()
            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.ad_show()
        }
        if (isReceived) {
            this.setReceiveBtn(packetPageContent?.getBtnAfterText, packetPageContent?.getBtnAfterColor, packetPageContent?.getBtnAfterBg)
        } else {
            this.setReceiveBtn(packetPageContent?.getBtnText, packetPageContent?.getBtnColor, packetPageContent?.getBtnBg)
        }
    }

    /**
     * A null list is ignored and isReceived stays as it was. Any non-null list, even an empty one,
     * marks the packet as received. With isCloseDialog(), the dialog shows a success toast and
     * dismisses. Otherwise it swaps the rows and restyles the buttons.
     */
    fun upDateDialogInfo(list: List<AwardBean>?) {
        if (list == null) return
        isReceived = true
        if (packetPageContentBean?.isCloseDialog() == true) {
            HMUIToast.toast(context, context.getString(R.string.ad_str_fall_red_packet_receive_success))
            this.dismiss()
        } else {
            val rcView = rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
            val adapter = rcView?.adapter
            // The rows are replaced only when adapter.list is an ArrayList. For example, 4 old
            // awards become the 2 new ones, and a full refresh follows.
            if (adapter is NewRedPacketListAdapter) {
                (adapter.list as? ArrayList<AwardBean>)?.apply {
                    clear()
                    addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }

            // Re-runs with isReceived true, so both buttons switch to their after-receive values.
            setBtn()
        }
    }

    /**
     * An outlined style: isFill is false, so a 1 dp stroke in ad_color_ffe3a1 is added. A null
     * text falls back to the refuse-use or refuse-receive string, depending on isReceived.
     */
    private fun setRefuseBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.let {
            setDrawableFromStyle(textBgStyle, it, false, 0, 0, R.color.ad_color_ffe3a1)
            it.setTextColor(ColorUtils.getColorValue(it.context, textColor, R.color.ad_color_fff0d0))
            it.text = strText ?: if (isReceived) {
                it.ad_string(R.string.ad_str_fall_red_packet_refuse_use)
            } else {
                it.ad_string(R.string.ad_str_fall_red_packet_refuse_receive)
            }
        }


    }

    /**
     * A filled style with a light gradient as fallback. A null text becomes "go to use" after
     * receiving and "receive" before.
     */
    private fun setReceiveBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.let {
            setDrawableFromStyle(textBgStyle, it, true, R.color.ad_color_ffffedbe, R.color.ad_color_ffffda89, 0)
            it.setTextColor(ColorUtils.getColorValue(it.context, textColor, R.color.ad_color_ec282b))
            it.text = strText ?: if (isReceived) {
                it.ad_string(R.string.ad_str_goto_use)
            } else {
                it.ad_string(R.string.ad_str_fall_red_packet_receive)
            }
        }

    }

    /**
     * Recolours the view's existing background, which must be a GradientDrawable. A failed cast or
     * any other exception is only logged. A gradient style needs both end colours and a pure style
     * needs backgroundPure. If either is missing, the method returns with the background unchanged
     * and no stroke.
     */
    private fun setDrawableFromStyle(styleBean: StyleBean?, view: View?, isFill: Boolean = true, defaultStartColor: Int, defaultEndColor: Int, defaultColor: Int) {
        if (styleBean == null || view == null) {
            return
        }
        try {
            // mutate() gives this view its own drawable state, so recolouring does not spill onto
            // other views that share the same background resource.
            val drawable = view.background.mutate() as GradientDrawable
            if (styleBean.isGradient()) {
                val start = ColorUtils.getColorValue(context, styleBean.backgroundStart ?: return, defaultStartColor)
                val end = ColorUtils.getColorValue(context, styleBean.backgroundEnd ?: return, defaultEndColor)
                if (styleBean.isHorizontal()) {
                    // isHorizontal() picks a left-to-right gradient; otherwise it runs top to
                    // bottom.
                    drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                } else {
                    drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
                drawable.colors = intArrayOf(start, end)
            } else {
                val backgroundPure = styleBean.backgroundPure ?: return
                drawable.setColor(ColorUtils.getColorValue(context, backgroundPure, defaultColor))
            }
            if (!isFill) {
                // The stroke colour is the defaultColor resource itself, not a colour from the
                // style.
                drawable.setStroke(1.getDp2px(), ContextCompat.getColor(context, defaultColor))
            }
            view.background = drawable
        } catch (ignore: Exception) {
            Logger2.e(ignore.message)
        }
    }

    /**
     * Lays out the button row and the list's bottom spacing from the award count and the mode.
     * With auto-send and more than three awards, the row becomes a 43 dp cover strip with no
     * buttons. With auto-send and three or fewer, the row is hidden. In manual mode, a 60 dp
     * button row is shown. For example, five awards in manual mode give list margins of 10/6/10/30
     * dp and 28 dp bottom padding.
     */
    private fun setCover(styleBean: StyleBean?) {
        if (builder?.awardList != null) {
            if (builder?.autoSendPrize == true) {
                if (builder?.awardList?.size!! > 3) {
                    //显示覆盖区域
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.ad_show()
                    rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.ad_hide()
                    rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.ad_hide()
                    // Sets the height on the existing params with no new params assigned.
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.layoutParams?.height = DpUtils.dp2px(43f)
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.background = ContextCompat.getDrawable(context, R.drawable.couponcover_bg)
                    (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.layoutParams as FrameLayout.LayoutParams).setMargins(
                        DpUtils.dp2px(10f), DpUtils.dp2px(6f), DpUtils.dp2px(10f), DpUtils.dp2px(
                            30f
                        )
                    )
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.setPadding(0, 0, 0, DpUtils.dp2px(8f))
                } else {
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.setPadding(0, 0, 0, 0)

                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.ad_hide()
                }
            } else {
                //显示领取按钮
                rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.ad_show()
                // The 60 dp row replaces the 43 dp cover height and background used in auto-send
                // mode.
                rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.layoutParams?.height = DpUtils.dp2px(60f)
                rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.background = ContextCompat.getDrawable(context, R.drawable.couponbtn_bg)
                if (builder?.awardList?.size!! > 3) {
                    (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.layoutParams as FrameLayout.LayoutParams).setMargins(
                        DpUtils.dp2px(10f), DpUtils.dp2px(6f), DpUtils.dp2px(10f), DpUtils.dp2px(
                            30f
                        )
                    )
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.setPadding(0, 0, 0, DpUtils.dp2px(28f))
                } else {
                    //默认 48 +10 文字
                    (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.layoutParams as FrameLayout.LayoutParams).setMargins(
                        DpUtils.dp2px(10f), DpUtils.dp2px(6f), DpUtils.dp2px(10f), DpUtils.dp2px(
                            58f
                        )
                    )
                    // Three or fewer awards get a 58 dp bottom margin instead of padding, leaving
                    // room for the 60 dp row beneath.
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.setPadding(0, 0, 0, 0)
                }
            }
            // When a backgroundImage URL exists, the bitmap replaces the row background once Glide
            // delivers it. This happens even if the row is hidden.
            styleBean?.backgroundImage?.let { url ->
                Glide.with(context).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.background = BitmapDrawable(this@NewRedPacketDialog.context.resources, resource)
                    }
                })
            }
        }
    }

    //设置监听
    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
        // Can be set at any time, because the handlers read it only on click.
        this.userClickListener = listener
    }

    /**
     * The interface also extends the list's item-click listener, so one object can handle both the
     * buttons and the rows.
     */
    interface FallRedPacketDialogClickListener : BaseQuickAdapter.OnItemClickListener {
        /**
         * url receives getBtnAfterAppLink, the after-receive target of the receive button.
         */
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)
        fun onRefuse(isReceived: Boolean)
        fun onCloseDialog()
    }

    /**
     * Each setter returns the builder for chaining, except bindReportInter and
     * bindOnDialogOtherClickListener, which return Unit. create() hands this instance to
     * newInstance.
     */
    class Builder(context: Context) : AdBuilder(context) {
        var dialogClickListener: FallRedPacketDialogClickListener? = null
        var onDialogOtherClickListener: OnDialogOtherClickListener? = null
        var drawable: Drawable? = null
        var title: String? = null
        var titleColor: String? = null
        var desc: String? = null
        var descColor: String? = null
        var componentKey: String? = null
        /**
         * Decides whether the button row is hidden in initParams, and it is passed to the list
         * adapter.
         */
        var autoSendPrize: Boolean = false
        var redPacketPageContentBean: NewPageContentBean? = null
        /**
         * Defaults to an empty list, so the adapter and setCover always get a list.
         */
        var awardList: List<AwardBean> = ArrayList()
        var reportInter: NewRedPacketListAdapter.ReportInter? = null

        fun bindReportInter(report: NewRedPacketListAdapter.ReportInter?) {
            this.reportInter = report
        }

        fun bindOnDialogOtherClickListener(listener: OnDialogOtherClickListener?) {
            this.onDialogOtherClickListener = listener
        }

        fun setFallRedPacketDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?) = apply {
            this.dialogClickListener = dialogClickListener
        }

        fun withDrawable(drawable: Drawable?) = apply { this.drawable = drawable }

        fun setDialogTitle(title: String?) = apply { this.title = title }

        fun withTitleColor(titleColor: String?) = apply { this.titleColor = titleColor }

        fun setDialogDesc(desc: String?) = apply { this.desc = desc }

        fun withDescColor(descColor: String?) = apply { this.descColor = descColor }

        fun withComponentKey(componentKey: String?) = apply { this.componentKey = componentKey }

        fun withAutoSendPrize(autoSendPrize: Boolean) = apply { this.autoSendPrize = autoSendPrize }

        fun setPageContent(contentBeanRedPacket: NewPageContentBean) = apply { this.redPacketPageContentBean = contentBeanRedPacket }

        fun withAwardList(list: List<AwardBean>) = apply { this.awardList = list }

        /**
         * Returns a new dialog each call, all sharing this builder's state.
         */
        override fun create(): NewRedPacketDialog {
            return newInstance(this)
        }

    }

    /**
     * Stores the callback for getReceiveCallback; nothing in this class invokes it.
     */
    fun setReceiveCallback(receiveCallBack: ReceieveCallback) {
        this.receiveCallBack = receiveCallBack
    }

    fun getReceiveCallback(): ReceieveCallback? {
        return receiveCallBack
    }

    /**
     * receiveSuccess reports the outcome of a receive attempt to whoever holds the callback.
     */
    interface ReceieveCallback {
        fun onResponse(receiveSuccess: Boolean)
    }

    /**
     * Notified only for clicks on the static header image that pass the clickability check.
     */
    interface OnDialogOtherClickListener {
        fun onHeaderImageClick()
    }
}
