// Stand-in for the AMap ride-sharing ("SCTX") SDK's privacy status listener, which no registry
// serves. The SDK calls a(status) when the privacy consent state changes.
package com.amap.sctx;

public interface AMapPrivacyStatusListener {
    void a(boolean status);
}
