package com.cytavel.magiccube.v2.click.report

import com.cytavel.magiccube.model.contractmodel.ReportModel
import com.cytavel.magiccube.v2.template.BaseTemplate2

/**
 * 曝光上报数据类，继承自TemplateReportInfo，埋点类型为曝光，并提供曝光次数、创意ID和内容ID
 * @param template 模板对象，用于获取动态数据
 * @param report 上报数据模型对象
 */
class ExposureReportInfo(
    template: BaseTemplate2,
    report: ReportModel
) : TemplateReportInfo(template, report, null) {

    /** 曝光次数字段，默认为1次 */
    override val exposureTimes: Int =  template.getVariable(report.exposureTimes).asInt() ?: 1

    /** 创意ID */
    override val ctid: String = template.getVariable(report.ctid).asString() ?: ""

    /** 内容ID */
    override val mid: String = template.getVariable(report.mid).asString() ?: ""

    /** 获取上报类型，重写为曝光类型常量 */
    override fun getTrackType(): Int = ReportData.TYPE_EXPOSE
}
