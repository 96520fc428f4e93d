// Stand-in for com.alibaba.ariver.app.api.activity.StartClientBundle of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** What the engine hands the container activity to start an app. */
public class StartClientBundle implements Parcelable {
    public String appId;
    public long startToken;
    public Bundle startParams;
    public Bundle sceneParams;
    public String appType;
    public boolean needWaitIpc;
    public StartAction startAction = StartAction.DIRECT_START;

    public StartClientBundle() {
    }

    protected StartClientBundle(Parcel in) {
        appId = in.readString();
        startToken = in.readLong();
        startParams = in.readBundle(getClass().getClassLoader());
        sceneParams = in.readBundle(getClass().getClassLoader());
        appType = in.readString();
        needWaitIpc = in.readInt() != 0;
        startAction = StartAction.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeLong(startToken);
        dest.writeBundle(startParams);
        dest.writeBundle(sceneParams);
        dest.writeString(appType);
        dest.writeInt(needWaitIpc ? 1 : 0);
        dest.writeInt(startAction == null ? 0 : startAction.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartClientBundle> CREATOR = new Creator<StartClientBundle>() {
        @Override
        public StartClientBundle createFromParcel(Parcel in) {
            return new StartClientBundle(in);
        }

        @Override
        public StartClientBundle[] newArray(int size) {
            return new StartClientBundle[size];
        }
    };
}
