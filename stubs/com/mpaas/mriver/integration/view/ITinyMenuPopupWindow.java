// Stand-in for com.mpaas.mriver.integration.view.ITinyMenuPopupWindow of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;

import java.util.List;

/** The "more" menu panel of a mini-program. */
public interface ITinyMenuPopupWindow {
    interface OnMenuWindowDismissListener {
        void onDismiss(ITinyMenuPopupWindow window);
    }

    void setCurrentAppId(String appId);

    void setH5Page(Page page);

    boolean isShowMenu();

    boolean isShowing();

    void showMenu(Context context);

    void setOnMenuWindowDismissListener(OnMenuWindowDismissListener listener);

    void setMenus(List<TinyMenuItemData> datas);

    void doDismissWithAnimation(boolean needAnimation);
}
