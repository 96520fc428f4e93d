package com.cytavel.ads.template

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

/**
 * Text ad template ("temp_text"): the creative's main title and, below it, its second title. A
 * creative with neither counts as a load failure.
 */
open class HBAdTextTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType("temp_text")

    private var listener: ITemplate.InsertClickListener? = null

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override val view: View get() = this

    protected val textContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    protected val titleView = TextView(context).apply {
        setTextColor(Color.parseColor("#FF12161A"))
        textSize = 15f
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    protected val descView = TextView(context).apply {
        setTextColor(Color.parseColor("#FF8A9099"))
        textSize = 12f
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }

    init {
        textContainer.addView(titleView)
        textContainer.addView(descView)
        addTextContainer()
    }

    protected open fun addTextContainer() {
        addView(textContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val title = templateBean?.title
        val desc = templateBean?.desc
        if (title.isNullOrEmpty() && desc.isNullOrEmpty()) {
            onTemplateLoadFailed("text is null")
            return
        }
        titleView.text = title.orEmpty()
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        descView.text = desc.orEmpty()
        descView.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        onTemplateLoadSuccess()
    }
}
