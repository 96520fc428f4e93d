/*
 * Acts as both presenter and SignView. A signing string is passed to AlipayLauncher with the
 * presenter's context, and then the host is told to finish.
 */
package com.cytavel.allpay.sign

import android.content.Context
import com.cytavel.allpay.base.BasePresenter

class SignPresenter(context: Context, view: SignView.SignViewHost) : BasePresenter(context, view), SignView {

    protected var signView: SignView.SignViewHost = view


    override fun openSignStr(signStr: String) {
        AlipayLauncher.openAlipaySignParams(context, signStr)
        // The host is finished as soon as the launch call returns, without waiting for any signing
        // result.
        signView.finish()
    }


    override fun openSignData(aggregateData: String) {
    }

    override fun openSignUri(signUri: String) {
    }


}
