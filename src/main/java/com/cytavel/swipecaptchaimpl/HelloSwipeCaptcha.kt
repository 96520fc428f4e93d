/*
 * Runs two kinds of captcha for a FragmentActivity. In the Geetest flow, SwipeCaptchaHelper
 * fetches start parameters, GTCaptcha4Client shows the challenge, and its output is checked on the
 * server. In the in-app swipe flow, a background and a piece bitmap are fetched, shown in
 * SwipeCaptchaDialogFragment, and the user's offset is checked. Both flows share the coroutine
 * ScopeHolder, the loading dialog and a stored hang-up counter that decides whether repeated
 * start-up errors are reported as failures or passed with a fixed challenge value. Results are
 * delivered through listener callbacks. Most callbacks first return silently if the activity is
 * closing.
 */
package com.cytavel.swipecaptchaimpl

import android.graphics.Bitmap
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.geetest.captcha.GTCaptcha4Client
import com.hello.rover.R
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent
import com.cytavel.swipecaptchaimpl.utils.CaptchaUtils
import com.cytavel.swipecaptchaimpl.utils.HangUpModeUtils
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils
import com.cytavel.swipecaptchaimpl.view.DXCaptchaDialogFragment
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import org.json.JSONObject

/**
 * <滑块验证码>
 */
