// Stand-in for com.alibaba.jsi.standard.JSContext of the JSI JavaScript engine binding (com.alibaba.jsi), which no registry serves.
package com.alibaba.jsi.standard;

import java.util.ArrayList;
import java.util.List;

/**
 * One JavaScript context of a JS engine. No engine runs here: a script given to it is kept, in
 * order, with its source URL, as the engine would have received it.
 */
public class JSContext {
    private final String mName;
    private final List<String> mScripts = new ArrayList<>();
    private final List<String> mUrls = new ArrayList<>();

    public JSContext(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public synchronized void executeJS(String script, String url) {
        mScripts.add(script);
        mUrls.add(url);
    }

    public synchronized List<String> getExecutedUrls() {
        return new ArrayList<>(mUrls);
    }

    public synchronized List<String> getExecutedScripts() {
        return new ArrayList<>(mScripts);
    }
}
