// Stand-in for com.alibaba.ariver.engine.api.extensions.back.BackInterceptPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.extensions.back;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Lets extensions keep a page from going back (true: handled). */
public interface BackInterceptPoint extends Extension {
    boolean intercept(Page page);
}
