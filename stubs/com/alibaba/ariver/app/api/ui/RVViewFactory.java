// Stand-in for com.alibaba.ariver.app.api.ui.RVViewFactory of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Makes the views of an app's pages (its title bar). */
public interface RVViewFactory extends Proxiable {
    TitleBar createTitleBar(Context context, App app);
}
