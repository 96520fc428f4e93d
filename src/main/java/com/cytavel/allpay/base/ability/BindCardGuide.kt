/*
 * Decides whether a payment should first lead the user into binding a card or into using a
 * settlement balance, and runs the card-binding guide. The two find methods each pick at most one
 * balance-pay channel, and the main channel wins over the combined-pay one. showBindCardGuide
 * builds a two-button dialog whose confirm button calls openBindAccountDialog. That method hands
 * off to the PBBalanceService binding dialog and reports the open and close outcomes through the
 * caller's callbacks. A successful binding clears needGuideBindingCard on the channel bean that
 * was passed in, so a later findBindCardChannel call no longer selects that bean for binding.
 */
package com.cytavel.allpay.base.ability

import android.view.View
import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import com.hello.rover.R
import com.cytavel.allpay.base.ext.showToast
import com.cytavel.allpay.base.model.entity.PaySpanTextModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.AsyncUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.SpannableString.SpannableFactory
import com.cytavel.allpay.utils.StringFormatUtils
import com.cytavel.platform.balance.service.PBBalanceService
import com.cytavel.platform.balance.service.callback.WamDialogCallback
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * Every member has a body, so an implementing class gets the whole guide flow without overriding
 * anything. buildGuideText and openBindAccountDialog are private and can be reached only through
 * the public defaults.
 */
interface BindCardGuide {

    /**
     * 查找需要绑卡的余额通道
     * 
     * 功能说明：
     * 1. 检查PBBalanceService服务是否可用，不可用则返回null
     * 2. 优先检查主渠道(channel)是否为余额支付且需要引导绑卡
     * 3. 如果主渠道不符合条件，检查组合支付渠道(composeChannel)
     * 4. 只有当组合支付开关开启且需要引导绑卡时才返回组合支付渠道
     * 
     * 查找流程：
     * - 前置检查：PBBalanceService服务是否存在
     * - 第一优先级：主渠道 - 必须同时满足：
     *   * channelCode == ALL_BALANCE_PAY (余额支付)
     *   * needGuideBindingCard == true (需要引导绑卡)
     * - 第二优先级：组合支付渠道 - 必须同时满足：
     *   * channelCode == ALL_BALANCE_PAY (余额支付)
     *   * composePaySwitch == true (组合支付开关开启)
     *   * needGuideBindingCard == true (需要引导绑卡)
     * - 都不满足则返回null
     * 
     * @param channel 主支付渠道，可能为null
     * @param composeChannel 组合支付渠道，可能为null
     * @return 需要绑卡的支付渠道，如果不需要绑卡则返回null
     */
    fun findBindCardChannel(
        channel: PayTypeBean?,
        composeChannel: PayTypeBean?,
    ): PayTypeBean? {
        // Without the balance service no binding dialog could be opened, so the guide is skipped
        // up front by returning null, even when a channel carries the bind-card flag.
        if (Router.getService(PBBalanceService::class.java) == null) {
            PayLogger.warn("没找到PBBalanceService服务 绑卡流程放过")
            return null
        }
        
        // Branches are tried in order, so when both channels qualify the main channel is returned.
        // The == true checks treat a null flag as false. Example: the main channel is balance pay
        // with needGuideBindingCard null, and the combined channel is balance pay with the switch
        // and the flag both true. The first branch fails, so the combined channel is returned.
        return when {
            channel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode && channel.needGuideBindingCard == true -> channel
            composeChannel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
                    && composeChannel.composePaySwitch == true
                    && composeChannel.needGuideBindingCard == true -> composeChannel

            else -> null
        }
    }

    /**
     * 查找需要结算余额引导的支付通道
     * 
     * 功能说明：
     * 1. 优先检查主渠道(channel)是否为余额支付且需要引导使用结算余额
     * 2. 如果主渠道不符合条件，检查组合支付渠道(composeChannel)
     * 3. 只有当组合支付开关开启且需要引导使用结算余额时才返回组合支付渠道
     * 
     * 查找流程：
     * - 第一优先级：主渠道 - 必须同时满足：
     *   * channelCode == ALL_BALANCE_PAY (余额支付)
     *   * needGuidUseSettleBal == true (需要引导使用结算余额)
     * - 第二优先级：组合支付渠道 - 必须同时满足：
     *   * channelCode == ALL_BALANCE_PAY (余额支付)
     *   * composePaySwitch == true (组合支付开关开启)
     *   * needGuidUseSettleBal == true (需要引导使用结算余额)
     * - 都不满足则返回null
     * 
     * @param channel 主支付渠道，可能为null
     * @param composeChannel 组合支付渠道，可能为null
     * @return 需要结算余额引导的支付渠道，如果不需要则返回null
     */
    fun findSettleBalChannel(
        channel: PayTypeBean?,
        composeChannel: PayTypeBean?,
    ): PayTypeBean? {
        // The precedence matches findBindCardChannel, but there is no balance-service check.
        // needGuidUseSettleBal is read directly as a non-null Boolean, while composePaySwitch
        // still needs == true. A combined channel whose switch is null or false is never returned,
        // even when its flag is set.
        return when {
            channel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode && channel.needGuidUseSettleBal -> channel
            composeChannel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
                    && composeChannel.composePaySwitch == true
                    && composeChannel.needGuidUseSettleBal -> composeChannel

            else -> null
        }
    }

