package com.cytavel.bundlelibrary.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cytavel.bundlelibrary.business.view.MyAnimationDrawable;

/**
 * 动画操作封装
 * <p>
 * 1.提供加载布局动画，设置动画监听
 * 2.背景创建、清理
 * 3.延时循环操作
 */
public class AnimationHelper {


    /**
     * 加载并启动补间动画，动画结束时通知监听者。
     *
     * @param animationTarget 要应用动画的控件
     * @param anim            动画资源 id
     * @param listener        动画结束事件通知
     */
    public static void startAnimationWithListener(View animationTarget, int anim, final AnimationEndListener listener) {
        Animation animation = AnimationUtils.loadAnimation(animationTarget.getContext(), anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != listener) {
                    listener.onEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationTarget.startAnimation(animation);
    }

    public interface AnimationEndListener {
        void onEnd(Animation animation);
    }

    public static void startBackgroundAnimation(View animationTarget, int animation) {
        // The background resource must be an animation-list drawable, or the cast below throws
        // ClassCastException.
        animationTarget.setBackgroundResource(animation);
        ((AnimationDrawable) animationTarget.getBackground()).start();
    }

    public static void clearBackground(ImageView ivAnim) {
        ivAnim.setBackgroundResource(0);
    }


    public static void clearAnimation(View animationTarget) {
        animationTarget.clearAnimation();
    }

    /**
     * 启用帧动画，每播放完一轮后按条件决定是否继续循环检查
     *
     * @param animationTarget 要应用动画的控件
     * @param animationXml    背景-Xml。
     * @param condition       每轮结束后回调，返回 true 时继续延时循环
     */
    public static void startFrameAnimation(final View animationTarget, final int animationXml, final RepeatCondition condition) {
        // The drawable must be an AnimationDrawable, or the cast throws.
        animationTarget.setBackgroundResource(animationXml);
        AnimationDrawable animation = (AnimationDrawable) animationTarget.getBackground();
        animation.start();
        //获取到动画的播放时间
        int totalDuration = 0;
        int animationCounts = animation.getNumberOfFrames();
        // One cycle lasts the sum of all frame durations, for example 10 frames of 50 ms give a
        // 500 ms period for the repeat check.
        for (int i = 0; i < animationCounts; i++) {
            totalDuration += animation.getDuration(i);  // 每帧动画时长相加
        }
        //延时处理
        Handler handler = new Handler();
        scheduleRepeat(handler, totalDuration, condition);
    }

    /**
     * 延迟循环
     *
     * @param handler   用于投递延时任务
     * @param delay     延迟
     * @param condition 回调中判断执行条件，可取消循环
     */
    public static void scheduleRepeat(final Handler handler, final long delay, final RepeatCondition condition) {
        // The task re-posts itself while shouldRepeat returns true. The first check happens only
        // after one full delay, and returning false stops the loop. Nothing removes pending posts,
        // so a view that goes away keeps being polled until the condition returns false.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (condition.shouldRepeat()) {
                    scheduleRepeat(handler, delay, condition);
                }
            }
        }, delay);
    }


    public interface RepeatCondition {
        boolean shouldRepeat();
    }


    /**
     * 通过 MyAnimationDrawable 播放 raw 中的帧动画，播放完成后回调 condition
     *
     * @param imageView         目标控件
     * @param animationDrawable 动画控制Drawable
     * @param rawID             动画传入xml
     * @param condition         播放完成后的回调
     */
    public static void animateDrawable(ImageView imageView, MyAnimationDrawable animationDrawable, int rawID, RepeatCondition condition) {
        animationDrawable.animateRawManuallyFromXML(rawID, imageView, null, new Runnable() {
            @Override
            public void run() {
                if (condition != null) {
                    // The return value is ignored here; the condition serves only as a completion
                    // callback and does not repeat anything.
                    condition.shouldRepeat();
                }

            }
        });

    }
}
