// Stand-in for com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;

/** Lets the host supply its own "more" menu panel. */
public interface MRTinyMenuProxy extends Proxiable {
    ITinyMenuPopupWindow createTinyMenuPopupWindow(Context context, TinyMenuViewModel viewModel);
}
