/*
 * Defines what each ad template exposes: its view and type, data and impression-id binding, corner
 * rounding, feedback and recommendation-tag handling, and release. It also sets the listeners that
 * receive clicks, container events, data changes and interactions. Nested interfaces carry load
 * results, insert clicks and feedback events.
 */
package com.cytavel.ads.template

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener
import java.util.HashMap

interface ITemplate {

    /**
     * 模板视图
     */
    val view: View

    /**
     * These three check hooks default to doing nothing, so implementations override only the ones
     * they need.
     */
    fun bindingDataStart() {

    }

    fun forceCheckValid() {

    }

    fun stopCheckValid() {

    }

    var templateType: TemplateType

    /**
     * 数据绑定
     */
    fun bindingData(templateBean: TemplateBean?)

    fun bindImpid(impid: String?)

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?)

    /**
     *  释放资源
     */
    fun release()

    /**
     * 反馈视图处理
     */
    fun processFeedbackView(feedbackRule: Int, adFeedList: List<HBAdSourcesBean.AdFeedbackBean>?)

    fun processRecommendTag(sourceBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean)

    fun setOnOnTemplateClickListener(listener: IOnTemplateClickListener?)

    fun setInsertCLickListener(listener: InsertClickListener?)

    fun setFeedbackClickListener(feedClickListener: FeedbackClickListener?)

    fun setOnOnAdContainerHandler(handler: IOnAdContainerHandler?)

    fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener?)

    fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener?)

    /**
     * A failed load carries an error code, a message and an optional extra map; a valid exposure
     * is reported per creative.
     */
    interface IOnTemplateLoadListener {
        fun onTemplateLoadSuccess(template: ITemplate)
        fun onTemplateLoadFailed(
            errCode: Int, errMsg: String?,
            extraMap: HashMap<String, String>? = null
        )

        fun onTemplateValidExpose(creativeBean: HBAdCreativeBean, extra: ExtendParams? = null)
    }

    interface InsertClickListener {
        /**
         * msg defaults to null when the click carries no extra payload.
         */
        fun onClick(view: View, msg: Any? = null)
    }

    interface FeedbackClickListener {
        fun feedbackBtnClick()
        fun feedbackItemClick(position: Int)
        fun onFeedbackPopDismiss()
    }

    interface IPLAdTemplate

    interface IPLAdBannerPreload {
        /**
         * Defaults to false, so implementers that don't override it always count as not loaded.
         */
        fun hasLoaded(): Boolean {
            return false
        }
    }
}
