// Stands in for the older security-guard SDK (com.taobao.wireless.security.sdk), which no registry serves.
package com.taobao.wireless.security.sdk.staticdatastore;

/** Values stored in the security guard's image file, by key. */
public interface IStaticDataStoreComponent {
    String getExtraData(String key);
}
