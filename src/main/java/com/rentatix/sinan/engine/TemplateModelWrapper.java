/*
 * Wraps one template JSON string and turns it into a typed model. The wrapper first parses the
 * JSON into SNTemplateBaseBean only to read templateKey. It then uses that key to pick the bean
 * class and parses the full JSON again into it. The key and the model are cached after the first
 * success, while the model class is worked out again on each call.
 */
package com.rentatix.sinan.engine;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonSyntaxException;
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean;
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean;
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean;
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean;
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean;

public class TemplateModelWrapper {
    private String json;
    private String templateKey;
    /**
     * Written by getModelClass(); it only holds the result of the latest call.
     */
    private Class modelClass;
    /**
     * Lazily parsed typed model; it stays null when the key is unknown or parsing yields null, so
     * getModel() retries each time.
     */
    private Object model;

    public TemplateModelWrapper(String json) {
        this.json = json;
    }

    /**
     * Acts as a validation step: it throws SNException with CODE_INVALID if the key is missing or
     * not in TemplateKeys. Both calls read the same cached key.
     */
    public void load() throws SNException {
        getModelClass();
        getTemplateKey();

    }

    public String getJson() {
        return json;
    }

    /**
     * Example: a templateKey of "nps_link_template" gives SNOutLinkBean, while "foo" throws
     * CODE_INVALID. getTemplateKey() runs first, so a missing key fails before the switch.
     */
    public Class getModelClass() throws SNException {
        String type = getTemplateKey();
        switch (type) {
            case TemplateKeys.PROBLEM_CHECK_TEMPLATE:
                modelClass = SNProblemCheckBean.class;
                break;
            case TemplateKeys.SERVICE_SURVEY_TEMPLATE:
                modelClass = SNSurveyTemplateBean.class;
                break;
            case TemplateKeys.NPS_LINK_TEMPLATE:
                modelClass = SNOutLinkBean.class;
                break;
            case TemplateKeys.OPERATION_GUIDE_TEMPLATE:
                modelClass = SNUseGuideBean.class;
                break;
            case TemplateKeys.POINT_SURVEY_TEMPLATE:
                modelClass = SNPointSurveyBean.class;
                break;
            default:
                throw new SNException(SNResult.CODE_INVALID, "unknow modelType = " + type);
        }
        return modelClass;
    }

    public String getTemplateKey() throws SNException {
        // Parses only while no key is cached; a failed parse caches nothing, so every later call
        // parses the JSON again.
        if (templateKey == null) {
            try {
                SNTemplateBaseBean baseBean = GsonUtils.fromJson(json, SNTemplateBaseBean.class);
                // Null or empty JSON makes fromJson return null, which is rejected below as
                // invalid.
                this.templateKey = baseBean == null ? null : baseBean.getTemplateKey();
            } catch (JsonSyntaxException e) {
                // Malformed JSON and JSON without a templateKey both end as CODE_INVALID carrying
                // the raw JSON, so callers cannot tell the two apart by code.
                throw new SNException(SNResult.CODE_INVALID, "template model json错误 ，json为" + json);
            }
        }
        if (templateKey == null) {
            throw new SNException(SNResult.CODE_INVALID, "template model json错误 ，json为" + json);
        }
        return templateKey;
    }

    /**
     * 根据模版key和json创建不同的数据模型，使用时无需类型转换，防止误使用非法数据模型
     */
    public <T extends SNTemplateBaseBean> T getModel() {
        // Returns null instead of throwing when the key cannot be read; errors only reach the log.
        // A known key with JSON that Gson maps to null also returns null.
        if (model == null) {
            String type;
            try {
                type = getTemplateKey();
            } catch (SNException e) {
                Log.e("TemplateModelWrapper", "unknow templateType");
                return null;
            }
            // There is no default case, so an unknown key leaves model null and null is returned.
            switch (type) {
                case TemplateKeys.PROBLEM_CHECK_TEMPLATE:
                    SNProblemCheckBean problemModel = parseJson(SNProblemCheckBean.class);
                    model = problemModel;
                    break;
                case TemplateKeys.SERVICE_SURVEY_TEMPLATE:
                    model = parseJson(SNSurveyTemplateBean.class);
                    break;
                case TemplateKeys.NPS_LINK_TEMPLATE:
                    model = parseJson(SNOutLinkBean.class);
                    break;
                case TemplateKeys.OPERATION_GUIDE_TEMPLATE:
                    model = parseJson(SNUseGuideBean.class);
                    break;
                case TemplateKeys.POINT_SURVEY_TEMPLATE:
                    model = parseJson(SNPointSurveyBean.class);
                    break;
            }
        }

        // The cast is unchecked: the caller's T must match the bean class for this key, or a
        // ClassCastException appears where the result is used.
        return (T) model;
    }

    /**
     * 将json解析为指定类型的数据模型
     */
    public <T> T parseJson(Class<T> modelClass) {
        // Parses the whole JSON each time with no caching; any class can be given, regardless of
        // the key.
        return GsonUtils.fromJson(json, modelClass);
    }
}
