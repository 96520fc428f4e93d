/*
 * Root URI handler that only delegates to DefaultRootUriHandler; its package-private constructors
 * limit creation to the config package.
 */
package com.cytavel.router.config;

import android.content.Context;

import com.sankuai.waimai.router.common.DefaultRootUriHandler;

public class RootUriHandler2 extends DefaultRootUriHandler {

    RootUriHandler2(Context context, String scheme, String host) {
        super(context, scheme, host);
    }

    RootUriHandler2(Context context) {
        super(context);
    }
}
