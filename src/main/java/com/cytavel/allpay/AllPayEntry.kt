/*
 * Offers one static facade through which host code configures the payment component and starts
 * cashier, password-free payment and contract-signing flows. init stores the configuration in
 * PayComponentsHolder, and the location defaults, the balance query and AllPayInfo read it back
 * from there, so init is expected to run first. The deprecated list and order entry points all
 * lead into startCashier, while payWithCore maps an AllPayCoreModel onto the same
 * StandardCashierRequest; both build the cashier inside runOnMainThread. Signed-payment and no-UI
 * calls go to AgentPayLauncher, and each signing call builds a fresh SignFlowController, attaches
 * the callback, then starts one flow.
 */
package com.cytavel.allpay

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.cytavel.allpay.agentpay.AgentPayLauncher
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.init.BalanceCallback
import com.cytavel.allpay.init.PayComponents
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.StandardCashier
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayCallbackAdapter
import com.cytavel.allpay.paycomponent.callback.PayErrorListener
import com.cytavel.allpay.paycomponent.callback.PayResultCallback
import com.cytavel.allpay.paycomponent.manager.CashierManager
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.CloseCashierModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignFlowController
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.MainThreadRunner

/**
 * 对外统一入口、初始化、回调监听、注册信息等
 */
object AllPayEntry {

    /**
     * 初始化支付组件配置
     *
     * @param context
     * @param helloAllPayConfig
     */
    @JvmStatic
    fun init(context: Context, helloAllPayConfig: PayComponents) {
        // Overwrites any earlier configuration; until this runs, components is null, so the
        // location defaults below resolve to null and queryBalance reports error -1006.
        PayComponentsHolder.components = helloAllPayConfig
    }

    /**
     * 开始收银台
     *
     * @param context
     * @param businessType 业务类型
     * @param businessScene 业务场景
     * @param payMoney 支付金额
     * @param payList 后台订单号和对应Type
     * @param adCode 地址code
     * @param cityCode 城市code
     * @param listener 支付结果回调
     */
    @Deprecated(message = "即将不再支持本方法，请使用createAllPay方法")
    @JvmStatic
    fun payWithList(
        context: Activity,
        businessType: String, businessScene: String,
        payMoney: String,
        payList: List<OrderInfoBean>,
        adCode: String? = PayComponentsHolder.components?.locationProvider?.getAddress(),
        cityCode: String? = PayComponentsHolder.components?.locationProvider?.getCityName(),
        listener: PayCallback,
    ) {
        // Fixes needSpecialPay to false; the adCode and cityCode defaults are evaluated at each
        // call from the configured locationProvider, not once at init.
        payWithListAndFlag(context, businessType, businessScene, payMoney, payList, false, adCode, cityCode, listener)
    }

    /**
     * 开始收银台
     *
     * @param context
     * @param businessType 业务类型
     * @param businessScene 业务场景
     * @param payMoney 支付金额
     * @param payList 后台订单号和对应Type
     * @param needSpecialPay 是否需要特定场景
     * @param adCode 地址code
     * @param cityCode 城市code
     * @param listener 支付结果回调
     */
    @Deprecated(message = "即将不再支持本方法，请使用createAllPay方法")
    @JvmStatic
    fun payWithListAndFlag(
        context: Activity,
        businessType: String,
        businessScene: String,
        payMoney: String,
        payList: List<OrderInfoBean>,
        needSpecialPay: Boolean? = false,
        adCode: String? = PayComponentsHolder.components?.locationProvider?.getAddress(),
        cityCode: String? = PayComponentsHolder.components?.locationProvider?.getCityName(),
        listener: PayCallback,
    ) {
        // Only forwards; building the request and switching to the main thread both happen in
        // startCashier.
        startCashier(context, businessType, businessScene, payMoney, payList, needSpecialPay, adCode, cityCode, listener)
    }