class HelloSwipeCaptcha @JvmOverloads constructor(
    private val mActivity: FragmentActivity,
    private val fingerPrintHash: String? = null
) : LifecycleObserver {

    /**
     * Set by show before the captcha is fetched, so that checkSwipeCaptcha and refreshSwipeCaptcha
     * send the same phone with the user's offset and when reloading.
     */
    private var phone: String? = null
    /**
     * Holds the client built by the latest Geetest run and is replaced on each run; the timeout
     * branch cancels it after the listener has already been told of the failure.
     */
    var gtCaptcha4Client: GTCaptcha4Client? = null
    val TAG = "HelloSwipeCaptchaxxxx"

    /**
     * One scope for every helper request in both flows; cancelRequest cancels its children when
     * the activity is destroyed.
     */
    private val coroutine: ScopeHolder by lazy {
        ScopeHolder()
    }

    /**
     * The stored hang-up count, read when this object is built and again at each
     * showGeetestCaptcha start. addHangUpTimes and clearHangUpTimes write the stored value, not
     * this field, so a failure in one run only affects the decision of a later run.
     */
    var hangUpTime: Int = HangUpModeUtils.getHangUpTimes(mActivity)

    /**
     * Kotlin runs initializers in declaration order, so hangUpTime is read before this
     * registration. Registering the object is what makes cancelRequest run on the activity's
     * ON_DESTROY.
     */
    init {
        mActivity.lifecycle.addObserver(this)
    }

    /**
     * A single fragment instance serves every show and refresh; showSwipeCaptchaDialog checks
     * isAdded so a reload reuses the dialog that is already on screen.
     */
    private val swipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy {
        SwipeCaptchaDialogFragment()
    }

    /**
     * Kept so the next showSwipeCaptchaDialog can remove the previous observer first; otherwise
     * older observers would bind stale bitmaps and listeners on a later ON_START.
     */
    private var swipeCaptchaObserver: LifecycleEventObserver? = null

    private val dxCaptchaFragment: DXCaptchaDialogFragment by lazy {
        DXCaptchaDialogFragment()
    }

    /**
     * Built once and shared by both flows. Back can cancel it but an outside touch cannot;
     * showLoading and hideLoading check isShowing, so repeated calls do nothing.
     */
    private val loadingDialog by lazy {
        HMUILoadingDialog.Builder(mActivity).build().apply {
            setCanceledOnTouchOutside(false)
            setCancelable(true)
        }
    }

    /**
     * Logs tracking stages 1 and 2, shows loading and refreshes hangUpTime, then asks the helper
     * for start parameters. If the returned status is true, no SDK UI is shown and the server
     * check runs at once with null verification fields. If it is false, a GTCaptcha4Client
     * challenge runs, and its result or error code is mapped to listener calls and tracking
     * events.
     */
    fun showGeetestCaptcha(
        scene: String?,
        sid: String?,
        reqId: String?,
        listener: GeetestSwipeCaptchaListener?
    ) {
        HangUpModeUtils.CaptchaUbt(mActivity, GeeCaptchaPageEvent(), "1", "", "调用滑块SDK")
        showLoading()
        HangUpModeUtils.CaptchaUbt(mActivity, GeeCaptchaPageEvent(), "2", "", "获取启动参数")
        // Re-read here so that counts stored by earlier runs decide this run's 501/102 and
        // SDK-error branches.
        hangUpTime = HangUpModeUtils.getHangUpTimes(mActivity)
        SwipeCaptchaHelper.initGeetestCaptcha(
            mActivity,
            coroutine,
            scene,
            sid,
            reqId,
            { captchaId, riskType, chanllenge, timeOut, status ->
                if (status) {
                    // With status true the loading is hidden and the check is sent with the start
                    // challenge and four null verification values; the listener's onSuccess gets a
                    // null captchaId.
                    hideLoading()
                    Log.d(TAG, "new降级通过isDown")
                    SwipeCaptchaHelper.checkGeetestCaptcha(
                        mActivity, coroutine, riskType, scene, reqId, sid,
                        null, null, null, null,
                        chanllenge, {
                            Log.d(TAG, "new降级通过")
                            listener?.onSuccess(null, it, chanllenge)

                        },
                        { code, msg ->
                            listener?.onFail(code, msg)
                        }
                    )
                    // Logged right after the check is launched, so this stage 14 event is recorded
                    // whether that check later succeeds or fails.
                    HangUpModeUtils.CaptchaOutUbt(mActivity, GeeCaptchaPageOutEvent(), "14", "", "滑块服务降级 Code: 105")

                } else {
                    // Taken just before the SDK dialog is built; both SDK listeners turn the
                    // difference into whole seconds and compare it with timeOut.
                    val startTime = System.currentTimeMillis()// 开始时间戳
                    hideLoading()
                    // If the activity is closing, the run ends here and the listener is not
                    // called.
                    if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                        return@initGeetestCaptcha
                    }

                    // The listener chain ends with verifyWithCaptcha, which starts the challenge;
                    // the field receives whatever the chain returns.
                    gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(
                        mActivity,
                        captchaId, riskType
                    )
                        .addOnSuccessListener { resultStatus, response ->
                            Log.d(TAG, "response$response")
                            // Defaults to false, so a response that is not JSON, or has no
                            // isOffline key, only prints the parse error and takes the normal
                            // path.
                            var isOffLine = false
                            try {
                                val jsonObj = JSONObject(response)
                                if (jsonObj.has("isOffline")) {
                                    isOffLine = jsonObj.getBoolean("isOffline")
                                }
                                Log.d(TAG, "isOffLine的值为: $isOffLine")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // In offline mode the server check uses the fixed challenge string in
                            // place of the start challenge and null verification values, and that
                            // same string is passed to onSuccess.
                            if (isOffLine) {
                                SwipeCaptchaHelper.checkGeetestCaptcha(
                                    mActivity, coroutine, riskType, scene, reqId, sid,
                                    null, null, null, null,
                                    "u9SX2n", {
                                        Log.d(TAG, "new降级通过xxxxx")
                                        listener?.onSuccess(null, it, "u9SX2n")

                                    },
                                    { code, msg ->
                                        listener?.onFail(code, msg)
                                    }
                                )
                            } else {
                                HangUpModeUtils.CaptchaUbt(
                                    mActivity,
                                    GeeCaptchaPageEvent(),
                                    "3",
                                    chanllenge,
                                    "滑块弹出"
                                )
                                val nowTime = System.currentTimeMillis()// 结束时间戳
                                // Integer division truncates, and only a value strictly greater
                                // than timeOut fails. With timeOut 60, an answer after 60.9 s
                                // gives 60 and passes, while 61.2 s gives 61 and reports 101.
                                val second = ((nowTime - startTime) / 1000).toInt()//截取时间秒
                                if (second > timeOut) {
                                    listener?.onFail(101, "验证超时，请重试")
                                    gtCaptcha4Client?.cancel()
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "6",
                                        chanllenge,
                                        "触发超时逻辑 Code: 101"
                                    )
                                } else {
                                    // A true resultStatus means the response carries lot_number,
                                    // captcha_output, pass_token and gen_time, which are forwarded
                                    // to the server check.
                                    if (resultStatus) {
                                        Log.d(
                                            TAG,
                                            "验证状态status OnSuccessListener$resultStatus"
                                        )
                                        val jsonObject = JSONObject(response)
                                        // org.json's get throws JSONException when a key is
                                        // absent, so all four keys must be present in the
                                        // response.
                                        val lot_number = jsonObject["lot_number"].toString()
                                        val captcha_output = jsonObject["captcha_output"].toString()
                                        val pass_token = jsonObject["pass_token"].toString()
                                        val gen_time = jsonObject["gen_time"].toString()
                                        if (lot_number == null || captcha_output == null || pass_token == null || gen_time == null) {
                                        } else {

                                            // Stage 4 is logged before the four values are sent.
                                            HangUpModeUtils.CaptchaUbt(
                                                mActivity,
                                                GeeCaptchaPageEvent(),
                                                "4",
                                                chanllenge,
                                                "开始校验参数"
                                            )
                                            // On success the listener gets the SDK captchaId, the
                                            // server result and the start challenge, in that
                                            // order. On failure the listener is called first, then
                                            // a tracking event is logged.
                                            SwipeCaptchaHelper.checkGeetestCaptcha(
                                                mActivity,
                                                coroutine,
                                                riskType,
                                                scene,
                                                reqId,
                                                sid,
                                                lot_number,
                                                captcha_output,
                                                pass_token,
                                                gen_time,
                                                chanllenge,
                                                {
                                                    listener?.onSuccess(captchaId, it, chanllenge)
                                                    HangUpModeUtils.CaptchaOutUbt(
                                                        mActivity,
                                                        GeeCaptchaPageOutEvent(),
                                                        "5",
                                                        chanllenge,
                                                        "滑块成功"
                                                    )
                                                },
                                                { code, msg ->
                                                    listener?.onFail(code, msg)
                                                    // Only 1031 and 1032 produce an out event; any other
                                                    // server code reaches the listener alone.
                                                    when (code) {
                                                        1031 -> {
                                                            HangUpModeUtils.CaptchaOutUbt(
                                                                mActivity,
                                                                GeeCaptchaPageOutEvent(),
                                                                "9",
                                                                chanllenge,
                                                                "校验参数数据为空 Code: 1031"
                                                            )
                                                        }
                                                        1032 -> {
                                                            HangUpModeUtils.CaptchaOutUbt(
                                                                mActivity,
                                                                GeeCaptchaPageOutEvent(),
                                                                "10",
                                                                chanllenge,
                                                                "校验参数失败 Code: 1032"
                                                            )
                                                        }
                                                    }
                                                }
                                            )
                                        }
                                    } else {
                                        // A false resultStatus is reported as 1031 with an empty
                                        // message and logged under the same stage 9 as empty check
                                        // data.
                                        listener?.onFail(1031, "")
                                        HangUpModeUtils.CaptchaOutUbt(
                                            mActivity,
                                            GeeCaptchaPageOutEvent(),
                                            "9",
                                            chanllenge,
                                            "校验参数数据为空 Code: 1031"
                                        )
                                    }
                                }
                            }
                        }.addOnFailureListener { error ->
                            val errorInfo = JSONObject(error)
                            // The SDK error arrives as a JSON string; its code is read as a string
                            // and matched by string equality below, the negative codes included.
                            val code = errorInfo.getString("code")
                            Log.d(TAG, "addOnFailureListener:code$code")

                            Log.d(TAG, "code$code")
                            // Elapsed seconds matter only to the -14460 branch.
                            val nowTime = System.currentTimeMillis()// 结束时间戳
                            val second = ((nowTime - startTime) / 1000).toInt()//截取时间秒
                            when {
                                // These four SDK codes follow the same hang-up rule as start-up
                                // failures 501/102. If hangUpTime read at this run's start is 2 or
                                // more, the counter is cleared and onSuccess gets an empty token
                                // and the fixed challenge. Otherwise the counter is raised and
                                // onFail(106) is reported.
                                code == "60204" || code == "60202" || code == "-50102" || code == "60200" -> {
                                    if (hangUpTime >= 2) {
                                        HangUpModeUtils.clearHangUpTimes(mActivity)
                                        listener?.onSuccess(null, "", "u9SX2n")
                                        HangUpModeUtils.CaptchaOutUbt(
                                            mActivity,
                                            GeeCaptchaPageOutEvent(),
                                            "15",
                                            "",
                                            "滑块前端宕机 Code: 1051"
                                        )
                                    } else {
                                        HangUpModeUtils.addHangUpTimes(mActivity)
                                        listener?.onFail(106, "网络服务异常，请稍后再试")
                                        HangUpModeUtils.CaptchaOutUbt(
                                            mActivity,
                                            GeeCaptchaPageOutEvent(),
                                            "16",
                                            "",
                                            "参数获取失败 Code: 106"
                                        )
                                    }

                                }
                                // SDK code 60101 is reported as 1033 and logged as stage 11.
                                code == "60101" -> {
                                    listener?.onFail(1033, "校验服务异常，请稍后再试")
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "11",
                                        chanllenge,
                                        "校验函数调用失败 Code: 1033"
                                    )
                                }
                                // -14460 maps to 104 only while elapsed time is under timeOut.
                                // With timeOut 30, closing at 30 s or later falls through to the
                                // 2003 branch.
                                code == "-14460" && second < timeOut -> {
                                    listener?.onFail(104, "验证异常关闭，请重试")
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "13",
                                        chanllenge,
                                        "滑块被关闭 Code: 104"
                                    )
                                }
                                else -> {
                                    // Any other SDK code becomes 2003 with an empty message and no
                                    // tracking event.
                                    listener?.onFail(2003, "")
                                }
                            }


                        }
                        .addOnWebViewShowListener { }.verifyWithCaptcha()

                }
            },
            { code, msg, data ->
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                    // If the start parameters fail while the activity is closing, nothing is
                    // reported.
                    return@initGeetestCaptcha
                }
                hideLoading()
                Log.d(TAG, "initGeetestCaptcha////onFailed: code$code,msg$msg")
                // 501 and 102 use the hang-up rule, and the listener receives the original code
                // when failing (stage 7). Every other code is passed on with its own message and
                // logged as stage 16.
                when (code) {
                    501, 102 -> {
                        if (hangUpTime >= 2) {
                            HangUpModeUtils.clearHangUpTimes(mActivity)

                            // The counter was at 2 or more, so it is reset and the caller is told
                            // of success with an empty token and the fixed challenge.
                            Log.d(TAG, "102降级通过")
                            listener?.onSuccess(null, "", "u9SX2n")
                            HangUpModeUtils.CaptchaOutUbt(
                                mActivity,
                                GeeCaptchaPageOutEvent(),
                                "15",
                                "",
                                "滑块前端宕机 Code: 1051"
                            )
                        } else {
                            HangUpModeUtils.addHangUpTimes(mActivity)
                            listener?.onFail(code, "参数获取失败，请稍后再试")
                            HangUpModeUtils.CaptchaOutUbt(
                                mActivity,
                                GeeCaptchaPageOutEvent(),
                                "7",
                                "",
                                "启动参数获取失败 Code: 102"
                            )
                        }
                    }
                    else -> {
                        listener?.onFail(code, msg)
                        HangUpModeUtils.CaptchaOutUbt(
                            mActivity,
                            GeeCaptchaPageOutEvent(),
                            "16",
                            "",
                            "参数获取失败 Code: 106"
                        )
                    }
                }


            })

    }

    /**
     * Starts the in-app swipe captcha for a V2 listener, with no phone and no captchaId.
     */
    fun showPositiveV2(
        listener: OnSwipeCaptchaListenerV2?
    ) {
        show(null, null, listener)
    }

    /**
     * Goes through show(phone, listener) with a null phone, which in turn passes a null captchaId.
     */
    fun show(
        listener: OnSwipeCaptchaListener?
    ) {
        show(null, listener)
    }

    /**
     * Fetches the puzzle bitmaps and the piece's Y position through the helper, then opens the
     * dialog with only the V2 listener bound. A fetch error is passed to onFail with null data,
     * and any open dialog is dismissed. The listener's type picks between this overload and the
     * next one.
     */
    fun show(
        phone: String?,
        captchaId: String?,
        listener: OnSwipeCaptchaListenerV2?
    ) {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
            return
        }
        // Stored before the request so that a later check or reload sends the same phone.
        this.phone = phone
        showLoading()
        SwipeCaptchaHelper.getSwipeCaptcha(mActivity, coroutine, phone, fingerPrintHash, captchaId,
            { bgBitmap, swipeBitmap, locationY ->
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                    return@getSwipeCaptcha
                }
                hideLoading()
                showSwipeCaptchaDialog(bgBitmap, swipeBitmap, locationY, listenerV2 = listener)
            },
            { code, msg ->
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                    return@getSwipeCaptcha
                }
                hideLoading()
                listener?.onFail(code, msg, null)
                // Dismissed so that a dialog left open by a reload does not keep showing the
                // previous puzzle after the error.
                dismissSwipeCaptchaDialog()
            })
    }

    /**
     * Same sequence as the V2 overload, but the listener is passed as the V1 listener and onFail
     * gets two arguments.
     */
    fun show(
        phone: String?,
        captchaId: String?,
        listener: OnSwipeCaptchaListener?
    ) {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
            return
        }
        this.phone = phone
        showLoading()
        SwipeCaptchaHelper.getSwipeCaptcha(mActivity, coroutine, phone, fingerPrintHash, captchaId,
            { bgBitmap, swipeBitmap, locationY ->
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                    return@getSwipeCaptcha
                }
                hideLoading()
                showSwipeCaptchaDialog(bgBitmap, swipeBitmap, locationY, listener = listener)
            },
            { code, msg ->
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                    return@getSwipeCaptcha
                }
                hideLoading()
                listener?.onFail(code, msg)
                dismissSwipeCaptchaDialog()
            })
    }

    /**
     * Fetches with the given phone and a null captchaId.
     */
    fun show(
        phone: String?,
        listener: OnSwipeCaptchaListener?
    ) {
        show(phone, null, listener)
    }

    /**
     * Called from the view's callback with the user's offset. Without a network connection, both
     * listener types receive 2000 and the dialog closes. A server failure with code 2003 keeps the
     * dialog, shows the error text and loads a new puzzle; any other failure closes it. On success
     * the dialog is dismissed first, then the listeners are notified.
     */
    private fun checkSwipeCaptcha(
        offsetX: Int,
        listener: OnSwipeCaptchaListener?,
        listenerV2: OnSwipeCaptchaListenerV2?
    ) {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
            return
        }
        if (SwipeCaptchaUtils.isNetConnected(mActivity)) {
            SwipeCaptchaHelper.checkSwipeCaptcha(
                mActivity,
                coroutine,
                phone,
                fingerPrintHash,
                offsetX,
                {
                    if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                        return@checkSwipeCaptcha
                    }
                    dismissSwipeCaptchaDialog()
                    listener?.onSuccess()
                    listenerV2?.onSuccess(it)
                    // The risk-control sid is forced to update only on the V2 path, using the
                    // application context.
                    if (listenerV2 != null) {
                        SwipeCaptchaHelper.forceUpdateRiskControlSid(mActivity.applicationContext)
                    }
                },
                { code, msg, data ->
                    if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                        return@checkSwipeCaptcha
                    }
                    hideLoading()
                    // 2003 is treated as a wrong answer, so refreshSwipeCaptchaDialog shows the
                    // message and reloads instead of reporting to the caller.
                    if (code == 2003) {

                        val errorMsg = mActivity.getString(R.string.swipe_captcha_check_error)
                        refreshSwipeCaptchaDialog(
                            true,
                            errorMsg,
                            listener,
                            listenerV2
                        )
                    } else {
                        listener?.onFail(code, msg)
                        listenerV2?.onFail(code, msg, data)
                        dismissSwipeCaptchaDialog()
                    }

                })
        } else {
            // Both listener types get 2000 with an empty message; the V2 call adds null data.
            listener?.onFail(2000, "")
            listenerV2?.onFail(2000, "", null)
            hideLoading()
            dismissSwipeCaptchaDialog()
        }

    }

    /**
     * Reloads through the show overload that matches the listener type, reusing the stored phone;
     * the V2 path passes a null captchaId. Each non-null listener starts its own fetch.
     */
    private fun refreshSwipeCaptcha(
        listener: OnSwipeCaptchaListener?,
        listenerV2: OnSwipeCaptchaListenerV2?
    ) {
        showLoading()
        listener?.apply {
            show(phone, listener)
        }
        listenerV2?.run {
            show(phone, null, listenerV2)
        }
    }

    private fun refreshSwipeCaptchaDialog(
        isRefresh: Boolean,
        errorMsg: String,
        listener: OnSwipeCaptchaListener?,
        listenerV2: OnSwipeCaptchaListenerV2?
    ) {
        // If the fragment has no dialog or the view cannot be found, the method returns before
        // both the error text and the reload, so nothing further happens.
        val dialog = swipeCaptchaFragment.dialog ?: return
        val captchaView = dialog.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView) ?: return
        if (errorMsg.isNotBlank()) {
            captchaView.showErrorView(errorMsg)
        }
        if (isRefresh) {
            refreshSwipeCaptcha(listener, listenerV2)

        }


    }

    /**
     * Dismisses only while the fragment is added, so a call when no dialog was shown does nothing.
     */
    private fun dismissSwipeCaptchaDialog() {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
            return
        }
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }


    /**
     * The bitmaps and listeners are bound in an ON_START observer, because the dialog and its
     * SwipeCaptchaView exist only once the fragment has started. On a reload the fragment is
     * already added and show is skipped. androidx lifecycle sends a new observer the events up to
     * the current state, so the new puzzle is bound right away.
     */
    private fun showSwipeCaptchaDialog(
        bgBitmap: Bitmap,
        swipeBitmap: Bitmap,
        locationY: Int,
        listener: OnSwipeCaptchaListener? = null,
        listenerV2: OnSwipeCaptchaListenerV2? = null
    ) {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
            return
        }
        // Removes the observer from the previous show, so only this call's bitmaps and listeners
        // are bound.
        swipeCaptchaObserver?.let { swipeCaptchaFragment.lifecycle.removeObserver(it) }
        val observer = LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_START) {
                // The listeners are set again on every ON_START, so the fragment always holds this
                // call's listeners.
                swipeCaptchaFragment.setOnSwipeCaptchListener(listener)
                swipeCaptchaFragment.setOnSwipeCaptchaListenerV2(listenerV2)
                val dialog = swipeCaptchaFragment.dialog ?: return@LifecycleEventObserver
                // Neither back nor an outside touch closes the dialog; it closes only through the
                // success, failure and no-network paths.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)

                val captchaView =
                    dialog.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
                        ?: return@LifecycleEventObserver
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                    return@LifecycleEventObserver
                }
                // setBitmap takes the piece before the background; createCaptcha then places the
                // piece at the fetched locationY.
                captchaView.setBitmap(swipeBitmap, bgBitmap)
                captchaView.createCaptcha(locationY)
                // Each finished drag sends its X offset to checkSwipeCaptcha; the second callback
                // value is ignored.
                captchaView.setOnCaptchaCallback { offsetX, _ ->
                    checkSwipeCaptcha(offsetX, listener, listenerV2)
                }
                // The refresh button fetches a new puzzle for the same listeners.
                captchaView.setOnRefreshClickListener {
                    refreshSwipeCaptcha(listener, listenerV2)
                }
            }
        }
        swipeCaptchaObserver = observer
        swipeCaptchaFragment.lifecycle.addObserver(observer)
        // Shows the fragment only on first use, so a reload reuses the open dialog.
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(mActivity.supportFragmentManager)
        }
    }

    private fun showLoading() {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
            return
        }
        if (loadingDialog.isShowing.not()) {
            loadingDialog.show()
        }
    }

    /**
     * Internal, so that other classes in the module can hide the loading dialog; like showLoading,
     * it does nothing once the activity is closing.
     */
    internal fun hideLoading() {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
            return
        }
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Runs on the activity's ON_DESTROY through the registration in init, and cancels the requests
     * started in the shared scope by either flow.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        coroutine.cancelChildren()

    }
}
