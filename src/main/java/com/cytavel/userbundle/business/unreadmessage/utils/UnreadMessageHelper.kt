/*
 * Decides whether a flow may go on, based on a per-account "relation" timestamp.
 * saveMessageRelation stores the timestamp as JSON in the default preferences, keyed by the
 * account token. getRelationTime reads it back, and checkMessageRelation asks the server when no
 * timestamp from today exists. The answer comes back through ApiListener. The object also builds
 * the follow H5 URL and opens web pages inside a WeChat mini program.
 */
package com.cytavel.userbundle.business.unreadmessage.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayConfig
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.recommend.utils.AppHolder
import com.cytavel.userbundle.business.unreadmessage.model.api.MessageRelationAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageRelationMap
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.DayUtils
import kotlinx.coroutines.launch

/**
 * 消息流工具类
 */
object UnreadMessageHelper {
    //接口响应结果return接口
    interface ApiListener {
        fun onAllowed()
        fun onBlocked()
    }

    /**
     * Created lazily on first use and shared by every server check that checkMessageRelation
     * launches.
     */
    private val scopeHolder by lazy { ScopeHolder() }

    /**
     * 校验用户弹框信息,是否需要展示
     */
    fun checkMessageRelation(context: Context?, apiListener: ApiListener?) {
        if (context == null) return

        // isRelationEnabled returns false, so every call with a non-null context ends here with
        // onAllowed. The time check and request below run only when that method returns true.
        if (!isRelationEnabled(context)) {
            //不需要展示，直接走原逻辑返回
            apiListener?.onAllowed()
            return
        }

        val lastRelationTime = getRelationTime(context)
        val todaySign = DayUtils.isToday(lastRelationTime)
        // Zero means the current token has no stored entry. A time saved on an earlier day makes
        // isToday false, so the server is asked again.
        if (0L == lastRelationTime || !todaySign) {
            //从未确认过或当日未确认过时,请求接口校验
            val client = scopeHolder
            // The listener is called later from this coroutine, after the method has returned. If
            // the response is neither a success nor an API failure, no callback fires.
            client.launch {
                val apiResponse = ServiceFactory2.getService(ActivityMsgService::class.java).messageRelationState(MessageRelationAction()).awaitHiResponse()
                if (apiResponse.isSuccess) {
                    val messageRelationData = apiResponse.data
                    // A null data or a null checkResult counts as blocked.
                    if (messageRelationData?.checkResult == true) {
                        apiListener?.onAllowed()
                    } else {
                        apiListener?.onBlocked()
                    }
                } else if (apiResponse.isApiFailed) {
                    //业务失败时放行
                    apiListener?.onAllowed()
                }
            }
            return
        }
        // Already confirmed today, so the flow is allowed without a request.
        apiListener?.onAllowed()
    }

    /**
     * 跳转微信小程序
     */
    fun openWebPage(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        //对url做编码处理
        val encodedUrl = Uri.encode(url)
        MiniProgramLauncher.launchMiniProgram(AppHolder.app, "YOUR_MINI_PROGRAM_ID", "pages/web-view/web-view?url=$encodedUrl")
    }

    /**
     * 记录当前用户的关联时间
     */
    fun saveMessageRelation(context: Context?) {
        if (context == null) {
            return
        }
        val accountManager = AccountManager.getInstance()
        val token = accountManager.getAccountInfo().getToken()
        if (TextUtils.isEmpty(token)) {
            return
        }
        var relationSet = HashMap<String, Long>()
        val oldStr = PreferenceHelper.getDefault(context).getString("message_relation")
        if (!TextUtils.isEmpty(oldStr)) {
            val oldRelation = JsonUtils2.fromJson(oldStr, MessageRelationMap::class.java)
            if (oldRelation != null) {
                // The stored map is loaded so that other accounts' times are kept. Missing or
                // unparsable JSON starts an empty map.
                relationSet = oldRelation.relationSet?.let { it } ?: HashMap()
            }
        }
        relationSet.remove(token)
        // Each token holds one entry, set to the current time in epoch milliseconds.
        relationSet[token] = System.currentTimeMillis()
        val messageRelationMap = MessageRelationMap()
        messageRelationMap.relationSet = relationSet
        val saveStr = JsonUtils2.toJson(messageRelationMap)
        // If serialization returns null, the previously stored string stays in place.
        if (saveStr != null) {
            PreferenceHelper.getDefault(context).putString("message_relation", saveStr)
        }
    }

    /**
     * 获取当前用户记录的关联时间,不同用户缓存的时间是不同的,需要进行遍历
     */
    private fun getRelationTime(context: Context?): Long {
        if (context == null) {
            return 0L
        }
        val accountManager = AccountManager.getInstance()
        val token = accountManager.getAccountInfo().getToken()
        if (TextUtils.isEmpty(token)) {
            return 0L
        }
        var lastDay = 0L
        val relationStr = PreferenceHelper.getDefault(context).getString("message_relation")
        if (TextUtils.isEmpty(relationStr)) {
            return 0L
        }
        val messageRelation = JsonUtils2.fromJson(relationStr, MessageRelationMap::class.java)
        if (messageRelation != null) {
            val relationSet = messageRelation.relationSet
            if (relationSet != null) {
                // Scans for the current token. If no entry matches, the result stays 0, which
                // checkMessageRelation treats as never confirmed.
                for ((s, value) in relationSet) {
                    if (s == token) {
                        lastDay = value
                    }
                }
            }
        }
        return lastDay
    }

    /**
     * 构建关注页url地址,根据环境构建不同的url地址
     */
    fun buildFollowUrl(): String {
        val atmosphereCode = GatewayConfig.getInstance().getEnvironment()
        var host = ""
        // For example, environment "test" inserts "test/" before "latest/", while "pro" inserts
        // nothing.
        if ("pro" != atmosphereCode) {
            //非线上环境在路径中加入环境前缀
            host = "$atmosphereCode/"
        }
        val accountManager = AccountManager.getInstance()
        // Token and guid are read from the current account each time the URL is built.
        val token = accountManager.getAccountInfo().getToken()
        val guid = accountManager.getAccountInfo().getGuid()
        return "https://m.app.example/AppMessageH5/" + host + "latest/index.html#/follow?bizCode=SA-HELLO&token=" + token + "&guid=" + guid + "&source=AppMsg"

    }

    /**
     * 校验环境是否需要展示弹框
     */
    private fun isRelationEnabled(context: Context?): Boolean {
        // A constant false, so neither the stored time nor the server is ever consulted.
        return false
    }
}
