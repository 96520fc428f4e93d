/*
 * Hosts a WebThridHttpFragment for the extras of the launching intent, in the same way as the
 * plain web activity. initViews registers with WebActivityHelper, finds the fragment by tag or
 * makes a new one, sets the extras as its arguments and commits at once. The fragment gets the
 * first chance at back presses, and onDestroy detaches the activity from the helper.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.WebActivityHelper;

public class WebThirdHttpActivity extends BaseBackActivity {

    private static final String TAG_WEB_HTTP_FRAGMENT = "TAG_WEB_HTTP_FRAGMENT";

    private WebThridHttpFragment fragment;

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

        fragment = (WebThridHttpFragment) getSupportFragmentManager().findFragmentByTag(TAG_WEB_HTTP_FRAGMENT);

        if(fragment == null){
            fragment = new WebThridHttpFragment();
        }

        // Reused fragments get the current extras as well, replacing whatever arguments they
        // carried.
        fragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.http_root_view , fragment, TAG_WEB_HTTP_FRAGMENT).commitNowAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only when the fragment is missing or returns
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
