// Stand-in for the MSA OAID SDK's identifier supplier (see core/MdidSdkHelper.java).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
