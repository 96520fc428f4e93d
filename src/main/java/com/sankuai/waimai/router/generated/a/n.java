/*
 * Registers a single IUriAnnotationInit implementation with the ServiceLoader on each call to a().
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c;
import com.sankuai.waimai.router.service.ServiceLoader;

public class n {
    public static void a() {
        // Keyed by that class's own full name as a string, with the singleton flag false.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c", UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c.class, false);
    }
}