    /**
     * 开始收银台
     *
     * @param context
     * @param businessType 业务类型
     * @param businessScene 业务场景
     * @param payMoney 支付金额
     * @param orderInfoBean 订单信息（后台订单号和对应Type）
     * @param needSpecialPay 是否需要特定场景
     * @param adCode 地址code
     * @param cityCode 城市code
     * @param listener 支付结果回调
     */
    @Deprecated(message = "即将不再支持本方法，请使用createAllPay方法")
    @JvmStatic
    fun payWithOrder(
        context: Activity,
        businessType: String,
        businessScene: String,
        payMoney: String,
        orderInfoBean: OrderInfoBean,
        needSpecialPay: Boolean? = false,
        adCode: String? = PayComponentsHolder.components?.locationProvider?.getAddress(),
        cityCode: String? = PayComponentsHolder.components?.locationProvider?.getCityName(),
        listener: PayCallback,
    ) {
        // Wraps the single order in a one-element list so it takes the same startCashier path as
        // the list variants.
        val payList = ArrayList<OrderInfoBean>()
        payList.add(orderInfoBean)
        startCashier(context, businessType, businessScene, payMoney, payList, needSpecialPay, adCode, cityCode, listener)
    }

    /**
     * 特定支付通道，免密支付通道
     *
     * @param context
     * @param businessType 业务类型
     * @param signChannel 签约通道
     * @param creditModel 信用模型
     * @param payMoney 支付金额
     * @param payList 后台订单号和对应Type
     * @param listener 支付结果回调
     */
    @Deprecated(message = "过时")
    @JvmStatic
    fun payWithSignChannel(
        context: Activity,
        businessType: String, signChannel: String, creditModel: String,
        payMoney: String,
        payList: List<OrderInfoBean>,
        listener: PayCallback,
    ) {
        // Passes a mutable copy made by toMutableList, so the launcher works on its own list
        // rather than the caller's.
        AgentPayLauncher.payWithSignByAlipayLegacy(context, businessType, signChannel, creditModel, payMoney, payList.toMutableList(), listener)
    }

    /**
     * 免密支付
     *
     * @param context
     * @param payWithSignModel 免密支付参数
     * @param listener 支付结果回调监听
     */
    @Deprecated(message = "使用 payWithSign 传入PayWithSignModelV2")
    @JvmStatic
    fun payWithSign(context: Activity, payWithSignModel: PayWithSignModel, listener: PayCallback) {
        // Shares its launcher method name with payWithSignV2; Kotlin picks the overload by the
        // model type, here PayWithSignModel.
        AgentPayLauncher.payWithSign(context, payWithSignModel, listener)
    }

    /**
     * 包含Type的单一支付方式，需要填入OrderNo和对应的Type
     *
     * @param context
     * @param allPayModel 支付参数
     * @param callback PayResultCallback
     */
    @JvmStatic
    fun payWithCallback(context: Activity, allPayModel: AllPayCoreModel, callback: PayResultCallback) {
        // PayResultCallback is accepted where payWithCore expects a PayCallback, so it is a
        // subtype of it; no adapter is created here.
        payWithCore(context, allPayModel, callback)
    }

    /**
     * 包含Type的单一支付方式，需要填入OrderNo和对应的Type
     *
     * @param context
     * @param allPayCoreModel 支付参数
     * @param listener 支付结果回调
     */
    @JvmStatic
    fun payWithCore(context: Activity, allPayCoreModel: AllPayCoreModel, listener: PayCallback) {
        // Everything, including the JSON serialisation and the request, runs on the main thread
        // because StandardCashier shows UI tied to this Activity.
        runOnMainThread(context) {
            // The channel setting object travels as a JSON string; when it is absent, an empty
            // string is sent instead of null.
            val defaultChannelSetting = if (allPayCoreModel.defaultChannelSetting != null) {
                JsonUtils2.toJson(allPayCoreModel.defaultChannelSetting)
            } else ""

            // Unlike startCashier, this path leaves creditModel unset and also copies extras,
            // title, subtitle, front page id and tenant id from the model.
            StandardCashier(
                context, StandardCashierRequest().apply {
                    businessType = allPayCoreModel.businessType
                    businessScene = allPayCoreModel.businessScene
                    payMoney = allPayCoreModel.payMoney
                    payList = allPayCoreModel.orderInfoBean
                    needSpecialPay = allPayCoreModel.needSpecialPay
                    adCode = allPayCoreModel.adCode
                    cityCode = allPayCoreModel.cityCode
                    paramsExt = allPayCoreModel.extras
                    // The this. prefix is needed because the local val has the same name as the
                    // request property; without it the name would resolve to the local val.
                    this.defaultChannelSetting = defaultChannelSetting
                    title = allPayCoreModel.title
                    subTitle = allPayCoreModel.subTitle
                    frontPageId = allPayCoreModel.frontPageId
                    tenantId = allPayCoreModel.tenantId
                },
            ).setCloseCallback(listener).show()
        }
    }

