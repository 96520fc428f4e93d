// Stand-in for com.mpaas.mriver.base.view.menu.OptionMenuViewFactoryProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view.menu;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface OptionMenuViewFactoryProxy extends Proxiable {
    IOptionMenuView createOptionMenu(Context context, Page page);
}
