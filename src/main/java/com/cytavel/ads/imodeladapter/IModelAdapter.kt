package com.cytavel.ads.imodeladapter

import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean

/**
 * Turns an advertiser's raw segment into the template data of the given template.
 */
interface IModelAdapter {
    fun getModelBean(templateId: String?, segment: Model?): TemplateBean?
}
