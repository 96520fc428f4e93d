/*
 * Builds NewPayTypeListRequest bodies for the pay-type list query and sends one of them to the
 * server. Three builders fill the same request type for different callers: a default-cashier
 * request keyed by guid or orderId, a standard-cashier request with location fallback, extension
 * map and tenant, and an order request with amount and bundle-sale flags. fetchPayTypes turns a
 * StandardCashierRequest into the standard variant and sends it through PayApi.queryPayTypeList.
 * The call runs on the IO scheduler, and its results reach the three caller lambdas on the Android
 * main thread.
 */
package com.cytavel.allpay.paycomponent.flow

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.base.api.PayApi
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.init.SdkVersion
import com.cytavel.allpay.paycomponent.CashierPayHelper
import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.AlipayUtils
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

/**
 * payType请求Api
 */
object PayTypeApi {

    /**
     * 构建支付方式查询请求参数
     * @param businessType       业务类型常量
     * @param adCode             区域code
     * @param cityCode           城市code
     * @param scene              场景类型
     * @param context            上下文
     * @param payList            准备支付的订单列表
     * @param waitPayGuid        待支付单号
     * @param orderId            订单号
     * @param withAlipayInstallFlag    是否携带Alipay安装标识
     */
    @JvmStatic
    fun buildPayTypeRequest(
        context: Context?,
        businessType: String? = "",
        adCode: String? = "",
        cityCode: String? = "",
        scene: String? = "",
        payList: List<OrderInfoBean>,
        waitPayGuid: String = "",
        orderId: String = "",
        withAlipayInstallFlag: Boolean = false
    ): NewPayTypeListRequest {
        // The waitPayGuid and orderId arguments are copied only when non-empty, so the default ""
        // leaves those request fields untouched.
        return NewPayTypeListRequest().apply {
            this.adCode = adCode
            this.cityCode = cityCode
            this.businessType = businessType
            this.scene = scene
            this.currentSdkVersion = SdkVersion.SDK_VERSION
            this.actionOrigin = "DefaulterCashier"
            if (waitPayGuid.isNotEmpty()) {
                this.waitPayGuid = waitPayGuid
            }
            if (orderId.isNotEmpty()) {
                this.orderId = orderId
            }
            //如果支持批量支付
            if (payList.size == 1) {
                // With exactly one order, this overwrites any waitPayGuid argument assigned above,
                // so that argument only survives when payList has zero or several entries.
                this.waitPayGuid = payList[0].guid
            } else {
                // Orders with guids "A" and "B" give voucherNos ["A", "B"]. An empty payList also
                // lands here and yields an empty voucherNos.
                this.voucherNos = payList.map { it.guid }
            }
            if (withAlipayInstallFlag) {
                // The install flag is sent as "1" or "0" only when the caller asks for it.
                // Otherwise alipayInstallFlag is not assigned by this builder.
                this.alipayInstallFlag = if (AlipayUtils.isAliPayInstalled(context)) "1" else "0"
            }
        }
    }

    /**
     * 构建支付方式查询请求参数
     * @param businessType       业务类型常量
     * @param adCode             区域code，为空时取定位信息
     * @param cityCode           城市code，为空时取定位信息
     * @param scene              场景类型
     * @param context            上下文
     * @param payList            准备支付的订单列表
     * @param extraInfo          额外的透传参数
     * @param paramsExt          额外订单参数
     * @param tenantId           租户id
     */
    @JvmStatic
    fun buildStandardRequest(
        context: Activity,
        businessType: String? = "",
        adCode: String? = "",
        cityCode: String? = "",
        scene: String? = "",
        payList: List<OrderInfoBean>,
        extraInfo: String? = "",
        paramsExt: Map<String, Any>?,
        tenantId: String?
    ): NewPayTypeListRequest {
        return NewPayTypeListRequest().apply {

            this.businessType = businessType

            // A null or blank adCode, such as " ", is replaced by the location provider's address.
            // If the components, the provider or its result is null, the field becomes "".
            this.adCode =
                if (adCode.isNullOrBlank()) PayComponentsHolder.components?.locationProvider?.getAddress()
                    ?: "" else adCode
            // The city code uses the same fallback, taking the provider's getCityName, or "" when
            // that is unavailable.
            this.cityCode =
                if (cityCode.isNullOrBlank()) PayComponentsHolder.components?.locationProvider?.getCityName()
                    ?: "" else cityCode
            this.scene = scene
            this.currentSdkVersion = SdkVersion.SDK_VERSION
            // actionOrigin separates this builder ("StandardCashier") from the other two, which
            // both send "DefaulterCashier".
            this.actionOrigin = "StandardCashier"
            //如果支持批量支付
            if (payList.size == 1) {
                // A single order carries both its guid and its orderId. Multiple orders send only
                // their guids, as voucherNos.
                this.waitPayGuid = payList[0].guid
                this.orderId = payList[0].orderId
            } else {
                this.voucherNos = payList.map { it.guid }
            }
            if (!extraInfo.isNullOrBlank()) {
                // Non-blank extraInfo is converted by CashierPayHelper.buildDefaultChannelSetting.
                // Blank or null input leaves extraInfos unassigned.
                this.extraInfos = CashierPayHelper.buildDefaultChannelSetting(extraInfo)
            }
            // Unlike buildPayTypeRequest, this builder always reports whether Alipay is installed.
            this.alipayInstallFlag = if (AlipayUtils.isAliPayInstalled(context)) "1" else "0"
            // A null paramsExt leaves extension unassigned instead of writing null.
            paramsExt?.let {
                this.extension = it
            }
            // tenantId is assigned even when it is null.
            this.tenantId = tenantId
        }
    }

