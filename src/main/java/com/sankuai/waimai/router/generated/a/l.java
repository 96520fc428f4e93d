/*
 * Registers one IUriAnnotationInit class with the ServiceLoader each time a() runs.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56;
import com.sankuai.waimai.router.service.ServiceLoader;

public class l {
    public static void a() {
        // The key is the implementing class's full name as a string, and false is the last
        // argument.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56", UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56.class, false);
    }
}
