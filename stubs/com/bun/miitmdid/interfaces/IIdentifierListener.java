// Stand-in for the MSA OAID SDK's result listener (see core/MdidSdkHelper.java).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
