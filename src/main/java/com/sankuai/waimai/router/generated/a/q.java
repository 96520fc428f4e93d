/*
 * Registers one IUriAnnotationInit implementation with the ServiceLoader when a() is called.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740;
import com.sankuai.waimai.router.service.ServiceLoader;

public class q {
    public static void a() {
        // The key is that class's full name as a string, and the singleton flag is false.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740", UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740.class, false);
    }
}
