package com.talrelia.ckshare;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared: texts, the link, an image (as a resource, path, url, Base64 or bitmap), audio,
 * or a mini program; shareType picks the channel's message kind.
 */
public class ShareInfo implements Parcelable {

    private int shareType;
    private String title;
    private String desc;
    private String content;
    private String shareUrl;
    private String imagePath;
    private String imageUrl;
    private String shareImageUrl;
    private String imageBase64;
    private int imageResId;
    private Bitmap shareImageBtmp;
    private Bitmap bitmapEntity;
    private String audioUrl;
    private String miniProgramUserName;
    private String miniProgramPath;
    private int miniProgramType;

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        shareType = in.readInt();
        title = in.readString();
        desc = in.readString();
        content = in.readString();
        shareUrl = in.readString();
        imagePath = in.readString();
        imageUrl = in.readString();
        shareImageUrl = in.readString();
        imageBase64 = in.readString();
        imageResId = in.readInt();
        shareImageBtmp = in.readParcelable(Bitmap.class.getClassLoader());
        bitmapEntity = in.readParcelable(Bitmap.class.getClassLoader());
        audioUrl = in.readString();
        miniProgramUserName = in.readString();
        miniProgramPath = in.readString();
        miniProgramType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(content);
        dest.writeString(shareUrl);
        dest.writeString(imagePath);
        dest.writeString(imageUrl);
        dest.writeString(shareImageUrl);
        dest.writeString(imageBase64);
        dest.writeInt(imageResId);
        dest.writeParcelable(shareImageBtmp, flags);
        dest.writeParcelable(bitmapEntity, flags);
        dest.writeString(audioUrl);
        dest.writeString(miniProgramUserName);
        dest.writeString(miniProgramPath);
        dest.writeInt(miniProgramType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    /**
     * A copy of the fields; the bitmaps are the same objects.
     */
    public ShareInfo shadowClone() {
        ShareInfo clone = new ShareInfo();
        clone.shareType = shareType;
        clone.title = title;
        clone.desc = desc;
        clone.content = content;
        clone.shareUrl = shareUrl;
        clone.imagePath = imagePath;
        clone.imageUrl = imageUrl;
        clone.shareImageUrl = shareImageUrl;
        clone.imageBase64 = imageBase64;
        clone.imageResId = imageResId;
        clone.shareImageBtmp = shareImageBtmp;
        clone.bitmapEntity = bitmapEntity;
        clone.audioUrl = audioUrl;
        clone.miniProgramUserName = miniProgramUserName;
        clone.miniProgramPath = miniProgramPath;
        clone.miniProgramType = miniProgramType;
        return clone;
    }

    public int getShareType() { return shareType; }
    public void setShareType(int shareType) { this.shareType = shareType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getShareImageUrl() { return shareImageUrl; }
    public void setShareImageUrl(String shareImageUrl) { this.shareImageUrl = shareImageUrl; }
    public String getImageBase64() { return imageBase64; }
    public void setImageBase64(String imageBase64) { this.imageBase64 = imageBase64; }
    public int getImageResId() { return imageResId; }
    public void setImageResId(int imageResId) { this.imageResId = imageResId; }
    public Bitmap getShareImageBtmp() { return shareImageBtmp; }
    public void setShareImageBtmp(Bitmap shareImageBtmp) { this.shareImageBtmp = shareImageBtmp; }
    public Bitmap getBitmapEntity() { return bitmapEntity; }
    public void setBitmapEntity(Bitmap bitmapEntity) { this.bitmapEntity = bitmapEntity; }
    public String getAudioUrl() { return audioUrl; }
    public void setAudioUrl(String audioUrl) { this.audioUrl = audioUrl; }
    public String getMiniProgramUserName() { return miniProgramUserName; }
    public void setMiniProgramUserName(String miniProgramUserName) { this.miniProgramUserName = miniProgramUserName; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String miniProgramPath) { this.miniProgramPath = miniProgramPath; }
    public int getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(int miniProgramType) { this.miniProgramType = miniProgramType; }
}
