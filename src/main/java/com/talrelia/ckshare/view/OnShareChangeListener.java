package com.talrelia.ckshare.view;

import android.view.View;

/**
 * Told which channel was tapped in a share view (1 messenger, 2 moments, 3 QQ, 4 QZone, 5 Weibo).
 */
public interface OnShareChangeListener {

    void onChange(View view, int shareType);
}
