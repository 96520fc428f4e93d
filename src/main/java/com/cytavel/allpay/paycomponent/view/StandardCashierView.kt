/*
 * Builds the cashier panel of a payment dialog. It inflates a fixed layout, shows pay channels
 * through an adapter supplied from outside, and renders the amount, marketing strip, pay button, a
 * sign-up section (single switch, double button or hidden) and a balance-compose section. Callers
 * must call setListAdapter before load, which attaches that adapter to the RecyclerView. The
 * current selection is always read back from the adapter's data, where a top-level channel or one
 * of its sub-channels carries isCheck. setAmountAndPaySignInfo stores the MarketingInfo that a
 * later pay click passes back, and user actions are forwarded to lambdas the caller sets.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.hello.rover.R
import com.cytavel.allpay.base.config.ExperimentChecker
import com.cytavel.allpay.base.listener.PayChannelListener
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.base.view.AmountView
import com.cytavel.allpay.base.view.MarketingStripView
import com.cytavel.allpay.base.view.MoreChannelView
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.callback.PayTypeAdapterListener
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.ScrollUtils
import com.cytavel.allpay.utils.SpannableString.SpannableFactory
import com.cytavel.allpay.utils.StringFormatUtils
import com.cytavel.paybundle.view.NoDoubleClickListener
import com.cytavel.ui.widget.HMUIToast

/**
 * payProjectGuid is read only once in init, to choose the double-button detail style through
 * ExperimentChecker.
 */
