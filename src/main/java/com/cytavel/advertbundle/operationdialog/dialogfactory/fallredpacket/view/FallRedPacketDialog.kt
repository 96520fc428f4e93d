/*
 * Builds and drives a centered red-packet award dialog. The nested Builder gathers title,
 * description, colours, header image, page content, award list and listeners, and create() hands
 * it to newInstance, which attaches it to a new dialog. initViews inflates the layout and wires
 * the buttons. initParams copies the page content out of the builder and styles the title,
 * description, backgrounds, buttons and award list from it. upDateDialogInfo later switches the
 * open dialog to its received state. Every click is reported first to the builder's listener and
 * then to the user listener, and all view code reads the builder, so the builder must be attached
 * before the view steps run.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.getDp2px
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseOperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.FallRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.ui.widget.HMUIToast

/**
 * Colours arrive as "rgba(r, g, b, a)" strings and are applied to GradientDrawable backgrounds;
 * each resource colour passed alongside is only the fallback for a missing or unparsable string.
 */
class FallRedPacketDialog : BaseOperationDialog {

    /**
     * Filled from the builder in initParams and null before that, so a click before then passes
     * null flags and link to the listeners.
     */
    private var packetPageContentBean: RedPacketPageContentBean? = null

    //是否已领取
    private var isReceived = false

    private var userClickListener: FallRedPacketDialogClickListener? = null

    //领取红包结果回调
    var receiveCallBack: ReceieveCallback? = null

    /**
     * Assigned only by newInstance. With the plain constructor it stays null, so the dialog shows
     * fallback texts and no builder listener is notified.
     */
    private var builder: Builder? = null

    constructor(context: Context) : super(Gravity.CENTER, true, context)

    /**
     * Null whenever no builder is attached.
     */
    override fun getDialogChangedListener() = builder?.adDialogChangedListener

    /**
     * Refuse and close dismiss the dialog, but receive does not, so the dialog stays open for
     * upDateDialogInfo to restyle the buttons after a successful receive.
     */
    override fun initViews(): View? {
        val rootView = View.inflate(builder?.context, R.layout.ad_dialog_fall_red_packet, null)
        rootView.findViewById<AppCompatTextView>(R.id.refuseBtn).setOnClickListener(object : OnLazyClickListener{
            override fun onLazyClick(view: View) {
                builder?.dialogClickListener?.onRefuse(isReceived)
                userClickListener?.onRefuse(isReceived)
                dismiss()
            }
        })
        rootView.findViewById<AppCompatTextView>(R.id.receiveBtn).setOnClickListener(object : OnLazyClickListener{
            override fun onLazyClick(view: View) {
                // Passes the current isReceived, so a tap after upDateDialogInfo reports true and
                // the listener can treat it as "go use" rather than "receive".
                builder?.dialogClickListener?.onReceive(isReceived, packetPageContentBean?.showTemporary,packetPageContentBean?.afterAppLink)
                userClickListener?.onReceive(
                    isReceived,
                    packetPageContentBean?.showTemporary,
                    packetPageContentBean?.afterAppLink
                )
            }
        })
        rootView.findViewById<AppCompatImageView>(R.id.dialogCloseView).setOnClickListener(object : OnLazyClickListener{
            override fun onLazyClick(view: View) {
                builder?.dialogClickListener?.onCloseDialog()
                userClickListener?.onCloseDialog()
                dismiss()
            }
        })
        return rootView
    }

