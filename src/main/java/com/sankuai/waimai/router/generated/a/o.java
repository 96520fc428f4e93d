/*
 * Adds one IUriAnnotationInit class to the router's ServiceLoader whenever a() is invoked.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b;
import com.sankuai.waimai.router.service.ServiceLoader;

public class o {
    public static void a() {
        // Its key is the class's full name written as a string, and false is passed as the final
        // argument.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b", UriAnnotationInit_37607406993d92b58fd480d2da39919b.class, false);
    }
}
