package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table: app home. Each path maps to its page under the app's default scheme and host (empty
 * scheme and host); pages are named by class so that a page not in the build only fails when
 * opened.
 */
public class UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/app/home", "com.cytavel.atlas.business.portal.PortalActivity", false);
    }
}
