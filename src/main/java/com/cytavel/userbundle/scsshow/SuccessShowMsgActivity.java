/*
 * Shows a general success message screen whose content and actions come from SuccessShowPresenter.
 * A caller passes a SuccessShowInfo as JSON plus up to three optional Intents; initViews binds the
 * views, reads these back and gives them all to the presenter's showSuccessPage, and the presenter
 * then drives the setters here to fill the top bar, icon, subtitle, message, confirm button and
 * jump texts. Clicks and activity results are forwarded to the presenter, while the top bar's left
 * action simply finishes the screen.
 */
package com.cytavel.userbundle.scsshow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.cytavel.userbundle.scsshow.presenter.SuccessShowPresenter;
import com.cytavel.userbundle.scsshow.presenter.SuccessShowPresenterImpl;

public class SuccessShowMsgActivity extends BaseActivity implements SuccessShowPresenter.SuccessShowView {

    /**
     * Several bindings use raw numeric ids instead of R.id constants; each must match a view id in
     * the inflated layout, or binding fails at start.
     */
    @BindView(17631)
    TopBar topBar;

    @BindView(17309)
    ImageView iconImgView;
    @BindView(17313)
    TextView subTitleTxtView;
    @BindView(17312)
    TextView messageTxtView;
    @BindView(13927)
    ImageView imgLeftView;
    @BindView(R.id.success_showinfo_confirm)
    TextView confirmTxtView;

    @BindView(17311)
    TextView jumpDetailTxtView;
    @BindView(17310)
    TextView jumpClickTxtView;

    /**
     * Created in initViews and set to null in onDestroy.
     */
    private SuccessShowPresenter presenter;

    public static void start(Context context, SuccessShowInfo successShowInfo) {
        // Launches with no extra Intents, so the presenter receives null for all three.
        startWithIntents(context, successShowInfo, null, null, null);
    }

    public static void startWithIntents(Context context,
                                        SuccessShowInfo successShowInfo,
                                        Intent messageIntent,
                                        Intent successShowIntent,
                                        Intent jumpClickIntent) {
        // Any exception from serialising or starting is caught and only its stack trace printed,
        // so the caller cannot tell whether the screen opened.
        try {
            Intent intent = new Intent(context, SuccessShowMsgActivity.class);
            intent.putExtra("successShowInfo", JsonUtils2.toJson(successShowInfo));
            // Null Intents are left out of the extras; getParcelableExtra then yields null for
            // them in initViews.
            if (messageIntent != null) {
                intent.putExtra("messageIntent", messageIntent);
            }
            if (successShowIntent != null) {
                intent.putExtra("successShowIntent", successShowIntent);
            }
            if (jumpClickIntent != null) {
                intent.putExtra("jumpClickIntent", jumpClickIntent);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        presenter = new SuccessShowPresenterImpl(this, this);
        setPresenter(presenter);
        // 获取信息
        SuccessShowInfo successShowInfo = JsonUtils2.fromJson(getIntent().getStringExtra("successShowInfo"), SuccessShowInfo.class);
        // These extra keys must match the ones written in startWithIntents.
        Intent messageIntent = getIntent().getParcelableExtra("messageIntent");
        Intent successShowIntent = getIntent().getParcelableExtra("successShowIntent");
        Intent jumpClickIntent = getIntent().getParcelableExtra("jumpClickIntent");
        // 显示页面
        presenter.showSuccessPage(successShowInfo, messageIntent, successShowIntent, jumpClickIntent);
        // The left action closes the screen directly, without consulting the presenter.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                SuccessShowMsgActivity.this.finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_success_infoshow;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }


    /**
     * The message text, the confirm button and the jump text each map to a separate presenter
     * callback.
     */
    @OnClick(17312)
    public void onMessageClick() {
        presenter.onMessageClick();
    }

    @OnClick(R.id.success_showinfo_confirm)
    public void onConfirmClick() {
        presenter.onConfirmClick();
    }

    @OnClick(17310)
    public void onJumpClick() {
        presenter.onJumpClick();
    }

    @Override
    public void setTitle(String title) {
        topBar.setTitle(title);
    }

    @Override
    public void setIconResource(int img) {
        iconImgView.setImageResource(img);
    }

    @Override
    public void setSubTitle(String tips) {
        subTitleTxtView.setText(tips);
    }

    @Override
    public void setSubTitleVisible(boolean visible) {
        subTitleTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubTitleColor(int color) {
        subTitleTxtView.setTextColor(color);
    }

    @Override
    public void setMessage(String message) {
        messageTxtView.setText(message);
    }

    @Override
    public void setMessageColor(int color) {
        messageTxtView.setTextColor(color);
    }

    @Override
    public void setMessageTextSize(int sp) {
        // TextView.setTextSize(float) treats its value as sp, so the int is used as sp directly.
        messageTxtView.setTextSize(sp);
    }

    @Override
    public void setMessageLeftDrawable(boolean visible) {
        // Controls the separate image beside the message, not a drawable on the message text view.
        imgLeftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessageVisible(boolean visible) {
        messageTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setConfirmText(String text) {
        confirmTxtView.setText(text);
    }

    @Override
    public void setConfirmVisible(boolean visible) {
        confirmTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setJumpDetail(String text) {
        jumpDetailTxtView.setText(text);
    }

    @Override
    public void setJumpClickText(String text) {
        jumpClickTxtView.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter after the base class has seen it, whatever the
        // request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The presenter reference is cleared before the base class tears down.
        presenter = null;
        super.onDestroy();
    }
}
