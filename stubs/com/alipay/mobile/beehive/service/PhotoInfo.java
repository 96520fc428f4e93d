// Stand-in for com.alipay.mobile.beehive.service.PhotoInfo of the mPaaS beehive multimedia components, which no registry serves.
package com.alipay.mobile.beehive.service;

/** A chosen photo: its path, size in bytes and dimensions in pixels. */
public class PhotoInfo {
    private String mPhotoPath;
    private long mPhotoSize;
    private int mPhotoWidth;
    private int mPhotoHeight;

    public PhotoInfo(String photoPath) {
        mPhotoPath = photoPath;
    }

    public String getPhotoPath() { return mPhotoPath; }
    public long getPhotoSize() { return mPhotoSize; }
    public void setPhotoSize(long size) { mPhotoSize = size; }
    public int getPhotoWidth() { return mPhotoWidth; }
    public void setPhotoWidth(int width) { mPhotoWidth = width; }
    public int getPhotoHeight() { return mPhotoHeight; }
    public void setPhotoHeight(int height) { mPhotoHeight = height; }
}
