package com.cytavel.magiccube.model.contractmodel;

/**
 * The action block of a node (parsed by fastjson in ActionParser): click and exposure, and the JS event names of text input, shake (debounced input, shakeInterval ms), return key and countdown end.
 */
public class ActionViewModel {

    private ClickActionModel click;

    private ExposeModel expose;

    private String textChangeEvent;

    private String onShakeEvent;

    private Long shakeInterval;

    private String returnKeyClickEvent;

    private String countingFinishEvent;

    public ClickActionModel getClick() {
        return click;
    }

    public void setClick(ClickActionModel click) {
        this.click = click;
    }

    public ExposeModel getExpose() {
        return expose;
    }

    public void setExpose(ExposeModel expose) {
        this.expose = expose;
    }

    public String getTextChangeEvent() {
        return textChangeEvent;
    }

    public void setTextChangeEvent(String textChangeEvent) {
        this.textChangeEvent = textChangeEvent;
    }

    public String getOnShakeEvent() {
        return onShakeEvent;
    }

    public void setOnShakeEvent(String onShakeEvent) {
        this.onShakeEvent = onShakeEvent;
    }

    public Long getShakeInterval() {
        return shakeInterval;
    }

    public void setShakeInterval(Long shakeInterval) {
        this.shakeInterval = shakeInterval;
    }

    public String getReturnKeyClickEvent() {
        return returnKeyClickEvent;
    }

    public void setReturnKeyClickEvent(String returnKeyClickEvent) {
        this.returnKeyClickEvent = returnKeyClickEvent;
    }

    public String getCountingFinishEvent() {
        return countingFinishEvent;
    }

    public void setCountingFinishEvent(String countingFinishEvent) {
        this.countingFinishEvent = countingFinishEvent;
    }
}
