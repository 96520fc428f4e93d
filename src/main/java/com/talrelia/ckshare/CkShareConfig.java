package com.talrelia.ckshare;

/**
 * App-wide share settings: the app ids used when a share core was given none.
 */
public class CkShareConfig {

    public static String wxAppId;
    public static String qqAppID;
    public static String sinaAppId;
    public static boolean debug;
}
