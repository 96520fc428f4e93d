/*
 * Base activity that runs ActivityUtils.beforeCreate, sets the layout from getLayoutId when it is
 * positive, calls initViews, and forwards each lifecycle event to an optional ActivityPresenter.
 * The presenter only gets onCreate if setPresenter runs before this onCreate reaches its null
 * check, for example in a subclass before it calls super.onCreate. onDestroy clears the presenter,
 * so any later callback skips it. setupTransitions installs a slide transition but is not called
 * in this class.
 */
package com.cytavel.allpay.base;

import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;

import com.cytavel.allpay.base.mvp.presenter.ActivityPresenter;
import com.cytavel.allpay.base.host.ActivityHost;
import com.cytavel.allpay.utils.ActivityUtils;

public abstract class AllPayBaseActivity extends AllPayAbstractFragmentActivity implements ActivityHost{

    private ActivityPresenter presenter;

    public void setPresenter(ActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called ahead of super.onCreate and before any content view is set.
        ActivityUtils.beforeCreate(this);

        super.onCreate(savedInstanceState);
        int layoutId;
        // An id of 0 or less skips setContentView, leaving subclasses to build their own views.
        if ((layoutId = getLayoutId()) > 0) {
            setContentView(layoutId);
        }
        initViews();

        if (presenter != null) {
            // Runs after initViews, so the presenter sees views that are already set up.
            presenter.onCreate();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            // Clearing the field makes later onLowMemory or lifecycle calls on this activity
            // no-ops for the presenter.
            presenter=null;
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (presenter != null) {
            presenter.onLowMemory();
        }
    }

    //init custom views and labels
    protected void initViews() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // Abstract methods of BaseActivity need a implement
    ///////////////////////////////////////////////////////////////////////////

    protected abstract int getLayoutId();

    protected void setupTransitions() {
        // Window transition setters exist only from Lollipop on, so older versions keep their
        // default animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Visibility slideTransition = createSlideTransition();
            getWindow().setReenterTransition(slideTransition);
            getWindow().setReturnTransition(slideTransition);
            getWindow().setExitTransition(slideTransition);
        }
    }


    protected Visibility createSlideTransition() {
        Slide slide = new Slide();
        // The same Slide serves reenter, return and exit. Gravity.START follows the layout
        // direction, so it is the left edge in left-to-right layouts.
        slide.setMode(Slide.MODE_IN | Slide.MODE_OUT);
        slide.setSlideEdge(Gravity.START);
        return slide;
    }
}
