package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that is a page of an activity.
 */
public interface CommonPageView extends ActivityView {
}