    /**
     * Switches to the main thread through MainThreadRunner rather than the Activity-based helper,
     * so it can be called without an Activity.
     */
    fun closeCashier(model: CloseCashierModel, callback: PayCallbackAdapter) {
        MainThreadRunner.runOnMainThread {
            CashierManager.closeCashier(model, callback)
        }
    }

    /**
     * 不使用支付组件收银台，获取信用信息后，抽象的操作方法
     *
     * @param context
     * @param payWithoutUIModel 支付参数
     * @param listener
     */
    @JvmStatic
    fun payWithoutUi(context: Activity, payWithoutUIModel: PayWithoutUIModel, listener: PayCallback) {
        // Bypasses StandardCashier entirely; AgentPayLauncher runs the flow with no cashier UI.
        AgentPayLauncher.payWithoutUi(context, payWithoutUIModel, listener)
    }

    /**
     * 免密支付
     *
     * @param context
     * @param payWithSignModel 免密支付参数
     * @param listener 支付结果回调监听
     */
    @JvmStatic
    fun payWithSignV2(context: Activity, payWithSignModel: PayWithSignModelV2, listener: PayCallback) {
        // Resolves to the PayWithSignModelV2 overload of AgentPayLauncher.payWithSign.
        AgentPayLauncher.payWithSign(context, payWithSignModel, listener)
    }


    /**
     * 钱包余额查询，返回余额信息
     *
     * @param iAccountListener
     */
    @JvmStatic
    fun queryBalance(iAccountListener: PayErrorListener) {
        // With no host configured, the listener gets -1006 at once; the safe call below then does
        // nothing, so no callback is registered.
        if (PayComponentsHolder.components?.payCallbackHost == null) {
            iAccountListener.onError(-1006, "余额查询失败")
        }
        // The listener is answered only through the BalanceCallback registered here; this method
        // itself returns nothing.
        PayComponentsHolder.components?.payCallbackHost?.registerCallback(object : BalanceCallback {
            override fun onPayResult(code: Int, msg: String) {
                // Every onPayResult, whatever its code, is forwarded to onError; only onPayMessage
                // is reported as success.
                iAccountListener.onError(code, msg)
            }

            override fun onPayMessage(balance: String) {
                // The balance is handed on as the host's string, without parsing.
                iAccountListener.onSuccess(balance)
            }
        })
    }

    /**
     * 通用免密签约流程
     *
     * @param context
     * @param signContractBean 签约参数
     * @param onSignResultListener SignCallback
     */
    @JvmStatic
    fun signContract(context: Activity, signContractBean: SignContractBean, onSignResultListener: SignCallback) {
        // A new controller is created per call, so separate calls share no controller state; the
        // bean and callback are set before signContract starts the flow.
        val controller = SignFlowController(context).apply {
            setSignContract(signContractBean)
            setCallback(onSignResultListener)
        }
        controller.signContract()
    }

    /**
     * 通用取消签约流程
     *
     * @param context
     * @param unSignContractBean 取消签约参数
     * @param onSignResultListener
     */
    @JvmStatic
    fun unSignContract(context: Activity, unSignContractBean: UnSignContractBean, onSignResultListener: SignCallback) {
        // Follows the same setup order as signContract, but with the unsign bean and unSign as the
        // action.
        val controller = SignFlowController(context).apply {
            setUnSignContract(unSignContractBean)
            setCallback(onSignResultListener)
        }
        controller.unSign()
    }

