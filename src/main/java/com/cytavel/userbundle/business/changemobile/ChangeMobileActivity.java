package com.cytavel.userbundle.business.changemobile;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract;
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobilePresenter;

/**
 * The change-phone page that account and security and the scheme "/change_phone_number" open:
 * the new number and the code sent to it are bound to the account by BindMobilePresenter.
 */
public class ChangeMobileActivity extends BaseBackActivity implements BindMobileContract.View2 {

    private BindMobilePresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangeMobileActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_activity_change_mobile;
    }

    @Override
    protected void initViews() {
        super.initViews();
        presenter = new BindMobilePresenter(this, this);
        setPresenter(presenter);
        findViewById(R.id.change_mobile_submit).setOnClickListener(v -> presenter.bindMobile(
                ((EditText) findViewById(R.id.change_mobile_phone)).getText().toString(),
                ((EditText) findViewById(R.id.change_mobile_code)).getText().toString(), false));
    }
}
