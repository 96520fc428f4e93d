/*
 * Maps the Component key "c_Wukong" to WKWukongComponent in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.magiccube.v2.bridge.Component;
import com.cytavel.magiccube.widget.WKWukongComponent;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ab {
    public static void a() {
        // False is passed as the singleton flag.
        ServiceLoader.put(Component.class, "c_Wukong", WKWukongComponent.class, false);
    }
}
