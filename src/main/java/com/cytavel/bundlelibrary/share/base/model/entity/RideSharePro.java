package com.cytavel.bundlelibrary.share.base.model.entity;

/** A share of a ride: its order id, start time and bike type. */
public class RideSharePro extends SharePro {

    private String rideGuid;
    private String createTime;
    private String bikeType;

    public String getRideGuid() { return rideGuid; }
    public void setRideGuid(String rideGuid) { this.rideGuid = rideGuid; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getBikeType() { return bikeType; }
    public void setBikeType(String bikeType) { this.bikeType = bikeType; }
}
