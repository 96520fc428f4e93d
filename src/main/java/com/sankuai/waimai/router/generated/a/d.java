/*
 * Registers one IUriAnnotationInit class with the ServiceLoader when a() is called.
 */
package com.sankuai.waimai.router.generated.a;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9;
import com.sankuai.waimai.router.service.ServiceLoader;

public class d {
    public static void a() {
        // The key is the class's full name as a string, and the singleton argument is false.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9", UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9.class, false);
    }
}
