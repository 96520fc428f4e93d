// Stand-in for AntUI's icon-font view (com.alipay.mobile.antui.iconfont.AUIconView), which no registry serves.
package com.alipay.mobile.antui.iconfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A view showing one named icon; without the icon font, the name is kept as its description. */
public class AUIconView extends TextView {
    private String mIconName;

    public AUIconView(Context context) {
        super(context);
    }

    public AUIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconByName(String name) {
        mIconName = name;
        setContentDescription(name);
    }

    public String getIconName() {
        return mIconName;
    }
}
