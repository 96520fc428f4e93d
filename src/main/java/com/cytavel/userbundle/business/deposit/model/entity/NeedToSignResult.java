/*
 * Holds the answer to whether the user must sign: a sign flag, an auth info string, a sign picture
 * string and a real-name flag. Jackson fills it from JSON and ignores unknown properties. It is
 * also Parcelable, so Android can pass it between components. writeToParcel and the Parcel
 * constructor must read and write the same four fields in the same order.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class NeedToSignResult implements Parcelable {
    private boolean needToSign;
    private String authInfo;
    private String signPic;
    private boolean realName;

    public boolean isNeedToSign() {
        return needToSign;
    }

    public void setNeedToSign(boolean needToSign) {
        this.needToSign = needToSign;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getSignPic() {
        return signPic;
    }

    public void setSignPic(String signPic) {
        this.signPic = signPic;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false, because the write methods
        // used here have no boolean form.
        dest.writeByte(this.needToSign ? (byte) 1 : (byte) 0);
        dest.writeString(this.authInfo);
        dest.writeString(this.signPic);
        dest.writeByte(this.realName ? (byte) 1 : (byte) 0);
    }

    public NeedToSignResult() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes: byte, string, string, byte. Moving a
     * line on either side shifts every later field into the wrong slot.
     */
    protected NeedToSignResult(Parcel in) {
        // Any non-zero byte reads as true, so a flag written as 1 comes back true.
        this.needToSign = in.readByte() != 0;
        this.authInfo = in.readString();
        this.signPic = in.readString();
        this.realName = in.readByte() != 0;
    }

    /**
     * Parcelable needs this public static CREATOR field so Android can rebuild single objects and
     * arrays from a Parcel.
     */
    public static final Creator<NeedToSignResult> CREATOR = new Creator<NeedToSignResult>() {
        @Override
        public NeedToSignResult createFromParcel(Parcel source) {
            return new NeedToSignResult(source);
        }

        @Override
        public NeedToSignResult[] newArray(int size) {
            return new NeedToSignResult[size];
        }
    };
}
