// Stand-in for com.mpaas.mriver.base.view.proxy.MenuItemDataSource of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.base.view.menu.MriverMenuItem;

import java.util.List;

/** The host's own items of an app's "more" menu. */
public interface MenuItemDataSource extends Proxiable {
    List<MriverMenuItem> getDataSource(String appId);
}
