/*
 * Splash ad template view that reports the video template type, returns itself as its view, and
 * does nothing when data or an insert-click listener is passed in.
 */
package com.cytavel.ads.template.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBSplashAdTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_VIDEO)

    /**
     * The bean, null or not, is ignored, so binding leaves the view exactly as inflated by the
     * base class.
     */
    override fun bindingData(templateBean: TemplateBean?) {

    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }

    override val view: View get() {
        return this
    }
}
