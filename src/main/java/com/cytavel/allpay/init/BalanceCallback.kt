package com.cytavel.allpay.init

/**
 * 余额查询回调: registered with the host's PayCallbackHost; onPayResult carries a failure code and
 * message, onPayMessage the balance.
 */
interface BalanceCallback : PayResultCallback
