package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

/**
 * The how-to guide of a page: a dialog with a title, a text and a picture, closed by its button.
 */
public final class GuideDialogUtil {

    private static final GuideDialogUtil INSTANCE = new GuideDialogUtil();

    private GuideDialogUtil() {
    }

    public static GuideDialogUtil getInstance() {
        return INSTANCE;
    }

    public void showGuideDialog(Activity activity, String title, String message, int imageResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ImageView image = new ImageView(activity);
        image.setImageResource(imageResId);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(image)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
