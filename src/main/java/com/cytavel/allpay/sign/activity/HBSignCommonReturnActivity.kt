/*
 * Receives a deep-link return to the app, picks a local broadcast action from the URI path, sends
 * it, and then closes the screen. Only the three paths in the companion object trigger a
 * broadcast. finish() runs on every path, so the screen never stays open whatever link opened it.
 */
package com.cytavel.allpay.sign.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.allpay.utils.ActivityUtils

class HBSignCommonReturnActivity: AppCompatActivity() {

    companion object{
        //芝麻授权成功回跳
        const val ZHIMA_APSO_SUCCESS_PATH = "/zhima/apso/success"

        //芝麻授权取消回跳
        const val ZHIMA_APSO_CANCEL_PATH = "/zhima/apso/cancel"

        //余额签约成功
        const val BALANCE_SIGN_SUCCESS_PATH = "/settlebalance/sign/success"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityUtils.onPreCreate(this)
        super.onCreate(savedInstanceState)
        val data = intent?.data
        // A missing intent, URI or path becomes the empty string, which matches no branch below,
        // so nothing is broadcast and the screen simply finishes.
        val path = data?.path ?: ""
        // Each known return path relays its own broadcast before the screen closes.
        when(path){
            ZHIMA_APSO_SUCCESS_PATH -> {
                val intent = Intent("com.cytavel.pay.zhima.apso.success")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            ZHIMA_APSO_CANCEL_PATH -> {
                val intent = Intent("com.cytavel.pay.zhima.apso.cancel")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            BALANCE_SIGN_SUCCESS_PATH -> {
                val intent = Intent("com.cytavel.pay.balance.sign.success")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
        finish()
    }
}
