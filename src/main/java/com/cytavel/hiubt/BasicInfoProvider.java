package com.cytavel.hiubt;

/**
 * The app, user, device and place facts that every tracking event carries.
 */
public interface BasicInfoProvider {
    String getSsid();

    String getOaid();

    String getAppId();

    String getUserGuid();

    String getUserToken();

    String getFingerprint();

    String getAdCode();

    String getCityCode();

    String getCity();

    String getLatitude();

    String getLongitude();

    String getChannel();
}
