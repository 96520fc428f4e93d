/*
 * Dialog that shows a UserCameraTipView for a given photo type, hides its take-picture button and
 * closes from the close icon. setType must be called before the dialog is first shown, because
 * onCreate reads type only once.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hello.rover.R;

public class UserCameraTipDialog extends Dialog {
    private UserCameraTipView cameraTipView;
    private Context context;
    /**
     * Stays 0 until setType is called. A value of 0 matches neither case in
     * UserCameraTipView.setType, so the tip would show no title or images.
     */
    private int type;
    public UserCameraTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_dialog_camera_tip);
        adjustWindow();
        cameraTipView = findViewById(R.id.tip_view);
        // INVISIBLE rather than GONE, so the button still keeps its space in the layout.
        cameraTipView.setType(type).setTakePictureVisibility(View.INVISIBLE);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 调整窗口宽高
     */
    private void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A half-strength dim, which takes effect through the FLAG_DIM_BEHIND added below.
        lp.dimAmount = 0.5f;
        lp.horizontalMargin = 0.0f;
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        lp.width = width - context.getResources().getDimensionPixelSize(R.dimen.hmui_size_38dp) * 2;
        window.setAttributes(lp);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The full-screen flag hides the status bar while the dialog is visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent background lets the layout's own shape show over the dimmed screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public UserCameraTipDialog setType(int type){
        this.type = type;
        return this;
    }
}
