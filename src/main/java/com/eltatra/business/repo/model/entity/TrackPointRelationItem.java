/*
 * Holds one entry that ties a track and a segment to a point, together with the travel leg data
 * for it. The fields are plain, with pass-through getters and setters that do no checks. All ids
 * here are Strings, trackId included.
 */
package com.eltatra.business.repo.model.entity;

public class TrackPointRelationItem {

    private String guid;
    private String trackId;
    private String trackSegmentId;
    private String segmentDesc;
    /**
     * There are two ordering keys: segmentSortNum for the segment and sortNum for the entry. Both
     * default to 0, so unset items tie when sorted, and nothing in this class sorts by either key.
     */
    private int segmentSortNum;
    private String countryCode;
    private String countryName;
    private String cityCode;
    private String cityName;
    /**
     * The object type is an int with no constants here. It reads 0 when unset, the same as an
     * explicit 0.
     */
    private int objectType;
    /**
     * The current and original point ids are separate strings. Nothing checks that they differ or
     * that either is non-null.
     */
    private String operationPointId;
    private String originOperationPointId;
    /**
     * The traffic leg has a type name plus distance and time as ints whose units this class does
     * not set. A 0 distance or time cannot be told apart from a missing value.
     */
    private String trafficTypeName;
    private int trafficDistance;
    private int trafficTime;
    private int sortNum;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackSegmentId(String trackSegmentId) {
        this.trackSegmentId = trackSegmentId;
    }

    public String getTrackSegmentId() {
        return trackSegmentId;
    }

    public void setSegmentDesc(String segmentDesc) {
        this.segmentDesc = segmentDesc;
    }

    public String getSegmentDesc() {
        return segmentDesc;
    }

    public void setSegmentSortNum(int segmentSortNum) {
        this.segmentSortNum = segmentSortNum;
    }

    public int getSegmentSortNum() {
        return segmentSortNum;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setOperationPointId(String operationPointId) {
        this.operationPointId = operationPointId;
    }

    public String getOperationPointId() {
        return operationPointId;
    }

    public void setOriginOperationPointId(String originOperationPointId) {
        this.originOperationPointId = originOperationPointId;
    }

    public String getOriginOperationPointId() {
        return originOperationPointId;
    }

    public void setTrafficTypeName(String trafficTypeName) {
        this.trafficTypeName = trafficTypeName;
    }

    public String getTrafficTypeName() {
        return trafficTypeName;
    }

    public void setTrafficDistance(int trafficDistance) {
        this.trafficDistance = trafficDistance;
    }

    public int getTrafficDistance() {
        return trafficDistance;
    }

    public void setTrafficTime(int trafficTime) {
        this.trafficTime = trafficTime;
    }

    public int getTrafficTime() {
        return trafficTime;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getSortNum() {
        return sortNum;
    }
}
