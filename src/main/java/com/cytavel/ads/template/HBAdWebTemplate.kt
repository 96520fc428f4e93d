/*
 * Hosts a WebView that fills the template and reports loading as successful at once, without
 * reading the template data. The insert-click listener is only stored here.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView

import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBAdWebTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null

    /**
     * Created together with the view and added in init at MATCH_PARENT in both directions.
     */
    private val webView = WebView(context)

    init {
        addView(
            webView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
    }

    override var templateType = TemplateType("temp_web")

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }

    override val view: View get() {
        return this
    }

    override fun bindingData(templateBean: TemplateBean?) {
        // Succeeds even when templateBean is null, because nothing is loaded into the WebView
        // here.
        onTemplateLoadSuccess()
    }
}
