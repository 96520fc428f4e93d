package com.cytavel.userbundle.remote.service.pay

import android.content.Context
import com.cytavel.user.service.services.pay.PayService
import com.cytavel.user.service.services.pay.StatusListener
import com.cytavel.user.service.services.pay.constants.TaskCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user module's default order pay service: the module takes no payment itself, so a payment
 * started here fails at once (listeners told) and the pay state reads unpaid.
 */
class DefaultServiceImpl : PayService {

    private val payListeners = CopyOnWriteArrayList<TaskCallback>()

    override fun initPay(context: Context?) {
    }

    override fun startPay(context: Context?, params: MutableMap<String, Any>?) {
        payListeners.forEach { it.onError(-1, "pay not supported") }
    }

    override fun checkPayState(context: Context?, needOpenBindCardOption: Boolean): Boolean = false

    override fun payWithCallback(context: Context?, needOpenBindCardOption: Boolean, statusListener: StatusListener?) {
        statusListener?.onStatusChange(0, false)
    }

    override fun startSecondaryPay(context: Context?, params: MutableMap<String, Any>?) {
        startPay(context, params)
    }

    override fun registerPayListener(payListener: TaskCallback?) {
        if (payListener != null) payListeners.add(payListener)
    }

    override fun unregisterPayListener(payListener: TaskCallback?) {
        payListeners.remove(payListener)
    }

    override fun releasePay(context: Context?) {
        payListeners.clear()
    }

    override fun isPaySupported(context: Context?): Boolean = false
}
