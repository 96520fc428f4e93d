/*
 * Holds the result of a login call. It is read from JSON with the Jackson 1.x annotations and adds
 * login fields to those inherited from UserEntityVerify: credentials, user ids, third-party tokens
 * and verification flags. It is Serializable, so it can be written out as one object. Every field
 * is a plain getter/setter pair with no checks. Only isUserFirstLogin derives a value from the
 * stored data.
 */
package com.cytavel.userbundle.business.login.model.entity;

import com.cytavel.userbundle.business.account.model.entity.UserEntityVerify;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped, so extra fields in a response do not make deserialization
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginInfo extends UserEntityVerify implements Serializable {

    /**
     * Expected values of zmxyFreeResult. The field is a String, so compare with equals; a null
     * field matches none of them.
     */
    public static final String ZMXY_FREE_RESULT_FAIL = "-1";//失败
    public static final String ZMXY_FREE_RESULT_NO = "0";//不符合
    public static final String ZMXY_FREE_RESULT_SUCCESS = "1";//免押

    /**
     * 用户是否首次登录
     */
    public static final int TYPE_LOGIN_FIRST = 1;
    /**
     * Any firstLogin value other than TYPE_LOGIN_FIRST is treated as not first, not just this one.
     */
    public static final int TYPE_LOGIN_NOTFIRST = 0;

    private String token;
    private String guid;
    private String key;
    private String ticket;
    /**
     * If the JSON omits this property, it stays at the int default 0, which reads as
     * TYPE_LOGIN_NOTFIRST.
     */
    private int firstLogin;
    private String mobile;
    /**
     * A String field that is left null when the response omits it.
     */
    private String zmxyFreeResult;//-1 失败 0 不符合 1 免押
    private String aliMobile;
    private String verifyCode;

    private String encryptUid;
    private String needRebindMobile;
    private String verifyType;

    /**
     * userNewId, currentUid and occupiedUid are stored as received; each is null when absent from
     * the JSON.
     */
    private String userNewId;
    private String currentUid;

    private String unionId;
    private String wechatInfoToken;

    private String aliPayUserInfoToken;
    /**
     * Left at 0 when the JSON has no such property; no constants for its values are defined here.
     */
    private int loginType;
    private String checkSn;

    private String occupiedUid;

    /**
     * Compares firstLogin with TYPE_LOGIN_FIRST. For example, 1 gives true, while 0, 2 or a
     * missing value (0) give false.
     */
    public boolean isUserFirstLogin() {
        return firstLogin == TYPE_LOGIN_FIRST;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }


    /**
     * Raw flag; isUserFirstLogin is the one place that interprets it.
     */
    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getZmxyFreeResult() {
        return zmxyFreeResult;
    }

    public void setZmxyFreeResult(String zmxyFreeResult) {
        this.zmxyFreeResult = zmxyFreeResult;
    }

    public String getAliMobile() {
        return aliMobile;
    }

    public void setAliMobile(String aliMobile) {
        this.aliMobile = aliMobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getEncryptUid() {
        return encryptUid;
    }

    public String getNeedRebindMobile() {
        return needRebindMobile;
    }

    public void setEncryptUid(String encryptUid) {
        this.encryptUid = encryptUid;
    }

    public void setNeedRebindMobile(String needRebindMobile) {
        this.needRebindMobile = needRebindMobile;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public void setUserNewId(String userNewId) {
        this.userNewId = userNewId;
    }

    public String getUserNewId() {
        return userNewId;
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public String getCurrentUid() {
        return currentUid;
    }

    public void setOccupiedUid(String occupiedUid) {
        this.occupiedUid = occupiedUid;
    }

    public String getOccupiedUid() {
        return occupiedUid;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getWechatInfoToken() {
        return wechatInfoToken;
    }

    public void setWechatInfoToken(String wechatInfoToken) {
        this.wechatInfoToken = wechatInfoToken;
    }

    public String getAliPayUserInfoToken() {
        return aliPayUserInfoToken;
    }

    public void setAliPayUserInfoToken(String aliPayUserInfoToken) {
        this.aliPayUserInfoToken = aliPayUserInfoToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getCheckSn() {
        return checkSn;
    }

    public void setCheckSn(String checkSn) {
        this.checkSn = checkSn;
    }
}
