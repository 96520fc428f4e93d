/*
 * Runs a bottom-sheet cashier for one payment request: it fetches the available pay channels,
 * shows them in a dialog, lets the user choose, sign, bind a card or confirm payment, then queries
 * the outcome and reports it to the PayCallback set through setCloseCallback. A status string
 * moves through INIT, DISPLAY, PAYING, QUERYING_SUCCESS_RESULT, CLOSE_ING and CLOSED. setStatus
 * also registers the helper with CashierManager on INIT and drains queued close callbacks on
 * CLOSED. resultHandled lets only the first of handleFail or queryPayResult report a result.
 * closeDialog lets outside code ask for a close, and its callback is held until CLOSED where
 * needed.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.ability.BindCardGuide
import com.cytavel.allpay.base.ability.SubChannelExpander
import com.cytavel.allpay.base.listener.ActivityLifecycleLogger
import com.cytavel.allpay.base.dialog.PayBaseBottomDialog
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.ext.buildMarketingInfo
import com.cytavel.allpay.base.ext.findPayTypeByChannel
import com.cytavel.allpay.base.ext.needSignBeforePay
import com.cytavel.allpay.base.ext.resolveAgreementChannel
import com.cytavel.allpay.base.ext.showToast
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayCallbackAdapter
import com.cytavel.allpay.paycomponent.callback.PayResultCallback
import com.cytavel.allpay.paycomponent.callback.PayTypeAdapterListener
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.contanst.CashierCloseError
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.flow.BalanceSignDialog
import com.cytavel.allpay.paycomponent.flow.ComposePayHelper
import com.cytavel.allpay.paycomponent.flow.ConfirmPayLauncher
import com.cytavel.allpay.paycomponent.flow.PayTypeApi
import com.cytavel.allpay.paycomponent.flow.SignBeanFactory
import com.cytavel.allpay.paycomponent.manager.CashierManager
import com.cytavel.allpay.paycomponent.payresult.PayResultChecker
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.allpay.paysuccess.PaySuccessView
import com.cytavel.allpay.sign.helper.SignHelper
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.base.open.ChannelOpener
import com.cytavel.allpay.base.open.callback.RecommendSpotController
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.PayTypeUtils
import com.cytavel.allpay.utils.isPositive
import com.hello.rover.R

/**
 * Holds all cashier state for a single request and host Activity. show() may run more than once to
 * refresh, so the lists and the view are reused and refilled rather than rebuilt.
 */
