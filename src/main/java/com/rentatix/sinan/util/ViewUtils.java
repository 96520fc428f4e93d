/*
 * Static helpers for Android views: showing the soft keyboard, enlarging a view's touch area, and
 * turning off RecyclerView item animations.
 */
package com.rentatix.sinan.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class ViewUtils {

    /**
     * 主动弹出输入键盘
     *
     * @param editText 输入框
     * @param delay    延迟时间（毫秒），大于0时延迟弹出
     */
    public static void showKeyboard(final EditText editText, int delay) {
        if (editText == null) {
            return;
        }
        // The keyboard is requested only when the field actually took focus; otherwise the method
        // returns without effect.
        boolean isSuccess = editText.requestFocus();
        if (!isSuccess) {
            return;
        }

        if (delay > 0) {
            // The request runs later on the view's message queue; a delay of 0 or less shows the
            // keyboard at once.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The input method service is taken from the application context, which is
                    // enough for showSoftInput with SHOW_IMPLICIT.
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, delay);
        } else {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    /**
     * 通过父view的TouchDelegate扩大view的点击区域
     */
    public static void expandTouchArea(final View view, final int expandSize) {
        if (view != null) {
            View parent = (View) view.getParent();
            // Posting to the parent's queue defers the measurement, so the hit rect is read after
            // pending layout rather than while it may still be zero-sized.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect r = new Rect();
                    // getHitRect gives bounds in the parent's coordinates, which is what the
                    // parent's TouchDelegate expects.
                    view.getHitRect(r);
                    // Grows every side by expandSize: a 10×10 view at (0,0) with size 5 becomes
                    // (-5,-5)-(15,15), i.e. 20×20.
                    r.left -= expandSize;
                    r.top -= expandSize;
                    r.right += expandSize;
                    r.bottom += expandSize;
                    // A parent holds a single TouchDelegate, so calling this for two children of
                    // the same parent leaves only the last one enlarged.
                    parent.setTouchDelegate(new TouchDelegate(r, view));
                }
            });
        }
    }

    /**
     * 关闭item动画
     */
    public static void disableItemAnimations(RecyclerView view) {
        if (view == null) {
            return;
        }
        // Zero durations make add, change, move and remove updates apply immediately instead of
        // animating.
        view.getItemAnimator().setAddDuration(0);
        view.getItemAnimator().setChangeDuration(0);
        view.getItemAnimator().setMoveDuration(0);
        view.getItemAnimator().setRemoveDuration(0);
        // Turning off change animations makes notifyItemChanged rebind the same holder in place
        // without a cross-fade.
        if (view.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) view.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }
}