    /**
     * 芝麻先用后付签约流程
     *
     * @param context
     * @param createOrderOfZmPau 先用后付下单参数
     * @param onSignResultListener
     */
    @JvmStatic
    fun signZhiMaPay(context: Activity, createOrderOfZmPau: CreateOrderOfZhiMaPayAfterUseBean, onSignResultListener: SignCallback) {
        // The pay-after-use order bean and the callback are set before payAfterUse is called.
        val controller = SignFlowController(context).apply {
            setPayAfterUseOrder(createOrderOfZmPau)
            setCallback(onSignResultListener)
        }
        controller.payAfterUse()
    }

    /**
     * 冻结签约
     */
    @JvmStatic
    fun freezeSign(context: Activity, freezeModel: FreezeModel, listener: SignCallback) {
        // Here and in the three methods below only the callback is set up front; the model is
        // passed directly to the flow method instead of through a setter.
        val controller = SignFlowController(context).apply {
            setCallback(listener)
        }
        controller.preAuthFreeze(freezeModel)
    }

    /**
     * 清结算免密签约流程
     *
     * @param context
     * @param settleBalanceSignModel 清分的签约参数
     * @param onSignResultListener
     */
    @JvmStatic
    fun settleBalanceSign(context: Activity, settleBalanceSignModel: SettleBalanceSignModel, onSignResultListener: SignCallback) {
        val controller = SignFlowController(context).apply {
            setCallback(onSignResultListener)
        }
        // SettleBalanceSignModel goes straight to signSettleBalance; no setter is called for it.
        controller.signSettleBalance(settleBalanceSignModel)
    }

    /**
     * 微信JL的免密签约流程
     *
     * @param context
     * @param model WxPayScoreConfirmJLModel
     */
    @JvmStatic
    fun signWxPayScore(context: Activity, model: WxPayScoreConfirmJLModel, listener: SignCallback) {
        val controller = SignFlowController(context).apply {
            setCallback(listener)
        }
        controller.signWxPayScoreConfirmJL(model)
    }

    /**
     * 提供外接滞留签订
     */
    @JvmStatic
    fun unSignDetain(context: Activity, model: UnSignDetainBean, listener: SignCallback) {
        val controller = SignFlowController(context).apply {
            setCallback(listener)
        }
        controller.signDetain(model)
    }

    /**
     * Shared body of the deprecated cashier entry points; it hard-codes creditModel to "normal"
     * and leaves the extras, title and tenant fields of the request unset.
     */
    private fun startCashier(
        activity: Activity,
        businessType: String,
        businessScene: String,
        payMoney: String,
        payList: List<OrderInfoBean>,
        needSpecialPay: Boolean?,
        adCode: String?,
        cityCode: String?,
        listener: PayCallback,
    ) {
        // The request is built inside the lambda, so when called off the main thread the captured
        // parameters are read later, on the UI thread.
        runOnMainThread(activity) {
            StandardCashier(
                activity, StandardCashierRequest().apply {
                    // The this. prefix selects the request property; without it the name would
                    // resolve to the same-named function parameter.
                    this.businessType = businessType
                    this.businessScene = businessScene
                    this.payMoney = payMoney
                    this.payList = payList
                    this.needSpecialPay = needSpecialPay
                    this.adCode = adCode
                    this.cityCode = cityCode
                    creditModel = "normal"
                },
            ).setCloseCallback(listener).show()
        }
    }

    /**
     * Runs function inline when already on the main looper's thread, so the cashier is created
     * before this returns; otherwise it is posted through activity.runOnUiThread and this method
     * returns before function runs.
     */
    private fun runOnMainThread(activity: Activity, function: () -> Unit) {
        // The check runs once per call, at the when below, comparing the main looper's thread with
        // the calling thread.
        val checkMainThread = { Looper.getMainLooper().thread == Thread.currentThread() }
        val invokeRunnable = { runnable: () -> Unit -> runnable.invoke() }

        when {
            checkMainThread.invoke() -> invokeRunnable.invoke(function)
            else -> activity.runOnUiThread { invokeRunnable.invoke(function) }
        }
    }

}
