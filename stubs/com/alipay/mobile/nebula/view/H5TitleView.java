// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.view;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;

/** The title bar of a page. */
public interface H5TitleView {
    void setH5Page(H5Page h5Page);

    void setTitle(String title);

    void setSubTitle(String subTitle);

    TextView getSubTitleView();

    ColorDrawable getContentBgView();

    void showCloseButton(boolean show);

    void showBackButton(boolean show);

    void showBackHome(boolean show);

    void showTitleLoading(boolean show);

    void showOptionMenu(boolean show);

    void setOptionMenu(JSONObject menu);

    void setOptionMenu(String appId, JSONObject menu);

    void openTranslucentStatusBarSupport(int color);
}
