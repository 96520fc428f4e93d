package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.LoadingDialog;

/**
 * Holds at most one LoadingDialog at a time and reuses it while it is showing. All calls must come
 * from the UI thread, since the dialog is created and shown here.
 */
public class LoadingUtil {
    private LoadingDialog loadingDialog;
    private Context context;

    public LoadingUtil(Context context) {
        this.context = context;
    }

    /**
     * If a dialog is already visible, only its text is replaced, so repeated calls never stack
     * dialogs. Otherwise a new dialog is built, because dismissLoading drops the old one.
     */
    public void showLoading(String msg){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.setMessage(msg);
        }else {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(msg);
            loadingDialog.init();
            loadingDialog.show();
        }
    }

    public void showDefaultLoading(){
        showLoading(context.getString(R.string.loading_msg));
    }

    public void dismissLoading(){
        // A dialog that was created but is no longer showing is left referenced; the next
        // showLoading replaces it.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoading build a fresh dialog instead of
            // reusing a dismissed one.
            loadingDialog = null;
        }
    }
}
