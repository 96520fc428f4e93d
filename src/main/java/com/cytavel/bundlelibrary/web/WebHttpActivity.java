/*
 * Shows a plain BaseWebFragment built from the launch intent's extras. initViews attaches the
 * activity to WebActivityHelper, reuses a fragment restored under the tag or creates one, gives it
 * the extras as arguments and commits synchronously. Back presses go to the fragment first, and
 * onDestroy detaches from the helper.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.WebActivityHelper;

public class WebHttpActivity extends BaseBackActivity {

    private BaseWebFragment fragment;

    private static final String TAG_WEB_HTTP_FRAGMENT = "TAG_WEB_HTTP_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.bl_activity_webhttp;
    }

    @Override
    protected void initViews() {

        super.initViews();

        WebActivityHelper.attach(getIntent().getExtras() , this);

        fragment = (BaseWebFragment) getSupportFragmentManager().findFragmentByTag(TAG_WEB_HTTP_FRAGMENT);

        if(fragment == null){
            fragment = new BaseWebFragment();
        }

        // Applied to a reused fragment too, so the current extras replace its restored arguments.
        fragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.http_root_view , fragment, TAG_WEB_HTTP_FRAGMENT).commitNowAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when there is no fragment or onBackPressedHandle returns
        // false.
        if(fragment == null || !fragment.onBackPressedHandle()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebActivityHelper.detach(this);
    }
}
