// Stand-in for com.alipay.mobile.nebula.provider.H5UaProvider of the Nebula H5 container of the mPaaS SDK, which no registry serves.
package com.alipay.mobile.nebula.provider;

/** The user agent pages are loaded with, from the default one. */
public interface H5UaProvider {
    String getUa(String defaultUa);
}
