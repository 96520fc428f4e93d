package com.talrelia.ckshare.intf;

import android.view.View;

import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.exception.NullAppIdException;

/** Sharing to the social channels. */
public interface IShare {

    void initShare();

    void setShareInfo(ShareInfo shareInfo);

    ShareInfo getShareInfo();

    void qqShare(boolean isQZone, int shareType) throws NullAppIdException;

    void wxShare(boolean isQZone, int shareType) throws NullAppIdException;

    void sinaShare(int shareType) throws NullAppIdException;

    void showShareDialog(View view);

    void close();
}