    /**
     * 显示绑卡引导对话框
     * 
     * 功能说明：
     * 1. 构建并显示绑卡引导对话框
     * 2. 显示引导标题和引导文本
     * 3. 提供取消和确定按钮
     * 4. 点击确定后打开绑卡弹窗
     * 5. 回调通知各种事件
     * 
     * 对话框流程：
     * - 引导标题（从balanceChannel获取）
     * - 引导文本（从balanceChannel获取）
     * - 取消按钮：上报点击，回调onGuideAlertCancel
     * - 确定按钮：上报点击，打开绑卡弹窗，打开失败时回调onOpenWAMDialogFailed
     * 
     * @param activity Activity对象
     * @param formPage 来源页面标识
     * @param balanceChannel 余额支付渠道信息
     * @param onGuideAlertCancel 用户取消引导对话框回调
     * @param onOpenWAMDialogFailed 打开绑卡弹窗失败回调
     * @param bindAccountCallback 绑卡结果回调
     * @param trackCallback 事件追踪回调，参数为(isShow, clickType)
     */
    fun showBindCardGuide(
        activity: Activity,
        formPage: String,
        balanceChannel: PayTypeBean,
        onGuideAlertCancel: () -> Unit,
        onOpenWAMDialogFailed: () -> Unit,
        bindAccountCallback: (Boolean) -> Unit,
        trackCallback: (isShow: Boolean, clickType: String?) -> Unit,
    ) {
        // The dialog is filled from the channel's guide fields. A null guideBindingCardTitle is
        // passed as an empty string, and the guide text goes through buildGuideText.
        val builder = HMUIDialogHelper.Builder02(activity)
        builder.setMessage(balanceChannel.guideBindingCardTitle ?: "")
        builder.setTitle(buildGuideText(balanceChannel.guideBindingCardText))
        builder.setCanceledOnTouchOutside(false)
        
        // 取消按钮配置
        val cancelButton = IDialogContentProvider.ContentOptions()
        val cancelText = activity.getString(R.string.pay_base_bind_card_cancel)
        cancelButton.message = cancelText
        cancelButton.titleResId = 1
        cancelButton.cancelable = true
        // Cancel reports its own label with isShow false and then hands control to the caller. It
        // never opens the binding dialog.
        cancelButton.clickListener = View.OnClickListener {
            trackCallback(false, cancelText)
            onGuideAlertCancel()
        }
        builder.addButton(cancelButton)
        
        // 确定按钮配置
        val confirmButton = IDialogContentProvider.ContentOptions()
        val confirmText = activity.getString(R.string.pay_base_bind_card_confirm)
        confirmButton.message = confirmText
        confirmButton.titleResId = 0
        confirmButton.cancelable = true
        // Confirm also reports its label with isShow false, then opens the binding dialog. Only a
        // failure to open is handled here, with a toast and onOpenWAMDialogFailed. A successful
        // open triggers nothing more until the binding dialog closes and bindAccountCallback
        // fires.
        confirmButton.clickListener = View.OnClickListener {
            trackCallback(false, confirmText)
            openBindAccountDialog(
                activity, formPage, balanceChannel, openCallback = { open ->
                    if (!open) {
                        showToast(activity, "")
                        onOpenWAMDialogFailed()
                    }
                }, bindAccountCallback = bindAccountCallback
            )
        }
        builder.addButton(confirmButton)
        val dialog = builder.build()
        // Together with setCanceledOnTouchOutside(false), this stops the guide from being
        // dismissed by a back press or an outside touch.
        dialog.setCancelable(false)
        dialog.show()
        // The exposure event is sent after show(). It is the only trackCallback call with isShow
        // true, and its click type is null.
        trackCallback(true, null)
    }

