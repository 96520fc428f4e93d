package com.cytavel.ui.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View 相关工具
 */
public class ViewUtils {

    /**
     * 扩大 view 的点击区域：四边各向外扩 size 像素，通过父布局的 TouchDelegate 实现，
     * 在父布局完成布局后生效。
     */
    public static void expandTouchArea(final View view, final int size) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= size;
                rect.bottom += size;
                rect.left -= size;
                rect.right += size;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
