/*
 * Exposes survey template calls to the Sparrow gateway under the compass service name. load asks
 * SurveyManager to check fatigue and fetch a template, and CompassCallback reports the template
 * JSON or an empty string back to the caller. show builds a template view from JSON the caller
 * passes in and displays it. setIgnoreAntiTired turns the anti-fatigue check off on the shared
 * SurveyManager instance.
 */
package com.rentatix.sinan.service

import android.os.Handler
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.rentatix.sinan.engine.SNResult
import com.rentatix.sinan.engine.SNTemplateCallback
import com.rentatix.sinan.engine.SurveyManager
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplateView

@SparrowService("compass")
class CompassService : BaseSparrowService() {

    @SparrowMethod("load")
    fun loadCompass(serviceEntity: ServiceEntity) {
        // Missing or non-string params become empty strings instead of failing the cast.
        val business = serviceEntity.getParams().get("business") as? String ?:""
        val eventKey = serviceEntity.getParams().get("eventKey") as? String ?:""
        val activity = serviceEntity.activity
        // The no-argument Handler binds to the calling thread's Looper, so load must run on a
        // Looper thread, and onResult's callback is posted back there.
        val handler = Handler()
        SurveyManager.getInstance().checkFatigueThenFetch(activity, business, eventKey, CompassCallback(handler,serviceEntity))
    }


    @SparrowMethod("show")
    fun showCompass(serviceEntity: ServiceEntity) {
        val business = serviceEntity.getParams().get("business") as? String ?:""
        val eventKey = serviceEntity.getParams().get("eventKey") as? String ?:""
        val compassData = serviceEntity.getParams().get("compassData") as? String ?:""
        val activity = serviceEntity.activity
        val wrapper = TemplateModelWrapper(compassData)
        // The view is shown before the caller receives true.
        SurveyManager.getInstance().createTemplateView(activity, wrapper).show()
        serviceEntity.getCallback().onCallback(true)
    }

    @SparrowMethod("setIgnoreAntiTired")
    fun setAntiTiredIgnored(serviceEntity: ServiceEntity) {
        // Takes no params and sends no callback to the caller.
        SurveyManager.getInstance().setAntiFatigueEnabled(false)
    }


    class CompassCallback(private val handler : Handler, private val entity: ServiceEntity): SNTemplateCallback() {

        override fun onViewCreated(templateView: TemplateView) {
        }

        /**
         * Sends the fetched template JSON to the caller directly, without going through the
         * handler.
         */
        override fun shouldIntercept(templateModelWrapper: TemplateModelWrapper): Boolean {
            entity.callback.onCallback(templateModelWrapper.json)
            return false
        }

        override fun onResult(templateResult: SNResult) {
            // A failed load is reported as an empty string and logged with its code and msg,
            // posted to the thread that called load.
            handler.post{
                entity.getCallback().onCallback("")
                Logger.e("load error: \t ${templateResult.getCode()} , \t msg ${templateResult.getMsg()}")
            }
        }

    }
}
