/*
 * Maps a parsed view model to the template subclass that binds its properties, and every result is
 * returned as a BaseTemplate2. A model that matches none of the listed classes gets a plain
 * BaseTemplate2, which binds only the shared properties.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel

object TemplateFactory {

    fun create(baseViewModel: BaseViewModel): BaseTemplate2 {
        // Branches are tested top to bottom and the first is-match wins, so where one model class
        // extends another, this order decides which template it gets.
        return when (baseViewModel) {
            is LayoutViewModel -> {
                // A LayoutViewModel is split again on its type string: "counting", "list" and
                // "banner" pick their own templates, and any other value gets BackgroundTemplate.
                when (baseViewModel.type) {
                    "counting" -> CountdownTemplate(baseViewModel)
                    "list" -> ListTemplate(baseViewModel)
                    "banner" -> LayoutTemplate(baseViewModel)
                    else -> BackgroundTemplate(baseViewModel)
                }
            }
            is SpanViewModel -> SpanTemplate(baseViewModel)
            is TextViewModel -> TextTemplate(baseViewModel)
            is ImageViewModel -> ImageTemplate(baseViewModel)
            is LottieViewModel -> LottieTemplate(baseViewModel)
            is ProgressViewModel -> ProgressTemplate(baseViewModel)
            is LineViewModel -> LineTemplate(baseViewModel)
            is SafeBottomModel -> SafeBottomTemplate(baseViewModel)
            is QRCodeModel -> QRCodeTemplate(baseViewModel)
            is DatePickerModel -> DatePickerTemplate(baseViewModel)
            is EditTextModel -> EditTextTemplate(baseViewModel)
            is CustomerViewModel -> CustomAttrsTemplate(baseViewModel)
            is BannerIndicatorModel -> BannerIndicatorTemplate(baseViewModel)
            else -> BaseTemplate2(baseViewModel)
        }
    }
}
