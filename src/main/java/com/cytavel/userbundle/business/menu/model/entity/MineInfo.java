/*
 * Holds one user's profile, certification, VIP and riding totals as Jackson reads them from JSON,
 * with any JSON keys it has no field for skipped. Every field is public and also has a plain
 * getter and setter, so callers may use either path and neither checks or changes the value.
 * toString prints all twenty fields through their getters. defaultData gives a placeholder
 * instance with empty nickname and avatar and an unknown sex, for use before real data is loaded.
 */
package com.cytavel.userbundle.business.menu.model.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Extra keys in the payload are dropped instead of failing deserialization, so adding server
 * fields does not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class MineInfo implements Serializable {
    
    /**
     * The VIP status codes are 0, 1 and 2. The sex codes are -1, 0 and 1. These share numeric
     * values across the two groups, so a raw int only has meaning next to the field it belongs to.
     */
    public static final int STATUS_VIP_DEFAULT = 0;
    public static final int SEX_UNKNOW = -1;
    public static final int STATUS_VIP_EXPIRE = 1;
    public static final int STATUS_VIP_IN = 2;
    public static final int SEX_MAN = 0;
    public static final int SEX_WOMAN = 1;
    /**
     * Plain int codes with no range check: whatever the JSON or a setter supplies is kept, and a
     * missing key leaves 0.
     */
    public int accountStatus;
    public int accountType;
    public int certStatus;
    /**
     * Starts at -1, the value of SEX_UNKNOW, so an instance whose JSON lacks this key reads -1
     * here while the other int fields read 0.
     */
    public int studentCertStatus = SEX_UNKNOW;
    public String stuCertFailedReason;
    public String cityName;
    public String mobilePhone;
    public int sex;
    /**
     * The BigDecimal totals stay null when absent from the JSON, so callers doing arithmetic on
     * them must handle null; toString prints them as "null".
     */
    public BigDecimal sumCal;
    public BigDecimal sumCarbon;
    public int sumCreditScore;
    public BigDecimal sumRideDistance;
    public int sumRideNumber;
    public int sumRideTime;
    public String headPortrait;
    public String realName;
    /**
     * Stored as a raw long exactly as received; nothing here converts or checks it.
     */
    public long createDate;
    /**
     * Only set by JSON or the setter; with no value it is 0, which equals STATUS_VIP_DEFAULT.
     */
    public int vipStatus;
    public long vipExpireDate;
    public String nickName;

    public int getAccountStatus() {
        return this.accountStatus;
    }

    public int getAccountType() {
        return this.accountType;
    }

    public int getCertStatus() {
        return this.certStatus;
    }

    public int getStudentCertStatus() {
        return this.studentCertStatus;
    }

    public String getStuCertFailedReason() {
        return this.stuCertFailedReason;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public int getSex() {
        return this.sex;
    }

    public BigDecimal getSumCal() {
        return this.sumCal;
    }

    public BigDecimal getSumCarbon() {
        return this.sumCarbon;
    }

    public int getSumCreditScore() {
        return this.sumCreditScore;
    }

    public BigDecimal getSumRideDistance() {
        return this.sumRideDistance;
    }

    public int getSumRideNumber() {
        return this.sumRideNumber;
    }

    public int getSumRideTime() {
        return this.sumRideTime;
    }

    public String getHeadPortrait() {
        return this.headPortrait;
    }

    public String getRealName() {
        return this.realName;
    }

    public long getCreateDate() {
        return this.createDate;
    }

    public int getVipStatus() {
        return this.vipStatus;
    }

    public long getVipExpireDate() {
        return this.vipExpireDate;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public void setStudentCertStatus(int studentCertStatus) {
        this.studentCertStatus = studentCertStatus;
    }

    public void setStuCertFailedReason(String stuCertFailedReason) {
        this.stuCertFailedReason = stuCertFailedReason;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSumCal(BigDecimal sumCal) {
        this.sumCal = sumCal;
    }

    public void setSumCarbon(BigDecimal sumCarbon) {
        this.sumCarbon = sumCarbon;
    }

    public void setSumCreditScore(int sumCreditScore) {
        this.sumCreditScore = sumCreditScore;
    }

    public void setSumRideDistance(BigDecimal sumRideDistance) {
        this.sumRideDistance = sumRideDistance;
    }

    public void setSumRideNumber(int sumRideNumber) {
        this.sumRideNumber = sumRideNumber;
    }

    public void setSumRideTime(int sumRideTime) {
        this.sumRideTime = sumRideTime;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public void setVipExpireDate(long vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // Reads each value through its getter, so a subclass that overrides a getter changes what
        // is printed here.
        return "MineInfo(accountStatus=" + getAccountStatus() + ", accountType=" + getAccountType() + ", certStatus=" + getCertStatus() + ", studentCertStatus=" + getStudentCertStatus() + ", stuCertFailedReason=" + getStuCertFailedReason() + ", cityName=" + getCityName() + ", mobilePhone=" + getMobilePhone() + ", sex=" + getSex() + ", sumCal=" + getSumCal() + ", sumCarbon=" + getSumCarbon() + ", sumCreditScore=" + getSumCreditScore() + ", sumRideDistance=" + getSumRideDistance() + ", sumRideNumber=" + getSumRideNumber() + ", sumRideTime=" + getSumRideTime() + ", headPortrait=" + getHeadPortrait() + ", realName=" + getRealName() + ", createDate=" + getCreateDate() + ", vipStatus=" + getVipStatus() + ", vipExpireDate=" + getVipExpireDate() + ", nickName=" + getNickName() + ")";
    }

    /**
     * Only nickName, headPortrait and sex are set. The strings become empty instead of null, and
     * sex becomes SEX_UNKNOW (-1) instead of 0, which is SEX_MAN. All other fields keep their Java
     * defaults, and studentCertStatus keeps its -1 initializer.
     */
    public static MineInfo defaultData() {
        MineInfo user = new MineInfo();
        user.nickName = "";
        user.headPortrait = "";
        user.sex = SEX_UNKNOW;

        return user;
    }
}
