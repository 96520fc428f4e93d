/*
 * Renders a ticket banner ad. The view inflates its own layout when constructed, and bindingData
 * converts the template's segment into a TicketBean and fills the image, both titles and their
 * colours from it. The template type identifies this template by the TICKET_TEMPLATE key.
 */
package com.cytavel.advertbundle.ads.homepage.banner.template

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.hello.rover.R
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.ads.homepage.banner.model.entity.TicketBean
import com.cytavel.imageloader.loadUrl
import kotlinx.android.synthetic.main.ad_view_home_page_ticket_template.view.*

class TicketTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType(TICKET_TEMPLATE)

    // The template itself is the view handed to callers.
    override val view: View = this
    init {
        // Attaches the layout to this view so the synthetic view references used in bindingData
        // resolve against it.
        LayoutInflater.from(context).inflate(R.layout.ad_view_home_page_ticket_template, this)
    }

    override fun bindingData(templateBean: TemplateBean?) {
        // Round-trips the segment through JSON to map it onto TicketBean; if that yields null, the
        // views keep their previous content.
        val binderBean = JsonUtils.fromJson(JsonUtils.toJson(templateBean?.segment), TicketBean::class.java)
        if (binderBean != null) {
            imageIv.loadUrl(binderBean.img)
            titleTv.text = binderBean.main_title
            titleTv.setTextColor(binderBean.mainColor)
            subTitleTv.text = binderBean.second_title
            subTitleTv.setTextColor(binderBean.subColor)
        }
    }

    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {

    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }

    companion object {
        const val TICKET_TEMPLATE = "temp_ai_text"
    }
}
