package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;

/**
 * 属性值
 * 
 * 
 */
public abstract class AutoAttr {    
    /**
     * 属性类型
     * 
     * @return
     */
    public abstract int attrType();
    
    

    /**
     * 执行属性
     * 
     * @param view   View
     * @param value  属性值
     * 
     */
    public abstract void execute(View view, int value);
    
    
    private int mValue;
    private float mScale = 1.0F;
    
    public AutoAttr(int value) {
        this.mValue = value;
    }
    
    /**
     * 执行
     * 
     * @param view
     */
    public void apply(View view) {
        // Values of zero or below are left untouched, so the view keeps its own size; only
        // positive values are scaled and applied.
        if (mValue <= 0) {
            return;
        }
        
        // The scaled value is rounded to the nearest pixel, so a value of 10 at scale 1.5 becomes
        // 15.
        int value = Math.round(mScale * mValue);
        execute(view, value);
    }
    
    /**
     * 设置缩放比例
     * 
     * @param scale   缩放比例
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }
    
    /**
     * 获取属性值
     * 
     * @return
     */
    public int getValue() {
        return this.mValue;
    }
}
