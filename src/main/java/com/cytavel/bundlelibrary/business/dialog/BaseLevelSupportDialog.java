/*
 * A Dialog with a tag and a priority level that reports to the LevelDialogManager singleton.
 * register stores both values and hands the dialog to the manager's showDialog. dismiss notifies
 * the manager only when a tag was set. A dialog that was never registered is shown and closed like
 * a plain Dialog.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Description : Each BaseLevelSupportDialog  door could be set level;
 * which would prioty to out
 */
public class BaseLevelSupportDialog extends Dialog {

    private String tag;
    private int level;

    public BaseLevelSupportDialog(Context context) {
        super(context);
    }

    public BaseLevelSupportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseLevelSupportDialog(Context context, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        // The window is closed first; the manager is told only afterwards.
        super.dismiss();

        // The tag stays null until register runs, so unregistered dialogs skip the manager.
        if (tag != null) {
            LevelDialogManager.getInstance().onDialogDismissed(tag, this);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void register(String tag, int level) {
        this.tag = tag;
        this.level = level;

        // register does not call show itself; it passes the dialog to the manager under the given
        // tag.
        LevelDialogManager.getInstance().showDialog(tag, this);
    }

    @Override
    public void hide() {
        super.hide();
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns 0 until register has set a level.
     */
    public int getLevel() {
        return level;
    }
}
