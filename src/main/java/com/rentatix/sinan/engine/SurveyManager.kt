/*
 * Loads survey and feedback templates from a backend and turns them into views or dialogs for
 * callers. There are two paths. The event-key path, checkFatigueThenFetch, asks the frequency API
 * through Retrofit, downloads a JSON DSL from templateBaseUrl with OkHttp, and builds one of five
 * native views. The code-key path (loadTemplate, loadTemplateWithParams, loadTemplateWithDialog)
 * fetches a survey-detail map, wraps it in TemplateModelWrapperV2, and renders it as a Wukong view
 * or a TemplateDialog. Results reach listeners as SNResult codes or error callbacks. One instance
 * is created by init and shared through getInstance, so init must run before any other call.
 */
package com.rentatix.sinan.engine

import android.content.Context
import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.rentatix.sinan.engine.network.FatigueSurveyApi
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.GetSurveyDetailReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import com.rentatix.sinan.engine.popup.PopShownCache
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.view.outlink.SNOutLinkView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean
import com.rentatix.sinan.view.problemcheck.SNProblemCheckView
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import com.rentatix.sinan.view.servicservey.SNServiceSurveyView
import com.rentatix.sinan.view.useguide.SNUseGuideView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean
import com.rentatix.sinan.view.wukong.WukongTemplateView
import com.rentatix.sinan.dialog.TemplateDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import java.io.IOException

/**
 * 兼容 Java/Kotlin 主引擎入口类
 */
@Suppress("unused")
class SurveyManager private constructor(config: SNConfig) {

    /**
     * Holds event keys that the server said not to show. parseFrequencyResponse writes to it and
     * checkFrequency reads it, so a marked key skips the network while anti-fatigue is on.
     */
    private val fatigueStore = PopShownCache()
    private val retrofit: Retrofit
    private val okHttpClient: OkHttpClient
    private val templateBaseUrl: String
    /**
     * When false, checkFrequency ignores the store and checkFatigueThenFetch fetches even when
     * isUpinfo is false.
     */
    private var antiFatigueEnabled = true

    private val urlOpener: UrlOpener

    /**
     * Exposes the opener supplied in the config; it cannot be replaced after construction.
     */
    val snLinkStarter: UrlOpener
        get() = urlOpener

    fun setAntiFatigueEnabled(enabled: Boolean) {
        antiFatigueEnabled = enabled
    }

    val isAntiFatigueEnabled: Boolean
        get() = antiFatigueEnabled

    /**
     * All four values come from the config with no defaults, so the config must be complete before
     * init.
     */
    init {
        retrofit = config.retrofit
        okHttpClient = config.okHttpClient
        templateBaseUrl = config.baseUrl
        urlOpener = config.urlOpener
    }

