// Stand-in for com.alibaba.ariver.resource.api.prepare.StepInterceptor of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.resource.api.models.AppModel;

/**
 * Joins in the steps of preparing an app; before/after/onError answer true when the interceptor
 * has taken the prepare over (the controller then stops there).
 */
public interface StepInterceptor {
    void init(PrepareContext context, PrepareCallback callback);

    boolean before(PrepareStep step, PrepareController controller);

    boolean after(PrepareStep step, PrepareController controller);

    boolean onError(PrepareException exception, PrepareController controller);

    void onGetAppInfo(AppModel appInfo);
}
