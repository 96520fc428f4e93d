/*
 * Matched by TemplateModelWrapper against each payload's templateKey field, so each value must
 * equal the JSON string exactly.
 */
package com.rentatix.sinan.engine;

/**
 * 定义所有的 sinan 模版 key
 */
public interface TemplateKeys {
    String SERVICE_SURVEY_TEMPLATE = "service_survey_template"; // 服务调研问卷
    String POINT_SURVEY_TEMPLATE = "point_survey_template";
    String PROBLEM_CHECK_TEMPLATE = "problem_check_template";
    String NPS_LINK_TEMPLATE = "nps_link_template"; // NPS调研
    String OPERATION_GUIDE_TEMPLATE = "operation_guid_template";
}
