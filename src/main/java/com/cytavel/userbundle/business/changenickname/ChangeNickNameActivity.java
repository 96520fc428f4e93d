package com.cytavel.userbundle.business.changenickname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.changenickname.presenter.ChangeNickNameContract;
import com.cytavel.userbundle.business.changenickname.presenter.ChangeNickNamePresenter;

/**
 * The change-nickname page the "me" tab and the account info page open: the typed nickname goes to
 * the server through ChangeNickNamePresenter, which closes the page with it as the result.
 */
public class ChangeNickNameActivity extends BaseBackActivity implements ChangeNickNameContract.ChangeNickNameView {

    public static final int REQUEST_CODE = 1001;

    private ChangeNickNamePresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangeNickNameActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_activity_change_nickname;
    }

    @Override
    protected void initViews() {
        super.initViews();
        presenter = new ChangeNickNamePresenter(this, this);
        setPresenter(presenter);
        findViewById(R.id.change_nickname_submit).setOnClickListener(v -> {
            String nickname = ((EditText) findViewById(R.id.change_nickname_input)).getText().toString().trim();
            if (!TextUtils.isEmpty(nickname)) {
                presenter.changeNickname(nickname);
            }
        });
    }
}
