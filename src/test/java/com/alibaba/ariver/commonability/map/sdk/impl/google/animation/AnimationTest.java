package com.alibaba.ariver.commonability.map.sdk.impl.google.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A marker animation on the Google map runs frame by frame and ends on its last frame, at full progress. */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /** Draws, as TranslateAnimation does, only while it holds a marker; notes each drawn progress. */
    static class Drawing extends Animation<Object> implements IAnimation<Object> {
        final List<Float> drawn = new ArrayList<>();

        @Override
        protected void onAnimation(float progress) {
            if (mHolder != null) {
                drawn.add(progress);
            }
        }
    }

    @Test
    public void aRunEndsOnTheFrameAtFullProgress() {
        Drawing animation = new Drawing();
        final int[] ends = new int[1];
        animation.setAnimationListener(new IAnimation.IAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                ends[0]++;
            }
        });
        animation.setDuration(500);
        animation.attach(new GoogleMapSDKNode<Object>(null));
        animation.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1.0f, animation.drawn.get(animation.drawn.size() - 1), 0f);
        assertEquals(1, ends[0]);
    }

    @Test
    public void aSetsAnimationsEndOnTheFrameAtFullProgress() {
        Drawing child = new Drawing();
        child.setDuration(500);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(child);
        set.attach(new GoogleMapSDKNode<Object>(null));
        set.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1.0f, child.drawn.get(child.drawn.size() - 1), 0f);
    }
}
