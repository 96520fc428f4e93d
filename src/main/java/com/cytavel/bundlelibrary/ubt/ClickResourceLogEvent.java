/*
 * Holds the data of a resource-slot click log event on top of LogEvents, with Lombok's @Data
 * generating equals, hashCode, toString and getters. The class declares its own setter for every
 * field, each returning this, so Lombok does not generate void setters for them and all values can
 * be set in one chain. When Jackson maps JSON to this class, properties it does not know are
 * ignored.
 */
package com.cytavel.bundlelibrary.ubt;

import com.cytavel.corebundle.ubt.LogEvents;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClickResourceLogEvent extends LogEvents {
    //栏目id
    private String categoryId;
    //资源位id
    private String resourceId;
    //资源位类型
    private String resourceType;
    //内容id
    private String contentId;
    //内容名称
    private String contentName;

    /**
     * Public override of the check that Lombok's generated equals makes on the other object; it
     * accepts this class and any subclass.
     */
    public boolean canEqual(Object o) {
        return o instanceof ClickResourceLogEvent;
    }

    /**
     * Returns this rather than void, so calls can be chained.
     */
    public ClickResourceLogEvent setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public ClickResourceLogEvent setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public ClickResourceLogEvent setResourceType(String resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    public ClickResourceLogEvent setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public ClickResourceLogEvent setContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    /**
     * No-argument constructor, so an empty event can be built and then filled through the chained
     * setters.
     */
    public ClickResourceLogEvent() {
    }

    /**
     * 构造方法
     *
     * @param categoryId   栏目id
     * @param resourceId   资源位id
     * @param resourceType 资源位类型
     */
    public ClickResourceLogEvent(String categoryId, String resourceId, String resourceType) {
        this.categoryId = categoryId;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    /**
     * Sets content id and name in one call, the same as calling setContentId and then
     * setContentName.
     */
    public ClickResourceLogEvent addContentMsg(String contentId, String contentName) {
        this.contentId = contentId;
        this.contentName = contentName;
        return this;
    }
}
