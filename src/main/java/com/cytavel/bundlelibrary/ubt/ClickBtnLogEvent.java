/*
 * Holds the data of a button-click log event on top of LogEvents, with Lombok's @Data generating
 * getters, per-field setters, equals, hashCode and toString. A caller picks a constructor for the
 * button, page and category ids, then chains andAdSource, setAddition and setFlag, which each
 * return this same instance. The setAttributeN methods fill numbered type/value pairs but return
 * void, so they end a chain. When Jackson maps JSON to this class, properties it does not know are
 * ignored.
 */
package com.cytavel.bundlelibrary.ubt;

import com.cytavel.corebundle.ubt.LogEvents;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClickBtnLogEvent extends LogEvents {
    //按钮id
    private String buttonName;
    //页面id
    private String pageId;
    //栏目id
    private String categoryId;
    //广告来源
    private String adSource;
    //自定义标示类型
    private String flagType;
    //自定义标示
    private String flagValue;
    //补充类型，说明 用于补充标志类型的内容，与标志类型同时上报
    private String additionType;
    //补充内容说明 用于补充标志内容，与标志内容同时上报
    private String additionValue;
    //utm_source
    private String utm_source;
    //utm_medium
    private String utm_medium;
    //utm_content
    private String utm_content;
    //utm_campaign
    private String utm_campaign;
    //utm_term
    private String utm_term;
    /**
     * Four numbered type/value slots; each pair is written together by the matching setAttributeN
     * method.
     */
    private String attributeType1;
    private String attributeValue1;
    private String attributeType2;
    private String attributeValue2;
    private String attributeType3;
    private String attributeValue3;
    private String attributeType4;
    private String attributeValue4;

    /**
     * Public override of the check that Lombok's generated equals makes on the other object; it
     * accepts any ClickBtnLogEvent.
     */
    public boolean canEqual(Object o) {
        return o instanceof ClickBtnLogEvent;
    }

    /**
     * No-argument constructor, so Jackson and other callers can create an empty event and fill it
     * through setters.
     */
    public ClickBtnLogEvent() {
    }

    /**
     * Sets only the ad source and returns this, so it can be chained after a constructor.
     */
    public ClickBtnLogEvent andAdSource(String adSource) {
        this.adSource = adSource;
        return this;
    }

    /**
     * 构造方法
     *
     * @param buttonName 按钮id
     * @param pageId     页面id
     */
    public ClickBtnLogEvent(String buttonName, String pageId) {
        this.buttonName = buttonName;
        this.pageId = pageId;
    }

    /**
     * 构造方法
     *
     * @param buttonName 按钮id
     * @param pageId     页面id
     * @param categoryId 栏目id
     */

    public ClickBtnLogEvent(String buttonName, String pageId, String categoryId) {
        this.buttonName = buttonName;
        this.pageId = pageId;
        this.categoryId = categoryId;
    }

    /**
     * 构造方法
     *
     * @param buttonName    按钮id
     * @param pageId        页面id
     * @param categoryId    栏目id
     * @param additionType  补充类型
     * @param additionValue 补充内容
     */
    public ClickBtnLogEvent(String buttonName, String pageId, String categoryId, String additionType, String additionValue) {
        this.buttonName = buttonName;
        this.pageId = pageId;
        this.categoryId = categoryId;
        this.additionType = additionType;
        this.additionValue = additionValue;
    }

    /**
     * Overwrites both addition fields together and returns this for chaining.
     */
    public ClickBtnLogEvent setAddition(String additionType, String additionValue) {
        this.additionType = additionType;
        this.additionValue = additionValue;
        return this;
    }

    /**
     * Changes only the type; any additionValue already set stays as it was.
     */
    public ClickBtnLogEvent setAddition(String additionType) {
        this.additionType = additionType;
        return this;
    }

    /**
     * Sets the custom flag type and value together and returns this for chaining.
     */
    public ClickBtnLogEvent setFlag(String flagType, String flagValue) {
        this.flagType = flagType;
        this.flagValue = flagValue;
        return this;
    }

    /**
     * Returns void, unlike setFlag and setAddition, so a call chain has to stop here.
     */
    public void setAttribute1(String attributeType1, String attributeValue1) {
        this.attributeType1 = attributeType1;
        this.attributeValue1 = attributeValue1;
    }

    public void setAttribute2(String attributeType2, String attributeValue2) {
        this.attributeType2 = attributeType2;
        this.attributeValue2 = attributeValue2;
    }

    public void setAttribute3(String attributeType3, String attributeValue3) {
        this.attributeType3 = attributeType3;
        this.attributeValue3 = attributeValue3;
    }

    public void setAttribute4(String attributeType4, String attributeValue4) {
        this.attributeType4 = attributeType4;
        this.attributeValue4 = attributeValue4;
    }
}
