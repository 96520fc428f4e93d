package com.cytavel.ads.template

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * Told when a template replaced the data of its creative (for example after re-parsing it).
 */
interface IOnTemplateDataChangedListener {
    fun onTemplateDataChanged(creativeBean: HBAdCreativeBean)
}
