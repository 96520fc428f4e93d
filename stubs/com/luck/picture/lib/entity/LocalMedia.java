// Stand-in for PictureSelector (com.luck.picture.lib, LuckSiege PictureSelector 2.x), which no registry serves.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** One picked media file. */
public class LocalMedia implements Serializable {
    private String path;
    private String pictureType;
    private long duration;
    private long size;
    private int width;
    private int height;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getPictureType() { return pictureType; }
    public void setPictureType(String pictureType) { this.pictureType = pictureType; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
