// Stand-in for com.mpaas.mriver.integration.view.menu.state.TinyAppActionState of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.menu.state;

import android.content.res.Resources;

/** What an app is doing in the background (e.g. using location or audio), shown on its menu. */
public class TinyAppActionState {
    private final String action;
    private final int count;
    private final String iconUnicode;
    private final String tips;

    public TinyAppActionState(String action, int count, String iconUnicode, String tips) {
        this.action = action;
        this.count = count;
        this.iconUnicode = iconUnicode;
        this.tips = tips;
    }

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    public String getIconUnicode(Resources resources) {
        return iconUnicode;
    }

    public String getTips(Resources resources) {
        return tips;
    }
}
