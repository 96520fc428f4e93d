/*
 * Holds the four passwords for two-way verification, namely a key password and a key store
 * password for each of the signing key and the encryption key. The fields are package-private and
 * filled through the setters, and the Parcel constructor reads the four strings in the order
 * writeToParcel writes them.
 */
package com.mpaas.isec.api;

import android.os.Parcel;
import android.os.Parcelable;

public class PFXBiConfig implements Parcelable {
    String signKeyPassword;
    /**
     * 加密密钥口令
     */
    String encKeyPassword;

    String signKeyStorePassword;
    String encKeyStorePassword;

    /**
     * The read order is signing key, encryption key, signing store, encryption store, and it must
     * stay in step with writeToParcel; a null string written there reads back as null.
     */
    protected PFXBiConfig(Parcel in) {
        signKeyPassword = in.readString();
        encKeyPassword = in.readString();
        signKeyStorePassword = in.readString();
        encKeyStorePassword = in.readString();
    }

    public static final Creator<PFXBiConfig> CREATOR = new Creator<PFXBiConfig>() {
        @Override
        public PFXBiConfig createFromParcel(Parcel in) {
            return new PFXBiConfig(in);
        }

        @Override
        public PFXBiConfig[] newArray(int size) {
            return new PFXBiConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All four passwords start as null until a setter runs.
     */
    public PFXBiConfig() {
    }

    /**
     * 设置双向校验签名密钥口令
     */
    public void setSignKeyPass(String signKeyPassword) {
        this.signKeyPassword = signKeyPassword;
    }

    /**
     * 设置双向校验加密密钥口令
     */
    public void setEncKeyPassword(String encKeyPassword) {
        this.encKeyPassword = encKeyPassword;
    }

    /**
     * 设置双向校验签名密钥库密码
     */
    public void setSignKeyStorePassword(String keyPass) {
        this.signKeyStorePassword = keyPass;
    }

    /**
     * 设置双向校验加密密钥库密码
     */
    public void setEncKeyStorePassword(String keyPass) {
        this.encKeyStorePassword = keyPass;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signKeyPassword);
        dest.writeString(encKeyPassword);
        dest.writeString(signKeyStorePassword);
        dest.writeString(encKeyStorePassword);
    }
}
