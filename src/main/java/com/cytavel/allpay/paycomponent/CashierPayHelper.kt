/*
 * Validates the inputs of a cashier payment and decides which payment channel starts out selected,
 * then splits the channels into a main panel list and a folded list. setupPayTypes is the entry
 * point: it reads the backend default from extraInfos, fills in display names, and hands off to
 * selectDefaultChannel. That method tries a saved order channel first, then the backend default,
 * then a first-position rule with a balance check. All of these mutate the isCheck,
 * isSubChannelShow and selected flags on the shared PayTypeBean objects. The find and reset
 * helpers later read or clear those flags from the two output lists.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.EmptyUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.NumberUtils
import com.cytavel.allpay.utils.PayTitleProvider
import com.cytavel.allpay.utils.WxMiniProgramUtils
import org.json.JSONObject
import java.math.BigDecimal

/**
 * 收银台支付参数校验与支付渠道选择 helper
 */
internal object CashierPayHelper {

    /**
     * 校验支付必要参数是否有效
     *
     * Activity 已结束 / 已销毁或任一参数为空时返回 true（无效）
     */
    @JvmStatic
    fun isPayParamsInvalid(
        context: Activity,
        businessType: String,
        businessScene: String,
        payMoney: String,
        payList: List<OrderInfoBean>
    ): Boolean {
        // The checks short-circuit, so a finishing Activity is reported as invalid before any
        // string is looked at; isEmpty does not trim, so a whitespace-only value counts as
        // present.
        return context.isFinishing ||
                context.isDestroyed ||
                businessType.isEmpty() ||
                businessScene.isEmpty() ||
                payMoney.isEmpty() ||
                payList.isEmpty()
    }

    /**
     * 校验支付请求必要参数是否有效
     *
     * 只判断 businessType/businessScene/payMoney/payList
     */
    @JvmStatic
    fun isRequestInvalid(context: Activity, request: StandardCashierRequest): Boolean {
        // Unlike isPayParamsInvalid, payList may be null here, and null is treated the same as an
        // empty list.
        return context.isFinishing ||
                context.isDestroyed ||
                request.businessType.isEmpty() ||
                request.businessScene.isEmpty() ||
                request.payMoney.isEmpty() ||
                request.payList.isNullOrEmpty()
    }

    /**
     * 解析渠道填充 + 选择综合默认渠道 + 分类
     *
     * 流程：
     *  1. 解析 defaultChannelSetting（从 extraInfos）
     *  2. 当 channelList 非空时：填充渠道名称，选择默认渠道
     *  3. 当 channelList 为空时：调用 initDefaultPayTypes 兜底
     *
     * @param context 用于小程序渠道名称解析
     * @param data 渠道数据
     * @param showPayType 主面板渠道（输出参数）
     * @param foldPayTypeList 折叠区渠道（输出参数）
     * @param payMoney 订单金额（用于余额校验）
     */
    @JvmStatic
    fun setupPayTypes(
        context: Context,
        data: PayTypeData,
        showPayType: MutableList<PayTypeBean>,
        foldPayTypeList: MutableList<PayTypeBean>,
        payMoney: String,
        useShortcut: Boolean = false,
        orderInfoBean: PayTypeBean? = null
    ) {
        // The default is parsed before the channel list is checked, but it is only used on the
        // non-empty branch.
        val (channel, scheme) = parseDefaultChannel(data.extraInfos)

        val channelList = data.channelList
        // This branch appends to showPayType and foldPayTypeList without clearing them, so any
        // entries already in them stay.
        if (!channelList.isNullOrEmpty()) {
            fillPayChannelNames(context, channelList)
            selectDefaultChannel(
                channelList, showPayType, foldPayTypeList, payMoney,
                channel, scheme, useShortcut, orderInfoBean
            )
        } else {
            // With no backend channels, both output lists are cleared and rebuilt with the two
            // built-in entries; useShortcut and orderInfoBean are ignored.
            initDefaultPayTypes(showPayType, foldPayTypeList)
        }
    }

