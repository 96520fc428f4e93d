/*
 * Exposes one Android View; SurveyViewFactory.create returns this type.
 */
package com.rentatix.sinan.nps.engine.survey

import android.view.View

internal interface ViewProvider {
    val view: View
}
