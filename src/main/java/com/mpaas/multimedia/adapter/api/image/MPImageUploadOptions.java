/*
 * Collects image upload settings (target x and y size, quality and timeout) and converts them to
 * the library's APImageUploadOption. toUploadOption passes x and y through unchanged. It maps each
 * Quality constant to the QUALITITY constant of the same name.
 */
package com.mpaas.multimedia.adapter.api.image;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadOption;

/**
 * This class specifies image upload options, see following description for detail
 */
public class MPImageUploadOptions {

    /**
     * 图片质量，原图/高/中/低/WEBP
     */
    public enum Quality {
        ORIGINAL,
        HIGH,
        MIDDLE,
        LOW,
        WEBP,
        /**
         * DEFAULT has no case of its own in toUploadOption and reaches the default branch there,
         * which also maps to QUALITITY.DEFAULT.
         */
        DEFAULT
    }

    // target image size
    private int x;
    private int y;
    // compress quality
    private Quality quality;
    // upload timeout
    private int timeout;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Quality getQuality() {
        return quality;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * convert to server understandable options
     */
    APImageUploadOption toUploadOption() {
        APImageUploadOption uploadOption = new APImageUploadOption();
        // x and y are passed on unchanged, so an unset field sends 0.
        uploadOption.setImage_x(x);
        uploadOption.setImage_y(y);
        // quality has no initial value, so setQuality must be called first, because switching on a
        // null enum throws NullPointerException.
        switch (quality) {
            case ORIGINAL:
                uploadOption.setQua(APImageUploadOption.QUALITITY.ORIGINAL);
                break;
            case LOW:
                uploadOption.setQua(APImageUploadOption.QUALITITY.LOW);
                break;
            case MIDDLE:
                uploadOption.setQua(APImageUploadOption.QUALITITY.MIDDLE);
                break;
            case HIGH:
                uploadOption.setQua(APImageUploadOption.QUALITITY.HIGH);
                break;
            case WEBP:
                uploadOption.setQua(APImageUploadOption.QUALITITY.WEBP);
                break;
            // Only DEFAULT reaches this branch, since every other constant has its own case.
            default:
                uploadOption.setQua(APImageUploadOption.QUALITITY.DEFAULT);
                break;
        }
        return uploadOption;
    }
}