class StandardCashier(
    private val context: Activity,
    private val request: StandardCashierRequest
) : BindCardGuide, SubChannelExpander {

    /**
     * 合并支付的主渠道，非合并支付场景为 null
     */
    private var selectedChannel: PayTypeBean? = null

    /**
     * 打底弹窗
     */
    private var dialog: PayBaseBottomDialog? = null

    // 主动关闭标记，为 true 时弹窗关闭不再回调用户取消
    private var cancelled = false

    /**
     * Result of the last successful fetch after fixSignSwitchStatus. It is set to null when the
     * fetch fails, so every reader uses safe calls with false or empty fallbacks.
     */
    private var payTypeData: PayTypeData? = null
    /**
     * Created lazily on the first show() and reused for both the full-screen and the horizontal
     * loading states.
     */
    private var loading: PayLoading? = null
    /**
     * Built once in showDialog with the payProjectGuid of the first fetch; later refreshes only
     * rebind its adapter.
     */
    private var cashierView: StandardCashierView? = null
    /**
     * Receives exactly the one result this cashier reports, and is set to null after use so a late
     * path cannot call it again.
     */
    private var payResultCallback: PayCallback? = null
    /**
     * Passed as useShortcut to setupPayTypes on the next fetch.
     */
    private var morePayChannelShown = false // 是否已展开更多支付方式
    /**
     * Also blocks handleFail once queryPayResult has started, so a dismiss during the query cannot
     * report a cancel.
     */
    private var resultHandled = false // 是否已给过回调，避免重复
    /**
     * Consumed by consumeCloseRequest just before the dialog would first appear.
     */
    private var closeRequestedBeforeShow = false // 外部要求关闭时收银台还在INIT状态，展示前自动关闭

    /**
     * The visible channels. The same instance is cleared and refilled on every fetch and handed to
     * each new adapter, so the lists stay in sync.
     */
    private val channelList = mutableListOf<PayTypeBean>()
    private val moreChannelList = mutableListOf<PayTypeBean>() // 打开更多支付方式弹出布局时，使用
    /**
     * Callbacks from closeDialog waiting for CLOSED; notifyCloseCallbacks completes and clears
     * them.
     */
    private val closeCallbacks = mutableListOf<PayCallbackAdapter>()
    /**
     * Main-looper handler for the 400 ms close delays, the 2 s bind-card wait and the toasts
     * posted from channel-opening callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Index into the main adapter's data of the checked item, or -1 when none is checked. It is
     * recomputed from the isCheck flags whenever the list changes.
     */
    private var selectedIndex = -1

    /**
     * Compared by string in setStatus, closeDialog, handleFail and isPaying, so a state name must
     * match exactly in every place.
     */
    private var status = "INIT"

    /**
     * Registered only while the dialog is shown. It re-enables the pay button that confirmPay
     * disables once the host comes to the front again, and it closes the cashier when the host is
     * destroyed.
     */
    private val lifecycleListener = object : ActivityLifecycleLogger() {
        override fun onActivityResumed(activity: Activity) {
            // A host that is finishing gets no button update.
            if (this@StandardCashier.context.isDestroyed || this@StandardCashier.context.isFinishing) return
            // Callbacks are application-wide, so events for any other Activity are ignored.
            if (activity != this@StandardCashier.context) return
            PayLogger.log(
                "Cashier 宿主页面再次曝光 currentActivity" + this@StandardCashier.context + " 支付按钮enable"
            )
            updateSubmitEnabled(true)
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity != this@StandardCashier.context) return
            PayLogger.log("Cashier 宿主页销毁")
            // Unregisters before moving to CLOSED so no further host events reach a cashier that
            // has already closed.
            unregisterLifecycle()
            // 宿主页销毁后，状态变为关闭
            setStatus("CLOSED")
        }
    }

    companion object {
        private const val TAG = "StandardCashier"
    }

    /**
     * 标记为主动关闭并关闭弹窗，弹窗关闭时不再回调用户取消
     */
    private fun closeDialogAndReturn() {
        // Must be set before dismissing, because the dismiss listener reads it to decide whether
        // to report USER_CANCEL.
        cancelled = true
        dismissDialog()
    }

    /**
     * Returns this so the call can be chained before show().
     */
    fun setCloseCallback(callback: PayCallback): StandardCashier {
        this.payResultCallback = callback
        return this
    }

    /**
     * 请求支付方式并显示收银台弹窗
     * - 已有请求进行中时忽略本次调用
     */
    fun show() {
        // A process-wide flag stops a second fetch from starting while one is in flight. Each of
        // the three fetch callbacks clears it.
        if (PayStateManager.getInstance().paying) {
            return
        }
        // An invalid request never opens the dialog. It is marked as cancelled first so that only
        // PARAMS_ERROR is reported.
        if (CashierPayHelper.isRequestInvalid(context, request)) {
            closeDialogAndReturn()
            handleFail(PayErrorTypes.PARAMS_ERROR.errorCode, PayErrorTypes.PARAMS_ERROR.errorMsg)
            return
        }
        // Only a fresh open resets to INIT. A refresh while the dialog is showing keeps DISPLAY,
        // so closeDialog still treats the cashier as open.
        if (dialog == null || dialog?.isShowing != true) {
            setStatus("INIT")
        }
        PayStateManager.getInstance().paying = true
        PayStateManager.getInstance().scheduleReset()
        if (loading == null) {
            loading = PayLoading(context)
        }
        // Stays up until showDialog or one of the failure paths dismisses it.
        loading?.showLoading()
        PayTypeApi.fetchPayTypes(
            context = context,
            request = request,
            onSuccess = { data ->
                PayStateManager.getInstance().paying = false
                if (!context.isDestroyed && !context.isFinishing) {
                    // An empty or null list ends the flow with an unknown-error failure instead of
                    // showing an empty dialog.
                    val channels = data.channelList
                    if (channels.isNullOrEmpty()) {
                        handleNoChannel()
                        return@fetchPayTypes
                    }
                    // Only the fixed copy is stored, while the code below keeps working on data
                    // itself.
                    payTypeData = data.fixSignSwitchStatus()
                    if (ComposePayHelper.isComposePayScene(data)) {
                        // 合并支付场景：记录主渠道，并将主渠道从渠道列表中过滤
                        selectedChannel = data.composeChannel
                        val composeChannel = data.composeChannel
                        // In the combined-payment scene the main channel is shown separately, so
                        // it is removed from the selectable list.
                        data.channelList = ComposePayHelper.filterOutChannel(data.channelList, composeChannel?.channelCode)
                    } else {
                        selectedChannel = null
                    }

                    // Captured before the lists are cleared, since afterwards findSelectedPayType
                    // would find nothing; it lets the refill see the previous choice.
                    val selectedPayType = CashierPayHelper.findSelectedPayType(channelList, moreChannelList)
                    channelList.clear()
                    moreChannelList.clear()
                    // Splits the channels into channelList (shown) and moreChannelList (folded).
                    CashierPayHelper.setupPayTypes(
                        context = context,
                        data = data,
                        showPayType = channelList,
                        foldPayTypeList = moreChannelList,
                        payMoney = request.payMoney,
                        useShortcut = morePayChannelShown,
                        orderInfoBean = selectedPayType
                    )
                    // Runs only while the host is alive, so a fetch that returns after the host
                    // closes shows nothing.
                    showDialog()
                }
            },
            onFailed = { code, message ->
                StandardCashierTrack.trackRequestGetPayChannelFail(
                    request,
                    code,
                    message
                )
                PayStateManager.getInstance().paying = false
                if (context.isDestroyed || context.isFinishing) {
                    // The failure is still tracked above even when the host is gone.
                    return@fetchPayTypes
                }
                if (4005 == code) {
                    // Code 4005 is handled like an empty channel list and ends the flow.
                    handleNoChannel()
                    return@fetchPayTypes
                }
                payTypeData = null
                selectedChannel = null
                CashierPayHelper.initDefaultPayTypes(channelList, moreChannelList)
                showDialog()
            },
            notLoginOrTokenInvalid = {
                PayStateManager.getInstance().paying = false
                if (!context.isDestroyed && !context.isFinishing) {
                    // Not-logged-in closes the cashier and reports NOT_LOGIN instead of showing
                    // anything.
                    loading?.dismissLoading()
                    closeDialogAndReturn()
                    handleFail(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
                }
            }
        )
    }

    /**
     * Builds the view, binds a fresh adapter and shows the dialog if it is not already visible.
     * During a refresh the dialog is already showing, so only the adapter is rebound.
     */
    private fun showDialog() {
        loading?.dismissLoading()
        if (cashierView == null) cashierView = StandardCashierView(context, payProjectGuid = payTypeData?.payProjectGuid)
        bindAdapter()
        if (dialog == null) {
            dialog = PayBaseBottomDialog(context)
        }
        dialog?.apply {
            // The one-time setup below (status, lifecycle, content, dismiss listener, exposure
            // tracking) runs only when the dialog was hidden.
            if (!isShowing) {
                // A close requested during INIT is honoured here: CLOSE_BY_OUT is reported and the
                // dialog never appears.
                if (consumeCloseRequest()) {
                    return
                }
                setStatus("DISPLAY")
                // Paired with unregisterLifecycle in onDialogDismissed.
                registerLifecycle()
                setContentView(cashierView!!)
                // Every dismiss path, whether user swipe, cancel button or dismissDialog, ends in
                // onDialogDismissed.
                this.setOnDismissListener {
                    onDialogDismissed()
                }
                // An exception from show is printed and swallowed; status has already become
                // DISPLAY.
                try {
                    show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Exposure is tracked after show with the selection that setupPayTypes left
                // checked.
                val selectedPayType = CashierPayHelper.findSelectedPayType(channelList, moreChannelList)
                StandardCashierTrack.trackShowDialogEvent(
                    true,
                    request,
                    selectedPayType,
                    payTypeData,
                    channelList,
                    moreChannelList,
                    selectedChannel,
                    cashierView?.getMoreChannelInfo()
                )
            }
        }
    }

    /**
     * Moving to CLOSE_ING first makes handleFail delay its callback by 400 ms. Example: the user
     * swipes the sheet down, cancelled is false, so USER_CANCEL is reported after the delay and
     * status then becomes CLOSED.
     */
    private fun onDialogDismissed() {
        // 关闭中
        setStatus("CLOSE_ING")
        unregisterLifecycle()
        val selectedPayType = CashierPayHelper.findSelectedPayType(channelList, moreChannelList)
        StandardCashierTrack.trackShowDialogEvent(
            false,
            request,
            selectedPayType,
            payTypeData,
            channelList,
            moreChannelList,
            selectedChannel,
            cashierView?.getMoreChannelInfo()
        )
        // When cancelled is true, the code that closed the dialog reports the result itself, so
        // nothing more happens here.
        if (!cancelled) {
            handleFail(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
            return
        }
    }

    /**
     * A new adapter is built on every bind over the shared channelList, and every listener is
     * reattached to it. Old adapters hold no listeners the cashier still uses.
     */
    private fun bindAdapter() {
        val adapter = HelloPayTypeAdapter(
            request.payMoney,
            channelList,
            viewType = "StandardCashier",
            composeBalanceChannel = selectedChannel,
            supportMultiSign = payTypeData?.supportMultiSign == true
        )
        cashierView?.let { view ->
            view.setTitle(request.title, request.subTitle)
            view.setListAdapter(adapter)
            // 外部免密签约信息
            view.setOutSignState(payTypeData?.signState ?: false)
            adapter.setOnItemClickListener { _, _, position ->
                onAdapterItemClick(adapter, position)
            }
            adapter.setOnItemSelectedListener { position ->
                onItemSelected(adapter, position)
            }
            adapter.setOnHuabeiSelectedListener { position ->
                onHuabeiSelected(adapter, position)
            }
            adapter.setOnSubChannelCheckedListener { isExpose, channel ->
                StandardCashierTrack.trackPromptTagExposeOrClick(
                    isExpose,
                    request,
                    channel,
                    payTypeData,
                    channelList,
                    moreChannelList,
                    selectedChannel,
                    view.getMoreChannelInfo()
                )
            }

            // Pay and sign buttons give the bean chosen in the view, which can differ from
            // selectedIndex when more channels are folded.
            view.setOnPayBtnClickListener { bean, marketingInfo -> onPayButtonClick(bean, marketingInfo) }
            view.setOnSignBtnClickListener(this::onSignButtonClick)
            // The view's cancel action dismisses without marking cancelled, so it is reported as
            // USER_CANCEL.
            view.onCancelListener = this::dismissDialog
            // 合并支付勾选框变化,需要支付按钮重新定价
            view.composePaySwitchListener = { _, _ ->
                val selectedPayType = CashierPayHelper.findSelectedPayType(channelList, moreChannelList)
                updateComposePay(tryAssignSelectedState = false, entity = selectedPayType, onlyNotifyRecycler = true)
                updateMorePayChannelView(false)
            }
            // 免密支付控件的状态变化
            view.onSignSwitchListener = { _ ->
                val selectedPayType = CashierPayHelper.findSelectedPayType(channelList, moreChannelList)
                updateComposePay(tryAssignSelectedState = false, entity = selectedPayType, onlyNotifyRecycler = false)
            }

            // selectedIndex must match the adapter before the first updatePayView reads the
            // selection.
            selectedIndex = CashierPayHelper.findCheckedPosition(channelList)
            view.load(selectedChannel, preBalanceComposeSwitch = payTypeData?.composeSwitch == true)
            updateMorePayChannelView(true)
            // tryAssignSelectedState false also makes updateComposePay refresh the adapter.
            updatePayView(tryAssignSelectedState = false, needUpdate = true)
        }
    }

    /**
     * Handles plain taps. Items with installment info (fqInfos) are left to onHuabeiSelected, and
     * the first item that has sub-channels only toggles its expansion. Example: selectedIndex 2,
     * tap 0 checks 0, unchecks 2 and its installment options, clears the sub-channel checks and
     * sets selectedIndex to 0.
     */
    private fun onAdapterItemClick(
        adapter: HelloPayTypeAdapter,
        position: Int
    ) {
        val payType = adapter.data[position]
        // A balance channel that cannot cover payMoney cannot be selected.
        if (payType.isBalanceChannel && !payType.isBalanceEnough(request.payMoney)) {
            return
        }
        val entity = adapter.data.firstOrNull { !it.subChannelList.isNullOrEmpty() }
        if (entity == null || position != adapter.data.indexOf(entity)) {
            if (payType.fqInfos.isNullOrEmpty()) {
                if (selectedIndex != position) {
                    adapter.data[position].isCheck = true
                    // When no valid index is stored, the selection may sit in the folded list, so
                    // checks are cleared across both lists.
                    if (CashierPayHelper.isValidIndex(selectedIndex)) {
                        adapter.data[selectedIndex].isCheck = false
                        adapter.data[selectedIndex].fqInfos?.forEach {
                            it.selected = false
                        }
                    } else {
                        CashierPayHelper.resetCheckState(adapter, moreChannelList)
                    }
                    entity?.subChannelList?.forEach {
                        it.isCheck = false
                    }
                    selectedIndex = position
                    // 选中态变化 不止更新支付按钮，选中通知也要更新
                    updatePayView(tryAssignSelectedState = true)
                }
            }
        } else {
            // entity was picked for a non-empty subChannelList, so the non-null assertion holds
            // here.
            val hasSelected = entity.subChannelList!!.firstOrNull {
                it.isCheck
            }
            // Once a sub-channel is checked the parent row stays expanded; a tap no longer folds
            // it.
            if (hasSelected == null) {
                adapter.data[position].isSubChannelShow = !adapter.data[position].isSubChannelShow
                adapter.notifyItemChanged(position)
            }
        }
    }

    private fun onItemSelected(
        adapter: HelloPayTypeAdapter,
        position: Int
    ) {
        // Bounds check: only an index within adapter.data is unchecked.
        if (selectedIndex >= 0 && selectedIndex <= adapter.data.size - 1) {
            val oldEntity = adapter.data[selectedIndex]
            oldEntity.isCheck = false
            oldEntity.fqInfos?.forEach {
                it.selected = false
            }
        }
        // The adapter has already checked the new item; here only the old one is cleared and the
        // index moved.
        selectedIndex = position
        updatePayView(tryAssignSelectedState = true)
    }

    private fun onHuabeiSelected(
        adapter: HelloPayTypeAdapter,
        position: Int
    ) {
        // Reselecting the same row, for example picking another installment option under it, skips
        // both the uncheck and the pay-view refresh.
        val change = selectedIndex != position
        if (selectedIndex >= 0 && selectedIndex <= adapter.data.size - 1 && change) {
            val oldData = adapter.data[selectedIndex]
            oldData.isCheck = false
            oldData.fqInfos?.forEach {
                it.selected = false
            }
        }
        selectedIndex = position
        // Sub-channel checks are cleared so that only the installment row counts as selected.
        val entity = adapter.data.firstOrNull { !it.subChannelList.isNullOrEmpty() }
        entity?.subChannelList?.forEach {
            it.isCheck = false
        }
        adapter.data[position].isCheck = true
        updatePayView(tryAssignSelectedState = true, needUpdate = change)
    }


    /**
     * 刷新支付按钮文案与签约/代扣信息
     *
     * @param tryAssignSelectedState 传给合并支付视图的选中态标记，为 false 时同时刷新列表
     * @param needUpdate 为 false 时不做任何刷新
     */
    private fun updatePayView(
        tryAssignSelectedState: Boolean = true,
        needUpdate: Boolean = true
    ) {
        // Used by onHuabeiSelected when the row did not change.
        if (!needUpdate) return

        val entity = CashierPayHelper.findSelectedPayType(channelList, moreChannelList)
        // Passes the negation as doNotNotifyRecycler: a selection change driven by the user leaves
        // the list alone, while an initial bind refreshes it.
        updateComposePay(tryAssignSelectedState, entity, false, tryAssignSelectedState.not())
        // Exposure for the monthly-opening guide is tracked on every refresh while such a channel
        // is selected.
        if (entity?.supportOpenHelloHuabeiMonthly == true) {
            PayBaseUbt.trackOpenExposeOrClick(
                true,
                "StandardCashier",
                entity.openHelloHuabeiMonthlyGuide,
                PayTypeUtils.findChannelIndex(entity, channelList),
                request.businessType,
                request.getFirstGuid(),
                payTypeData
            )
        }
    }

    // 重新请求支付方式并刷新收银台
    private fun refreshPayView() = show()

    /**
     * Recomputes the price and sign info for entity and pushes it into the view.
     * onlyNotifyRecycler skips the combined-payment section, and doNotNotifyRecycler skips the
     * list refresh.
     */
    private fun updateComposePay(tryAssignSelectedState: Boolean, entity: PayTypeBean?, onlyNotifyRecycler: Boolean, doNotNotifyRecycler: Boolean = false) {
        val isOutSign = payTypeData?.signState == true
        val supportMultiSign = payTypeData?.supportMultiSign == true

        if (!onlyNotifyRecycler) {
            cashierView?.setComposePayView(tryAssignSelectedState, entity, selectedChannel)
        }

        // The marketing info is rebuilt from the current sign flags each time, so a switch toggle
        // or a sign result changes the amount shown.
        val info = buildMarketingInfo(entity, supportMultiSign, isOutSign, selectedChannel, request.payMoney, false, false)

        cashierView?.setAmountAndPaySignInfo(entity, info)
        if (!doNotNotifyRecycler) cashierView?.refreshAdapter()

        entity?.run{
            StandardCashierTrack.trackSignPayExposeOrClick(
                true,
                null,
                request,
                entity,
                payTypeData,
                channelList,
                moreChannelList,
                selectedChannel,
                cashierView?.getMoreChannelInfo()
            )
        }
    }

    /**
     * Tracks the click before any bind-card or sign redirect happens.
     */
    private fun onSignButtonClick(bean: PayTypeBean) {
        StandardCashierTrack.trackSignPayExposeOrClick(
                false,
                false,
                request,
                bean,
                payTypeData,
                channelList,
                moreChannelList,
                selectedChannel,
                cashierView?.getMoreChannelInfo()
            )
        signChannel(bean)
    }

    /**
     * Any pending bind-card or balance-sign step runs first and replaces the sign flow. Every
     * listener callback is dropped once the host or the dialog is gone, so a late result cannot
     * touch a closed cashier.
     */
    private fun signChannel(bean: PayTypeBean) {
        if (checkBindCardAndOpen(bean)) return
        setStatus("PAYING")
        val data = SignBeanFactory.buildSignBean(request, payTypeData, bean, selectedChannel)
        SignHelper.sign(context, data, object : SignHelper.SignListener2 {
            override fun onSuccess() {
                if (isCancelledOrGone()) return
                // Keeps the loading up until onQueryDone or onQueryFail dismisses it.
                loading?.showHorizontalLoading(context.getString(R.string.all_pay_sign_success_withholding), false)
            }

            override fun onFail(code: Int, msg: String) {
                if (isCancelledOrGone()) return
                // The server message is shown only for unsupported or user-cancel codes; any other
                // code, or an empty message, falls back to the generic sign-failed text.
                val showMessage = if (code == SignCommonError.UNSUPPORTED_ERROR.code || code == SignCommonError.USER_CANCEL.code) {
                    msg
                } else {
                    context.getString(R.string.all_pay_sign_fail_need_repay)
                }.ifEmpty {
                    context.getString(R.string.all_pay_sign_fail_need_repay)
                }
                showToast(context, showMessage)
                setStatus("DISPLAY")
            }

            override fun onQueryDone() {
                if (isCancelledOrGone()) return
                loading?.dismissHorizontalLoading()
                // A completed sign query moves straight on to the payment result query.
                queryPayResult()
            }

            override fun onQueryFail(code: Int, msg: String) {
                if (isCancelledOrGone()) return
                loading?.dismissHorizontalLoading()
                showToast(context, context.getString(R.string.all_pay_sign_withhold_request_timeout))
                val selectedPayType = CashierPayHelper.findSelectedPayType(channelList, moreChannelList)
                // On a query timeout the channel and the overall sign state are marked signed
                // locally without a refetch, and the view is repriced to match.
                payTypeData?.channelList.findPayTypeByChannel(bean.channelCode)?.signState = true
                payTypeData?.signState = true
                cashierView?.setOutSignState(true)
                updateComposePay(false, selectedPayType, onlyNotifyRecycler = false, doNotNotifyRecycler = false)
                updateMorePayChannelView(false)
                setStatus("DISPLAY")
            }
        })
    }


    // 宿主页不可用或弹窗已关闭时返回 true
    private fun isCancelledOrGone(): Boolean {
        // Returns true when the host is finishing or destroyed, or when a dialog exists but is
        // hidden. A null dialog counts as still active, so early callbacks are not dropped.
        if (!context.isDestroyed && !context.isFinishing) {
            return !(dialog == null || dialog?.isShowing == true)
        }
        return true
    }

    private fun onPayButtonClick(bean: PayTypeBean, marketingInfo: MarketingInfo?) {
        val channelCode = bean.channelCode
        // A bean without a channel code does nothing, not even tracking.
        if (channelCode.isNullOrBlank()) return

        StandardCashierTrack.trackSignPayExposeOrClick(false, true, request, bean, payTypeData, channelList, moreChannelList, selectedChannel, cashierView?.getMoreChannelInfo())

        payByChannel(bean, marketingInfo)
    }

    /**
     * Order matters: monthly opening comes first, then bind-card or balance sign, and only then
     * the choice between signing and paying.
     */
    private fun payByChannel(bean: PayTypeBean, info: MarketingInfo?) {
        val isSupportMultiSign = payTypeData?.supportMultiSign == true
        val isOutSign = payTypeData?.signState == true

        if (bean.supportOpenHelloHuabeiMonthly == true) {
            openHuabei(bean)
            return
        }
        if (checkBindCardAndOpen(bean)) return

        if(bean.needSignBeforePay(isSupportMultiSign, isOutSign)){
            signChannel(bean)
        }else{
            confirmPay(bean, info)
        }
    }

    /**
     * 准备绑卡
     */
    private fun checkBindCardAndOpen(selectedPayType: PayTypeBean): Boolean {
        // Returns true when it has taken over the flow. Bind-card takes priority over balance
        // sign, and a successful bind with a balance channel waits 2 s under a loading text before
        // opening the balance sign dialog directly.
        val bindCardChannel = findBindCardChannel(selectedPayType, selectedChannel)
        // 绑卡渠道存在的情况下，显示绑卡弹窗
        if (bindCardChannel != null) {
            setStatus("PAYING")
            showBindCardGuide(
                context,
                "StandardCashier",
                bindCardChannel,
                { setStatus("DISPLAY") },
                { setStatus("DISPLAY") },
                { hasBindAccount ->
                    if (isCancelledOrGone()) return@showBindCardGuide
                    PayLogger.log("标准收银台 绑卡回调 hasBindAccount=$hasBindAccount")
                    // Without a bound account the cashier simply returns to DISPLAY.
                    if (!hasBindAccount) {
                        setStatus("DISPLAY")
                        return@showBindCardGuide
                    }
                    // 绑卡成功后继续结算余额开关签约
                    val balanceChannel = findSettleBalChannel(selectedPayType, selectedChannel)
                    if (balanceChannel == null) {
                        setStatus("DISPLAY")
                        return@showBindCardGuide
                    }
                    setStatus("PAYING")
                    var loadingText = bindCardChannel.signSettleBalTextAfterBindCard
                    // The server text is preferred; a built-in message is used when it is missing.
                    if (loadingText.isNullOrEmpty()) {
                        loadingText = "正在前往支付宝开通服务"
                    }
                    loading?.showHorizontalLoading(loadingText)
                    // The 2 s delayed step checks again whether the cashier is still active, since
                    // it may have closed meanwhile.
                    handler.postDelayed({
                        if (!isCancelledOrGone()) {
                            loading?.dismissHorizontalLoading()
                            showBalanceSign(balanceChannel, selectedPayType, true) { }
                        }
                    }, 2000L)
                },
                { isExpose, btnText ->
                    StandardCashierTrack.trackBindAccountExposeOrClick(
                        isExpose,
                        request,
                        selectedChannel,
                        payTypeData,
                        channelList,
                        moreChannelList,
                        btnText,
                        cashierView?.getMoreChannelInfo()
                    )
                }
            )
            // Returns true as soon as the guide is shown; what happens next is driven by its
            // callbacks.
            return true
        }
        // 结算余额开关签约
        val balanceChannel = findSettleBalChannel(selectedPayType, selectedChannel)
        // 需要结算余额开关签约的情况下，显示签约弹窗
        if (balanceChannel != null) {
            // Without a bind-card step, a channel that needs the balance switch signed is
            // redirected to the sign dialog.
            showBalanceSign(balanceChannel, selectedPayType, false) { }
            return true
        }
        return false
    }

    /**
     * A non-positive amount closes the cashier with UNKNOWN_ERROR before anything is sent.
     * Otherwise the button is disabled and status becomes PAYING until a callback or a host resume
     * re-enables it.
     */
    private fun confirmPay(bean: PayTypeBean, marketingInfo: MarketingInfo?) {
        val isSupportMultiSign = payTypeData?.supportMultiSign == true
        val (isAgreementChannel, channelCode) = bean.resolveAgreementChannel(isSupportMultiSign, payTypeData?.signState == true)
        if (!request.payMoney.isPositive()) {
            closeDialogAndReturn()
            handleFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, "订单金额输入异常")
            return
        }
        updateSubmitEnabled(false)
        setStatus("PAYING")
        val promoId = marketingInfo?.marketingActivityId
        val promoType = marketingInfo?.marketingType
        val promoSubType = marketingInfo?.promoType
        val payProjectGuid = payTypeData?.payProjectGuid.orEmpty()
        val confirmPayRequest = ConfirmPayLauncher.buildConfirmPayRequest(
            channelCode, isAgreementChannel, promoId, promoType, promoSubType, bean, selectedChannel, payProjectGuid, request
        )
        ConfirmPayLauncher.launchConfirmPay(
            context = context,
            request = confirmPayRequest,
            onSuccess = {
                if (isCancelledOrGone()) return@launchConfirmPay
                queryPayResult()
                updateSubmitEnabled(true)
            },
            onFailed = { code, msg ->
                if (isCancelledOrGone()) return@launchConfirmPay
                var message = msg
                if (message.isNullOrEmpty()) {
                    // A missing server message is replaced with the generic unknown-error text.
                    message = PayErrorTypes.UNKNOWN_ERROR.errorMsg
                }
                if (code == PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode || code == PayErrorTypes.ORDER_HAS_PAYED.errorCode) {
                    // A server error or an already-paid order ends the cashier and reports that
                    // code.
                    closeDialogAndReturn()
                    handleFail(code, message)
                } else if (code == PayErrorTypes.DISCOUNT_INFO_CHANGE.errorCode) {
                    // A changed discount refetches channels through show(); since the dialog is
                    // still showing, status stays DISPLAY.
                    setStatus("DISPLAY")
                    showToast(context, message)
                    refreshPayView()
                    StandardCashierTrack.trackLockDiscountFail(request, marketingInfo, payTypeData)
                } else {
                    // Any other failure keeps the cashier open and reloads only when
                    // reloadIfChannelListed decides to call its block.
                    setStatus("DISPLAY")
                    // Resets the flag so a later user dismiss is reported as USER_CANCEL again.
                    cancelled = false
                    showToast(context, message)
                    // The reload block checks again whether the cashier is still active before
                    // refreshing.
                    CashierPayHelper.reloadIfChannelListed(channelCode) {
                        if (!isCancelledOrGone()) {
                            refreshPayView()
                        }
                    }
                }
                updateSubmitEnabled(true)
            },
            onConfirmPaySuccess = {
                StandardCashierTrack.trackGetPayMsg(request, channelCode, bean)
            }
        )
    }

    /**
     * Does nothing when there are no folded channels. Expanding the folded list inserts it into
     * the main adapter and updates selectedIndex.
     */
    private fun updateMorePayChannelView(isFirstShow: Boolean) {
        if (moreChannelList.isEmpty()) {
            return
        }
        cashierView?.setMorePayChannelView(isFirstShow, payTypeData, moreChannelList, selectedChannel, object : PayTypeAdapterListener {
            override fun onPayTypeSelected(channel: PayTypeBean?, adapter: HelloPayTypeAdapter?) {
                StandardCashierTrack.trackMoreViewExposeOrClick(
                    true,
                    request,
                    payTypeData,
                    channelList,
                    moreChannelList,
                    selectedChannel,
                    null,
                    channel,
                    cashierView?.getMoreChannelInfo()
                )
            }

            override fun onAdapterReady(adapter: HelloPayTypeAdapter?) {
                if (adapter != null) {
                    expandMoreChannels(adapter, false, null)
                }
            }

            override fun onPayTypeChanged(parentChannel: PayTypeBean, channel: PayTypeBean, adapter: HelloPayTypeAdapter?) {
                if (adapter != null) {
                    expandMoreChannels(adapter, true, channel)
                    // A true result means the selection moved, so the index, the price and the
                    // scroll position are updated.
                    if (expandSubChannel(adapter, selectedIndex, parentChannel) { it.foldPromptTagExposure }) {
                        selectedIndex = CashierPayHelper.findCheckedPosition(adapter.data)
                        updatePayView(true, true)
                        cashierView?.scrollToPosition(selectedIndex)
                    }
                }
            }
        })
    }

    // 把更多支付方式插回列表中各自的位置
    private fun expandMoreChannels(adapter: HelloPayTypeAdapter, isSubChannelClick: Boolean?, channel: PayTypeBean?) {
        // Each folded channel goes back to its stored position, so with ascending positions the
        // indices line up. Example: positions 2 and 4 into three items give five items with them
        // at 2 and 4.
        for (moreChannel in moreChannelList) {
            adapter.addData(moreChannel.position, moreChannel)
        }
        // Insertions shift the indices, so the checked position is read again.
        selectedIndex = CashierPayHelper.findCheckedPosition(adapter.data)
        StandardCashierTrack.trackMoreViewExposeOrClick(
            false,
            request,
            payTypeData,
            channelList,
            moreChannelList,
            selectedChannel,
            isSubChannelClick,
            channel,
            cashierView?.getMoreChannelInfo()
        )
        // The flag is passed as useShortcut on the next show(), so a refresh keeps the list
        // expanded.
        morePayChannelShown = true
    }

    /**
     * Opens the monthly channel with fixed parameters. Success refetches the channels through
     * show(), so the newly opened option appears; failure only shows the error.
     */
    private fun openHuabei(payTextBean: PayTypeBean) {
        val params = mapOf(
            "channel" to "HELLO_MONTH",
            "params" to mapOf("bizType" to "3", "bizScene" to "cashier")
        )
        setStatus("PAYING")
        PayBaseUbt.trackOpenExposeOrClick(
            false,
            "StandardCashier",
            payTextBean.openHelloHuabeiMonthlyGuide,
            PayTypeUtils.findChannelIndex(payTextBean, channelList),
            request.businessType,
            request.getFirstGuid(),
            payTypeData
        )
        ChannelOpener.openChannel(context, params, object : RecommendSpotController() {
            override fun onSuccess(result: Map<String, Any?>) {
                if (isCancelledOrGone()) {
                    return
                }
                // Toasts are posted to the main-looper handler rather than shown directly in the
                // callback.
                handler.post { showToast(context, context.getString(R.string.all_pay_open_channel_success)) }
                setStatus("DISPLAY")
                refreshPayView()
                PayBaseUbt.trackOpenResult("StandardCashier", request.businessType, true, request.getFirstGuid(), payTypeData)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                PayLogger.log("openChannel fail, errorCode: $errorCode, errorMsg: $errorMsg")
                if (isCancelledOrGone()) {
                    return
                }
                setStatus("DISPLAY")
                handler.post { showToast(context, errorMsg) }
                PayBaseUbt.trackOpenResult("StandardCashier", request.businessType, false, request.getFirstGuid(), payTypeData)
            }
        })
    }

    /**
     * Shows the balance-switch sign dialog. callback runs only on success, and the exposure event
     * is skipped when checkStatus is true, which is the direct path after a bind.
     */
    private fun showBalanceSign(
        balanceChannel: PayTypeBean,
        payTextBean: PayTypeBean,
        checkStatus: Boolean,
        callback: () -> Unit,
    ) {
        setStatus("PAYING")
        // This local dialog shadows the cashier's own dialog field; isCancelledOrGone still checks
        // the cashier dialog.
        val dialog = BalanceSignDialog(context)
        dialog.showSignDialog(
            directSign = checkStatus,
            actionOrigin = "StandardCashier",
            contentText = balanceChannel.guidUseSettleBalText.orEmpty(),
            title = balanceChannel.guidUseSettleBalTitle,
            onSuccess = {
                if (isCancelledOrGone()) {
                    return@showSignDialog
                }
                balanceChannel.needGuidUseSettleBal = false
                showToast(
                    context,
                    context.getString(R.string.all_pay_get_balance_sign_result_success)
                )
                callback()
                setStatus("DISPLAY")
                StandardCashierTrack.trackBalanceSignResult(true, balanceChannel.accountBalance, request)
            },
            onCancel = {
                if (isCancelledOrGone()) {
                    return@showSignDialog
                }
                setStatus("DISPLAY")
            },
            onFailed = { _, msg ->
                if (isCancelledOrGone()) {
                    return@showSignDialog
                }
                showToast(context, msg)
                refreshPayView()
                setStatus("DISPLAY")
                StandardCashierTrack.trackBalanceSignResult(false, balanceChannel.accountBalance, request)
            },
            onGuideBtnClick = { customerBtnText ->
                StandardCashierTrack.trackBalanceSignExposeOrClick(
                    false,
                    request,
                    selectedChannel,
                    payTextBean,
                    payTypeData,
                    channelList,
                    moreChannelList,
                    customerBtnText,
                    cashierView?.getMoreChannelInfo()
                )
            }
        )
        if (!checkStatus) {
            StandardCashierTrack.trackBalanceSignExposeOrClick(
                true,
                request,
                selectedChannel,
                payTextBean,
                payTypeData,
                channelList,
                moreChannelList,
                null,
                cashierView?.getMoreChannelInfo()
            )
        }
    }

    /**
     * Only the first call proceeds, so sign and confirm paths racing to query cannot report twice.
     * Setting resultHandled also makes any later handleFail a no-op.
     */
    private fun queryPayResult() {
        if (resultHandled) {
            return
        }
        // 设置已处理，避免重复回调结果
        resultHandled = true
        setStatus("QUERYING_SUCCESS_RESULT")
        // The request's pay-list guids are the trade numbers queried; a null payList queries an
        // empty list.
        val guidPayList = arrayListOf<String>()
        request.payList?.forEach {
            guidPayList.add(it.guid)
        }
        PayResultChecker(context).queryPayResult(
            businessTradeNos = guidPayList,
            onSuccess = { payResultData ->
                // 支付成功展示结果页
                if (payResultData.result) {
                    closeDialogAndReturn()
                    // 延迟后状态置为关闭
                    runAfterDelay {
                        setStatus("CLOSED")
                    }
                    // The success view gets the callback, and the callback is cleared once the
                    // view reports completion.
                    PaySuccessView(context, PayComponentsHolder.components?.viewFactory).showSuccess(payResultCallback, hashMapOf<String, Any?>(
                            "orders" to payResultData.orders,
                            "realAmount" to payResultData.realAmount,
                            "discountAmount" to payResultData.discountAmount,
                            "paymentDetail" to payResultData.paymentDetail,
                            "reduceType" to payResultData.reduceType
                        )) {
                        PayLogger.log("Cashier 结果页回调成功---->")
                        payResultCallback = null
                    }
                } else {
                    handlePayResult(payResultData)
                }
            },
            onFailed = { _, _ ->
                handlePayResult(null)
            }
        )
    }

    /**
     * Closes the dialog, then after 400 ms calls onSuccess and, for a PayResultCallback, onResult
     * with discountAmount when it is present, and finally moves to CLOSED.
     */
    private fun handlePayResult(payResultData: PayResultData?) {
        closeDialogAndReturn()
        // The Runnable is only built here; it does not run yet.
        Runnable {
            payResultCallback?.onSuccess()
            val callback = payResultCallback
            if (callback is PayResultCallback) {
                val map = mutableMapOf<String, Any>()
                if (payResultData != null && !TextUtils.isEmpty(payResultData.discountAmount)) {
                    map["discountAmount"] = payResultData.discountAmount.orEmpty()
                }
                callback.onResult(map)
            }
            payResultCallback = null
            PayLogger.log("Cashier 回调成功---->")
        }.run {
            runAfterDelay {
                this.run()
                // 无论哪种回调，最终设置状态为关闭
                setStatus("CLOSED")
            }
        }
    }

    /**
     * Reports a failure once. When the dialog is animating closed the callback waits 400 ms.
     * Example: closeDialog in DISPLAY calls dismissDialog, which sets CLOSE_ING, so this delays;
     * CLOSED then also completes the queued close callback.
     */
    private fun handleFail(code: Int, msg: String) {
        if (resultHandled) {
            return
        }
        resultHandled = true
        // Status is read before the block runs, so a later status change does not affect the delay
        // decision.
        val needWaitAnimDelay = status == "CLOSE_ING"
        val block: () -> Unit = {
            payResultCallback?.onFail(code, msg)
            payResultCallback = null
            PayLogger.log("Cashier 回调失败 needWaitAnimDelay=$needWaitAnimDelay code=$code message=$msg")
            // 无论哪种回调，最终设置状态为关闭
            setStatus("CLOSED")
        }
        if (needWaitAnimDelay) runAfterDelay { block() } else block()
    }

    /**
     * Dismisses the spinner because no dialog will be shown to hide it.
     */
    private fun handleNoChannel() {
        loading?.dismissLoading()
        closeDialogAndReturn()
        handleFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, "当前没有可用的支付渠道")
    }

    /**
     * Does nothing once the host is finishing. Setting CLOSE_ING before dismiss lets handleFail
     * see the animation state before onDialogDismissed runs.
     */
    private fun dismissDialog() {
        val dialog = this.dialog
        if (context.isDestroyed || context.isFinishing) {
            return
        }
        if (dialog != null && dialog.isShowing) {
            try {
                setStatus("CLOSE_ING")
                // Exceptions from dismiss are swallowed, leaving status at CLOSE_ING.
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    private fun registerLifecycle() {
        // Registers with the application, so the listener sees every Activity and filters by
        // context.
        context.application?.registerActivityLifecycleCallbacks(lifecycleListener)
    }

    private fun unregisterLifecycle() {
        context.application?.unregisterActivityLifecycleCallbacks(lifecycleListener)
    }

    private fun updateSubmitEnabled(enable: Boolean) {
        cashierView?.setSubmitBtnEnable(enable)
    }

    /**
     * @return 当前不处于支付中时返回 true
     */
    fun isPaying(): Boolean = status != "PAYING"

    /**
     * Outside close request, handled by status. INIT defers it until the dialog is about to show,
     * and DISPLAY closes at once with CLOSE_BY_OUT. PAYING is refused with STATUS_ERROR, and
     * CLOSE_ING and QUERYING_SUCCESS_RESULT wait for CLOSED. CLOSED completes the callback
     * immediately.
     */
    fun closeDialog(closeDialogCallback: PayCallbackAdapter) {
        when (status) {
            "INIT" -> {
                PayLogger.log("Cashier closeDialog  status=$status 暂存关闭请求")
                // The callback completes later, when consumeCloseRequest reports CLOSE_BY_OUT and
                // handleFail reaches CLOSED.
                closeRequestedBeforeShow = true
                closeCallbacks.add(closeDialogCallback)
            }

            "DISPLAY" -> {
                PayLogger.log("Cashier closeDialog 暂存关闭回调 符合条件开始关闭 ")
                closeCallbacks.add(closeDialogCallback)
                // The callback is queued before closing so that the CLOSED reached through
                // handleFail completes it.
                closeDialogAndReturn()
                handleFail(PayErrorTypes.CLOSE_BY_OUT.errorCode, PayErrorTypes.CLOSE_BY_OUT.errorMsg)
            }

            "PAYING" -> {
                closeDialogCallback.onError(
                    CashierCloseError.STATUS_ERROR.errorCode,
                    CashierCloseError.STATUS_ERROR.errorMsg
                )
            }

            "CLOSE_ING" -> {
                PayLogger.log("Cashier closeDialog status=$status 暂存关闭回调")
                closeCallbacks.add(closeDialogCallback)
            }

            "QUERYING_SUCCESS_RESULT" -> {
                PayLogger.log("Cashier closeDialog status=$status 暂存关闭回调")
                closeCallbacks.add(closeDialogCallback)
            }

            "CLOSED" -> {
                PayLogger.log("Cashier closeDialog status=$status 直接回调关闭成功")
                closeDialogCallback.onComplete()
            }

            else -> {
            }
        }
    }

    private fun setStatus(status: String) {
        // INIT is always applied and logged even when unchanged; any other state is applied only
        // when it differs.
        if (status == "INIT" || this.status != status) {
            PayLogger.log("Cashier 收银台状态 ${this.status}->${status}")
            this.status = status
            cashierView?.setCashierStatus(status)
        }
        // The side effects follow the current status, not whether it changed, so a repeated CLOSED
        // runs them again; by then the callback list is already empty.
        when (this.status) {
            "INIT" -> {
                // Registers this cashier under the request's pay list, so repeated INIT calls
                // register it again.
                CashierManager.cacheHelper(request.payList, this)
            }

            "CLOSED" -> {
                notifyCloseCallbacks()
                removeHelper()
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * @return true 表示在初始化期间已被要求关闭
     */
    private fun consumeCloseRequest(): Boolean {
        // The flag is cleared so that a later show() can display normally.
        if (closeRequestedBeforeShow) {
            closeRequestedBeforeShow = false
            PayLogger.log("Cashier 即将展示 但是外部已经关闭了...")
            handleFail(PayErrorTypes.CLOSE_BY_OUT.errorCode, PayErrorTypes.CLOSE_BY_OUT.errorMsg)
            return true
        }
        return false
    }

    /**
     * The list is cleared after the callbacks run, so each queued callback completes once.
     */
    private fun notifyCloseCallbacks() {
        closeCallbacks.forEach {
            it.onComplete()
        }
        closeCallbacks.clear()
    }

    private fun removeHelper() {
        CashierManager.removeHelper(this)
    }

    /**
     * 400 ms on the main looper, used so callbacks fire after the dialog has finished closing.
     */
    private fun runAfterDelay(block: () -> Unit) {
        handler.postDelayed({
            block()
        }, 400)
    }
}
