/*
 * Adds one IUriAnnotationInit class to the router's ServiceLoader whenever a() is invoked.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_a4e5cc504cb2ac2f7e8cce4c46cf6795;
import com.sankuai.waimai.router.service.ServiceLoader;

public class b {
    public static void a() {
        // Its key string is that class's full name, and false is passed as the last argument.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_a4e5cc504cb2ac2f7e8cce4c46cf6795", UriAnnotationInit_a4e5cc504cb2ac2f7e8cce4c46cf6795.class, false);
    }
}
