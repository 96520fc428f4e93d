// Stand-in for com.mpaas.mriver.engine.extensions.url.ShouldLoadUrlPoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.extensions.url;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/** A page is about to load a URL: an extension may let it pass or intercept it. */
public interface ShouldLoadUrlPoint extends Extension {
    enum LoadType {
        MAIN_FRAME,
        SUB_FRAME,
        REDIRECT
    }

    final class LoadResult {
        public final boolean intercepted;

        private LoadResult(boolean intercepted) {
            this.intercepted = intercepted;
        }

        public static LoadResult intercept() {
            return new LoadResult(true);
        }

        public static LoadResult pass() {
            return new LoadResult(false);
        }
    }

    LoadResult shouldLoad(JSONObject fromRender, String url, LoadType type);
}
