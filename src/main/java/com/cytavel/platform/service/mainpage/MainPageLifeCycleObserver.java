package com.cytavel.platform.service.mainpage;

import androidx.lifecycle.LifecycleObserver;

/**
 * A module's observer of the main page's lifecycle; the main page adds every registered one to
 * its lifecycle when it starts.
 */
public interface MainPageLifeCycleObserver extends LifecycleObserver {
}