    /**
     * 构建引导文本
     * 
     * 功能说明：
     * 1. 解析JSON格式的引导文本
     * 2. 构建带样式的文本
     * 3. 支持颜色和加粗样式
     * 
     * 文本格式：JSON数组，每个元素包含：
     * - text: 文本内容
     * - color: 文本颜色（可选）
     * - bold: 是否加粗（可选）
     * 
     * @param contentText 引导文本内容，为空或null时返回空文本
     * @return 格式化后的SpannableStringBuilder
     */
    private fun buildGuideText(
        contentText: String?
    ): SpannableStringBuilder {
        // A null or empty contentText returns an empty builder at once, without calling
        // AsyncUtils.
        val spannableFactory = SpannableFactory.of("")
        if (contentText.isNullOrEmpty()) return spannableFactory.create()
        AsyncUtils.execute {
            // 解析JSON字符串
            val list =
                JsonUtils2.fromJsonList(contentText, PaySpanTextModel::class.java)
            // If the JSON parses to null or to an empty list, nothing is appended.
            if (list.isNullOrEmpty()) return@execute
            list.forEach {
                // Entries with null or blank text are skipped entirely, so their color and bold
                // settings are ignored too.
                if (it.text.isNullOrBlank()) return@forEach
                spannableFactory.append(it.text!!)
                // Color is set only for a non-blank color string, and bold only when bold is
                // exactly true. A null bold counts as not bold.
                if (it.color.isNullOrBlank().not()) spannableFactory.color(
                    it.color?.let { color -> StringFormatUtils.parseColorOr(color) } ?: Color.BLACK
                )
                if (it.bold == true) spannableFactory.bold()
            }
        }
        return spannableFactory.create()
    }


    /**
     * 打开绑定账户弹窗
     * 
     * 功能说明：
     * 1. 获取PBBalanceService服务实例
     * 2. 打开绑卡弹窗并监听结果
     * 3. 处理绑卡成功和失败情况
     * 4. 记录绑卡日志
     * 
     * 弹窗行为：
     * - 传递来源页面标识参数
     * - 监听弹窗打开成功/失败事件
     * - 监听弹窗关闭事件
     * - 记录日志
     * 
     * 结果处理：
     * - 返回的账户列表非空：needGuideBindingCard置为false，回调true
     * - 返回的账户列表为空：回调false
     * 
     * @param activity Activity对象
     * @param formPage 来源页面标识
     * @param channel 支付渠道信息，用于状态更新
     * @param openCallback 弹窗打开结果回调
     * @param bindAccountCallback 绑卡完成回调
     */
    private fun openBindAccountDialog(
        activity: Activity,
        formPage: String,
        channel: PayTypeBean,
        openCallback: (isOpen: Boolean) -> Unit,
        bindAccountCallback: (isBind: Boolean) -> Unit,
    ) {
        // When the service is missing only openCallback(false) fires; bindAccountCallback is never
        // called on this path.
        val balanceService = Router.getService(PBBalanceService::class.java)
        if (balanceService == null) {
            PayLogger.warn("${formPage})->绑卡弹窗，没找到PBBalanceService服务")
            openCallback(false)
            return
        }
        // The source page is passed to the service under the fromPage key. The callback object
        // reports the open result through openCallback and, on close, the binding result through
        // bindAccountCallback.
        balanceService.openWAMDialog(activity, mapOf("fromPage" to formPage), object : WamDialogCallback() {
            override fun onOpenError(code: Int, msg: String) {
                PayLogger.warn("${formPage}${code} msg=$msg")
                openCallback(false)
            }

            override fun onOpenSuccess() {
                PayLogger.info("${formPage})->绑卡弹窗 打开成功")
                openCallback(true)
            }

            override fun onClose(data: Map<String, Any?>) {
                // A missing key, or a value that is not a List, yields null. That is treated the
                // same as an empty list, meaning nothing was bound.
                val payAccountList = data["payAccountList"] as? List<*>
                PayLogger.info("${formPage}${payAccountList?.size}")
                if (payAccountList.isNullOrEmpty()) {
                    bindAccountCallback(false)
                } else {
                    // Clearing the flag on the shared channel bean stops findBindCardChannel from
                    // choosing this bean for binding again. It happens before
                    // bindAccountCallback(true), so the caller already sees the updated state.
                    channel.needGuideBindingCard = false
                    bindAccountCallback(true)
                }
            }
        })
    }
}
