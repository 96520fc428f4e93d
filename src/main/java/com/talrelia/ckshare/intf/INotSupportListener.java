package com.talrelia.ckshare.intf;

/** The channel's app is missing or cannot share this content. */
public interface INotSupportListener {
    void onNotSupport();
}
