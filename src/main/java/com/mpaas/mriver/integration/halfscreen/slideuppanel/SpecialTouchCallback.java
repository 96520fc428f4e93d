package com.mpaas.mriver.integration.halfscreen.slideuppanel;

import com.alibaba.ariver.app.api.App;

/**
 * @Description 特殊场景下的触摸回调，实现该接口，可以告诉slideUpLayout，在指定场景下是否需要拦截
 * 我们对滑动透传给了一些基本操作，在现实场景中，需要提供该回调接口，用以对手势进一步精细化管理
 * 如果有地方没有设置该回调，Layout各个事件透传不会出任何问题
 */
public interface SpecialTouchCallback {

    /**
     * 当该函数返回true时，拦截本次事件操作，表现是本body会在slideUpLayout，可以对body做上滑/下滑，对header做移动
     */
    boolean interceptTouchEvent(float deltaX, float deltaY, float currentX, float currentY, App app);
}
