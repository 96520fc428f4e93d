/*
 * Share panel with icons configured for seven types, of which types 1 to 5 are shown by default,
 * plus a helper that wraps the panel in a ShareDialog whose cancel button dismisses it.
 */
package com.cytavel.bundlelibrary.share.shareView.shareall;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.share.shareView.BaseShareView;

import java.util.Arrays;

public class ShareAllView extends BaseShareView {
    public ShareAllView(Context context) {
        this(context,null);
    }

    public ShareAllView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShareAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        // super has already run configShareViewType, so the icon table is filled before these five
        // types are looked up; types 6 and 7 have icons but appear only if setShareType is later
        // called with them.
        super(context, attrs, defStyleAttr);
        setShareType(Arrays.asList(1,
                2,
                3,
                4,
                5));
    }

    @Override
    protected void configShareViewType() {
        addShareItemConfig(1, R.drawable.icon_wx_session);
        addShareItemConfig(2,R.drawable.icon_wx_timeline);
        addShareItemConfig(3,R.drawable.icon_qq_session);
        addShareItemConfig(4,R.drawable.icon_qq_qzone);
        addShareItemConfig(5,R.drawable.icon_sina);
        addShareItemConfig(6,R.drawable.qrcode_share);
        addShareItemConfig(7,R.drawable.icon_sms);
    }

    @Override
    protected void onShareItemClick(int type) {
        super.onShareItemClick(type);

    }

    /**
     * The dialog is returned unshown, so the caller must call show(); each call replaces the close
     * listener with one bound to the new dialog.
     */
    public Dialog showAsDialog(){
        final ShareDialog dialog = new ShareDialog(getContext());
        dialog.setContentView(this);
        setOnCloseClickListener(new OnCloseClickListener() {
            @Override
            public void onCancel() {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }
}
