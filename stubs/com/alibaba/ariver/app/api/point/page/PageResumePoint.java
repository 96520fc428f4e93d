// Stand-in for com.alibaba.ariver.app.api.point.page.PageResumePoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told when a page comes back to the foreground. */
public interface PageResumePoint extends Extension {
    void onPageResume(Page page);
}
