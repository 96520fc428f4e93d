package com.talrelia.ckshare.intf;

/** A channel was chosen: 1 messenger chat, 2 moments, 3 QQ, 4 QZone, 5 Weibo. */
public interface IShareClickCallback {
    void onShareClick(int shareType);
}
