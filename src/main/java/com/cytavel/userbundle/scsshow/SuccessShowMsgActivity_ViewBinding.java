package com.cytavel.userbundle.scsshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.hello.rover.R;

/**
 * ButterKnife's binding of SuccessShowMsgActivity (what its annotation processor generates): the
 * views of user_activity_success_infoshow and the message, confirm and jump clicks.
 */
public class SuccessShowMsgActivity_ViewBinding implements Unbinder {
    private SuccessShowMsgActivity target;
    private View messageView;
    private View confirmView;
    private View jumpClickView;

    public SuccessShowMsgActivity_ViewBinding(SuccessShowMsgActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SuccessShowMsgActivity_ViewBinding(final SuccessShowMsgActivity activity, View source) {
        this.target = activity;
        activity.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
        activity.iconImgView = Utils.findRequiredViewAsType(source, R.id.success_showinfo_icon, "field 'iconImgView'", ImageView.class);
        activity.subTitleTxtView = Utils.findRequiredViewAsType(source, R.id.success_showinfo_subtitle, "field 'subTitleTxtView'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.success_showinfo_message, "field 'messageTxtView' and method 'onMessageClick'");
        activity.messageTxtView = Utils.castView(view, R.id.success_showinfo_message, "field 'messageTxtView'", TextView.class);
        this.messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onMessageClick();
            }
        });
        activity.imgLeftView = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeftView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.success_showinfo_confirm, "field 'confirmTxtView' and method 'onConfirmClick'");
        activity.confirmTxtView = Utils.castView(view, R.id.success_showinfo_confirm, "field 'confirmTxtView'", TextView.class);
        this.confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onConfirmClick();
            }
        });
        activity.jumpDetailTxtView = Utils.findRequiredViewAsType(source, R.id.success_showinfo_jump_detail, "field 'jumpDetailTxtView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.success_showinfo_jump_click, "field 'jumpClickTxtView' and method 'onJumpClick'");
        activity.jumpClickTxtView = Utils.castView(view, R.id.success_showinfo_jump_click, "field 'jumpClickTxtView'", TextView.class);
        this.jumpClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onJumpClick();
            }
        });
    }

    @Override
    public void unbind() {
        SuccessShowMsgActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.topBar = null;
        activity.iconImgView = null;
        activity.subTitleTxtView = null;
        activity.messageTxtView = null;
        activity.imgLeftView = null;
        activity.confirmTxtView = null;
        activity.jumpDetailTxtView = null;
        activity.jumpClickTxtView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        jumpClickView.setOnClickListener(null);
        jumpClickView = null;
    }
}
