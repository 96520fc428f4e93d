// Stand-in for com.mpaas.mriver.base.view.title.TitleViewFactoryProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view.title;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface TitleViewFactoryProxy extends Proxiable {
    ITitleView createTitle(Context context, App app);
}
