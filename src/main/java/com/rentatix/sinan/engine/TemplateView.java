/*
 * Contract for a rendered template: its view, event listener and visibility.
 */
package com.rentatix.sinan.engine;

import android.view.View;

public interface TemplateView {

    View getView();
    void setOnTemplateEventListener(EventDispatcher listener);
    void show();
    void hide();
}
