// Stand-in for PictureSelector (com.luck.picture.lib, LuckSiege PictureSelector 2.x), which no registry serves.
package com.luck.picture.lib;

/** The gallery's settings, read by PictureSelectorActivity. */
public class PictureSelectionModel {
    static int mimeType;
    static int maxSelectNum = 9;
    static int videoMaxSecond;
    static int overrideWidth;
    static int overrideHeight;

    PictureSelectionModel(int mimeType) {
        PictureSelectionModel.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        videoMaxSecond = seconds;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }
}
