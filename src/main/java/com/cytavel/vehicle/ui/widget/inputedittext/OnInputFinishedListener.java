package com.cytavel.vehicle.ui.widget.inputedittext;

/** Told the whole code once the last box of an input group is filled. */
public interface OnInputFinishedListener {
    void onInputFinished(String text);
}
