/*
 * Holds the description of one stream variant: quality type, stream and media type, codec flag,
 * duration length, byte size and optional language, segment and playlist data. It has no behaviour
 * of its own; each member is read and written through a plain getter or setter.
 */
package com.youku.playerservice.data;

import java.util.List;

public class BitStream {
    private long mFileSize;
    private int mLength;
    private String mLogo;
    private int mVrType;
    private int mQualityType;
    private String mStreamType;
    private String mMediaType;
    private String mAudioLang;
    private String mSubtitleLang;
    private boolean mIsH265;
    /**
     * Stays null until setStreamSegList is called. The constructor does not set it, and neither do
     * the audio-language, subtitle-language or playlist URL fields.
     */
    private List<StreamSegItem> mStreamSegList;
    private String mM3u8Url;

    /**
     * Sets the eight values a stream is created with. The vr type and size can still be changed
     * later through their setters; the others have no setter here.
     */
    public BitStream(String logo, int mVrType, int qualityType, String streamType, String mediaType, boolean isH265,
                     int length, long fileSize) {
        mLogo = logo;
        this.mVrType = mVrType;
        mQualityType = qualityType;
        mStreamType = streamType;
        mMediaType = mediaType;
        mIsH265 = isH265;
        mLength = length;
        mFileSize = fileSize;
    }

    public String getLogo() {
        return mLogo;
    }

    public int getQualityType() {
        return mQualityType;
    }

    public int getmVrType() {
        return mVrType;
    }

    public void setmVrType(int mVrType) {
        this.mVrType = mVrType;
    }

    public long getSize() {
        return mFileSize;
    }

    public void setSize(long mSize) {
        mFileSize = mSize;
    }

    public int getLength() {
        return mLength;
    }

    public String getAudioLang() {
        return mAudioLang;
    }

    public void setAudioLang(String mAudioLang) {
        this.mAudioLang = mAudioLang;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public boolean isH265() {
        return mIsH265;
    }

    public List<StreamSegItem> getStreamSegList() {
        return mStreamSegList;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getStreamSegList.
     */
    public void setStreamSegList(List<StreamSegItem> list) {
        mStreamSegList = list;
    }

    public String getM3u8Url() {
        return mM3u8Url;
    }

    public void setM3u8Url(String mM3u8Url) {
        this.mM3u8Url = mM3u8Url;
    }

    public String getSubtitleLang() {
        return mSubtitleLang;
    }

    public void setSubtitleLang(String mSubtitleLang) {
        this.mSubtitleLang = mSubtitleLang;
    }
}
