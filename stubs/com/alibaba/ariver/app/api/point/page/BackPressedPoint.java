// Stand-in for com.alibaba.ariver.app.api.point.page.BackPressedPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface BackPressedPoint extends Extension {
    Boolean handleBackPressed(Page page);
}
