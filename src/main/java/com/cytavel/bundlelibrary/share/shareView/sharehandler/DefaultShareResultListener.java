/*
 * Reports a share result as a short success or failure toast, except for types 1 to 4, which
 * return without any message.
 */
package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;
import android.widget.Toast;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.share.shareView.ShareItemHandler;

public class DefaultShareResultListener implements ShareItemHandler.ShareResultListener {

    private Context context;

    public DefaultShareResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void OnShareResult(int shareType, boolean isSuccess) {
        if(shareType == 2 || shareType == 1
                || shareType == 3 || shareType == 4){
            //微信和QQ分享不进行显示
            return;
        }
        int resId = isSuccess ? R.string.share_success : R.string.share_fail;
        // makeText may return null, so a toast is shown only when one was created; type 5 from
        // ShareCoreHandler and type 6 from QrShareHandler reach this line.
        MidToast toast = MidToast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.show();
        }
    }
}
