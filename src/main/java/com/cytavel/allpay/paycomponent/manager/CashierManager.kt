/*
 * Keeps a registry of cashiers that are shown, keyed by the order guids they serve, so they can
 * later be closed as a group. cacheHelper adds a cashier to the shared helperMap, and removeHelper
 * takes it out. closeCashier finds every cached cashier whose guid set equals the requested one.
 * It asks each match isPaying(), then calls closeDialog on all of them. It reports one result to
 * the caller once every close callback has arrived. A cashier must be cached before a close
 * request can match it.
 */
package com.cytavel.allpay.paycomponent.manager

import com.cytavel.allpay.paycomponent.StandardCashier
import com.cytavel.allpay.paycomponent.callback.PayCallbackAdapter
import com.cytavel.allpay.paycomponent.model.contanst.CashierCloseError
import com.cytavel.allpay.paycomponent.model.entity.CloseCashierModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.utils.PayLogger

/**
 * Description: 收银台管理，支持关闭收银台业务
 * 会记录每一个展示的收银台
 */
object CashierManager {

    /**
     * Keys take the form "<millis>&guid1$$guid2", built by generateKey. Because the timestamp is
     * part of the key, caching the same order list twice usually makes two entries, so several
     * cashiers can match one close request.
     */
    private val helperMap = mutableMapOf<String, StandardCashier>()

    /**
     * 缓存收银台指示器
     */
    fun cacheHelper(modelList: List<OrderInfoBean>?, helper: StandardCashier) {
        // A null or empty list is only logged and nothing is stored, so closeCashier can never
        // match this cashier.
        if (modelList.isNullOrEmpty()) {
            PayLogger.error("CashierManager 缓存收银台-订单列表空 ")
            return
        }
        val key = generateKey(modelList)
        if (key.isNullOrEmpty()) {
            return
        }
        helperMap[key] = helper
        PayLogger.info("CashierManager 缓存收银台 key=$key value=$helper dialogMapSize=${helperMap.size}")
    }

    /**
     * 移除收银台Dialog指示器
     */
    fun removeHelper(helper: StandardCashier) {
        // Entries are compared by identity and removed through the iterator itself, so removal
        // during the loop does not throw. Every entry holding this helper is dropped.
        helperMap.iterator().run {
            while (hasNext()) {
                val entry = next()
                if (entry.value === helper) {
                    remove()
                    PayLogger.info("CashierManager 移除收银台 key=${entry.key} value=$helper dialogMapSize=${helperMap.size}")
                }
            }
        }
    }

    /**
     * 关闭所有匹配到收银台
     */
    fun closeCashier(model: CloseCashierModel, callback: PayCallbackAdapter?) {
        // Orders with an empty guid are ignored. For example, guids "a", "" and "b" give the
        // target ["a","b"].
        val targetGuidList = model.orders?.filter { it.guid.isNotEmpty() }?.map { it.guid }
        if (targetGuidList.isNullOrEmpty()) {
            PayLogger.error("CashierManager 关闭收银台-订单入参无效 targetGuidList=$targetGuidList")
            callback?.onError(CashierCloseError.PARAMS_ERROR.errorCode, CashierCloseError.PARAMS_ERROR.errorMsg)
            return
        }
        val matchHelperList = mutableListOf<StandardCashier>()
        for (key in helperMap.keys) {
            val keyGuidList = parseKeyGuids(key)
            // The order of guids does not matter: the key "123&b$$a" matches the target ["a","b"]
            // because the sizes agree and each list contains the other.
            if (!keyGuidList.isNullOrEmpty()
                && keyGuidList.size == targetGuidList.size
                && keyGuidList.containsAll(targetGuidList)
                && targetGuidList.containsAll(keyGuidList)) {
                // 如果订单列表guid 相同则认为是同一个订单列表
                val helper = helperMap[key] ?: continue
                matchHelperList.add(helper)
            }
        }
        if (matchHelperList.isEmpty()) {
            PayLogger.error("CashierManager 关闭收银台-没有匹配到收银台 targetGuidList=$targetGuidList")
            callback?.onError(CashierCloseError.NOT_FOUND.errorCode, CashierCloseError.NOT_FOUND.errorMsg)
            return
        }
        // Every matched helper must return true from isPaying(). A single false rejects the whole
        // request with STATUS_ERROR before any dialog is closed.
        val canCloseList = mutableListOf<Boolean>()
        for (helper in matchHelperList) {
            val canClose = helper.isPaying()
            PayLogger.info("CashierManager 关闭收银台-能否关闭 targetGuidList=$targetGuidList canClose=$canClose helper=$helper")
            canCloseList.add(canClose)
        }
        val allCanClose = canCloseList.isNotEmpty() && canCloseList.all { it }
        if (!allCanClose) {
            // 提示不能关闭
            PayLogger.error("CashierManager 关闭收银台-不能关闭  failed")
            callback?.onError(CashierCloseError.STATUS_ERROR.errorCode, CashierCloseError.STATUS_ERROR.errorMsg)
            return
        }
        // Holds each helper's close result as it arrives. The outer callback fires only once every
        // matched helper has answered, and it reports success only if all of them called
        // onComplete.
        val hasCallbackMap = linkedMapOf<StandardCashier, Boolean>()
        fun checkAllDone() {
            PayLogger.info("CashierManager 关闭收银台-检查是否全部回调完毕 目标数量=${matchHelperList.size} 当前回调=${hasCallbackMap.values} ")
            if (hasCallbackMap.size == matchHelperList.size) {
                if (hasCallbackMap.values.all { it }) {
                    PayLogger.info("CashierManager 关闭收银台-结果  success")
                    callback?.onComplete()
                    StandardCashierTrack.trackCloseCashier(model, true, null, null)
                } else {
                    PayLogger.error("CashierManager 关闭收银台-结果  failed")
                    callback?.onError(CashierCloseError.STATUS_ERROR.errorCode, CashierCloseError.STATUS_ERROR.errorMsg)
                    StandardCashierTrack.trackCloseCashier(model, false, CashierCloseError.STATUS_ERROR.errorCode, CashierCloseError.STATUS_ERROR.errorMsg)
                }
            }
        }
        for (needClosedHelper in matchHelperList) {
            needClosedHelper.closeDialog(object : PayCallbackAdapter() {
                override fun onComplete() {
                    hasCallbackMap[needClosedHelper] = true
                    checkAllDone()
                }

                override fun onError(code: Int, errorMsg: String) {
                    hasCallbackMap[needClosedHelper] = false
                    checkAllDone()
                }
            })
        }
    }

    /**
     * 获取key 对应 guidList
     */
    private fun parseKeyGuids(key: String): List<String>? {
        // A guid containing "&" gives more than two parts, so the key parses to null and is never
        // matched.
        val split = key.split("&")
        if (split.size != 2) {
            return null
        }
        return split[1].split("\$\$")
    }

    /**
     * 生成缓存的 key
     */
    private fun generateKey(modelList: List<OrderInfoBean>): String? {
        val guidList = modelList.filter { it.guid.isNotEmpty() }.map { it.guid }
        if (guidList.isEmpty()) {
            PayLogger.error("CashierManager generateKey but guids empty")
            return null
        }
        // For example, time 123 and guids ["a","b"] give "123&a$$b"; a single guid "a" gives
        // "123&a".
        var key = System.currentTimeMillis().toString() + "&"
        for ((index, item) in guidList.withIndex()) {
            key += if (index != guidList.size - 1) {
                item + "\$\$"
            } else {
                item
            }
        }
        return key
    }

}
