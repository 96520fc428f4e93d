package com.talrelia.ckshare.intf;

/** The result of a share: the channel (shareAction) and code 0 ok, -1 failed, -2 cancelled. */
public interface IShareCallback {
    void callback(int shareAction, int code);
}
