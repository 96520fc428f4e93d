package com.cytavel.bundlelibrary.business.activity;

import android.view.View;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.TopBar;

/**
 * A screen with a top bar whose back arrow leaves it.
 */
public abstract class BaseBackActivity extends BaseActivity {

    /**
     * The id of the screen's top bar.
     */
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        View bar = findViewById(onAdvertFinished());
        if (bar instanceof TopBar) {
            ((TopBar) bar).setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
                @Override
                public void onAction() {
                    onBackClicked();
                }
            });
        }
    }

    /**
     * The top bar's back arrow; goes back as the back key does.
     */
    protected void onBackClicked() {
        onBackPressed();
    }
}
