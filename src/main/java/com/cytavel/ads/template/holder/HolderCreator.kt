package com.cytavel.ads.template.holder

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.IOnAdContainerHandler

/**
 * @desp    流广告HolderCreator
 */
interface HolderCreator {


    /**
     * 创建广告模板
     * @param context：上下文
     * @param index
     * @param any
     */
    fun createTemplate(
        context: Context,
        index: Int,
        any: Any,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    ): ITemplate?

    /**
     * 根据itemType判断出对应模板并创建
     */
    fun createTemplateWithItemViewType(
        context: Context,
        itemType: Int
    ): ITemplate?

    /**
     * 广告模板数据绑定
     * @param context：上下文
     * @param template：广告模板
     * @param data：广告模板数据
     * @param position：该模板在广告列表里面的角标
     * @param feedbackInterface
     * @param adContainerHandler
     */
    fun bindTemplateData(
        context: Context,
        template: ITemplate,
        data: HBAdCreativeBean,
        position: Int,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    )

    /**
     * Widget中的Activity resume的时候调用
     */
    fun onResume() {}

    /**
     * Widget中的Activity destroy的时候调用
     */
    fun release(){}

    /**
     * Widget中用来销毁一些模板
     */
    fun releaseItem(creativeBean: HBAdCreativeBean) {}
}
