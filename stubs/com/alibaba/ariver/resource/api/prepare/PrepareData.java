// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareData of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Parcel;
import android.os.Parcelable;

/** What preparing an app recorded: its id, version and when it began and ended. */
public class PrepareData implements Parcelable {
    private String mAppId;
    private String mVersion;
    private long mBeginTime;
    private long mEndTime;

    public PrepareData() {
    }

    protected PrepareData(Parcel in) {
        mAppId = in.readString();
        mVersion = in.readString();
        mBeginTime = in.readLong();
        mEndTime = in.readLong();
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public long getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(long beginTime) {
        mBeginTime = beginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppId);
        dest.writeString(mVersion);
        dest.writeLong(mBeginTime);
        dest.writeLong(mEndTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrepareData> CREATOR = new Creator<PrepareData>() {
        @Override
        public PrepareData createFromParcel(Parcel in) {
            return new PrepareData(in);
        }

        @Override
        public PrepareData[] newArray(int size) {
            return new PrepareData[size];
        }
    };
}
