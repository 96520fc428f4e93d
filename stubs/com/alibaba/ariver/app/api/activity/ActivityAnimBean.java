// Stand-in for com.alibaba.ariver.app.api.activity.ActivityAnimBean of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.activity;

import android.os.Parcel;
import android.os.Parcelable;

/** The container activity's transition animations (resource ids), carried in the start bundle. */
public class ActivityAnimBean implements Parcelable {
    public int enter;
    public int exit;
    public int enterFast;
    public int exitFast;
    public boolean needPopAnim;
    public int popEnter;
    public int popExit;

    public ActivityAnimBean() {
    }

    protected ActivityAnimBean(Parcel in) {
        enter = in.readInt();
        exit = in.readInt();
        enterFast = in.readInt();
        exitFast = in.readInt();
        needPopAnim = in.readInt() != 0;
        popEnter = in.readInt();
        popExit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enter);
        dest.writeInt(exit);
        dest.writeInt(enterFast);
        dest.writeInt(exitFast);
        dest.writeInt(needPopAnim ? 1 : 0);
        dest.writeInt(popEnter);
        dest.writeInt(popExit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityAnimBean> CREATOR = new Creator<ActivityAnimBean>() {
        @Override
        public ActivityAnimBean createFromParcel(Parcel in) {
            return new ActivityAnimBean(in);
        }

        @Override
        public ActivityAnimBean[] newArray(int size) {
            return new ActivityAnimBean[size];
        }
    };
}
