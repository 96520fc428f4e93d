// Stand-in for com.alibaba.ariver.app.api.point.error.BlankScreenPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.error;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/** Told when a page is found blank. */
public interface BlankScreenPoint extends Extension {
    void onBlankScreen(Page page, JSONObject extraInfo);
}
