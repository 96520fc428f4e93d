/*
 * Shows a non-cancelable bottom dialog for a successful payment, built from an info map
 * (realAmount, discountAmount, paymentDetail, orders). It notifies the PayCallback after the user
 * taps finish. That tap dismisses the dialog and, 400 ms later on the main looper, calls
 * onSuccess, hands a discount map to PayResultCallback listeners and runs callbackFinish. If
 * setting up or showing the dialog throws, the same delayed notification runs without a dialog.
 * Page view, page exit and finish-click events go to UbtTracker, with business info taken from the
 * same map.
 */
package com.cytavel.allpay.paysuccess

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayBaseBottomDialog
import com.cytavel.allpay.init.PayViewFactory
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayResultCallback
import com.cytavel.allpay.paycomponent.model.entity.PayResultOrderInfo
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.allpay.utils.NumberUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache

/**
 * When uiProvider is null, no cross view is added and no page event is reported.
 */
class PaySuccessView(
    val context: Context,
    private val uiProvider: PayViewFactory?,
) {

    /**
     * onSuccess is called on any listener. Only a PayResultCallback also gets a map, and it holds
     * discountAmount only when that is a non-empty String, so a missing or non-String value gives
     * an empty map. callbackFinish runs even when listener is null.
     */
    private fun invokeSuccess(
        listener: PayCallback?,
        info: Map<String, Any?>?,
        callbackFinish: () -> Unit,
    ) {
        listener?.onSuccess()
        if (listener is PayResultCallback) {
            val resultMap = linkedMapOf<String, String>()
            val discountAmount = info?.get("discountAmount") as? String ?: ""
            if (discountAmount.isNotEmpty()) {
                resultMap["discountAmount"] = discountAmount
            }
            listener.onResult(resultMap)
        }
        callbackFinish.invoke()
    }

    fun showSuccess(
        listener: PayCallback?,
        info: Map<String, Any?>?,
        callbackFinish: () -> Unit,
    ) {
        try {
            // Inflation uses a null parent. If it yields null, only the event is reported and the
            // listener is not notified.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.pay_view_platform_success, null)
                ?: run {
                    uiProvider?.reportEvent("p_pay_success")
                    return
                }

            val dialog = PayBaseBottomDialog(context, R.style.payDialog).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setContentView(view)
                // Any dismissal records the page exit and reports the event, but it does not
                // notify the listener; only the finish button path does that.
                setOnDismissListener {
                    trackPageViewOut(info)
                    uiProvider?.reportEvent("p_pay_success")
                }
            }

            view.findViewById<TextView>(R.id.amountTv)?.run {
                // A typeface load failure is swallowed, so the amount still appears in the default
                // font.
                try {
                    typeface = TypefaceCache.loadTypeface(context, TypefacesType.DIN_ALTERNATE)
                } catch (_: Throwable) {}
                text = (info?.get("realAmount") as? String) ?: ""
            }

            val discountAmount = info?.get("discountAmount") as? String
            view.findViewById<TextView>(R.id.marketing_tv).also { tv ->
                if (NumberUtils.isPositive(discountAmount)) {
                    tv.visibility = View.VISIBLE
                    tv.text = context.getString(R.string.pay_cross_marketing_text, discountAmount)
                } else {
                    tv.visibility = View.GONE
                }
            }

            view.findViewById<TextView>(R.id.compose_pay_tv).also { tv ->
                val payDetail = info?.get("paymentDetail") as? String
                if (!payDetail.isNullOrEmpty()) {
                    tv.visibility = View.VISIBLE
                    tv.text = payDetail
                } else {
                    tv.visibility = View.GONE
                }
            }

            // Horizontal padding is converted from 36 rpx, not from dp.
            val dp36 = DimensionUtils.rpxToPx(context, 36)
            view.findViewById<LinearLayout>(R.id.contentLayer)
                .setPadding(dp36, 0, dp36, 0)

            // The container is changed only when uiProvider returns a view. It then gets full
            // width, wrapped height and 24 dp margins above and below.
            uiProvider?.getCrossView(context, "p_pay_success", info)?.let { crossView ->
                view.findViewById<FrameLayout>(R.id.crossView).run {
                    addView(crossView)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        topMargin = DensityUtils.dpToPx(crossView.context, 24f)
                        bottomMargin = DensityUtils.dpToPx(crossView.context, 24f)
                    }
                }
            }

            view.findViewById<TextView>(R.id.actionTv).setOnClickListener {
                trackFinishClick()
                dismissThenNotify(dialog, info, listener, callbackFinish = callbackFinish)
            }

            // The page view is tracked only after show() returns. If show() throws, the catch
            // notifies the listener instead.
            dialog.show()
            trackPageView(info)
        } catch (exception: Exception) {
            // Any exception during setup still leads to the success callback after the same 400 ms
            // delay, so the caller's flow continues without the dialog.
            notifyAfterDelay(listener, info, callbackFinish = callbackFinish)
            uiProvider?.reportEvent("p_pay_success")
        }
    }

    private fun dismissThenNotify(
        dialog: PayBaseBottomDialog,
        info: Map<String, Any?>?,
        listener: PayCallback?,
        callbackFinish: () -> Unit,
    ) {
        try {
            // A dismiss failure is ignored so the listener is still notified.
            dialog.dismiss()
        } catch (_: Exception) {
        }
        notifyAfterDelay(listener, info, callbackFinish = callbackFinish)
    }

    private fun notifyAfterDelay(
        listener: PayCallback?,
        info: Map<String, Any?>?,
        callbackFinish: () -> Unit,
    ) {
        val task = Runnable { invokeSuccess(listener, info, callbackFinish = callbackFinish) }
        // Posting to the main looper makes the callback run on the main thread whatever thread
        // called this. For example, a tap at time t gives onSuccess at about t + 400 ms.
        Handler(Looper.getMainLooper()).postDelayed({ runTask(task) }, 400)
    }

    private fun runTask(task: Runnable) {
        task.run()
    }

    // ─── UBT helpers ───

    private fun trackFinishClick() {
        val clickEvent = ClickButtonEvent(
            "platform",
            "platform_payment_success_page",
            "platform_finish_button",
        )
        UbtTracker.getInstance().track(clickEvent)
    }

    private fun trackPageView(info: Map<String, Any?>?) {
        val pageView = PageViewEvent("platform", "platform_payment_success_page")
        fillBusinessInfo(pageView, info)
        UbtTracker.getInstance().track(pageView)
    }

    private fun trackPageViewOut(info: Map<String, Any?>?) {
        val pageViewOut = PageViewOutEvent("platform", "platform_payment_success_page")
        fillBusinessInfo(pageViewOut, info)
        UbtTracker.getInstance().track(pageViewOut)
    }

    private fun fillBusinessInfo(event: BaseUbtEvent, info: Map<String, Any?>?) {
        // businessCode is always put, possibly as an empty string. reduceType and discountAmount
        // are put only when non-empty.
        event.putBusinessInfo("businessCode", buildBusinessCodes(info))

        val reduceType = info?.get("reduceType") as? String
        if (!reduceType.isNullOrEmpty()) {
            event.putBusinessInfo("reduceType", reduceType)
        }

        // Only the first entry of orders supplies the trade numbers. A missing, empty or wrongly
        // typed list gives empty strings.
        val firstOrder = (info?.get("orders") as? List<*>)?.firstOrNull() as? PayResultOrderInfo
        event.putBusinessInfo("businessTradeNo", firstOrder?.businessTradeNo ?: "")
        event.putBusinessInfo("orderVoucherNo", firstOrder?.orderVoucherNo ?: "")
        event.putBusinessInfo("realAmount", (info?.get("realAmount") as? String) ?: "")

        val discountAmount = info?.get("discountAmount") as? String
        if (!discountAmount.isNullOrEmpty()) {
            event.putBusinessInfo("discountAmount", discountAmount)
        }
    }

    /**
     * Joins the businessType of each PayResultOrderInfo in orders with commas, skipping other
     * items and null types. For example, types A and B give "A,B".
     */
    private fun buildBusinessCodes(info: Map<String, Any?>?): String {
        if (info.isNullOrEmpty()) return ""
        val builder = StringBuilder()
        (info["orders"] as? List<*>)?.forEach { item ->
            val order = item as? PayResultOrderInfo ?: return@forEach
            val businessType = order.businessType ?: return@forEach
            builder.append(businessType).append(",")
        }
        var result = builder.toString()
        // Removes the comma appended after the last type. With a single empty businessType the
        // builder holds only "," (length 1), so that comma is kept.
        if (result.length >= 2 && result.endsWith(",")) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }
}
