/*
 * Per-module TLS settings that can travel through an Android Parcel; socket code reads these
 * public fields in place of the global SslConfig values whenever a ModuleConfig is supplied. The
 * no-argument constructor sets the defaults, and the Parcel constructor and writeToParcel carry
 * every field in one fixed order.
 */
package com.mpaas.isec.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleConfig implements Parcelable {

    public String[] trustedCerts;                      //自定义信任的证书
    public boolean isTwoWayVerify = false;             //是否双向校验
    public PFXBiConfig pfxBiConfig;                    //双向校验参数
    public String sslProtocol = "TLSV1";               //通道协议
    public String[] cipherSuites;                      //密码套件
    public String[] gmProtocol;                        //GM 加密协议
    public ModuleHostNameVerifier hostnameVerifier;    //域名校验
    public boolean allowDebugPastVerify;               //debug模式下跳过证书校验的开关
    public String passwordAlgorithm;                   //算法
    public boolean allowIsec;                          //是否允许isec
    public int allowFailedTimes;                       //isec允许失败的次数

    public ModuleConfig() {
        passwordAlgorithm = "PKIX";
        allowIsec = true;
        allowFailedTimes = 3;
    }

    /**
     * The defaults are set first, but the reads below overwrite each of them; the reads must
     * follow writeToParcel's order exactly, because a Parcel carries no field names and one moved
     * read shifts every later value.
     */
    protected ModuleConfig(Parcel in) {
        passwordAlgorithm = "PKIX";
        allowIsec = true;
        allowFailedTimes = 3;

        trustedCerts = in.createStringArray();
        isTwoWayVerify = in.readByte() != 0;
        sslProtocol = in.readString();
        passwordAlgorithm = in.readString();
        cipherSuites = in.createStringArray();
        gmProtocol = in.createStringArray();
        hostnameVerifier = in.readParcelable(ModuleHostNameVerifier.class.getClassLoader());
        pfxBiConfig = in.readParcelable(PFXBiConfig.class.getClassLoader());

        allowDebugPastVerify = in.readByte() != 0;
        allowIsec = in.readByte() != 0;
        allowFailedTimes = in.readInt();
    }

    public static final Creator<ModuleConfig> CREATOR = new Creator<ModuleConfig>() {
        @Override
        public ModuleConfig createFromParcel(Parcel in) {
            return new ModuleConfig(in);
        }

        @Override
        public ModuleConfig[] newArray(int size) {
            return new ModuleConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(trustedCerts);
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        dest.writeByte((byte) (isTwoWayVerify ? 1 : 0));
        dest.writeString(sslProtocol);
        dest.writeString(passwordAlgorithm);
        dest.writeStringArray(cipherSuites);
        dest.writeStringArray(gmProtocol);
        // Nested objects go through their own writeToParcel and are read back with their class's
        // loader; a null field comes back as null.
        dest.writeParcelable(hostnameVerifier, flags);
        dest.writeParcelable(pfxBiConfig, flags);
        dest.writeByte((byte) (allowDebugPastVerify ? 1 : 0));
        dest.writeByte((byte) (allowIsec ? 1 : 0));
        dest.writeInt(allowFailedTimes);
    }
}
