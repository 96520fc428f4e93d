/*
 * Adds a single IUriAnnotationInit class to the ServiceLoader each time a() runs.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095;
import com.sankuai.waimai.router.service.ServiceLoader;

public class t {
    public static void a() {
        // Keyed by the implementing class's own full name as a string, with false as the last
        // argument.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095", UriAnnotationInit_f1d1ad81d911bddc4e4ffc4dc12b3095.class, false);
    }
}
