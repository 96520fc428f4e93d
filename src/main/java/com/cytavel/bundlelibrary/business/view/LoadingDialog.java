/*
 * Loading dialog with an optional message and a looping frame animation. Callers chain the
 * setters, then call init, which inflates the layout and applies the cancel flags. Calling show
 * then starts the animation, and dismiss stops it.
 */
package com.cytavel.bundlelibrary.business.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.publicbundle.util.DensityUtils;

public class LoadingDialog extends Dialog {
    private String message;
    /**
     * Both cancel flags are applied only inside init, so set them before calling it.
     */
    private boolean isCancelable = true;
    private boolean isCanceledOnTouchOutside;
    private ImageView loadingImgView;
    private TextView msgTxtView;
    private MyAnimationDrawable myAnimationDrawable;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingdialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Before init, the message is stored and applied when init finds the text view; after init, it
     * updates the view at once.
     */
    public LoadingDialog setMessage(String message){
        this.message = message;
        if(msgTxtView != null){
            msgTxtView.setText(message);
        }
        return this;
    }

    public LoadingDialog setIsCanceledOnTouchOutside(boolean isCanceledOnTouchOutside){
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
        return this;
    }

    public LoadingDialog setIsCancelable(boolean isCancelable){
        this.isCancelable = isCancelable;
        return this;
    }

    public LoadingDialog init(){
        View content = ((LayoutInflater)getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_loading_dialog, null);
        // The minimum width is the screen width minus 120 pixels; for example, a width of 1080
        // gives 960.
        content.setMinimumWidth(DensityUtils.getScreenSize(getContext()).x - 120);
        this.addContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setCancelable(isCancelable);
        this.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        myAnimationDrawable = new MyAnimationDrawable();
        loadingImgView = content.findViewById(R.id.loading_img);
        msgTxtView = content.findViewById(R.id.loading_msg_tv);
        if(!TextUtils.isEmpty(message)){
            msgTxtView.setText(message);
        }
        return this;
    }

    /**
     * Needs init to have run, because it uses the animation helper and image view created there.
     * The last argument is a Runnable that calls startLoading again, so each time the helper runs
     * it, the animation starts over.
     */
    private void startLoading(){
        myAnimationDrawable.animateRawManuallyFromXML(R.drawable.anim_loading, loadingImgView, null, new Runnable() {
            @Override
            public void run() {
                startLoading();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        startLoading();
    }

    @Override
    public void dismiss() {
        // The null check covers a dismiss on a dialog whose init never ran.
        super.dismiss();
        if(myAnimationDrawable != null){
            myAnimationDrawable.stop();
        }
    }
}
