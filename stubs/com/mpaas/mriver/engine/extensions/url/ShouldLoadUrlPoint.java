// Stand-in for com.mpaas.mriver.engine.extensions.url.ShouldLoadUrlPoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.extensions.url;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/** A page is about to load a URL: an extension may let it pass or intercept it. */
public interface ShouldLoadUrlPoint extends Extension {
    enum LoadType {
        MAIN_FRAME,
        SUB_FRAME,
        REDIRECT,
        SHOULD_OVERRIDE_URL_LOADING
    }

    enum ResultType {
        PASS,
        INTERCEPT
    }

    /** Extensions' answers taken together: the load is intercepted when any one intercepts it. */
    com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver<LoadResult> DEFAULT_RESOLVER = results -> {
        LoadResult pass = null;
        for (LoadResult result : results) {
            if (result != null && result.intercepted) {
                return result;
            }
            if (result != null && pass == null) {
                pass = result;
            }
        }
        return pass;
    };

    final class LoadResult {
        public final boolean intercepted;
        public final ResultType type;

        private LoadResult(boolean intercepted) {
            this.intercepted = intercepted;
            this.type = intercepted ? ResultType.INTERCEPT : ResultType.PASS;
        }

        @Override
        public String toString() {
            return type.name();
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