    /**
     * Runs checkFrequency, then fetchTemplate with the returned quesId. Every outcome reaches the
     * listener as an SNResult or a created view. The Disposable is ignored, so the chain cannot be
     * cancelled from here.
     */
    fun checkFatigueThenFetch(
        context: Context, business: String, eventKey: String, listener: SNTemplateCallback
    ) {

        checkFrequency(business, eventKey).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                // Failures of the frequency check, and anything thrown while starting the fetch,
                // are reported as -1 with the exception message.
                override fun onError(e: Throwable) {
                    if (e is IOException) {
                        listener.onResult(SNResult(-1, e.message))
                    } else {
                        listener.onResult(SNResult(-1, e.message))
                    }
                }

                override fun onComplete() {}
                override fun onNext(value: Any) {
                    val checkFrequencyResult = value as CheckFrequencyResult
                    // For example, isUpinfo false with anti-fatigue on gives -2 and no download;
                    // with anti-fatigue off the fetch still goes ahead.
                    if (!checkFrequencyResult.isUpinfo && isAntiFatigueEnabled) {
                        listener.onResult(SNResult(-2, "防疲劳"))
                        return
                    }

                    // fetchTemplate only builds and subscribes, so only synchronous setup errors
                    // land here; they are routed to onError and become -1.
                    try {
                        fetchTemplate(
                            context,
                            eventKey,
                            checkFrequencyResult.quesId,
                            listener
                        )
                    } catch (e: Exception) {
                        onError(e)
                    }
                }
        })
    }

    /**
     * Same as loadTemplateWithParams with null business info.
     */
    fun loadTemplate(
        context: Context, codeKey: String, surveyId: String, listener: SNTemplateHandler
    ) {
        fetchTemplateWithParams(context, codeKey, surveyId, null, listener)
    }

    fun loadTemplateWithParams(
        context: Context,
        codeKey: String,
        surveyId: String,
        businessInfo: Map<String, Any>?,
        listener: SNTemplateHandler
    ) {
        fetchTemplateWithParams(
            context,
            codeKey,
            surveyId,
            businessInfo,
            listener
        )
    }

    /**
     * Uses the same fetch as the inline path but with isDialog true, and wraps the loaded model in
     * a TemplateDialog on the main thread. An SNException keeps its code and message; any other
     * error becomes -100.
     */
    fun loadTemplateWithDialog(
        context: Context,
        codeKey: String,
        surveyId: String,
        businessInfo: Map<String, Any>?,
        listener: DialogLoadListener
    ) {
        fetchTemplateModel(context, codeKey, surveyId, true, businessInfo).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    if (e is SNException) {
                        listener.onLoadFailed(e.code, e.msg)
                    } else {
                        listener.onLoadFailed(-100, e.message ?: "unknow error")
                    }
                }

                override fun onComplete() {}
                override fun onNext(value: Any) {
                    val model = value as TemplateModelWrapperV2
                    val dialog = TemplateDialog(context, model)
                    listener.onLoaded(dialog)
                }
        })
    }

    /**
     * Shared by both inline loaders. When shouldIntercept returns true, the caller owns the model
     * and no further callback fires. Otherwise, a failed Wukong render or a non-INLINE model is
     * reported through onStart rather than as an error.
     */
    private fun fetchTemplateWithParams(
        context: Context,
        codeKey: String,
        surveyId: String,
        businessInfo: Map<String, Any>?,
        listener: SNTemplateHandler
    ) {
        fetchTemplateModel(context, codeKey, surveyId, false, businessInfo).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    if (e is SNException) {
                        sendError(listener, e.code, e.msg)
                    } else {
                        sendError(listener, -100, e.message ?: "unknow error")
                    }
                }

                override fun onComplete() {}
                override fun onNext(value: Any) {
                    val model = value as TemplateModelWrapperV2
                    if (listener.shouldIntercept(model)) {
                        return
                    }

                    showWukongTemplate(context, model) { view, success ->
                        if (success && view != null) {
                            listener.onViewCreated(view)
                        } else {
                            listener.onStart()
                        }
                    }
                }
        })
    }

    /**
     * Downloads the DSL for eventKey and quesId, then builds a native view. An SNException keeps
     * its code. Any other error, including an OkHttp IOException, becomes -100.
     */
    private fun fetchTemplate(
        context: Context,
        eventKey: String,
        quesId: String,
        listener: SNTemplateCallback
    ) {
        fetchDslJson(eventKey, quesId).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    if (e is SNException) {
                        listener.onResult(SNResult(e.code, e.msg))
                    } else {
                        listener.onResult(SNResult(-100, "unknow error"))
                    }
                }

                override fun onComplete() {}
                override fun onNext(value: Any) {
                    val dslWrapper = value as TemplateModelWrapper
                    try {
                        if (listener.shouldIntercept(dslWrapper)) {
                            return
                        }

                        // Throws SNException -4 for an unknown template key; the catch below turns
                        // that into an SNResult.
                        val view = createTemplateView(context, dslWrapper)
                        listener.onViewCreated(view)
                    } catch (e: SNException) {
                        listener.onResult(SNResult(e))
                    } catch (e: Exception) {
                        listener.onResult(SNResult.fromException(e))
                    }
                }
        })
    }

    /**
     * Picks a view by templateKey, parses the wrapper's JSON into that view's bean, and hands the
     * bean to the view. For example, "nps_link_template" gives an SNOutLinkView fed an
     * SNOutLinkBean. Any other key throws SNException -4 whose message contains the key.
     */
    fun createTemplateView(
        context: Context, templateModelWrapper: TemplateModelWrapper
    ): TemplateView {
        return when (templateModelWrapper.templateKey) {
            "service_survey_template" -> {
                val bean = templateModelWrapper.parseJson(SNSurveyTemplateBean::class.java)
                val surveyView = SNServiceSurveyView(context)
                surveyView.data = bean
                surveyView
            }
            "nps_link_template" -> {
                val outLinkBean = templateModelWrapper.parseJson(SNOutLinkBean::class.java)
                val outLinkView = SNOutLinkView(context)
                outLinkView.setOutLinkData(outLinkBean)
                outLinkView
            }
            "operation_guid_template" -> {
                val useGuideBean = templateModelWrapper.parseJson(SNUseGuideBean::class.java)
                val useGuideView = SNUseGuideView(context)
                useGuideView.setUseGuideData(useGuideBean)
                useGuideView
            }
            "point_survey_template" -> {
                val pointBean = templateModelWrapper.parseJson(SNPointSurveyBean::class.java)
                val pointSurveyView = SNPointSurveyView(context)
                pointSurveyView.setSnPointSurveyBean(pointBean)
                pointSurveyView
            }
            "problem_check_template" -> {
                val problemCheckBean = templateModelWrapper.parseJson(SNProblemCheckBean::class.java)
                val problemCheckView = SNProblemCheckView(context)
                problemCheckView.setData(problemCheckBean)
                problemCheckView
            }
            else -> throw SNException(
                -4, "模板类型" + templateModelWrapper.templateKey + "暂不支持"
            )
        }
    }

    /**
     * Renders only INLINE models. An empty DSL, any other show type, a failed load or an exception
     * all report (null, false) to block.
     */
    fun showWukongTemplate(
        context: Context,
        templateModelWrapperV2: TemplateModelWrapperV2,
        block: (TemplateView?, Boolean) -> Unit
    ) {
        try {
            val dsl = templateModelWrapperV2.dsl
            if (TextUtils.isEmpty(dsl)) {
                block(null, false)
                return
            }

            val view = WukongTemplateView(context)
            val map = templateModelWrapperV2.map
            val showType = templateModelWrapperV2.showType
            // The view reaches block only after setMagicUrl reports success, so callers receive no
            // view whose load failed.
            if (showType == TemplateModelWrapperV2.ShowTypeEnum.INLINE) {
                view.setMagicUrl(
                    dsl, map
                ) { success ->
                    if (success) {
                        block(view, true)
                    } else {
                        block(null, false)
                    }
                }
            } else {
                block(null, false)
            }
        } catch (e: Exception) {
            block(null, false)
        }
    }

    private fun checkFrequency(business: String, eventKey: String): ObservableSource<CheckFrequencyResult> {
        try {
            // While anti-fatigue is on, an event key already recorded in the fatigue store never
            // reaches the network; it gets a synthetic result with isUpinfo false, which the caller
            // turns into the -2 anti-fatigue result.
            return if (antiFatigueEnabled && fatigueStore.isShown(eventKey)) {
                val checkFrequencyResult = CheckFrequencyResult()
                checkFrequencyResult.isUpinfo = false
                Observable.just(checkFrequencyResult)
            } else {
                // Creates the Retrofit service on each call. City and ad codes are null when
                // LocationManager.getInstance() returns null.
                val fatigueSurveyApi = retrofit.create(FatigueSurveyApi::class.java)
                val checkAntiFatigueInfoReq = CheckAntiFatigueInfoReq(business, eventKey, LocationManager.getInstance()?.cityCode2, LocationManager.getInstance()?.adCode2)
                // Because of this map, a non-zero response code becomes an SNException error on
                // the stream, which the caller reports as -1.
                fatigueSurveyApi.checkAntiFatigueInfo(checkAntiFatigueInfoReq)
                        .map { response ->
                            parseFrequencyResponse(
                                eventKey,
                                response
                            )
                        }
            }
        } catch (e: InternalError) {
            // An InternalError while building the request yields the same "not upinfo" result as
            // the cached path. The caller then answers -2 while anti-fatigue is on.
            val checkFrequencyResult = CheckFrequencyResult()
            checkFrequencyResult.isUpinfo = false
            return Observable.just(checkFrequencyResult)
        }
    }

    /**
     * Requires code 0, otherwise throws SNException -101 with the server message. If data is null
     * under code 0, the !! throws NullPointerException. A false isUpinfo marks the key even when
     * anti-fatigue is off, so turning it back on later short-circuits that key.
     */
    private fun parseFrequencyResponse(
        eventKey: String, response: HiResponse<CheckFrequencyResult>
    ): CheckFrequencyResult {
        if (response.code != 0) {
            throw SNException(-101, response.msg)
        }

        val data = response.data!!
        if (!data.isUpinfo) {
            fatigueStore.markShown(eventKey)
        }

        return data
    }

    /**
     * subscribeOn(io) only moves the enqueue call. Emissions come from OkHttp's callback thread
     * and are delivered on the main thread by observeOn.
     */
    private fun fetchDslJson(eventKey: String, quesId: String): Observable<TemplateModelWrapper> {
        return Observable.create(ObservableOnSubscribe<TemplateModelWrapper> { emitter -> downloadDsl(eventKey, quesId, emitter) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun downloadDsl(eventKey: String, quesId: String, emitter: ObservableEmitter<TemplateModelWrapper>) {
        // No separator is added before eventKey. For example, base "B/", key "k1" and quesId "42"
        // give "B/k1/42.json", so templateBaseUrl must end with "/".
        val request = Request.Builder().url("$templateBaseUrl$eventKey/$quesId.json").get()
            .build()
        okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.onError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // The HTTP status is not inspected here; a response is accepted only if its
                    // body is non-empty and load() accepts it.
                    val body = response.body()
                    val result = try {
                        body!!.string()
                    } catch (e: IOException) {
                        emitter.onError(e)
                        return
                    }
                    // An empty body becomes SNException -3.
                    if (result.isEmpty()) {
                        emitter.onError(SNException(-3, "服务端返回数据错误"))
                        return
                    }

                    val dslWrapper = TemplateModelWrapper(result)
                    try {
                        // load() parses the DSL; its SNException is forwarded with its own code,
                        // which fetchTemplate reports unchanged.
                        dslWrapper.load()
                    } catch (e: SNException) {
                        emitter.onError(e)
                        return
                    }

                    emitter.onNext(dslWrapper)
                    emitter.onComplete()
                }
        })
    }

    /**
     * Wraps the survey-detail request in an Observable with the same threading as fetchDslJson.
     * isDialog is forwarded to the wrapper's load.
     */
    private fun fetchTemplateModel(
        context: Context,
        codeKey: String,
        surveyId: String,
        isDialog: Boolean,
        businessInfo: Map<String, Any>?
    ): Observable<TemplateModelWrapperV2> {
        return Observable.create(ObservableOnSubscribe<TemplateModelWrapperV2> { emitter ->
            requestTemplateModel(
                codeKey, surveyId, businessInfo, context, isDialog, emitter
            )
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun requestTemplateModel(
        codeKey: String,
        surveyId: String,
        businessInfo: Map<String, Any>?,
        context: Context,
        isDialog: Boolean,
        emitter: ObservableEmitter<TemplateModelWrapperV2>
    ) {
        val req = GetSurveyDetailReq()
        req.codeKey = codeKey
        req.surveyId = surveyId
        // An empty string is sent when the account has no new user id.
        req.userNewId = AccountManager.getInstance().getUserInfo().getUserNewId() ?: ""

        retrofit.create(FatigueSurveyApi::class.java).getSurveyDetail(req).subscribe(
            object : ApiObserver<HashMap<String, Any>>() {
                override fun onApiSuccess(data: HashMap<String, Any>?) {
                    val map = data
                    if (map == null) {
                        emitter.onError(SNException(-3, "服务端返回数据错误"))
                        return
                    }

                    // Only a Boolean true counts. A missing key, false, or a string "true" all
                    // give -2.
                    val isOk = map["isDisplay"] == true
                    if (!isOk) {
                        emitter.onError(SNException(-2, "防疲劳"))
                        return
                    }

                    // the business map may be null and is stored as is
                    (map as MutableMap<String, Any?>)["DSL_customBusiness"] = businessInfo

                    // The wrapper is built from the server map, including the injected business
                    // entry.
                    val dslWrapper = TemplateModelWrapperV2(map)
                    try {
                        // Any exception from load is forwarded. A non-SNException one reaches
                        // listeners as -100.
                        dslWrapper.load(context, isDialog)
                    } catch (e: Exception) {
                        emitter.onError(e)
                        return
                    }

                    emitter.onNext(dslWrapper)
                    emitter.onComplete()
                }

                // Failures are wrapped in a plain Exception, so listeners get -100 with msg. When
                // msg is null the message is null, and callers fall back to "unknow error".
                override fun onApiFailed(code: Int, msg: String?) {
                    emitter.onError(Exception(msg))
                }
        })
    }

    /**
     * An empty map sends nothing. Missing keys become "" or 0. A non-numeric "score" throws
     * NumberFormatException to the caller before any request.
     */
    fun submitSurvey(businessInfo: HashMap<String, String>) {
        if (businessInfo.size <= 0) {
            return
        }

        val api = retrofit.create(FatigueSurveyApi::class.java)
        val req = SurveySubmitReq()

        req.surveyGuid = businessInfo["surveyGuid"] ?: ""
        req.optionGuid = businessInfo["optionGuid"] ?: ""
        req.tagList = businessInfo["tagList"] ?: ""
        req.score = businessInfo["score"]?.toInt() ?: 0
        req.extra = businessInfo["extra"] ?: ""
        req.templateKey = businessInfo["templateKey"] ?: ""

        // Both callbacks are empty, so the outcome of the submission, success or error, is
        // discarded.
        api.submitSurvey(req).subscribe({}, {})
    }

    fun trackSurveyEvent(businessInfo: HashMap<String, String>) {
        // Sends the map unchanged under the event name "compassSurvey".
        UbtTracker.getInstance().track("compassSurvey", "平台", businessInfo)
    }

    /**
     * Funnels inline-path errors into a single SNResult callback.
     */
    private fun sendError(listener: SNTemplateHandler, code: Int, msg: String?) {
        listener.onResult(SNResult(code, msg))
    }

    companion object {
        /**
         * Being lateinit, this makes getInstance throw UninitializedPropertyAccessException before
         * init. Volatile makes a newly assigned instance visible across threads.
         */
        @Volatile
        private lateinit var manager: SurveyManager

        @JvmStatic
        fun init(config: SNConfig) {
            // Calling init again replaces the instance, discarding the previous fatigue store and
            // anti-fatigue flag.
            manager = SurveyManager(config)
        }

        @JvmStatic
        fun getInstance(): SurveyManager {
            return manager
        }
    }
}
