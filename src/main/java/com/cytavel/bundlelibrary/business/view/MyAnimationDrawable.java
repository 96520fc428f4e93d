package com.cytavel.bundlelibrary.business.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays the frames of an animation-list drawable by hand on an ImageView, one frame after another
 * for each frame's duration, and tells when it starts and when the last frame has been shown.
 */
public class MyAnimationDrawable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    /**
     * @param resId      an animation-list drawable
     * @param onStart    run before the first frame, may be null
     * @param onComplete run after the last frame's duration, may be null
     */
    public void animateRawManuallyFromXML(int resId, final ImageView imageView, final Runnable onStart, final Runnable onComplete) {
        stopped = false;
        handler.removeCallbacksAndMessages(null);
        Drawable drawable = imageView.getContext().getResources().getDrawable(resId, imageView.getContext().getTheme());
        if (!(drawable instanceof AnimationDrawable)) {
            imageView.setImageDrawable(drawable);
            return;
        }
        final AnimationDrawable animation = (AnimationDrawable) drawable;
        if (animation.getNumberOfFrames() == 0) {
            return;
        }
        if (onStart != null) {
            onStart.run();
        }
        showFrame(animation, 0, imageView, onComplete);
    }

    private void showFrame(final AnimationDrawable animation, final int index, final ImageView imageView, final Runnable onComplete) {
        if (stopped) {
            return;
        }
        if (index >= animation.getNumberOfFrames()) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        imageView.setImageDrawable(animation.getFrame(index));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(animation, index + 1, imageView, onComplete);
            }
        }, animation.getDuration(index));
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }
}
