/*
 * Registers a single IUriAnnotationInit implementation with the ServiceLoader when a() runs.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ac {
    public static void a() {
        // Keyed by that class's own full name as a string, with the singleton flag set to false.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2", UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2.class, false);
    }
}
