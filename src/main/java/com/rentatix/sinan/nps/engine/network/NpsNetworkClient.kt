/*
 * Sends NPS template-load, save and cancel calls through a Retrofit service built from the
 * config's Retrofit, creating a new service proxy on each call. The single instance lives in the
 * companion's client property, which initialize must set before any access, or the lateinit read
 * throws. Load and save subscribe with adapters that pass code 0 to onSuccess and send any other
 * code or stream error to onFailure. Cancel only logs its errors.
 */
package com.rentatix.sinan.nps.engine.network

import android.util.Log
import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.SNConfig
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo
import com.rentatix.sinan.nps.engine.network.req.NPSCancelRequest
import com.rentatix.sinan.nps.engine.network.req.NPSSaveDataRequest
import com.rentatix.sinan.nps.engine.network.req.NPSTemplateRequest
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

internal class NpsNetworkClient private constructor(config: SNConfig) {
  private val retrofit: Retrofit = config.retrofit

  interface TemplateListener {
    fun onSuccess(templateInfo: NPSTemplateInfo)
    fun onFailure()
  }

  interface SaveListener {
    fun onSuccess()
    fun onFailure()
  }

  /**
   * The listener may be null; the request still runs and the outcome is only logged.
   */
  fun loadTemplate(adGuid: String, listener: TemplateListener?) {
    retrofit.create(NPSService::class.java)
        .getTemplate(NPSTemplateRequest(adGuid))
        .subscribe(TemplateCallbackAdapter(listener))
  }

  fun saveData(npsSaveData: NPSSaveDataInfo, listener: SaveListener?) {
    retrofit.create(NPSService::class.java)
        .saveSurveyData(NPSSaveDataRequest(npsSaveData))
        .subscribe(SaveCallbackAdapter(listener))
  }

  /**
   * 调用此方法取消问卷
   */
  fun cancelRequest(adGuid: String) {
    // Success is ignored and an error is only logged, so the caller gets no result.
    retrofit.create(NPSService::class.java).cancelSurvey(NPSCancelRequest(adGuid))
        .subscribe({}, { e -> Log.e("NPSNetClient", "cancelSurvey...error " + e.message) })
  }

  private class TemplateCallbackAdapter(private val listener: TemplateListener?)
    : Observer<HiResponse<NPSTemplateInfo>> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(resp: HiResponse<NPSTemplateInfo>) {
      Log.d("NPSNetClient", "get response {$resp}")
      // Any code other than 0, such as 1, calls onFailure and returns, so onSuccess is never
      // reached.
      if (resp.code != 0) {
        listener?.onFailure()
        Log.e("NPSNetClient", "get response fail msg = " + resp.msg + " , code = " + resp.code)
        return
      }
      listener?.onSuccess(resp.data)
    }

    override fun onError(e: Throwable) {
      Log.e("NPSNetClient", "loadNPSTemplate...error " + e.message)
      listener?.onFailure()
    }

    override fun onComplete() {}
  }

  /**
   * The save body type is Any and onSuccess takes no arguments, so the payload is never read.
   */
  private class SaveCallbackAdapter(private val listener: SaveListener?) : Observer<HiResponse<Any>> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(resp: HiResponse<Any>) {
      Log.d("NPSNetClient", "get response {$resp}")
      if (resp.code != 0) {
        Log.e("NPSNetClient", "get response fail msg = " + resp.msg + " , code = " + resp.code)
        listener?.onFailure()
        return
      }
      listener?.onSuccess()
    }

    /**
     * Transport errors on save are reported to the save listener as onFailure.
     */
    override fun onError(e: Throwable) {
      Log.e("NPSNetClient", "saveSurveyData...error " + e.message)
      listener?.onFailure()
    }
    override fun onComplete() {}
  }

  internal companion object {
    /**
     * Volatile, so a client set by initialize on one thread is seen by others; calling initialize
     * again replaces it.
     */
    @Volatile
    @JvmStatic
    lateinit var client: NpsNetworkClient
      private set

    @JvmStatic
    fun initialize(config: SNConfig) {
      client = NpsNetworkClient(config)
    }
  }
}
