/*
 * Resolves report fields from a template. eid, pid, cid and buttonName are each looked up as a
 * variable once, at construction, and become an empty string when they do not resolve to a string.
 * busInfo resolves an object and copies its entries into a string map. The track type is derived
 * from buttonName, while the exposure fields return fixed defaults that subclasses may override.
 */
package com.cytavel.magiccube.v2.click.report

import com.cytavel.magiccube.model.contractmodel.ReportModel
import com.cytavel.magiccube.v2.template.BaseTemplate2

/**
 * 将模板的点击和上报数据抽象成数据包装类
 */
open class TemplateReportInfo(
    template: BaseTemplate2,
    report: ReportModel,
    override val source: String?
) : ReportData {

    /**
     * A non-blank element name yields TYPE_CLICK; a blank name yields TYPE_NONE.
     */
    override fun getTrackType(): Int {
        return if (!buttonName.isNullOrBlank()) {
            ReportData.TYPE_CLICK
        } else {
            ReportData.TYPE_NONE
        }
    }

    override val exposureTimes: Int //子类可重写此字段
        get() = -1

    override val ctid: String
        get() = ""

    override val mid: String
        get() = ""

    override val eid: String = template.getVariable(report.eid).asString()?:""
    override val pid: String = template.getVariable(report.pid).asString()?:""
    override val cid: String = template.getVariable(report.cid).asString()?:""

    override val buttonName: String = template.getVariable(report.buttonName).asString()?:""

    override val busInfo: HashMap<String, String> = HashMap<String, String>().also { v ->
        template.resolveObject(report.busInfo).asMap()?.forEach {
            val k = it.key
            // A null value is stored as an empty string, so {"a": 1, "b": null} becomes {"a": "1",
            // "b": ""}.
            if (k is String) {//只支持String类型的key，value去toString
                    v[k] = it.value?.toString() ?: ""
                }
        }
    }

}