    /**
     * 构建支付方式查询请求参数
     * @param amount             金额
     * @param businessType       业务类型常量
     * @param scene              场景类型
     * @param context            上下文
     * @param orderList            准备支付的订单列表
     * @param extraInfo          额外的透传参数
     * @param useClientBizType   是否使用客户端业务类型
     * @param hasBundleSaleInfo  是否有组包信息
     * @param selectBundleSale   是否是组包支付
     */
    @JvmStatic
    fun buildOrderRequest(
        context: Context,
        amount: String? = "",
        businessType: String? = "",
        scene: String? = "",
        orderList: List<OrderInfoBean>,
        extraInfo: String? = "",
        useClientBizType: String? = "N",
        hasBundleSaleInfo: String?,
        selectBundleSale: String?
    ): NewPayTypeListRequest {

        // Location here always comes from the provider, with no caller override and no ""
        // fallback. adCode and cityCode may therefore be null when no provider is available.
        return NewPayTypeListRequest().apply {
            this.useClientBizType = useClientBizType
            this.businessType = businessType
            this.adCode = PayComponentsHolder.components?.locationProvider?.getAddress()
            this.cityCode = PayComponentsHolder.components?.locationProvider?.getCityName()

            this.scene = scene
            this.currentSdkVersion = SdkVersion.SDK_VERSION
            this.hasBundleSaleInfo = hasBundleSaleInfo
            this.actionOrigin = "DefaulterCashier"
            this.amount = amount
            this.selectBundleSale = selectBundleSale
            // The single-order and multi-order split follows the same rule as
            // buildStandardRequest.
            if (orderList.size == 1) {
                this.waitPayGuid = orderList[0].guid
                this.orderId = orderList[0].orderId
            } else {
                this.voucherNos = orderList.map { it.guid }
            }
            if (!extraInfo.isNullOrBlank()) {
                this.extraInfos = CashierPayHelper.buildDefaultChannelSetting(extraInfo)
            }
            this.alipayInstallFlag = if (AlipayUtils.isAliPayInstalled(context)) "1" else "0"
        }
    }


    /**
     * 根据挂件信息去请求具体支付类型列表
     *
     * @param context           上下文
     * @param request           支付挂件信息 StandardCashierRequest
     * @param onSuccess         支付方式列表请求 成功回调
     * @param onFailed          支付方式列表请求 失败回调
     * @param notLoginOrTokenInvalid 未登录或token过期 回调
     */
    @JvmStatic
    fun fetchPayTypes(
        context: Activity,
        request: StandardCashierRequest,
        onSuccess: (payTypeData: PayTypeData) -> Unit,
        onFailed: (code: Int, msg: String?) -> Unit,
        notLoginOrTokenInvalid: () -> Unit
    ) {
        // request.payList!! throws a NullPointerException before any network call if the list is
        // null. businessScene is sent as scene, and defaultChannelSetting is sent as extraInfo.
        ServiceFactory2
            .createService(PayApi::class.java)
            .queryPayTypeList(
                buildStandardRequest(
                    context,
                    request.businessType,
                    request.adCode,
                    request.cityCode,
                    request.businessScene,
                    request.payList!!,
                    request.defaultChannelSetting,
                    request.paramsExt,
                    request.tenantId
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayTypeData>() {
                // Each override calls the ApiObserver base first and then forwards to the matching
                // lambda. Because of observeOn(mainThread), the lambdas may update views directly.
                override fun onApiSuccess(data: PayTypeData) {
                    super.onApiSuccess(data)
                    onSuccess.invoke(data)
                }

                // The message may be null, which is why onFailed takes a nullable String.
                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    onFailed.invoke(code, msg)
                }

                // Login or token expiry goes to its own lambda instead of to onFailed, so the
                // caller can handle it separately.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    notLoginOrTokenInvalid.invoke()
                }

            })
    }
}
