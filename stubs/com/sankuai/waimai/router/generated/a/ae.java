// Stand-in for the router registration that a third-party ad network's SDK module brings with it:
// registers the no-fill stand-in module (standin.adsdk.NoFillAdSdkModule) under its partner id.
package com.sankuai.waimai.router.generated.a;

import com.cytavel.ads.library_ads_base.interfaces.ISDKModule;
import com.sankuai.waimai.router.service.ServiceLoader;

import standin.adsdk.NoFillAdSdkModule;

public class ae {
    public static void a() {
        ServiceLoader.put(ISDKModule.class, "Pangolin", NoFillAdSdkModule.class, true);
    }
}
