package com.cytavel.ads.plugincore.tencent

import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.imodeladapter.IModelAdapter

/**
 * Tencent creatives are rendered by the Tencent SDK itself, so their segment is kept as it is,
 * without template-specific fields.
 */
object HBTencentModelAdapter : IModelAdapter {

    override fun getModelBean(templateId: String?, segment: Model?): TemplateBean? = TemplateBean(segment)
}
