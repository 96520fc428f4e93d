/*
 * Turns a payment result delivered as a Message into callbacks on two listeners. A Message whose
 * what is SDK_PAY_FLAG must carry a Map in obj, which is wrapped in PayResult. Its resultStatus
 * code goes raw to channelResultListener, with "9000" reported as "SUCCESS", and is then mapped to
 * onSuccess, or to onFailed with an error code and message. The Context is held weakly: once it
 * has been collected, or while listener is null, the result is dropped and neither listener is
 * called.
 */
package com.cytavel.thirdpartyalipay.pay

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.cytavel.thirdpartyalipay.model.entity.PayResult
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener
import java.lang.ref.WeakReference

class AliPayHandler(context: Context) : Handler() {

  private val wr: WeakReference<Context> = WeakReference(context)

  var listener: PayListener<String>? = null

  var channelResultListener: PayChannelResultListener? = null

  @SuppressWarnings("unchecked")
  override fun handleMessage(msg: Message) {
    when (msg.what) {
        SDK_PAY_FLAG -> {
            val result = PayResult(msg.obj as Map<String?, String?>)
            // A null status becomes "", which matches none of the cases below and falls to the
            // final branch.
            val resultStatus = result.resultStatus ?: "";
            if (wr.get() != null && listener != null) {
                channelResultListener?.onResult(
                    if (TextUtils.equals(resultStatus, "9000"))
                        "SUCCESS"
                    else resultStatus
                )
                // Codes 8000 and 5000 map to -1004, while 4000, 6001, 6002, 6004 and any unknown
                // code map to -1001; 8000 and 6004 share the same message.
                when {
                    TextUtils.equals(resultStatus, "9000") -> {
                        listener?.onSuccess("支付成功")
                    }
                    TextUtils.equals(resultStatus, "8000") -> {
                        listener?.onFailed(
                            -1004,
                            "支付结果处理中，请勿重复支付，稍后再查询支付结果"
                        )
                    }
                    TextUtils.equals(resultStatus, "4000") -> {
                        listener?.onFailed(-1001, "支付失败")
                    }
                    TextUtils.equals(resultStatus, "5000") -> {
                        listener?.onFailed(-1004, "支付失败，错误码5000")
                    }
                    TextUtils.equals(resultStatus, "6001") -> {
                        listener?.onFailed(-1001, "已取消支付")
                    }
                    TextUtils.equals(resultStatus, "6002") -> {
                        listener?.onFailed(-1001, "网络异常，请稍后再试")
                    }
                    TextUtils.equals(resultStatus, "6004") -> {
                        listener?.onFailed(
                            -1001,
                            "支付结果处理中，请勿重复支付，稍后再查询支付结果"
                        )
                    }
                    else -> {
                        listener?.onFailed(-1001, "支付失败，错误码$resultStatus")
                    }
                }
            }
        }
    }
  }

    companion object {
        /**
         * Messages with any other what value are ignored by handleMessage.
         */
        const val SDK_PAY_FLAG = 1
    }
}
