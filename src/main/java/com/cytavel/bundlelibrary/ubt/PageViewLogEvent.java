/*
 * Holds the data of one page-view log event as plain string fields that Jackson maps to and from
 * JSON, skipping unknown JSON properties on read. Callers build an event with one of three
 * constructors. They then fill the optional fields with the chaining helpers andAdSource and
 * addFlag, the paired setAttribute1 to setAttribute4 calls, or the single-field setters. equals,
 * hashCode and toString all read the fields through the getters in one fixed order, so two events
 * match when every field declared here is equal or both are null. No field is checked or
 * defaulted, and any of them may stay null.
 */
package com.cytavel.bundlelibrary.ubt;

import com.cytavel.corebundle.ubt.LogEvents;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * @Description 启动app，打开页面，使用APP记录的事件
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PageViewLogEvent extends LogEvents {
    /**
     * Filled by the one- and two-argument constructors or by setPageId; otherwise null.
     */
    private String pageId ;
    /**
     * Set only by the two-argument constructor or setCategoryId; the one-argument constructor
     * leaves it null.
     */
    private String categoryId;
    /**
     * Written the same way by andAdSource and setAdSource; only the chaining form returns the
     * event.
     */
    private String adSource;
    /**
     * No constructor or helper touches this; only setResidentDiff fills it.
     */
    private String residentDiff;
    //继续填充utm参数
    private String utm_source;
    /**
     * Like utm_source, each utm_ field is filled only through its own setter, and the underscore
     * carries over into the accessor names, such as getUtm_medium.
     */
    private String utm_medium;
    private String utm_content;
    private String utm_campaign;
    private String utm_term;
    //属性类型与取值
    private String attributeType1;
    /**
     * Each numbered attribute is a type and value pair. setAttributeN writes both halves at once,
     * while the separate setters let one half change alone.
     */
    private String attributeValue1;
    private String attributeType2;
    private String attributeValue2;
    private String attributeType3;
    private String attributeValue3;
    private String attributeType4;
    private String attributeValue4;
    //扩展备用参数
    private String flagType;
    /**
     * flagType and flagValue form a single slot: addFlag overwrites both, so a second call
     * replaces the first pair rather than adding another.
     */
    private String flagValue;
    //扩展追加日志标记
    private String additionType;
    /**
     * Unlike the flag pair, the addition pair has no combined helper; each half is set by its own
     * setter.
     */
    private String additionValue;


    /**
     * Leaves every field null; Jackson's default bean deserialization builds the object this way
     * and then calls the setters.
     */
    public PageViewLogEvent() {
    }

    /**
     * Stores both arguments as given, including null.
     */
    public PageViewLogEvent(String pageId,String categoryId) {
        this.pageId = pageId;
        this.categoryId=categoryId;
    }

    /**
     * Leaves categoryId null. An event built this way equals one from the two-argument constructor
     * only when that one got a null categoryId and every other field matches.
     */
    public PageViewLogEvent(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Stores the ad source and returns this same instance so calls chain. For example, new
     * PageViewLogEvent("home").andAdSource("banner").addFlag("k", "v") yields one event with
     * pageId, adSource and the flag pair all set.
     */
    public PageViewLogEvent andAdSource(String adSource){
        this.adSource = adSource;
        return this;
    }
    /**
     * Replaces both flag fields together and returns this for chaining; passing two nulls clears
     * the slot.
     */
    public PageViewLogEvent addFlag(String flagType,String flagValue){
        this.flagType = flagType;
        this.flagValue = flagValue;
        return this;
    }

    /**
     * Returns nothing, so unlike andAdSource it cannot sit inside a call chain; it overwrites any
     * earlier type and value in slot 1.
     */
    public void setAttribute1(String type, String value) {
        this.attributeType1 = type;
        this.attributeValue1 = value;
    }

    public void setAttribute2(String type, String value) {
        this.attributeType2 = type;
        this.attributeValue2 = value;
    }

    public void setAttribute3(String type, String value) {
        this.attributeType3 = type;
        this.attributeValue3 = value;
    }

    /**
     * There are exactly four slots. A fifth pair would need new fields plus matching steps in
     * equals, hashCode and toString to take part in comparison and output.
     */
    public void setAttribute4(String type, String value) {
        this.attributeType4 = type;
        this.attributeValue4 = value;
    }


    /**
     * Keeps equals symmetric with subclasses: if a subclass overrides this to accept only its own
     * type, a.equals(b) and b.equals(a) are both false when only one side is that subclass.
     */
    public boolean canEqual(Object other) {
        return other instanceof PageViewLogEvent;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true before any field is read.
        if (o == this) return true;
        // instanceof is false for null, so this one test also rejects a null argument.
        if (!(o instanceof PageViewLogEvent)) return false;
        final PageViewLogEvent other = (PageViewLogEvent) o;
        // Asks the other object rather than this one, so a subclass with a stricter canEqual can
        // refuse the match.
        if (!other.canEqual(this)) return false;
        // Fields are compared through their getters in declaration order, returning false at the
        // first difference. Null matches only null, and non-null values use String.equals, which
        // is case-sensitive. Only fields declared here take part; nothing inherited from LogEvents
        // is compared.
        final Object this$pageId = this.getPageId();
        final Object other$pageId = other.getPageId();
        if (this$pageId == null ? other$pageId != null : !this$pageId.equals(other$pageId)) return false;
        final Object this$categoryId = this.getCategoryId();
        final Object other$categoryId = other.getCategoryId();
        if (this$categoryId == null ? other$categoryId != null : !this$categoryId.equals(other$categoryId))
            return false;
        final Object this$adSource = this.getAdSource();
        final Object other$adSource = other.getAdSource();
        if (this$adSource == null ? other$adSource != null : !this$adSource.equals(other$adSource)) return false;
        final Object this$residentDiff = this.getResidentDiff();
        final Object other$residentDiff = other.getResidentDiff();
        if (this$residentDiff == null ? other$residentDiff != null : !this$residentDiff.equals(other$residentDiff))
            return false;
        final Object this$utm_source = this.getUtm_source();
        final Object other$utm_source = other.getUtm_source();
        if (this$utm_source == null ? other$utm_source != null : !this$utm_source.equals(other$utm_source))
            return false;
        final Object this$utm_medium = this.getUtm_medium();
        final Object other$utm_medium = other.getUtm_medium();
        if (this$utm_medium == null ? other$utm_medium != null : !this$utm_medium.equals(other$utm_medium))
            return false;
        final Object this$utm_content = this.getUtm_content();
        final Object other$utm_content = other.getUtm_content();
        if (this$utm_content == null ? other$utm_content != null : !this$utm_content.equals(other$utm_content))
            return false;
        final Object this$utm_campaign = this.getUtm_campaign();
        final Object other$utm_campaign = other.getUtm_campaign();
        if (this$utm_campaign == null ? other$utm_campaign != null : !this$utm_campaign.equals(other$utm_campaign))
            return false;
        final Object this$utm_term = this.getUtm_term();
        final Object other$utm_term = other.getUtm_term();
        if (this$utm_term == null ? other$utm_term != null : !this$utm_term.equals(other$utm_term))
            return false;
        final Object this$attributeType1 = this.getAttributeType1();
        final Object other$attributeType1 = other.getAttributeType1();
        if (this$attributeType1 == null ? other$attributeType1 != null : !this$attributeType1.equals(other$attributeType1))
            return false;
        final Object this$attributeValue1 = this.getAttributeValue1();
        final Object other$attributeValue1 = other.getAttributeValue1();
        if (this$attributeValue1 == null ? other$attributeValue1 != null : !this$attributeValue1.equals(other$attributeValue1))
            return false;
        final Object this$attributeType2 = this.getAttributeType2();
        final Object other$attributeType2 = other.getAttributeType2();
        if (this$attributeType2 == null ? other$attributeType2 != null : !this$attributeType2.equals(other$attributeType2))
            return false;
        final Object this$attributeValue2 = this.getAttributeValue2();
        final Object other$attributeValue2 = other.getAttributeValue2();
        if (this$attributeValue2 == null ? other$attributeValue2 != null : !this$attributeValue2.equals(other$attributeValue2))
            return false;
        final Object this$attributeType3 = this.getAttributeType3();
        final Object other$attributeType3 = other.getAttributeType3();
        if (this$attributeType3 == null ? other$attributeType3 != null : !this$attributeType3.equals(other$attributeType3))
            return false;
        final Object this$attributeValue3 = this.getAttributeValue3();
        final Object other$attributeValue3 = other.getAttributeValue3();
        if (this$attributeValue3 == null ? other$attributeValue3 != null : !this$attributeValue3.equals(other$attributeValue3))
            return false;
        final Object this$attributeType4 = this.getAttributeType4();
        final Object other$attributeType4 = other.getAttributeType4();
        if (this$attributeType4 == null ? other$attributeType4 != null : !this$attributeType4.equals(other$attributeType4))
            return false;
        final Object this$attributeValue4 = this.getAttributeValue4();
        final Object other$attributeValue4 = other.getAttributeValue4();
        if (this$attributeValue4 == null ? other$attributeValue4 != null : !this$attributeValue4.equals(other$attributeValue4))
            return false;
        final Object this$flagType = this.getFlagType();
        final Object other$flagType = other.getFlagType();
        if (this$flagType == null ? other$flagType != null : !this$flagType.equals(other$flagType)) return false;
        final Object this$flagValue = this.getFlagValue();
        final Object other$flagValue = other.getFlagValue();
        if (this$flagValue == null ? other$flagValue != null : !this$flagValue.equals(other$flagValue)) return false;
        final Object this$additionType = this.getAdditionType();
        final Object other$additionType = other.getAdditionType();
        if (this$additionType == null ? other$additionType != null : !this$additionType.equals(other$additionType))
            return false;
        final Object this$additionValue = this.getAdditionValue();
        final Object other$additionValue = other.getAdditionValue();
        if (this$additionValue == null ? other$additionValue != null : !this$additionValue.equals(other$additionValue))
            return false;
        // Reached only when all twenty-one fields matched.
        return true;
    }


    @Override
    public int hashCode() {
        // Folds the same twenty-one fields that equals compares, so equal events always produce
        // equal hashes.
        final int PRIME = 59;
        // For each field, the running result is multiplied by 59 and the field's hash is added,
        // with null adding 0. With pageId null and categoryId "a", the first two steps give 1*59+0
        // = 59 and 59*59+97 = 3578. The remaining nineteen steps continue from there, and int
        // overflow wraps silently.
        int result = 1;
        final Object $pageId = this.getPageId();
        // Because each step multiplies before adding, field order matters, and swapping values
        // between two fields usually changes the hash.
        result = result * PRIME + ($pageId == null ? 0 : $pageId.hashCode());
        final Object $categoryId = this.getCategoryId();
        result = result * PRIME + ($categoryId == null ? 0 : $categoryId.hashCode());
        final Object $adSource = this.getAdSource();
        result = result * PRIME + ($adSource == null ? 0 : $adSource.hashCode());
        final Object $residentDiff = this.getResidentDiff();
        result = result * PRIME + ($residentDiff == null ? 0 : $residentDiff.hashCode());
        final Object $utm_source = this.getUtm_source();
        result = result * PRIME + ($utm_source == null ? 0 : $utm_source.hashCode());
        final Object $utm_medium = this.getUtm_medium();
        result = result * PRIME + ($utm_medium == null ? 0 : $utm_medium.hashCode());
        final Object $utm_content = this.getUtm_content();
        result = result * PRIME + ($utm_content == null ? 0 : $utm_content.hashCode());
        final Object $utm_campaign = this.getUtm_campaign();
        result = result * PRIME + ($utm_campaign == null ? 0 : $utm_campaign.hashCode());
        final Object $utm_term = this.getUtm_term();
        result = result * PRIME + ($utm_term == null ? 0 : $utm_term.hashCode());
        final Object $attributeType1 = this.getAttributeType1();
        result = result * PRIME + ($attributeType1 == null ? 0 : $attributeType1.hashCode());
        final Object $attributeValue1 = this.getAttributeValue1();
        result = result * PRIME + ($attributeValue1 == null ? 0 : $attributeValue1.hashCode());
        final Object $attributeType2 = this.getAttributeType2();
        result = result * PRIME + ($attributeType2 == null ? 0 : $attributeType2.hashCode());
        final Object $attributeValue2 = this.getAttributeValue2();
        result = result * PRIME + ($attributeValue2 == null ? 0 : $attributeValue2.hashCode());
        final Object $attributeType3 = this.getAttributeType3();
        result = result * PRIME + ($attributeType3 == null ? 0 : $attributeType3.hashCode());
        final Object $attributeValue3 = this.getAttributeValue3();
        result = result * PRIME + ($attributeValue3 == null ? 0 : $attributeValue3.hashCode());
        final Object $attributeType4 = this.getAttributeType4();
        result = result * PRIME + ($attributeType4 == null ? 0 : $attributeType4.hashCode());
        final Object $attributeValue4 = this.getAttributeValue4();
        result = result * PRIME + ($attributeValue4 == null ? 0 : $attributeValue4.hashCode());
        final Object $flagType = this.getFlagType();
        result = result * PRIME + ($flagType == null ? 0 : $flagType.hashCode());
        final Object $flagValue = this.getFlagValue();
        result = result * PRIME + ($flagValue == null ? 0 : $flagValue.hashCode());
        final Object $additionType = this.getAdditionType();
        result = result * PRIME + ($additionType == null ? 0 : $additionType.hashCode());
        final Object $additionValue = this.getAdditionValue();
        result = result * PRIME + ($additionValue == null ? 0 : $additionValue.hashCode());
        return result;
    }


    @Override
    public String toString() {
        // Lists every field through the getters in the same order as equals. Null fields print as
        // the word null, and nothing from LogEvents is included.
        return "PageViewLogEvent(pageId=" + this.getPageId() + ", categoryId=" + this.getCategoryId() + ", adSource=" + this.getAdSource() + ", residentDiff=" + this.getResidentDiff() + ", utm_source=" + this.getUtm_source() + ", utm_medium=" + this.getUtm_medium() + ", utm_content=" + this.getUtm_content() + ", utm_campaign=" + this.getUtm_campaign() + ", utm_term=" + this.getUtm_term() + ", attributeType1=" + this.getAttributeType1() + ", attributeValue1=" + this.getAttributeValue1() + ", attributeType2=" + this.getAttributeType2() + ", attributeValue2=" + this.getAttributeValue2() + ", attributeType3=" + this.getAttributeType3() + ", attributeValue3=" + this.getAttributeValue3() + ", attributeType4=" + this.getAttributeType4() + ", attributeValue4=" + this.getAttributeValue4() + ", flagType=" + this.getFlagType() + ", flagValue=" + this.getFlagValue() + ", additionType=" + this.getAdditionType() + ", additionValue=" + this.getAdditionValue() + ")";
    }

    /**
     * equals, hashCode and toString call these getters rather than reading the fields directly, so
     * a subclass that overrides a getter changes those results too.
     */
    public String getPageId() {
        return this.pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAdSource() {
        return this.adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getResidentDiff() {
        return this.residentDiff;
    }

    public void setResidentDiff(String residentDiff) {
        this.residentDiff = residentDiff;
    }

    public String getUtm_source() {
        return this.utm_source;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }

    public String getUtm_medium() {
        return this.utm_medium;
    }

    public void setUtm_medium(String utm_medium) {
        this.utm_medium = utm_medium;
    }

    public String getUtm_content() {
        return this.utm_content;
    }

    public void setUtm_content(String utm_content) {
        this.utm_content = utm_content;
    }

    public String getUtm_campaign() {
        return this.utm_campaign;
    }

    public void setUtm_campaign(String utm_campaign) {
        this.utm_campaign = utm_campaign;
    }

    public String getUtm_term() {
        return this.utm_term;
    }

    public void setUtm_term(String utm_term) {
        this.utm_term = utm_term;
    }

    public String getAttributeType1() {
        return this.attributeType1;
    }

    public void setAttributeType1(String attributeType1) {
        this.attributeType1 = attributeType1;
    }

    public String getAttributeValue1() {
        return this.attributeValue1;
    }

    public void setAttributeValue1(String attributeValue1) {
        this.attributeValue1 = attributeValue1;
    }

    public String getAttributeType2() {
        return this.attributeType2;
    }

    public void setAttributeType2(String attributeType2) {
        this.attributeType2 = attributeType2;
    }

    public String getAttributeValue2() {
        return this.attributeValue2;
    }

    public void setAttributeValue2(String attributeValue2) {
        this.attributeValue2 = attributeValue2;
    }

    public String getAttributeType3() {
        return this.attributeType3;
    }

    public void setAttributeType3(String attributeType3) {
        this.attributeType3 = attributeType3;
    }

    public String getAttributeValue3() {
        return this.attributeValue3;
    }

    public void setAttributeValue3(String attributeValue3) {
        this.attributeValue3 = attributeValue3;
    }

    public String getAttributeType4() {
        return this.attributeType4;
    }

    public void setAttributeType4(String attributeType4) {
        this.attributeType4 = attributeType4;
    }

    public String getAttributeValue4() {
        return this.attributeValue4;
    }

    public void setAttributeValue4(String attributeValue4) {
        this.attributeValue4 = attributeValue4;
    }

    public String getFlagType() {
        return this.flagType;
    }

    public void setFlagType(String flagType) {
        this.flagType = flagType;
    }

    public String getFlagValue() {
        return this.flagValue;
    }

    public void setFlagValue(String flagValue) {
        this.flagValue = flagValue;
    }

    public String getAdditionType() {
        return this.additionType;
    }

    public void setAdditionType(String additionType) {
        this.additionType = additionType;
    }

    public String getAdditionValue() {
        return this.additionValue;
    }

    /**
     * Like every setter here, this stores the argument as given. A null clears the field, and it
     * then matches another null field in equals.
     */
    public void setAdditionValue(String additionValue) {
        this.additionValue = additionValue;
    }
}
