// Stand-in for the youku UPS SDK's anti-theft record (com.youku.upsplayer.module), which no registry serves.
package com.youku.upsplayer.module;

/** The anti-theft key data of one request, reported with play events. */
public class UtAntiTheaftBean {
    public String utid;
    public String psid;
    public String upsClientNetip;
    public String ckey;
    public String title;
    public String ccode;
    public String uid;
    public String vip;
    public String clientid;
    public boolean isCkeyError;
    public String ckeyErrorMsg;
}
