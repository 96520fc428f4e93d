package com.cytavel.bundlelibrary.business.presenter.common;

import android.app.Activity;

/**
 * A view that belongs to an activity.
 */
public interface ActivityView {

    Activity getActivity();
}
