/*
 * Loads the user account and then the wallet account, starting the wallet request only from inside
 * the user-account callbacks, so the two loads run one after the other. The two start overloads
 * differ in how they handle failure. With an AccountInfoHandler, any failure ends the chain and
 * goes to onError, and onAccountInfo gets both results only when both loads succeed. With an
 * AccountInfoCallback, errors are never passed on: the wallet load runs after either user outcome,
 * and any part that failed arrives as null. The private launchWallet carries the user result into
 * that second step.
 */
package com.cytavel.platform.accountinfo.aggregate.flow

import android.content.Context
import com.cytavel.platform.accountinfo.callbacks.AccountInfoCallback
import com.cytavel.platform.accountinfo.callbacks.AccountInfoHandler
import com.cytavel.platform.accountinfo.callback.ErrorCallback
import com.cytavel.platform.accountinfo.callback.SuccessCallback2
import com.cytavel.platform.accountinfo.useraccount.UserAccountLoader
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountLoader
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

/**
 * desc   : 获取账户信息的流程类
 */
class AccountFlow {

    companion object {

        /**
         * 获取用户和钱包信息
         *
         * 回调带分支处理
         * @param context Context
         * @param listener 数据回调
         */
        @JvmStatic
        fun start(context: Context, listener: AccountInfoHandler) {
            // The wallet load is started only from this success callback, so a user-account
            // failure skips the wallet request entirely.
            UserAccountLoader.load(context,
                successCallback = object : SuccessCallback2<UserAccountInfo> {
                    override fun onSuccess(userAccountInfo: UserAccountInfo) {
                        // 获取钱包信息
                        WalletAccountLoader.load(context,
                            successCallback = object : SuccessCallback2<WalletAccountInfo> {
                                override fun onSuccess(walletAccountInfo: WalletAccountInfo) {
                                    listener.onAccountInfo(userAccountInfo, walletAccountInfo)
                                }
                            },
                            errorCallback = object : ErrorCallback {
                                override fun onError(errorCode: Int, errorMessage: String) {
                                    // A wallet failure after a successful user load is reported
                                    // like a user failure, and the user info already loaded is
                                    // dropped.
                                    listener.onError(errorCode, errorMessage)
                                }
                            }
                        )
                    }
                },
                errorCallback = object : ErrorCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        listener.onError(errorCode, errorMessage)
                    }
                }
            )
        }

        /**
         * 获取用户和钱包信息
         * @param context Context
         * @param listener 数据回调
         */
        @JvmStatic
        fun start(context: Context, listener: AccountInfoCallback) {
            // Either outcome of the user load leads on to launchWallet, so this overload always
            // attempts the wallet load.
            UserAccountLoader.load(context,
                successCallback = object : SuccessCallback2<UserAccountInfo> {
                    override fun onSuccess(userAccountInfo: UserAccountInfo) {
                        launchWallet(context, userAccountInfo, listener)
                    }
                },
                errorCallback = object : ErrorCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        // The error code and message are discarded here; the listener only sees a
                        // null user account.
                        launchWallet(context, null, listener)
                    }
                }
            )
        }

        /**
         * 获取钱包信息
         */
        private fun launchWallet(
            context: Context,
            account: UserAccountInfo?,
            listener: AccountInfoCallback
        ) {
            WalletAccountLoader.load(context,
                successCallback = object : SuccessCallback2<WalletAccountInfo> {
                    override fun onSuccess(walletAccountInfo: WalletAccountInfo) {
                        listener.onAccountInfo(account, walletAccountInfo)
                    }
                },
                errorCallback = object : ErrorCallback {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        // Wallet errors are swallowed too; for example, a user failure followed by
                        // a wallet failure yields onAccountInfo(null, null).
                        listener.onAccountInfo(account, null)
                    }
                }
            )
        }

    }

}
