/*
 * Declares the two feedback click reports: the feedback icon click, with a type and optional extra
 * params, and the feedback button click.
 */
package com.cytavel.ads.feedback

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams

interface FeedbackClickInterface {

    //点击消息反馈图标
    fun reportFeedbackClick(type:Int,bean: HBAdCreativeBean, extendParams : ExtendParams?)

    //点击消息反馈反馈按钮
    fun reportBtnClick( bean: HBAdCreativeBean)
}
