/*
 * Holds one track record as plain mutable fields. Each getter and setter stores or returns the
 * value unchanged, with no checks and no derived values. The list of TrackPointRelationItem
 * objects carries the track's per-point entries. Unset fields keep Java defaults: zero for numbers
 * and null for the strings and the list, so callers must handle null before using them.
 */
package com.eltatra.business.repo.model.entity;

import java.util.List;

public class TrackItemData {

    /**
     * The guid is a long here, while each point entry's trackId is a String, so comparing the two
     * needs a conversion.
     */
    private long guid;
    private String name;
    /**
     * Codes and names are held as single strings. Nothing here splits them or pairs each code with
     * its name, so keeping countryCodes with countryNames, and cityCodes with cityNames, in step
     * is up to the caller.
     */
    private String countryCodes;
    private String countryNames;
    private String cityCodes;
    private String cityNames;
    /**
     * These three are bare ints with no constants defined in this class. Since 0 is the default,
     * an unset field looks the same as one set to 0.
     */
    private int trackType;
    private int createType;
    private int createRoleType;
    /**
     * This is stored on its own. Nothing keeps it equal to the size of trackPointRelationList or
     * to the number of distinct segment ids in it.
     */
    private int totalSegmentNum;
    /**
     * Length and times are ints whose units are not fixed by this class. Callers must agree on
     * them when converting for display.
     */
    private int overallLength;
    private int tourTime;
    private int totalTime;
    private String trackDesc;
    private String iconPic;
    private String title;
    private String recommendReason;
    private String mainPic;
    private String operationDesc;
    private String operationDescUrl;
    /**
     * The status is an int with no meaning attached here. Like the type fields, it reads 0 when
     * never set.
     */
    private int useStatus;
    private String createUserGuid;
    private String createUserName;
    private String updateUserGuid;
    private String updateUserName;
    /**
     * The timestamps are longs whose epoch and unit this class does not define. Both stay 0 until
     * set.
     */
    private long createTime;
    private long updateTime;
    /**
     * This is kept as an int rather than a boolean, so it can hold more than two values. Which
     * values count as deleted is left to the reader.
     */
    private int isDelete;
    /**
     * This is null until set; an empty list and a missing list are different states.
     */
    private List<TrackPointRelationItem> trackPointRelationList;

    public void setGuid(long guid) {
        this.guid = guid;
    }

    public long getGuid() {
        return guid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCountryCodes(String countryCodes) {
        this.countryCodes = countryCodes;
    }

    public String getCountryCodes() {
        return countryCodes;
    }

    public void setCountryNames(String countryNames) {
        this.countryNames = countryNames;
    }

    public String getCountryNames() {
        return countryNames;
    }

    public void setCityCodes(String cityCodes) {
        this.cityCodes = cityCodes;
    }

    public String getCityCodes() {
        return cityCodes;
    }

    public void setCityNames(String cityNames) {
        this.cityNames = cityNames;
    }

    public String getCityNames() {
        return cityNames;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateRoleType(int createRoleType) {
        this.createRoleType = createRoleType;
    }

    public int getCreateRoleType() {
        return createRoleType;
    }

    public void setTotalSegmentNum(int totalSegmentNum) {
        this.totalSegmentNum = totalSegmentNum;
    }

    public int getTotalSegmentNum() {
        return totalSegmentNum;
    }

    public void setOverallLength(int overallLength) {
        this.overallLength = overallLength;
    }

    public int getOverallLength() {
        return overallLength;
    }

    public void setTourTime(int tourTime) {
        this.tourTime = tourTime;
    }

    public int getTourTime() {
        return tourTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTrackDesc(String trackDesc) {
        this.trackDesc = trackDesc;
    }

    public String getTrackDesc() {
        return trackDesc;
    }

    public void setIconPic(String iconPic) {
        this.iconPic = iconPic;
    }

    public String getIconPic() {
        return iconPic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public String getMainPic() {
        return mainPic;
    }

    public void setOperationDesc(String operationDesc) {
        this.operationDesc = operationDesc;
    }

    public String getOperationDesc() {
        return operationDesc;
    }

    public void setOperationDescUrl(String operationDescUrl) {
        this.operationDescUrl = operationDescUrl;
    }

    public String getOperationDescUrl() {
        return operationDescUrl;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setCreateUserGuid(String createUserGuid) {
        this.createUserGuid = createUserGuid;
    }

    public String getCreateUserGuid() {
        return createUserGuid;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setUpdateUserGuid(String updateUserGuid) {
        this.updateUserGuid = updateUserGuid;
    }

    public String getUpdateUserGuid() {
        return updateUserGuid;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsDelete() {
        return isDelete;
    }

    /**
     * The list reference is stored as given, with no copy, so later changes the caller makes to
     * that list show through this object.
     */
    public void setTrackPointRelationList(List<TrackPointRelationItem> trackPointRelationList) {
        this.trackPointRelationList = trackPointRelationList;
    }

    /**
     * This returns the same list object, so adding or removing entries through it changes this
     * record.
     */
    public List<TrackPointRelationItem> getTrackPointRelationList() {
        return trackPointRelationList;
    }

}
