/*
 * Serializable data holder for one automatic-deduction agreement: its type code, display name and
 * description, status, URLs, sign channels, extension map and sign type. Its private fields are
 * read and written only through plain getters and setters. The TYPE_ constants give the type code
 * strings, and the DETAIN_TYPE_ constants give the two sign-type codes described in the detainType
 * comment.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Because the class is Serializable, every field must be serializable at run time, so each value
 * placed in extInfo and the list in canSignChannelList must be serializable too or writing the
 * object fails.
 */
public class Withhold implements Serializable {

    /**
     * Type codes are plain strings, so compare them to type with equals and not ==, since a
     * deserialized type is a separate String instance.
     */
    public static final String TYPE_WITHHOLD = "RIDE";//骑车
    public static final String TYPE_WITHHOLD_SFC = "SFC";
    public static final String TYPE_WITHHOLD_HELLO_MEMBER = "HELLO_MEMBER";//hello会员
    public static final String TYPE_WITHHOLD_POWER_STATION = "POWERSTATION";
    public static final String TYPE_WITHHOLD_BATTERY_CHANGE_CARD = "BATTERY_CHANGE_CARD";//换电卡
    public static final String TYPE_MOPED_WITHHOLD_MONTHLY = "EV_RIDE_CARD_MONTHLY";
    public static final String TYPE_WITHHOLD_MONTHLY = "RIDECARD_MONTHLY";//骑车月卡代扣
    public static final String TYPE_WITHHOLD_TRAIN = "TRAIN";
    public static final String TYPE_WITHHOLD_TRAIN_NEW = "TRAIN_NEW";
    public static final String TYPE_WITHHOLD_COUPON_RECHARGING = "COUPON_RECHARGING"; //共享券充值
    public static final String TYPE_WITHHOLD_EBIKE_RENT_MEMBER = "EBIKE_RENT_MEMBER"; //助力车租赁会员
    public static final String TYPE_WITHHOLD_VALETDRIVER = "VALETDRIVER";//代驾签约

    public static final String TYPE_WITHHOLD_DRIVERLIFE_ELEC_CHARGEFEE = "DRIVERLIFE_ELEC_CHARGEFEE";
    public static final String TYPE_WITHHOLD_EBIKERENT_IN_BIKE = "EBIKERENT_IN_BIKE";
    public static final String TYPE_WITHHOLD_EBIKERENT_IN_PERSON = "EBIKERENT_IN_PERSON";
    public static final String TYPE_WITHHOLD_CAR = "CAR";                                             //汽车
    public static final String TYPE_WITHHOLD_CARRENTAL_FEE = "HELLO_CARRENTAL_FEE";                   //汽车
    /**
     * DETAIN_TYPE_DEFAULT "0" and DETAIN_TYPE_OUT_SDK "1" are the only sign-type codes defined
     * here; a null or any other detainType matches neither.
     */
    public static final String DETAIN_TYPE_DEFAULT = "0";//sdk内部代扣
    public static final String DETAIN_TYPE_OUT_SDK = "1";//sdk外代扣
    private String name;
    private String type;
    private String desc;
    /**
     * No status constants are defined in this class, and an unset status reads as 0, the int
     * default.
     */
    private int status;
    private String detainUrl;
    private String redirectUrl;
    /**
     * Stored as given and returned by reference, so it is null until set, and edits made through
     * the getter's result change this entity.
     */
    private List<String> canSignChannelList;
    private String signChannel;
    /**
     * Values are typed Object, so readers must cast each one and check for null, both for a
     * missing key and for a map that was never set.
     */
    private Map<String, Object> extInfo;//扩展字段

    private String detainType;//签约类型，外部签约，还是内部签约

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }

    public String getDetainUrl() {
        return detainUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getCanSignChannelList() {
        return canSignChannelList;
    }

    public String getSignChannel() {
        return signChannel;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public String getDetainType() {
        return detainType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDetainUrl(String detainUrl) {
        this.detainUrl = detainUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setCanSignChannelList(List<String> canSignChannelList) {
        this.canSignChannelList = canSignChannelList;
    }

    public void setSignChannel(String signChannel) {
        this.signChannel = signChannel;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public void setDetainType(String detainType) {
        this.detainType = detainType;
    }
}
