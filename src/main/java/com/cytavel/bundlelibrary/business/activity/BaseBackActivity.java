package com.cytavel.bundlelibrary.business.activity;

import android.view.View;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.TopBar;

/**
 * A screen with a top bar whose back arrow leaves it.
 */
public abstract class BaseBackActivity extends BaseActivity {

    /** The screen's top bar, once initViews has run; null where the layout has none. */
    protected TopBar topBar;

    /**
     * The id of the screen's top bar.
     */
    public int onAdvertFinished() {
        return getTopBarId();
    }

    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * Shows the title in the top bar.
     */
    public void showToast2(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        View bar = findViewById(onAdvertFinished());
        if (bar instanceof TopBar) {
            topBar = (TopBar) bar;
            topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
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
