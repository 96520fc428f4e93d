package com.cytavel.vehicle.ui.widget.inputedittext;

import android.view.View;

/** What a code-input group offers its host: typing, deleting, clearing and reading the code. */
public interface IHMUIInputEditTextGroupPresenter {
    void add(String number);

    void remove();

    void clearInputString();

    String getText();

    void active();

    void inactive();

    void setOnInputFinishedListener(OnInputFinishedListener onInputFinishedListener);

    View getView();
}
