/*
 * Supplies one View that callers add straight into their layout.
 */
package com.cytavel.user.service.services.captcha.view;

import android.view.View;

/**
 * 通用，返回这个view的时候，直接addview就行
 */
public interface ViewProvider {
    View getView();
}