    /**
     * Width is the screen width minus the margin dimension on both sides; for example, a 1080 px
     * screen with a 48 px dimension gives 1080 - 96 = 984 px.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        if (null != dialog) {
            val window = dialog.window
            if (null != window) {
                val lp = window.attributes
                lp.width = window.context.resources.displayMetrics.widthPixels -
                        window.context.resources.getDimensionPixelSize(R.dimen.ad_dimen_fall_red_packet_dialog_width) * 2
                lp.windowAnimations = R.style.advertDialogAnim
                window.attributes = lp
            }
        }
        // Touches outside do not close the dialog, so it ends only through its buttons or the
        // close icon.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun initParams() {
        // Copied first because setRefuseBtn, setReceiveBtn and the click handlers read this field,
        // not the builder.
        packetPageContentBean = builder?.redPacketPageContentBean
        if (null != builder?.drawable) {
            rootView
                ?.findViewById<AppCompatImageView>(R.id.imageHeader)
                ?.let {
                    it.setImageDrawable(builder?.drawable)
                }
        }
        rootView?.findViewById<AppCompatTextView>(R.id.dialogTitleView)
            ?.let {
                it.setTextColor(getColorFromRGBA(builder?.titleColor, R.color.color_W))
                // The string resource is used only when title is null; an empty title is shown as
                // empty text.
                it.text = builder?.title ?: it.context.getString(R.string.ad_str_fall_red_packet_title)
            }

        rootView?.findViewById<LinearLayout>(R.id.layoutDesc)
            ?.let {
                // The block is hidden for a null or empty desc, although dialogDescView below
                // still receives the fallback subtitle text.
                ViewUtil.setVisible(it, !builder?.desc.isNullOrEmpty())
            }

        rootView?.findViewById<AppCompatTextView>(R.id.dialogDescView)
            ?.let {
                it.setTextColor(getColorFromRGBA(builder?.descColor, R.color.color_W))
                it.text = builder?.desc ?: it.context.getString(R.string.ad_str_fall_red_packet_subtitle)
            }
        // The side lines are only ever shown, never hidden, and only for a desc of 1 to 9
        // characters: "abc" (3) shows them, a 10-character desc or a null desc (length 0) leaves
        // them in their layout state.
        if ((builder?.desc?.length ?: 0) in 1..9) {
            rootView?.findViewById<View>(R.id.leftLineView)?.let {
                ViewUtil.show(it)
            }
            rootView?.findViewById<View>(R.id.rightLineView)?.let {
                ViewUtil.show(it)
            }
        }

        // Background of the content panel; the red fallbacks apply only to individual colour
        // strings that fail to parse.
        setDrawableFromStyle(
            packetPageContentBean?.popupBgInfo,
            rootView?.findViewById<LinearLayout>(R.id.layoutContent),
            true, R.color.ad_color_ff4747, R.color.ad_color_ff4747, R.color.ad_color_ff4747
        )

        // When prizes are sent automatically, the receive and refuse row is hidden and the close
        // icon is the only way out.
        if (builder?.autoSendPrize == true) {
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.let {
                ViewUtil.hide(it)
            }
            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.let {
                ViewUtil.show(it)
            }
        } else {
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.let {
                ViewUtil.show(it)
            }
            setDrawableFromStyle(
                packetPageContentBean?.operationStyle, rootView?.findViewById<LinearLayout>(R.id.layoutBtn),
                true, R.color.color_transparent, R.color.color_transparent, R.color.color_transparent
            )

            // showTemporary chooses between showing the refuse button and showing the top-right
            // close icon.
            if (packetPageContentBean?.showTemporary == true) {
                rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.let {
                    ViewUtil.show(it)
                }
                setRefuseBtn(
                    packetPageContentBean?.temporaryBtn,
                    packetPageContentBean?.temporaryBtnColor,
                    packetPageContentBean?.temporBtnStyle
                )
            } else {
                rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.let {
                    ViewUtil.hide(it)
                }
                //未配置“暂不需要”按钮时，显示右上角关闭按钮
                rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.let {
                    ViewUtil.show(it)
                }
            }

            setReceiveBtn(
                packetPageContentBean?.receiveBtn,
                packetPageContentBean?.receiveBtnColor,
                packetPageContentBean?.receiveBtnStyle
            )
        }
        rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            // The award list is copied into a new mutable list, with an empty list when the
            // builder is absent. Item child clicks go only to the builder's listener, never to
            // userClickListener.
            val adapter = FallRedPacketListAdapter(builder?.awardList?.toMutableList() ?: arrayListOf(), builder?.autoSendPrize)
            adapter.setOnItemChildClickListener(builder?.dialogClickListener)
            it.adapter = adapter
        }
    }

    /**
     * Sets isReceived first, so any null text passed below falls back to the "received" strings.
     * When the page content asks to close, it shows a success toast and dismisses instead of
     * restyling.
     */
    fun upDateDialogInfo() {
        isReceived = true

        if (packetPageContentBean?.isCloseDialog() == true) {
            HMUIToast.toast(context, context.getString(R.string.ad_str_fall_red_packet_receive_success))
            dismiss()
            return
        }

        if (packetPageContentBean?.showTemporary == true) {
            setRefuseBtn(
                packetPageContentBean?.afterCloseText,
                packetPageContentBean?.afterCloseTextColor,
                packetPageContentBean?.afterCloseBtnBg
            )
        }
        setReceiveBtn(
            packetPageContentBean?.afterBtnText,
            packetPageContentBean?.afterBtnColor,
            packetPageContentBean?.afterBtnBg
        )
    }

