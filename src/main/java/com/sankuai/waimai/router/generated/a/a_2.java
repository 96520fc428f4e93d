/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader each time a() is
 * called.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7;
import com.sankuai.waimai.router.service.ServiceLoader;

public class a_2 {
    public static void a() {
        // The key is the implementing class's full name written as a string, and false is passed
        // as the final singleton argument.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7", UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7.class, false);
    }
}