    /**
     * 从 extraInfos.defaultChannelSetting 解析默认渠道
     * JSON 字段：defaultChannel（渠道码）、defaultScheme（分期期数）
     */
    @JvmStatic
    fun parseDefaultChannel(extraInfos: Map<String, String?>?): Pair<String, String> {
        var channel = ""
        var scheme = ""
        // Example: the value {"defaultChannel":"X","defaultScheme":"6"} yields ("X", "6"); a
        // missing key becomes an empty string through optString.
        val defaultChannelJson = extraInfos?.get("defaultChannelSetting")
        if (!defaultChannelJson.isNullOrEmpty()) {
            val jsonObject: JSONObject
            try {
                jsonObject = JSONObject(defaultChannelJson)
                channel = jsonObject.optString("defaultChannel")
            } catch (e: Exception) {
                e.printStackTrace()
                // Malformed JSON gives ("", ""), which later makes resolveDefaultChannel skip the
                // backend default.
                return "" to scheme
            }
            try {
                // The scheme is read in its own try, so a failure here keeps the channel that was
                // already parsed.
                scheme = jsonObject.optString("defaultScheme")
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
        return channel to scheme
    }

    /**
     * 选择综合默认渠道
     *
     * 选择优先级：
     * 1. 与 orderInfoBean 渠道码一致的渠道（含子渠道）保持选中
     * 2. 根据后台默认配置 defaultChannelSetting
     * 3. 首位为余额渠道且余额充足时选余额，否则选下一个渠道；首位非余额渠道时选首位
     *
     * 最后按主/折叠分类添加到对应列表。
     */
    @JvmStatic
    fun selectDefaultChannel(
        payTypeList: List<PayTypeBean>,
        showPayTypeList: MutableList<PayTypeBean>,
        foldPayTypeList: MutableList<PayTypeBean>,
        payMoney: String,
        defaultChannel: String = "",
        defaultScheme: String = "",
        isShortcutPay: Boolean = false,
        orderInfoBean: PayTypeBean? = null
    ) {
        // The beans are copied into a mutable list for the helpers, but they are the caller's
        // objects, so every flag set below is visible to the caller.
        val list = ArrayList<PayTypeBean>().apply { addAll(payTypeList) }

        // Returning here also protects the list[0] reads in selectBalanceChannel, which rely on a
        // non-empty list.
        if (EmptyUtils.isListEmpty(list)) {
            return
        }

        // 查找与 orderInfoBean 渠道码一致的渠道（含子渠道，子渠道取最后一个匹配项）
        var findSavePayingPayType = list.firstOrNull { it.channelCode == orderInfoBean?.channelCode }
        // If no top-level channel matches, sub-channels are searched; each parent that holds a
        // match gets isSubChannelShow set, and the last match found wins.
        if (findSavePayingPayType == null) {
            for (payTypeBean in list) {
                val subChannelList = payTypeBean.subChannelList ?: continue
                for (subPayTypeBean in subChannelList) {
                    if (subPayTypeBean.channelCode == orderInfoBean?.channelCode) {
                        payTypeBean.isSubChannelShow = true
                        findSavePayingPayType = subPayTypeBean
                    }
                }
            }
        }

        // The installment number the order had selected, such as "6", is carried over so that
        // applyChannelSelection can reselect the same entry.
        var hbFqNum: String?
        if (orderInfoBean == null || orderInfoBean.fqInfos == null) {
            hbFqNum = null
        } else {
            val hbFqInfoBean = orderInfoBean.fqInfos!!.firstOrNull { it.selected == true }
            hbFqNum = hbFqInfoBean?.fqNum
        }

        var autoCheckChannelInfoBean = false

        if (findSavePayingPayType != null) {
            applyChannelSelection(findSavePayingPayType, hbFqNum, payMoney, list)
            // A shortcut payment, or a restored channel that belongs to the fold area, puts every
            // channel on the main panel.
            autoCheckChannelInfoBean = isShortcutPay || findSavePayingPayType.checkFold
        } else {
            val (configSelected, configAutoCheck) = resolveDefaultChannel(
                defaultChannel, list, defaultScheme, payMoney
            )
            if (configSelected) {
                autoCheckChannelInfoBean = configAutoCheck || isShortcutPay
            } else {
                // The first-position rule runs only when there is no restored channel and no
                // usable backend default.
                autoCheckChannelInfoBean = selectBalanceChannel(list, payMoney)
            }
        }

        partitionPayTypes(list, showPayTypeList, foldPayTypeList, autoCheckChannelInfoBean)
    }

    /**
     * 选中已保存的渠道；余额渠道余额不足时改选其他渠道
     */
    @JvmStatic
    private fun applyChannelSelection(
        payTypeBean: PayTypeBean,
        hbFqNum: String?,
        payMoney: String,
        list: MutableList<PayTypeBean>
    ) {
        // An installment channel is selected as is, without a balance check; if no entry matches
        // hbFqNum, no installment entry is marked.
        if (!payTypeBean.fqInfos.isNullOrEmpty()) {
            payTypeBean.isCheck = true
            payTypeBean.fqInfos!!.firstOrNull { it.fqNum == hbFqNum }?.selected = true
        } else if (payTypeBean.isBalanceChannel && !payTypeBean.isBalanceEnough(payMoney)) {
            if (!list[0].isBalanceChannel) {
                // If list[1] is missing because only one balance channel exists, nothing ends up
                // checked.
                list[0].isCheck = true
            } else if (list.size > 1) {
                val balanceChannelBean = list[1]
                // When the fallback channel has sub-channels, the parent is unchecked and
                // expanded, and its first sub-channel carries the check instead.
                if (!balanceChannelBean.subChannelList.isNullOrEmpty()) {
                    balanceChannelBean.isSubChannelShow = true
                    balanceChannelBean.isCheck = false
                    balanceChannelBean.subChannelList?.get(0)?.isCheck = true
                } else if (!balanceChannelBean.fqInfos.isNullOrEmpty()) {
                    balanceChannelBean.fqInfos!![0].selected = true
                    balanceChannelBean.isCheck = true
                } else {
                    balanceChannelBean.isCheck = true
                }
            }
        } else {
            payTypeBean.isCheck = true
        }
    }

    /**
     * 按后台配置 defaultChannelSetting 预选渠道，并处理分期与 autoCheck
     */
    @JvmStatic
    private fun resolveDefaultChannel(
        defaultChannel: String,
        list: MutableList<PayTypeBean>,
        defaultScheme: String,
        payMoney: String
    ): Pair<Boolean, Boolean> {
        // The result pair is (a backend default was found in the list, the channels should all go
        // to the main panel).
        var configSelected = false
        var autoCheck = false

        if (defaultChannel.isNotBlank()) {
            val configChecked = list.firstOrNull { it.channelCode == defaultChannel }
            if (configChecked != null) {
                configSelected = true
                if (configChecked.isBalanceChannel) {
                    // For a balance default, the same first-position rule as the final fallback
                    // decides the selection, based on list[0] and list[1].
                    autoCheck = selectBalanceChannel(list, payMoney)
                } else {
                    configChecked.isCheck = true
                    autoCheck = configChecked.checkFold
                    if (defaultScheme.isNotBlank()) {
                        // defaultScheme is compared with fqNum; when no entry matches, the channel
                        // stays checked with no installment entry selected.
                        configChecked.fqInfos?.firstOrNull { it.fqNum == defaultScheme }?.selected = true
                    }
                }
            }
        }
        return configSelected to autoCheck
    }

    /**
     * 首位为余额渠道时默认选余额，余额不足则顺位选下一个；否则选首位渠道
     */
    @JvmStatic
    private fun selectBalanceChannel(list: MutableList<PayTypeBean>, payMoney: String): Boolean {
        // Precondition: the list is non-empty. The return value is the checkFold of the channel
        // that got selected, which callers use as the autoCheck flag.
        return if (list[0].isBalanceChannel) {
            if (list[0].isBalanceEnough(payMoney)) {
                list[0].isCheck = true
                list[0].checkFold
            } else if (list.size >= 2) {
                val balanceChannelBean = list[1]
                balanceChannelBean.isCheck = true
                if (!balanceChannelBean.subChannelList.isNullOrEmpty()) {
                    balanceChannelBean.isSubChannelShow = true
                    // isCheck was set just above and is cleared here, so only the first
                    // sub-channel stays checked and findSelectedPayType descends to it.
                    balanceChannelBean.isCheck = false
                    balanceChannelBean.subChannelList?.get(0)?.isCheck = true
                }
                if (!balanceChannelBean.fqInfos.isNullOrEmpty()) {
                    balanceChannelBean.fqInfos!![0].selected = true
                }
                balanceChannelBean.checkFold
            } else false
        } else {
            list[0].isCheck = true
            if (!list[0].subChannelList.isNullOrEmpty()) {
                list[0].isSubChannelShow = true
                list[0].isCheck = false
                list[0].subChannelList?.get(0)?.isCheck = true
            }
            if (!list[0].fqInfos.isNullOrEmpty()) {
                list[0].fqInfos!![0].selected = true
            }
            list[0].checkFold
        }
    }

    /**
     * 主列表 / 折叠列表分类（autoCheck=true 全归主列表，否则按 checkFold 归档）
     */
    @JvmStatic
    private fun partitionPayTypes(
        list: List<PayTypeBean>,
        showPayTypeList: MutableList<PayTypeBean>,
        foldPayTypeList: MutableList<PayTypeBean>,
        autoCheck: Boolean
    ) {
        for ((loop, payTypeBean) in list.withIndex()) {
            // position records the index in the combined list, so folded items keep their overall
            // order number.
            payTypeBean.position = loop
            when {
                // Example: checkFold values false, true, true with autoCheck false give main [0]
                // and fold [1, 2]; with autoCheck true all three go to the main list and the fold
                // list stays empty.
                autoCheck -> showPayTypeList.add(payTypeBean)
                payTypeBean.checkFold -> foldPayTypeList.add(payTypeBean)
                else -> showPayTypeList.add(payTypeBean)
            }
        }
    }

    /**
     * 判断余额是否足以支付订单金额（金额格式无效时返回 false）
     */
    @JvmStatic
    fun isBalanceEnough(payMoney: String, balance: String): Boolean {
        // Only payMoney is pre-validated; an unparsable balance throws inside the try and leaves
        // the result false.
        if (!NumberUtils.isNumber(payMoney)) {
            return false
        }
        var enough = false
        try {
            val payMoneyDecimal = BigDecimal(payMoney)
            // The comparison uses compareTo, so scale is ignored: "10" against "10.00" counts as
            // enough, and "9.99" against "10.00" does not.
            if (BigDecimal(balance) >= payMoneyDecimal) {
                enough = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return enough
    }

    /**
     * 若配置的渠道列表包含指定渠道，则 2s 后在主线程回调 onReload
     */
    @JvmStatic
    fun reloadIfChannelListed(channelCode: String, onReload: () -> Unit) {
        // The provider result is read as a JSON array of channel codes; a missing holder, provider
        // or value skips the reload.
        val channeljson = PayComponentsHolder.components?.payProviderHolder?.payProvider?.getChannelLabel()
        if (!channeljson.isNullOrEmpty()) {
            val objects = JsonUtils2.fromJsonList(channeljson, String::class.java)
            if (objects != null && objects.contains(channelCode)) {
                // The callback is posted to the main looper, so it always runs on the UI thread,
                // whatever thread calls this; the Handler is not kept, so the post cannot be
                // cancelled from here.
                Handler(Looper.getMainLooper()).postDelayed({
                    onReload()
                }, 2000)
            }
        }
    }

    /**
     * 按需填充渠道名称：有 userName 的渠道使用小程序标题，
     * 有 indirectAppId 或 UMS_PP_PAY_ALI_MINI_PROGRAM 渠道使用对应支付标题
     *
     * @param context 用于 WxMiniProgramUtils.getWxMiniProgramTitle
     */
    private fun fillPayChannelNames(context: Context, channelList: List<PayTypeBean>?) {
        // Names are filled in only when components exist and enabled is explicitly false; null
        // components give null == false, which skips the loop.
        if (PayComponentsHolder.components?.enabled == false && channelList != null) {
            for (payTypeBean in channelList) {
                if (!payTypeBean.userName.isNullOrEmpty()) {
                    payTypeBean.payChannel =
                        WxMiniProgramUtils.getWxMiniProgramTitle(context, payTypeBean.channelCode)
                }
                // This check runs after the userName rule, so a channel that matches both ends up
                // with the PayTitleProvider title.
                if (!payTypeBean.indirectAppId.isNullOrEmpty() ||
                    payTypeBean.channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode
                ) {
                    payTypeBean.payChannel = PayTitleProvider.getPayTitle(payTypeBean.channelCode)
                }
            }
        }
    }

    /**
     * 组装默认渠道 setting map
     *
     * @return 以 defaultChannelSetting 为 key、含 defaultChannel / defaultScheme 的 JSON 为 value 的 map
     */
    @JvmStatic
    fun buildDefaultChannelSetting(defaultChannelSetting: String): Map<String, String> {
        val returnMap = HashMap<String, String>()
        // The JSONObject constructor throws on malformed input, and nothing here catches it;
        // missing keys become empty strings.
        val defaultScheme: JSONObject = JSONObject(defaultChannelSetting)
        val defaultChannelSettingMap = HashMap<String, String>().apply {
            put("defaultChannel", defaultScheme.optString("defaultChannel"))
            put("defaultScheme", defaultScheme.optString("defaultScheme"))
        }

        // The nested value is serialized back to JSON under the defaultChannelSetting key, which
        // is the shape parseDefaultChannel reads.
        returnMap["defaultChannelSetting"] = JsonUtils2.toJson(defaultChannelSettingMap)
        return returnMap
    }

    /**
     * 初始化兜底渠道列表（渠道列表为空时使用）
     *
     * 支付宝默认选中并放入主列表，微信放入折叠列表。
     */
    @JvmStatic
    fun initDefaultPayTypes(showPayTypeList: MutableList<PayTypeBean>, foldPayTypeList: MutableList<PayTypeBean>) {
        // Both lists are cleared first, so calling this again does not duplicate the built-in
        // entries.
        showPayTypeList.clear()
        foldPayTypeList.clear()

        // The first fallback channel is checked, sits in the main list and takes position 0.
        val alipayPayTypeBean = PayTypeBean().apply {
            isCheck = true
            channelCode = PayTypeEnum.ALI_PAY.channelCode
            checkFold = false
            payChannel = PayTypeEnum.ALI_PAY.payTypeName
            position = 0
            icon = "https://resource.pay-assets.example/channel_001.png"
        }
        showPayTypeList.add(alipayPayTypeBean)

        // The second fallback channel is unchecked, goes to the fold list and keeps position 1 so
        // the numbering continues across both lists.
        val wxPayTypeBean = PayTypeBean().apply {
            channelCode = PayTypeEnum.WECHAT_PAY.channelCode
            checkFold = true
            payChannel = PayTypeEnum.WECHAT_PAY.payTypeName
            position = 1
            icon = "https://resource.pay-assets.example/channel_002.png"
        }
        foldPayTypeList.add(wxPayTypeBean)
    }

    /**
     * 判断是否是有效的列表索引（非 -1 即视为有效）
     */
    @JvmStatic
    fun isValidIndex(index: Int): Boolean {
        // This pairs with the -1 that findCheckedPosition returns when nothing is found; any other
        // negative value still counts as valid.
        return index != -1
    }

    /**
     * 在两个渠道列表中定位当前选中的渠道 bean：
     * - 优先在主列表查找（top-level checked 或 subChannelList 中 checked）
     * - 主列表未命中继续查折叠列表
     * - 命中的 bean 若有 subChannelList，再下钻到 subChannel 中 checked 的子项
     */
    @JvmStatic
    fun findSelectedPayType(
        showPayTypeList: List<PayTypeBean>,
        foldPayTypeList: List<PayTypeBean>
    ): PayTypeBean? {
        // A bean counts as selected when it is checked itself or when any of its sub-channels is
        // checked, the same test used in findCheckedPosition.
        fun PayTypeBean.selfOrSubChecked(): Boolean {
            if (isCheck) return true
            return subChannelList?.any { it.isCheck } == true
        }

        var result = showPayTypeList.firstOrNull { it.selfOrSubChecked() }
        if (result == null) {
            result = foldPayTypeList.firstOrNull { it.selfOrSubChecked() }
        }

        // For a bean with sub-channels, the checked sub-channel is returned instead of the parent;
        // if the parent is checked but none of its children is, the result is null.
        if (result != null && !result.subChannelList.isNullOrEmpty()) {
            result = result.subChannelList?.firstOrNull { it.isCheck }
        }
        return result
    }

    /**
     * 获取支付渠道的分期期数选择（花呗/分期信息）
     * @param hbFqNumInfoList 分期信息列表
     * @return 被选中的分期项，如果没有则返回 null
     */
    @JvmStatic
    fun findSelectedInstallment(hbFqNumInfoList: List<HuaBeiInfoBean>?): HuaBeiInfoBean? {
        // The comparison with true treats a null selected value as not selected.
        return hbFqNumInfoList?.firstOrNull { it.selected == true }
    }

    /**
     * 在渠道列表中查找被选中的 top-level 渠道索引（含其 subChannel 中的选中状态）
     *
     * @return 列表中第一个 isCheck=true（或其 subChannel 中有 isCheck=true）的项的索引，-1 表示未找到
     */
    @JvmStatic
    fun findCheckedPosition(list: List<PayTypeBean>): Int {
        for ((index, payType) in list.withIndex()) {
            // The returned index belongs to the top-level item, even when the match comes from one
            // of its sub-channels.
            if (payType.isCheck) return index
            val hasCheckedSub = payType.subChannelList?.any { it.isCheck } == true
            if (hasCheckedSub) return index
        }
        return -1
    }

    /**
     * adapter 有 footer 时，清除 footer 数据列表中的选中状态
     *
     * @param mAdapter 渠道列表 adapter
     * @param footerList footer 视图的数据列表（可为 null）
     */
    @JvmStatic
    fun resetCheckState(
        mAdapter: HelloPayTypeAdapter,
        footerList: List<PayTypeBean>?
    ) {
        // Flags are cleared only when the adapter actually shows footer views; the footer beans
        // are changed in place.
        if (mAdapter.footerLayoutCount > 0 && footerList != null) {
            for (footerBean in footerList) {
                if (footerBean.isCheck) {
                    footerBean.isCheck = false
                }
            }
        }
    }

}
