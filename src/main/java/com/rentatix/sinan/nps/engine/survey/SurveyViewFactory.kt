/*
 * Builds the survey view: create always returns a new NPSSurveyView for the given context, input
 * parameters and callback.
 */
package com.rentatix.sinan.nps.engine.survey

import android.content.Context
import com.rentatix.sinan.nps.engine.EngineCallback
import com.rentatix.sinan.nps.entity.InputParams

internal object SurveyViewFactory {
    fun create(context: Context, inputParams: InputParams, callback: EngineCallback): ViewProvider {
        return NPSSurveyView(context, inputParams, callback)
    }
}
