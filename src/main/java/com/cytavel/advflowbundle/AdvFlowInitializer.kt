package com.cytavel.advflowbundle

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.cytavel.actionqueue.listener.ActionQueueListener
import com.cytavel.homepage.attrbution.ChannelAtribution

/**
 * Delayed start-up action of the install attribution: reads the Huawei market's install referrer
 * once per install and reports the GeTui channel at most once a day.
 */
class AdvFlowInitializer : ActionQueueListener {

    override fun asyncUpdateConfiguration(context: Context?) {
        val appContext = context?.applicationContext ?: return
        val attribution = ChannelAtribution(appContext)
        if (!SPUtils.getInstance().getBoolean(attribution.huaweiPackage, false)) {
            attribution.initialHuaweiChannel()
        }
        attribution.uploadGeXiangIfExpired()
    }
}
