package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;

/**
 * The bottom sheet dialog of the share library, under the name the app's screens use.
 */
public class ShareDialog extends com.talrelia.ckshare.dialog.ShareDialog {

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
