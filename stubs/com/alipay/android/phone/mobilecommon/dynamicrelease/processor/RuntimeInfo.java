// Stand-in for com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RuntimeInfo of the mPaaS dynamic-release SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

/** Who asks the release server: user, product, version, channel, extra info, sub-package and experience flags. */
public class RuntimeInfo {
    public final String userId;
    public final String productId;
    public final String productVersion;
    public final String forceVersion;
    public final String channelId;
    public final String extraInfo;
    public final boolean subPackage;
    public final int experienceRequired;

    public RuntimeInfo(String userId, String productId, String productVersion, String forceVersion, String channelId,
                       String extraInfo, boolean subPackage, int experienceRequired) {
        this.userId = userId;
        this.productId = productId;
        this.productVersion = productVersion;
        this.forceVersion = forceVersion;
        this.channelId = channelId;
        this.extraInfo = extraInfo;
        this.subPackage = subPackage;
        this.experienceRequired = experienceRequired;
    }
}
