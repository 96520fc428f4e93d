/*
 * Adds a single IUriAnnotationInit implementation to the ServiceLoader when a() is called.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0;
import com.sankuai.waimai.router.service.ServiceLoader;

public class j {
    public static void a() {
        // That class is keyed by its own full name as a string, with false as the singleton
        // argument.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0", UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0.class, false);
    }
}
