package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table: hybrid url page. Each path maps to its page under the app's default scheme and host (empty
 * scheme and host); pages are named by class so that a page not in the build only fails when
 * opened.
 */
public class UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/hybrid_url", "com.cytavel.h5offline.scheme.HybridSchemeActivity", false);
    }
}