class StandardCashierView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, payProjectGuid: String?
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
    }

    /**
     * Null until setListAdapter is called. While it is null, every method that touches the list
     * returns early or does nothing.
     */
    private var mAdapter: HelloPayTypeAdapter? = null

    /**
     * Holds the value from the latest setAmountAndPaySignInfo call and is handed to the pay-submit
     * callback. It stays null before the first call.
     */
    private var marketingInfo: MarketingInfo? = null

    /**
     * Non-null only from its creation in setMorePayChannelView until removeMorePayChannelView
     * runs. While non-null it is a footer of mAdapter.
     */
    private var moreChannelView: MoreChannelView? = null


    //是否启用新的双按钮样式
    private var isNewDoubleBtnDetailStyle: Boolean? = null

    /**
     * Set to true by the double-button style, false by the single-switch style and null when the
     * sign layout is hidden.
     */
    private var isNewSignLayout: Boolean? = null

    /**
     * Inflated once in initNewSignLayer. Besides holding the sign-button click, its visibility
     * decides the pay text colour in setSubmitBtnEnable.
     */
    private var btnSignAllLayer: View? = null

    /**
     * Fired both by a tap on the dimmed root area and by the close icon.
     */
    var onCancelListener: (() -> Unit)? = null

    /**
     * Receives the new switch state only after setSwitchState has already written it onto the
     * selected channel.
     */
    var onSignSwitchListener: ((Boolean) -> Unit)? = null

    init {

        // Passing this as the root attaches the inflated layout as children of this view, and
        // every findViewById call below depends on that.
        LayoutInflater.from(context).inflate(R.layout.pay_view_hellopay_dialog, this)
        // These empty listeners make the content and the bottom bar clickable, so taps on them are
        // consumed there and do not reach rootLayer, whose click cancels.
        findViewById<RelativeLayout>(R.id.contentLt).setOnClickListener {
            //do nothing
        }
        findViewById<LinearLayout>(R.id.bottomBtnRl).setOnClickListener {
        }

        findViewById<RelativeLayout>(R.id.rootLayer).setOnClickListener {
            onCancelListener?.invoke()
        }
        findViewById<ImageView>(R.id.pay_close_iv).setOnClickListener {
            onCancelListener?.invoke()
        }

        //开通设置
        findViewById<ImageView>(R.id.switch_auth_logo).setOnClickListener {
            //这里需要将数据带回来
            val currentSelectedChannel = getCurrentSelectedChannel()
            // When nothing is selected the state counts as off, so the tap turns it on and reports
            // true.
            val switchStates = currentSelectedChannel?.switchStates ?: false
            setSwitchState(!switchStates)
            onSignSwitchListener?.invoke(!switchStates)
        }

        // The layout manager must exist before load attaches the adapter.
        initRvAdapter()

        // This must run before initNewSignLayer, because that method reads the flag to decide
        // where the sign layer goes.
        isNewDoubleBtnDetailStyle = ExperimentChecker.isDoubleBtnDetailStyle(context, payProjectGuid)
        //初始化 新签约的布局
        initNewSignLayer()

    }

    /**
     * 初始化 新签约的布局
     */

    private fun initNewSignLayer() {
        // Inflated without a parent, so the layout params are supplied at addView time.
        val newSignLayerView = LayoutInflater.from(context)
            .inflate(R.layout.pay_view_new_sign_layer, null)
        btnSignAllLayer = newSignLayerView
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // In the new style the sign layer is appended after the pay button. Otherwise it is
        // inserted at index 0, above it.
        if (isNewDoubleBtnDetailStyle == true) {
            findViewById<LinearLayout>(R.id.bottomBtnRl).addView(newSignLayerView, lp)
        } else {
            findViewById<LinearLayout>(R.id.bottomBtnRl).addView(newSignLayerView, 0, lp)
        }
    }

    private fun initRvAdapter() {
        // The list does not scroll by itself. ScrollUtils scrolls the enclosing NestedScrollView
        // instead (see scrollToPosition).
        findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(context)
        // 关闭动画
        (findViewById<RecyclerView>(R.id.mRv).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations =
            false
        // 或者更彻底的方式：直接设置为 null
        findViewById<RecyclerView>(R.id.mRv).itemAnimator = null

        // 禁用滚动，避免与父布局的 NestedScrollView 滚动冲突
        findViewById<RecyclerView>(R.id.mRv).isNestedScrollingEnabled = false
    }

    /*
    * 设置标题信息
    */
    fun setTitle(title: String?, subTitle: String?) {
        //单独处理 当这两个都为空的情况
        val layoutParams =
            findViewById<LinearLayout>(R.id.order_info_and_channel_layer).layoutParams as? RelativeLayout.LayoutParams
        // When both texts are null or empty, the header is removed and the order block's top
        // margin is reset to 0. Otherwise a -18dp margin pulls the block up under the header, and
        // each text is hidden on its own when empty: a title of "Pay" with a null subtitle shows
        // only tvTitle. The margin is skipped if the parent params are not RelativeLayout params.
        if (title.isNullOrEmpty() && subTitle.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTitleContainer).visibility = GONE
            layoutParams?.topMargin = 0
        } else {
            layoutParams?.topMargin = DensityUtils.dpToPx(context, -18f)
            findViewById<LinearLayout>(R.id.llTitleContainer).visibility = VISIBLE
            if (title.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvTitle).visibility = GONE
            } else {
                findViewById<TextView>(R.id.tvTitle).text = title
                findViewById<TextView>(R.id.tvTitle).visibility = VISIBLE
            }
            if (subTitle.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvSubTitle).visibility = GONE
            } else {
                findViewById<TextView>(R.id.tvSubTitle).text = subTitle
                findViewById<TextView>(R.id.tvSubTitle).visibility = VISIBLE
            }
        }
    }

    /**
     * 设置 立即支付 按钮点击事件监听器
     *
     * @param onPaySubmitListener 支付提交回调
     */
    fun setOnPayBtnClickListener(
        onPaySubmitListener: ((PayTypeBean, MarketingInfo?) -> Unit)? = null
    ) {
        // Each call replaces the previous listener. The callback captured here is used for every
        // later click.
        findViewById<RelativeLayout>(R.id.pay_layer).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (mAdapter == null || onPaySubmitListener == null) {
                    return
                }
                if (!mAdapter?.data.isNullOrEmpty()) {
                    val topLevelSelectedItem = mAdapter?.data?.firstOrNull { it.isCheck }

                    // A checked top-level item with no sub-channels is passed on as it is.
                    // Otherwise the first item that has sub-channels is used, and its first
                    // checked sub-channel is passed on. For example, [A checked, no subs; B with
                    // subs] gives A, while [A unchecked; B with b1 unchecked, b2 checked] gives
                    // b2. If no such item or checked sub-channel exists, the click does nothing.
                    if (topLevelSelectedItem != null && topLevelSelectedItem.subChannelList.isNullOrEmpty()) {
                        // 选中的是一个没有子渠道的顶级渠道，直接回调
                        onPaySubmitListener(topLevelSelectedItem, marketingInfo)
                    } else {
                        // 否则查找第一个带子渠道的渠道，回调其中选中的子渠道
                        val parentChannel = mAdapter?.data
                            ?.firstOrNull { !it.subChannelList.isNullOrEmpty() } ?: return
                        val selectedSubChannel = parentChannel.subChannelList
                            ?.firstOrNull { it.isCheck } ?: return

                        onPaySubmitListener(selectedSubChannel, marketingInfo)
                    }
                }
            }
        })
    }


    /**
     * Unlike the pay button, only a checked top-level item is passed on. A selection made only
     * among sub-channels produces no callback.
     */
    fun setOnSignBtnClickListener(onSignBtnListener: ((PayTypeBean) -> Unit)? = null) {
        btnSignAllLayer?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {

                if (mAdapter == null || onSignBtnListener == null) {
                    return
                }

                if (!mAdapter?.data.isNullOrEmpty()) {
                    mAdapter?.data?.firstOrNull { it.isCheck }?.let {
                        onSignBtnListener.invoke(it)
                    }
                }
            }
        })

    }

    fun setListAdapter(adapter: HelloPayTypeAdapter) {
        this.mAdapter = adapter
    }

    /**
     * Without an adapter nothing happens, not even the switch state. The compose switch and the
     * compose channel's composeIvSelected are both set from preBalanceComposeSwitch, so they start
     * out in agreement.
     */
    fun load(
        balanceComposeChannel: PayTypeBean?,
        preBalanceComposeSwitch: Boolean
    ) {
        if (mAdapter == null) return
        findViewById<RecyclerView>(R.id.mRv).adapter = this.mAdapter

        //余额组合支付
        findViewById<ImageView>(R.id.composePaySwitchIv).isSelected = preBalanceComposeSwitch
        if (balanceComposeChannel != null) {
            balanceComposeChannel.composeIvSelected = preBalanceComposeSwitch

        }
    }

    /**
     * Forwards the sign state to the adapter's expanded flag and changes no views here.
     */
    fun setOutSignState(outSignState: Boolean) {
        mAdapter?.setExpanded(outSignState)
    }

    /**
     * A full refresh. Item animators were removed in initRvAdapter, so rows are redrawn without
     * change animations.
     */
    fun refreshAdapter() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * post runs the scroll after pending layout passes, so the row at the position has its final
     * coordinates.
     */
    fun scrollToPosition(position: Int) {
        findViewById<RecyclerView>(R.id.mRv).post {
            // 在View测量完成后执行滚动，此时能准确获取到position位置的View坐标
            ScrollUtils.scrollToPosition(
                findViewById<NestedScrollView>(R.id.pay_all_scrollview),
                findViewById<RecyclerView>(R.id.mRv),
                position
            )
        }
    }

    /**
     * The info is stored first so that later pay clicks return it. The strip, the amount and the
     * sign/pay layout are then all derived from the same object.
     */
    fun setAmountAndPaySignInfo(currentChannel: PayTypeBean?, marketingInfo: MarketingInfo) {
        this.marketingInfo = marketingInfo

        //优惠文案
        findViewById<MarketingStripView>(R.id.marketing_strip_view)
            .setContent(marketingInfo.promoTagPrefix, marketingInfo.promoTagTop)

        //优惠信息
        setPayPrice(marketingInfo.beforeAmount, marketingInfo.afterAmount)
        //设置支付按钮信息
        setPaySignLayer(currentChannel, marketingInfo)
    }

    /**
     * When shouldRecreate is false the existing footer only gets new data, and if no footer exists
     * nothing happens. When it is true, any old footer is removed and a fresh MoreChannelView is
     * wired and added as the adapter footer.
     */
    fun setMorePayChannelView(
        shouldRecreate: Boolean,
        channels: PayTypeData?,
        foldPayChannelList: List<PayTypeBean>,
        currentChannel: PayTypeBean?,
        listener: PayTypeAdapterListener
    ) {
        if (!shouldRecreate) {
            moreChannelView?.setMoreLayerData(channels, foldPayChannelList, currentChannel)
        } else {
            removeMorePayChannelView()
            moreChannelView = MoreChannelView(context).also { view ->
                view.listener = object : PayChannelListener {
                    override fun onChannelExpose(channel: PayTypeBean?) {
                        listener.onPayTypeSelected(channel, mAdapter)
                    }

                    // Folding and choosing from the prompt both remove the footer before handing
                    // the adapter to the listener, so the listener works on a list without it.
                    override fun onFoldClick() {
                        removeMorePayChannelView()
                        listener.onAdapterReady(mAdapter)
                    }

                    override fun onPromptBtnClick(
                        parentChannel: PayTypeBean,
                        channel: PayTypeBean
                    ) {
                        removeMorePayChannelView()
                        listener.onPayTypeChanged(parentChannel, channel, mAdapter)
                    }
                }
                view.setMoreLayerData(channels, foldPayChannelList, currentChannel)
                mAdapter?.addFooterView(view)
            }
        }
    }

    fun setComposePayView(
        isChooseByUser: Boolean,
        currentSelectChannel: PayTypeBean?,
        balanceComposeChannel: PayTypeBean?
    ) {
        // With no compose channel, all three compose layers are hidden and the switch state is
        // left untouched.
        if (balanceComposeChannel == null) {
            findViewById<RelativeLayout>(R.id.composeAllLayer).visibility = View.GONE
            findViewById<View>(R.id.composeChannelLayer).visibility = View.GONE
            findViewById<View>(R.id.composeDetailLayer).visibility = View.GONE
            return
        }

        findViewById<RelativeLayout>(R.id.composeAllLayer).visibility = View.VISIBLE
        findViewById<View>(R.id.composeChannelLayer).visibility = View.VISIBLE

        findViewById<TextView>(R.id.composePayTitleTv).text = balanceComposeChannel.payChannel

        if (balanceComposeChannel.composeText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.composePaySubTitleTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.composePaySubTitleTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.composePaySubTitleTv).text =
                balanceComposeChannel.composeText
        }

        val icon =
            balanceComposeChannel.icon
        if (icon.isNullOrEmpty()) {
            // INVISIBLE rather than GONE, so the title keeps its position when there is no icon.
            findViewById<ImageView>(R.id.composePayIcon).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.composePayIcon).visibility = View.VISIBLE
            PayComponentsHolder.components?.imageLoader
                ?.loadImage(context, icon, findViewById<ImageView>(R.id.composePayIcon))

        }

        //余额组合支付细节开关及布局
        if (currentSelectChannel?.isSupportComposePay == true) {
            // The current switch selection (seeded in load) is copied into composePaySwitch, and a
            // new click listener replaces the old one on every call.
            findViewById<ImageView>(R.id.composePaySwitchIv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.composePayDescTv).visibility = View.GONE

            balanceComposeChannel.composePaySwitch =
                findViewById<ImageView>(R.id.composePaySwitchIv).isSelected

            //切换按钮点击事件
            findViewById<ImageView>(R.id.composePaySwitchIv).setOnClickListener {

                // A tap flips the switch, mirrors the new value into composePaySwitch and
                // composeIvSelected, redraws the detail text and then notifies
                // composePaySwitchListener.
                findViewById<ImageView>(R.id.composePaySwitchIv).isSelected =
                    findViewById<ImageView>(R.id.composePaySwitchIv).isSelected.not()

                balanceComposeChannel.composePaySwitch =
                    findViewById<ImageView>(R.id.composePaySwitchIv).isSelected
                balanceComposeChannel.composeIvSelected =
                    findViewById<ImageView>(R.id.composePaySwitchIv).isSelected

                findViewById<View>(R.id.composeDetailLayer).visibility = View.VISIBLE
                setComposePayDetailLayer(balanceComposeChannel, currentSelectChannel)

                //更新adapter
                mAdapter?.let {
                    // The listener field is read at click time, so a listener assigned after this
                    // method ran is still used.
                    composePaySwitchListener?.invoke(
                        it,
                        findViewById<ImageView>(R.id.composePaySwitchIv).isSelected
                    )
                }
            }

            findViewById<View>(R.id.composeDetailLayer).visibility = View.VISIBLE
            setComposePayDetailLayer(balanceComposeChannel, currentSelectChannel)
        } else {
            // When the selected channel does not support compose pay, the switch is replaced by a
            // description and the detail is hidden.
            findViewById<ImageView>(R.id.composePaySwitchIv).visibility = View.GONE
            findViewById<TextView>(R.id.composePayDescTv).visibility = View.VISIBLE
            findViewById<View>(R.id.composeDetailLayer).visibility = View.GONE
            // 显示Toast提示
            if (isChooseByUser) {
                // The toast appears only when the user caused this change, not on a programmatic
                // refresh.
                HMUIToast.toast(context, context.getString(R.string.compose_pay_channel_not_support_toast))
            }
            // Null here also makes setComposePayDetailLayer treat the switch as off if that method
            // is reached later.
            balanceComposeChannel.composePaySwitch = null
        }
    }

    fun setCashierStatus(status: String) {
        val paymentSwitch = PayComponentsHolder.components

        // The status text is shown only when the components exist and are disabled. In every other
        // case the text view keeps its earlier visibility and text.
        if (paymentSwitch != null && !paymentSwitch.enabled) {
            findViewById<TextView>(R.id.cashier_status_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cashier_status_tv).text = status
        }
    }

    fun getMoreChannelInfo(): MoreChannelInfo? {
        // A footer count of 0 means the more-channel footer is not attached, so null is returned.
        // With a null adapter the comparison is false and the footer view, if any, is asked.
        if(mAdapter?.footerLayoutCount==0){
            return null
        }else{
            return moreChannelView?.getMoreChannelInfo()
        }

    }

    /**
     * Called from the compose switch click with the adapter and the new switch state.
     */
    var composePaySwitchListener: ((HelloPayTypeAdapter, Boolean) -> Unit)? =
        null

    private fun setPayPrice(beforeAmount: String?, afterAmount: String?) {
        // Null amounts are passed to AmountView as empty strings.
        findViewById<AmountView>(R.id.amount_view).setAmount(beforeAmount.orEmpty(), afterAmount.orEmpty())
    }

    private fun removeMorePayChannelView() {
        // The footer is removed from the adapter before the reference is dropped, so a later call
        // finds nothing to remove.
        moreChannelView?.let { mAdapter?.removeFooterView(it) }
        moreChannelView = null
    }

    private fun setPaySignLayer(payChannelItem: PayTypeBean?, marketingInfo: MarketingInfo) {
        // SINGLE_BTN selects the switch layout and DOUBLE_BTN the separate sign button. Any other
        // value, null included, hides both.
        when (marketingInfo.signDisplayType) {
            SignStyleType.SINGLE_BTN -> showSingleBtnStyle(payChannelItem, marketingInfo)
            SignStyleType.DOUBLE_BTN -> showNewStyle(payChannelItem, marketingInfo)
            else -> hideSignLayout(marketingInfo)
        }
    }

    private fun hideSignLayout(marketingInfo: MarketingInfo) {
        isNewSignLayout = null
        val singleSignLayout = findViewById<ConstraintLayout>(R.id.single_sign_layout)
        singleSignLayout.visibility = View.GONE
        btnSignAllLayer?.visibility=View.GONE

        // With no sign layout, the pay button takes the primary (blue, bold) look.
        setPayBtnInfo(false, marketingInfo)
        updatePaySignMarginTop(ViewStyle.ONLY_PAY_BUTTON)
    }

    private fun showNewStyle(
        payChannelItem: PayTypeBean?,
        marketingInfo: MarketingInfo
    ) {
        isNewSignLayout = true
        btnSignAllLayer?.visibility=View.VISIBLE

        val singleSignLayout = findViewById<ConstraintLayout>(R.id.single_sign_layout)
        singleSignLayout.visibility = View.GONE
        // The pay button is drawn gray because the sign button takes the primary look in this
        // style.
        setPayBtnInfo(true, marketingInfo)
        updateSignBtnStyle(payChannelItem)

        //设置文字描述
        //标题
        val signBtnTitle = marketingInfo.signBtnTitle ?: ""
        // A null title is treated the same as an empty one and hides the view.
        if (signBtnTitle.isEmpty()) {
            findViewById<TextView>(R.id.signTitleTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.signTitleTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.signTitleTv).text = signBtnTitle
        }

        //描述    设置协议文案
        val signDesc = marketingInfo.agreementText ?: ""
        if (signDesc.isEmpty()) {
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.signDescTv).text = signDesc
        }

        //设置引导文字提示
        val signTips = marketingInfo.signTips
        if (signTips.isNullOrEmpty()) {
            findViewById<TextView>(R.id.sign_guide_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.sign_guide_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sign_guide_tv).text = signTips
        }

        // The style follows where initNewSignLayer placed the sign layer: after the pay button in
        // the new style, before it otherwise.
        if (isNewDoubleBtnDetailStyle == true) {
            updatePaySignMarginTop(ViewStyle.DOUBLE_PAY_TOP)
        } else {
            updatePaySignMarginTop(ViewStyle.DOUBLE_SIGN_TOP)
        }

    }

    private fun showSingleBtnStyle(payChannelItem: PayTypeBean?, marketingInfo: MarketingInfo) {
        // Only the single switch layout is shown, and the separate sign button is hidden.
        isNewSignLayout = false
        val singleSignLayout = findViewById<ConstraintLayout>(R.id.single_sign_layout)
        singleSignLayout.visibility = View.VISIBLE
        btnSignAllLayer?.visibility=View.GONE

        setPayBtnInfo(false, marketingInfo)
        val authTv = findViewById<TextView>(R.id.auth_tv)
        authTv.text = marketingInfo.agreementText ?: ""

        //设置 免密 tips
        val signTips = marketingInfo.signTips
        val switchStates = payChannelItem?.switchStates ?: false
        // The tip shows only when there is tip text and the switch is still off. For example, text
        // "x" with switch off shows the tip, and the same text with switch on hides it. A null
        // channel counts as off.
        if (signTips.isNullOrEmpty() || switchStates) {
            findViewById<TextView>(R.id.single_sign_tip_tv).text = ""
            findViewById<ConstraintLayout>(R.id.single_sign_tip_all_layout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.single_sign_tip_tv).text = signTips
            findViewById<ConstraintLayout>(R.id.single_sign_tip_all_layout).visibility =
                View.VISIBLE
        }

        //设置开关状态
        setSwitchState(switchStates)

        // The switch state is applied first, which also writes it back onto the currently selected
        // channel. The channel icon is then set.
        val imageView = findViewById<ImageView>(R.id.auth_logo)
        //设置图标
        setSignIcon(payChannelItem, imageView)

        //设置 免密方面
        updatePaySignMarginTop(ViewStyle.SINGLE_SIGN)

    }

    /**
     * The default title depends on the style ("direct pay" for double sign, "go to pay"
     * otherwise), but a non-empty payBtnTitle from the marketing info overrides it in both cases.
     */
    private fun setPayBtnInfo(isDoubleSign: Boolean, marketingInfo: MarketingInfo) {

        var btnTitle: String
        val nativePayBtn = marketingInfo.payBtnTitle
        val payBtnTips = marketingInfo.payBtnTips

        if (isDoubleSign) {
            //展示双通道设置时，背景为灰色
            findViewById<RelativeLayout>(R.id.pay_layer).setBackgroundResource(R.drawable.allpay_selector_e1e6eb_radius_8)
            findViewById<TextView>(R.id.paySubmitTv).setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_5A6066
                )
            )
            findViewById<TextView>(R.id.paySubmitTv).typeface = Typeface.DEFAULT
            // The gray background, dark text and regular weight mark pay as the secondary action
            // next to the sign button.
            btnTitle = context.getString(R.string.pay_dialog_direct_pay)
        } else {
            //背景改回蓝色
            findViewById<RelativeLayout>(R.id.pay_layer).setBackgroundResource(R.drawable.allpay_selector_0b82f1_bg)
            findViewById<TextView>(R.id.paySubmitTv).setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_W
                )
            )
            findViewById<TextView>(R.id.paySubmitTv).typeface = Typeface.DEFAULT_BOLD
            btnTitle = context.getString(R.string.pay_dialog_go_to_pay)
        }

        if (!nativePayBtn.isNullOrEmpty()) {
            btnTitle = nativePayBtn
        }

        findViewById<TextView>(R.id.paySubmitTv).text = btnTitle
        // Empty or null tips both hide the line and clear its text.
        if (payBtnTips.isNullOrEmpty()) {
            findViewById<TextView>(R.id.pay_btn_tips_tv).visibility = View.GONE
            findViewById<TextView>(R.id.pay_btn_tips_tv).text = ""
        } else {
            findViewById<TextView>(R.id.pay_btn_tips_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pay_btn_tips_tv).text = payBtnTips
        }
    }

    private fun updateSignBtnStyle(payChannelItem: PayTypeBean?) {

        // These are the defaults for channels that match none of the checks below.
        var url = "https://resource.cdn.example/alipay_zhima_credit_white.png"
        var backgroundRes = R.drawable.allpay_selector_0b82f1_bg

        // A null channel returns before any change, so the previous background and icon stay.
        if (payChannelItem == null) {
            return
        }
        // The first matching check wins, and only this first branch also changes the button
        // background. The DY_PAY branch prefers the channel's own icon when it is non-null.
        if (payChannelItem.supportWxpayScore) {
            url = "https://resource.cdn.example/wxpay_score_white.png"
            backgroundRes = R.drawable.allpay_selector_btn_green_radius_8
        } else if (payChannelItem.channelCode == PayTypeEnum.CMB_PAY.channelCode) {
            url = "https://resource.cdn.example/channel_007_white.png"
        } else if (payChannelItem.channelCode == PayTypeEnum.CUQ_PAY.channelCode || payChannelItem.channelCode == PayTypeEnum.UPCQP_PAY.channelCode) {
            url = "https://resource.cdn.example/unionpay_red.png"
        } else if (payChannelItem.channelCode == PayTypeEnum.DY_PAY.channelCode) {
            url = payChannelItem.icon ?: "https://resource.cdn.example/channel_2302_2.png"
        }

        findViewById<LinearLayout>(R.id.btn_sign_layer).setBackgroundResource(backgroundRes)
        PayComponentsHolder.components?.imageLoader?.loadImage(context, url, findViewById(R.id.signIconIv))
    }

    private fun updatePaySignMarginTop(viewStyle: ViewStyle) {
        val margin = DensityUtils.dpToPx(context, 16f)
        val margin8 = DensityUtils.dpToPx(context, 8f)
    }

    private fun setSignIcon(item: PayTypeBean?, iconIv: ImageView) {
        // The URL starts from the channel's own icon and is replaced only for the two special
        // cases below.
        var url = item?.icon ?: ""
        if (item?.supportWxpayScore == true) {
            url = "https://resource.cdn.example/wxpay_score_icon.png"
        } else if (item?.channelCode == PayTypeEnum.CUQ_PAY.channelCode) {
            url = "https://resource.cdn.example/unionpay_red.png"
        }

        // An empty URL, for example a null channel or a missing icon, hides the icon view.
        if (TextUtils.isEmpty(url) || context == null) {
            iconIv.visibility = View.GONE
        } else {
            iconIv.visibility = View.VISIBLE
            PayComponentsHolder.components?.imageLoader?.loadImage(context, url, iconIv)
        }

    }


    /**
     * Writing the state onto the selected channel keeps it across redraws. The icon is updated
     * even when no channel is selected.
     */
    private fun setSwitchState(switchState: Boolean) {

        val currentSelectedChannel = getCurrentSelectedChannel()
        //将 switchState 持久化到 currentSelectedChannel
        currentSelectedChannel?.switchStates = switchState

        val setSignSwitchImg = if (switchState) R.drawable.auth_openstatus_btn
        else R.drawable.auth_closestatus_btn
        findViewById<ImageView>(R.id.switch_auth_logo).setImageResource(setSignSwitchImg)

    }

    /**
     * The first top-level item that is checked, or that has a checked sub-channel, is chosen. That
     * item is returned if it has no sub-channels, otherwise its first checked sub-channel is
     * returned. For example, [A unchecked with a1 checked] gives a1, and a checked A whose
     * sub-channels are all unchecked gives null.
     */
    private fun getCurrentSelectedChannel(): PayTypeBean? {
        return mAdapter?.data?.find { payChannel ->
            // 首先检查顶层 item 是否被选中
            payChannel.isCheck
                    // 如果顶层 item 未被选中，检查其子渠道中是否有被选中的
                    || payChannel.subChannelList?.any { it.isCheck } ?: false
        }?.let { topLevelCheckedItem ->
            // 没有子渠道时返回顶层 item，否则返回选中的子渠道（没有选中的子渠道时为 null）
            if (topLevelCheckedItem.subChannelList.isNullOrEmpty()) {
                topLevelCheckedItem
            } else {
                topLevelCheckedItem.subChannelList?.firstOrNull { it.isCheck }
            }
        }
    }

    /**
     * 余额组合支付细节的展示
     */
    private fun setComposePayDetailLayer(
        balanceComposeChannel: PayTypeBean,
        currentSelectChannel: PayTypeBean
    ) {
        // Null names and amounts become empty strings before formatting.
        val balanceComposeChannelName = balanceComposeChannel.payChannel ?: ""
        val payToolName = currentSelectChannel.payChannel ?: ""
        val currentSelectRealAmount = currentSelectChannel.composeRealAmount ?: ""
        val currentSelectOriginalRealAmount = currentSelectChannel.realAmount ?: ""

        //设置余额详情
        val balanceSpannableBuilder = SpannableFactory.create("$balanceComposeChannelName"+"抵扣")
        // When the switch is on, the text shows the balance deduction from the balance channel's
        // composeRealAmount, then the remaining amount paid with the tool, from the selected
        // channel's composeRealAmount. When the switch is off or null, it states that the
        // deduction is closed and shows the tool paying the full realAmount.
        if (balanceComposeChannel.composePaySwitch == true) {
            val balanceComposeOldRealAmount = balanceComposeChannel.composeRealAmount ?: ""
            balanceSpannableBuilder.append(" ")
            balanceSpannableBuilder.append("¥${StringFormatUtils.normalizeAmount(balanceComposeOldRealAmount)}")
            balanceSpannableBuilder.newLine()

            balanceSpannableBuilder.append("，$payToolName"+"支付 ")
            balanceSpannableBuilder.append("¥${StringFormatUtils.normalizeAmount(currentSelectRealAmount)}")
            balanceSpannableBuilder.newLine()
        } else {
            balanceSpannableBuilder.append("已关闭")
            balanceSpannableBuilder.append("，$payToolName"+"全额支付 ")
            balanceSpannableBuilder.append("¥${StringFormatUtils.normalizeAmount(currentSelectOriginalRealAmount)}")
            balanceSpannableBuilder.newLine()
        }

        findViewById<TextView>(R.id.composePayDetailTv).text = balanceSpannableBuilder.build()
    }

    /**
     * 确认按钮的可点击状态
     */
    fun setSubmitBtnEnable(enabled: Boolean) {
        // The text colour depends on whether the sign layer is visible. When it is, enabled uses
        // 5A6066 and disabled uses BCC4CC; when it is not, the text stays W either way.
        findViewById<RelativeLayout>(R.id.pay_layer).isEnabled = enabled
        if (enabled) {
            val textColorId = if (btnSignAllLayer?.visibility == View.VISIBLE)
                R.color.color_5A6066 else R.color.color_W
            findViewById<TextView>(R.id.paySubmitTv)
                .setTextColor(context.resources.getColor(textColorId))
        } else {
            val textColorId = if (btnSignAllLayer?.visibility == View.VISIBLE)
                R.color.color_BCC4CC else R.color.color_W
            findViewById<TextView>(R.id.paySubmitTv)
                .setTextColor(context.resources.getColor(textColorId))
        }
    }

    /**
     * The layout arrangement passed to updatePaySignMarginTop by each sign/pay style.
     */
    enum class ViewStyle {
        SINGLE_SIGN,           //单免密
        ONLY_PAY_BUTTON,       //只有确认按钮
        DOUBLE_PAY_TOP,        //签约布局在下面
        DOUBLE_SIGN_TOP        //签约布局在上面
    }
}
