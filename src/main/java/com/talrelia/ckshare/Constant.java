package com.talrelia.ckshare;

/**
 * Shared values of the share library.
 */
public class Constant {

    /** Local broadcast that carries a share result: extras "errorCode" (0 ok, -1 failed, -2 cancelled) and "shareType". */
    public static final String RECEIVER_ACTION_SHARE = "com.talrelia.ckshare.action.SHARE_RESULT";

    /** The messenger app id in use, set by initShare. */
    public static String WXAPPID;
}
