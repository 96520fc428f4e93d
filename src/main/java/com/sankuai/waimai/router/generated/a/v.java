/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader whenever a() is
 * invoked.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_935159a2ee5dc7df9d5ed9511a02f8dc;
import com.sankuai.waimai.router.service.ServiceLoader;

public class v {
    public static void a() {
        // The key string is the class's full name, and false is passed as the singleton argument.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_935159a2ee5dc7df9d5ed9511a02f8dc", UriAnnotationInit_935159a2ee5dc7df9d5ed9511a02f8dc.class, false);
    }
}
