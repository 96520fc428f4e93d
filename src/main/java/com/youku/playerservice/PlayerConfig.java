/*
 * Holds player settings as mutable fields with fluent setters that return the same instance, so
 * calls can be chained while configuring. Most getters return the stored value as it is. isUseH265
 * instead combines a global PlayerEgg switch, the decode string and the stored flag. Some fields
 * start with defaults: the UPS hosts, a dynamic-properties callable that returns an empty string
 * for any URL, an H265 switch array of four zeros, and an empty extras Bundle.
 */
package com.youku.playerservice;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.player.util.PlayerEgg;
import com.youku.playerservice.util.Callable;

public class PlayerConfig {

	// platform id
	private int platformId;

	private  String pid;
	private  String userAgent;
	private  String mAppVersion;
	private  String mOsVersion;
	private  String mMacAddress;
	private  String mUpsDomainHost = "https://ups.youku.com";
	private  String mUpsReqHost = "ups.youku.com";
	private  String mUpsReqIP;
	private  boolean mIsUseH265;
	private   String mCCode;
	private String mDecode;
	/**
	 * This default stays in place until setDynamicProperties replaces it, and it ignores its url
	 * argument.
	 */
	private Callable<String> mDynamicProperties = new Callable<String>() {

		public String call(String url) {
			return "";
		}
	};
	private int[] mH265Switch = {0, 0, 0, 0};
	/**
	 * This field has no setter. Callers add entries to the Bundle returned by getExtras, which is
	 * this same object.
	 */
	private Bundle mExtras = new Bundle();
	private int mPlayerMode;
	private int mUpsType;//服务类型
	private boolean mUseHardwareDecode; // 默认软解
	private  boolean mIsUseAlipayNetwork;
	public int getPlatformId() {
		return platformId;
	}

	public PlayerConfig setPlatformId(int platformId) {
		this.platformId = platformId;
		return this;
	}

	public String getPid() {
		return pid;
	}

	public PlayerConfig setPid(String pid) {
		this.pid = pid;
		return this;
	}

	/**
	 * getVerName and getAppVersion read the same field, and setVerName and setAppVersion write it,
	 * so whichever setter runs last wins.
	 */
	public String getVerName(){
		return mAppVersion;
	}
	public PlayerConfig setVerName(String mAppVersion){
		this.mAppVersion = mAppVersion;
		return this;
	}
	public String getUserAgent() {
		return userAgent;
	}

	public PlayerConfig setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	public PlayerConfig setOsVersion(String mOsVersion) {
		this.mOsVersion = mOsVersion;
		return this;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public PlayerConfig setAppVersion(String mAppVersion) {
		this.mAppVersion = mAppVersion;
		return this;
	}

	public String getMacAddress() {
		return mMacAddress;
	}

	public PlayerConfig setMacAddress(String mMacAddress) {
		this.mMacAddress = mMacAddress;
		return this;
	}

	public String getUpsDomainHost() {
		return mUpsDomainHost;
	}

	public PlayerConfig setUpsDomainHost(String mUpsDomainHost) {
		this.mUpsDomainHost = mUpsDomainHost;
		return this;
	}

	public String getUpsReqHost() {
		return mUpsReqHost;
	}

	public PlayerConfig setUpsReqHost(String mUpsReqHost) {
		this.mUpsReqHost = mUpsReqHost;
		return this;
	}

	public String getUpsReqIP() {
		return mUpsReqIP;
	}

	public PlayerConfig setUpsReqIP(String mUpsReqIP) {
		this.mUpsReqIP = mUpsReqIP;
		return this;
	}

	/**
	 * The PlayerEgg switch forces true. Otherwise a decode string that is neither empty nor "0"
	 * decides alone and gives true only for exactly "H265", so "H264" gives false even after
	 * setUseH265(true). Failing both, the stored flag is returned.
	 */
	public boolean isUseH265() {
		if (PlayerEgg.getInstance().isUseH265()) return true;
		if (!TextUtils.isEmpty(mDecode) && !mDecode.equals("0")) {
			return mDecode.equals("H265") ? true : false;
		}
		return mIsUseH265;
	}

	public PlayerConfig setUseH265(boolean mIsUseH265) {
		this.mIsUseH265 = mIsUseH265;
		return this;
	}

	public String getDecode() {
		return mDecode;
	}

	public PlayerConfig setDecode(String mDecode) {
		this.mDecode = mDecode;
		return this;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it show up in this config.
	 */
	public int[] getH265Switch() {
		return mH265Switch;
	}

	public PlayerConfig setH265Switch(int[] mH265Switch) {
		this.mH265Switch = mH265Switch;
		return this;
	}

	public int getUpsType() {
		return mUpsType;
	}

	public PlayerConfig setUpsType(int mUpsType) {
		this.mUpsType = mUpsType;
		return this;
	}

	public boolean isUseHardwareDecode() {
		return mUseHardwareDecode;
	}

	public PlayerConfig setUseHardwareDecode(boolean mUseHardwareDecode) {
		this.mUseHardwareDecode = mUseHardwareDecode;
		return this;
	}

	public Callable<String> getDynamicProperties() {
		return mDynamicProperties;
	}

	public PlayerConfig setDynamicProperties(Callable<String> mDynamicProperties) {
		this.mDynamicProperties = mDynamicProperties;
		return this;
	}

	public String getCCode() {
		return mCCode;
	}

	public PlayerConfig setCCode(String mCCode) {
		this.mCCode = mCCode;
		return this;
	}

	public Bundle getExtras() {
		return mExtras;
	}

	public int getPlayerMode() {
		return mPlayerMode;
	}

	public PlayerConfig setPlayerMode(int mPlayerMode) {
		this.mPlayerMode = mPlayerMode;
		return this;
	}

	public boolean isUseAlipayNetwork() {
		return mIsUseAlipayNetwork;
	}

	/**
	 * Unlike the other setters this returns nothing, so it cannot be part of a chain. It sets the
	 * flag that isUseAlipayNetwork reads.
	 */
	public void setUseAlipayUpsDTN(boolean mIsUseAlipayNetwork) {
		this.mIsUseAlipayNetwork = mIsUseAlipayNetwork;
	}

    

}
