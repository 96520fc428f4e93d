// Stand-in for com.alibaba.ariver.app.api.point.app.AppDestroyPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppDestroyPoint extends Extension {
    void onAppDestroy(App app);
}
