/*
 * Registers a rich-text Component and a VIP-expiry dialog handler with the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.magiccube.v2.bridge.Component;
import com.cytavel.vehicle.ui.drivervip.VipExpireDialogHandler;
import com.cytavel.vehicle.ui.drivervip.VipExpireDialogHandlerImpl;
import com.cytavel.vehicle.ui.dsl.RichTextComponent;
import com.sankuai.waimai.router.service.ServiceLoader;

public class i {
    public static void a() {
        ServiceLoader.put(Component.class, "c_HlphRichText", RichTextComponent.class, false);
        // The key is a dotted name that differs from VipExpireDialogHandlerImpl, so lookups must
        // use this string.
        ServiceLoader.put(VipExpireDialogHandler.class, "com.cytavel.vehicle.ui.drivervip.HLPHDriverVipImpl", VipExpireDialogHandlerImpl.class, false);
    }
}
