/*
 * Opens a mall page by reading the mall type, login type, redirect URL and redirect type from
 * intent extras and passing them to LifeHousePresenterImpl. The presenter fetches a login link and
 * routes to it. Static helpers build the intent, and the start methods apply a fade-in when the
 * caller is an activity. finish applies the matching fade-out, and the presenter reference is
 * dropped on destroy.
 */
package com.cytavel.advertbundle.business.lifehouse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.hello.rover.R;
import com.cytavel.advertbundle.business.lifehouse.presenter.LifeHousePresenter;
import com.cytavel.advertbundle.business.lifehouse.presenter.LifeHousePresenterImpl;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;

/**
 * 直接启动生活好物的页面
 */

public class LifeHouseJumpActivity extends BaseActivity implements LifeHousePresenter.LifeHouseView {
    public static final String REDIRECT_URL = "redirectUrl";
    public static final String REDIRECT_TYPE = "redirectType";
    public static final String LOGIN_TYPE = "loginType";
    public static final String IS_YOUZAN_MALL = "isYouzanMall";

    private LifeHousePresenter presenter;

    /**
     * This entry point always uses the non-Youzan path with LOGIN_TYPE_DUIBA.
     */
    public static void start(Context context, String redirectUrl, int redirectType) {
        context.startActivity(createIntent(context, redirectUrl, redirectType));
        // overridePendingTransition exists only on Activity, so callers that are not activities
        // get the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bl_alpha_in, 0);
        }
    }

    public static Intent createIntent(Context context, String redirectUrl, int redirectType) {
        return buildIntent(context, false, LifeHousePresenter.LOGIN_TYPE_DUIBA, redirectUrl, redirectType);
    }


    public static void startYouzan(Context context, int loginType, String redirectUrl, int redirectType) {
        context.startActivity(buildIntent(context, true, loginType, redirectUrl, redirectType));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bl_alpha_in, 0);
        }
    }

    public static Intent buildIntent(Context context, boolean isYouzanMall, int loginType, String redirectUrl, int redirectType) {
        Intent intent = new Intent(context, LifeHouseJumpActivity.class);
        // An Application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(IS_YOUZAN_MALL, isYouzanMall);
        intent.putExtra(LOGIN_TYPE, loginType);
        intent.putExtra(REDIRECT_URL, redirectUrl);
        intent.putExtra(REDIRECT_TYPE, redirectType);
        return intent;
    }


    @Override
    protected int submitFeedBack() {
        return -1;
    }


    @Override
    protected void initViews() {
        super.initViews();
        presenter = new LifeHousePresenterImpl(this, this);
        // The presenter is handed to the base activity before openPage starts its request.
        onBusinessFragmentReady(presenter);
        // Missing extras fall back to loginType 0 (LOGIN_TYPE_DEFAULT), redirectType 0
        // (REDIRECT_TYPE_DEFAULT) and isYouzanMall false, which selects the Duiba request.
        int loginType = getIntent().getIntExtra(LOGIN_TYPE, 0);
        String redirectUrl = getIntent().getStringExtra(REDIRECT_URL);
        int redirectType = getIntent().getIntExtra(REDIRECT_TYPE, 0);
        boolean isYouzanMall = getIntent().getBooleanExtra(IS_YOUZAN_MALL, false);
        presenter.openPage(isYouzanMall, loginType, redirectUrl, redirectType);
    }



    @Override
    public void finish() {
        super.finish();
        // The fade-out is applied after super.finish so that it affects this closing transition.
        overridePendingTransition(0, R.anim.bl_alpha_out);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }
}
