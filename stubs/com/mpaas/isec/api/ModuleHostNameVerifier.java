// Stand-in for com.mpaas.isec.api.ModuleHostNameVerifier of the mPaaS isec SDK, which no registry serves.
package com.mpaas.isec.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.conn.ssl.AbstractVerifier;

import javax.net.ssl.SSLException;

/** A module's host name check: the certificate's names must match the host (strict, as a browser checks). */
public class ModuleHostNameVerifier extends AbstractVerifier implements Parcelable {
    public ModuleHostNameVerifier() {
    }

    protected ModuleHostNameVerifier(Parcel in) {
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        verify(host, cns, subjectAlts, true);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModuleHostNameVerifier> CREATOR = new Creator<ModuleHostNameVerifier>() {
        @Override
        public ModuleHostNameVerifier createFromParcel(Parcel in) {
            return new ModuleHostNameVerifier(in);
        }

        @Override
        public ModuleHostNameVerifier[] newArray(int size) {
            return new ModuleHostNameVerifier[size];
        }
    };
}
