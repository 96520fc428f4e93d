// Stand-in for com.alibaba.ariver.app.api.EntryInfo of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import android.os.Parcel;
import android.os.Parcelable;

/** What the loading screen shows of an app: name, icon, slogan, description. */
public class EntryInfo implements Parcelable {
    public String title;
    public String iconUrl;
    public String slogan;
    public String desc;
    /** Whether the info was read from a stored package listing rather than asked of the host. */
    public boolean isOffline;

    public EntryInfo() {
    }

    protected EntryInfo(Parcel in) {
        title = in.readString();
        iconUrl = in.readString();
        slogan = in.readString();
        desc = in.readString();
        isOffline = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(slogan);
        dest.writeString(desc);
        dest.writeByte((byte) (isOffline ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EntryInfo> CREATOR = new Creator<EntryInfo>() {
        @Override
        public EntryInfo createFromParcel(Parcel in) {
            return new EntryInfo(in);
        }

        @Override
        public EntryInfo[] newArray(int size) {
            return new EntryInfo[size];
        }
    };

    @Override
    public String toString() {
        return "EntryInfo{title=" + title + ", iconUrl=" + iconUrl + "}";
    }
}