    /**
     * Uses the outlined style (isFill false), so the background also gets a 1 dp stroke in the
     * pale fallback colour; gradient fallbacks are 0, so a bad gradient string gives a fully
     * transparent stop.
     */
    private fun setRefuseBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.let { mRefuseBtn ->
            setDrawableFromStyle(
                textBgStyle,
                mRefuseBtn,
                false, 0, 0, R.color.ad_color_ffe3a1
            )
            mRefuseBtn.setTextColor(getColorFromRGBA(textColor, R.color.ad_color_fff0d0))
            // A null text picks the refuse wording before receiving and a different wording
            // afterwards, driven by isReceived.
            mRefuseBtn.text = strText ?: if (!isReceived) mRefuseBtn.context.getString(R.string.ad_str_fall_red_packet_refuse_receive)
            else mRefuseBtn.context.getString(R.string.ad_str_fall_red_packet_refuse_use)
            return
        }
    }

    /**
     * Filled style with no stroke; a plain colour that fails to parse yields 0, a transparent
     * background.
     */
    private fun setReceiveBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.let { mReceiveBtn ->
            setDrawableFromStyle(
                textBgStyle, mReceiveBtn,
                true, R.color.ad_color_ffffedbe, R.color.ad_color_ffffda89, 0
            )
            mReceiveBtn.setTextColor(getColorFromRGBA(textColor, R.color.ad_color_ec282b))
            mReceiveBtn.text = strText ?: if (!isReceived) mReceiveBtn.context.getString(R.string.ad_str_fall_red_packet_receive)
            else mReceiveBtn.context.getString(R.string.ad_str_goto_use)
            return
        }
    }

    /**
     * Strips the five leading characters and the last one, splits on commas and needs exactly four
     * numbers. For example, "rgba(255, 71, 71, 0.5)" gives alpha (0.5*255+0.5).toInt() = 128 and
     * the colour 0x80FF4747. A wrong count returns the default, and a parse error is logged and
     * also returns the default.
     */
    private fun getColorFromRGBA(rgba: String?, defaultColor: Int): Int {
        // A default of 0 means "no fallback" and returns 0 without a resource lookup.
        var color = if (defaultColor != 0) ContextCompat.getColor(context, defaultColor) else 0
        if (rgba.isNullOrEmpty()) return color
        try {
            val colorR: List<Float>? = rgba?.subSequence(5, rgba.length - 1)?.split(",")?.map { it.trim().toFloat() }
            if (colorR?.size != 4) return color
            // alpha值(十进制)范围在 0-255 之间 ；
            color = ((colorR[3] * 255f + 0.5f).toInt() shl 24) or
                    (colorR[0].toInt() shl 16) or
                    (colorR[1].toInt() shl 8) or
                    (colorR[2].toInt())
        } catch (e: Exception) {
            Logger2.e(e.message)
        }
        return color
    }

    /**
     * Does nothing when the style or the view is null. The view's background must be a
     * GradientDrawable; otherwise the cast fails, the failure is logged and the view keeps its
     * background. A gradient missing its start or end, or a plain style missing its colour, also
     * leaves the view unchanged.
     */
    private fun setDrawableFromStyle(
        styleBean: StyleBean?, textBgStyle: View?, isFill: Boolean = true, defaultStartColor: Int,
        defaultEndColor: Int, defaultColor: Int
    ) {
        if (styleBean == null || textBgStyle == null) return
        try {
            // mutate() gives this view its own drawable state, so recolouring does not spread to
            // other views that share the same background resource.
            val bgDrawable: GradientDrawable = textBgStyle.background.mutate() as GradientDrawable
            if (styleBean.isGradient()) {
                styleBean.backgroundStart ?: return
                val colorStart: Int = getColorFromRGBA(styleBean.backgroundStart, defaultStartColor)
                styleBean.backgroundEnd ?: return
                val colorEnd: Int = getColorFromRGBA(styleBean.backgroundEnd, defaultEndColor)
                if (styleBean.isHorizontal()) {
                    bgDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                } else {
                    bgDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
                // Two stops only, start then end, laid out left-to-right or top-to-bottom
                // according to isHorizontal.
                bgDrawable.colors = intArrayOf(colorStart, colorEnd)
            } else {
                styleBean.backgroundPure ?: return
                val color: Int = getColorFromRGBA(styleBean.backgroundPure, defaultColor)
                bgDrawable.setColor(color)
            }
            // The stroke colour comes from defaultColor as a resource, independent of the parsed
            // style colours.
            if (!isFill) {
                bgDrawable.setStroke(
                    1.getDp2px(),
                    ContextCompat.getColor(context, defaultColor)
                )
            }
            textBgStyle.background = bgDrawable
        } catch (e: Exception) {
            Logger2.e(e.message)
        }
    }

    /**
     * Receives the same refuse, receive and close events as the builder's listener, always after
     * it.
     */
    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
        this.userClickListener = listener
    }

    /**
     * Only stored here, for callers to fetch through getReceiveCallback.
     */
    fun setReceiveCallback(receiveCallBack: ReceieveCallback) {
        this.receiveCallBack = receiveCallBack
    }

    fun getReceiveCallback() = receiveCallBack

    /**
     * Reports whether the attempt to receive the red packet succeeded.
     */
    interface ReceieveCallback {
        fun onResponse(receiveSuccess: Boolean)
    }

    /**
     * Fields are public and read directly by the dialog; each setter returns the builder for
     * chaining.
     */
    class Builder(context: Context) : AdBuilder(context) {

        //后台配置领取时是否自动发上红包奖励
        var autoSendPrize: Boolean = false

        var redPacketPageContentBean: RedPacketPageContentBean? = null

        //dialogTitle
        var title: String? = null

        //titleTextColor
        var titleColor: String? = null

        var desc: String? = null

        var descColor: String? = null

        //图片
        var drawable: Drawable? = null

        var componentKey: String? = null

        var dialogClickListener: FallRedPacketDialogClickListener? = null

        //奖励列表
        var awardList: List<AwardBean> = ArrayList()


        fun setFallRedPacketDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?): Builder {
            this.dialogClickListener = dialogClickListener
            return this
        }

        fun setDrawable(drawable: Drawable?): Builder {
            this.drawable = drawable
            return this
        }

        fun setDialogTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setTitleColor(titleColor: String?): Builder {
            this.titleColor = titleColor
            return this
        }

        fun setDialogDesc(desc: String?): Builder {
            this.desc = desc
            return this
        }

        fun setDescColor(descColor: String?): Builder {
            this.descColor = descColor
            return this
        }

        fun setComponentKey(componentKey: String?): Builder {
            this.componentKey = componentKey
            return this
        }

        fun setAutoSendPrize(autoSendPrize: Boolean): Builder {
            this.autoSendPrize = autoSendPrize
            return this
        }

        fun setPageContent(contentBeanRedPacket: RedPacketPageContentBean): Builder {
            this.redPacketPageContentBean = contentBeanRedPacket
            return this
        }

        fun setAwardList(list:List<AwardBean>):Builder{
            this.awardList=list
            return this
        }

        /**
         * Returns a dialog already bound to this builder.
         */
        override fun create() = newInstance(this)
    }

    /**
     * Extends the item-child listener so one object handles both the button events and the award
     * list's item-child clicks.
     */
    interface FallRedPacketDialogClickListener : BaseQuickAdapter.OnItemChildClickListener {

        fun onRefuse(isReceived: Boolean)

        /**
         * hasReuseBtn receives showTemporary and url receives afterAppLink, both null before the
         * page content is copied.
         */
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)

        fun onCloseDialog()

    }

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder) = FallRedPacketDialog(builder.context).apply {
            this.builder = builder
        }
    }


}
