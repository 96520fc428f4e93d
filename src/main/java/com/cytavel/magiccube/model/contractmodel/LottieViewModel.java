package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;

/**
 * A Lottie animation node (LottieParser): the animation's url ("src", as the preloader reads it),
 * progress bounds and the JS events fired when it starts and ends.
 */
public class LottieViewModel extends BaseViewModel {

    @StringProperty
    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    private String initMaxProgress;

    private String initMinProgress;

    private String onLottieAnimationStart;

    private String onLottieAnimationEnd;

    public String getInitMaxProgress() {
        return initMaxProgress;
    }

    public void setInitMaxProgress(String initMaxProgress) {
        this.initMaxProgress = initMaxProgress;
    }

    public String getInitMinProgress() {
        return initMinProgress;
    }

    public void setInitMinProgress(String initMinProgress) {
        this.initMinProgress = initMinProgress;
    }

    public String getOnLottieAnimationStart() {
        return onLottieAnimationStart;
    }

    public void setOnLottieAnimationStart(String onLottieAnimationStart) {
        this.onLottieAnimationStart = onLottieAnimationStart;
    }

    public String getOnLottieAnimationEnd() {
        return onLottieAnimationEnd;
    }

    public void setOnLottieAnimationEnd(String onLottieAnimationEnd) {
        this.onLottieAnimationEnd = onLottieAnimationEnd;
    }
}
