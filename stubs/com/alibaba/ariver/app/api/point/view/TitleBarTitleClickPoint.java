// Stand-in for com.alibaba.ariver.app.api.point.view.TitleBarTitleClickPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.view;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TitleBarTitleClickPoint extends Extension {
    void onTitleClick();

    void onSubTitleClick();
}
