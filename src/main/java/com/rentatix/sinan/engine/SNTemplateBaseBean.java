/*
 * Holds the fields shared by every template JSON payload: text, identifiers, pop rule and
 * online/offline times. TemplateModelWrapper parses raw JSON into this class first, only to read
 * templateKey and choose the typed bean. It is Serializable, so the object can be written in
 * serialized form. Any field missing from the JSON keeps its Java default: null for references and
 * 0 for the two times.
 */
package com.rentatix.sinan.engine;

import com.rentatix.sinan.engine.model.PopRule;

import java.io.Serializable;

public class SNTemplateBaseBean implements Serializable {
    private String title;
    private String content;
    private String surveyGuid;
    /**
     * Decides which typed model the JSON is parsed into; TemplateModelWrapper rejects a payload
     * when this is null or not in TemplateKeys.
     */
    private String templateKey;
    private String eventKey;
    private String business;
    private String extra;
    private PopRule popRule;
    /**
     * Kept as a raw long with no conversion here; an absent value reads as 0.
     */
    private long onlineTime;
    private long offlineTime;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getSurveyGuid() {
        return surveyGuid;
    }

    public void setSurveyGuid(String surveyGuid) {
        this.surveyGuid = surveyGuid;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public void setTemplateKey(String templateKey) {
        this.templateKey = templateKey;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOfflineTime(long offlineTime) {
        this.offlineTime = offlineTime;
    }

    public long getOfflineTime() {
        return offlineTime;
    }


    public PopRule getPopRule() {
        return popRule;
    }

    public void setPopRule(PopRule popRule) {
        this.popRule = popRule;
    }
}
