package com.cytavel.bundlelibrary.share.base.model.entity;

import com.talrelia.ckshare.ShareInfo;

import java.util.ArrayList;

/**
 * A share as the page or the server describes it: the content, the channels to offer
 * (shareParty), the channel to share on directly (tapType), the QR poster background, and the
 * tracking data.
 */
public class SharePro {

    private String title;
    private String desc;
    private String content;
    private String shareUrl;
    private String imageUrl;
    private String shareImageUrl;
    private String imageBase64;
    private String audioUrl;
    private String miniProgramUserName;
    private String miniProgramPath;
    private int miniProgramType;
    private ArrayList<Integer> shareParty;
    private String qrShareBg;
    private int tapType;
    private int mediaType;
    private String page;
    private String channel;
    private boolean pureText;
    private ShareUBTInfo ubtData;

    /**
     * The content as a link share (title, description, link, thumbnail, mini program).
     */
    public ShareInfo convertToShareInfo() {
        ShareInfo info = new ShareInfo();
        info.setShareType(mediaType);
        info.setTitle(title);
        info.setDesc(desc);
        info.setContent(content);
        info.setShareUrl(shareUrl);
        info.setImageUrl(imageUrl);
        info.setShareImageUrl(shareImageUrl);
        info.setImageBase64(imageBase64);
        info.setAudioUrl(audioUrl);
        info.setMiniProgramUserName(miniProgramUserName);
        info.setMiniProgramPath(miniProgramPath);
        info.setMiniProgramType(miniProgramType);
        return info;
    }

    /**
     * The content as text only: the text, or the description when there is none.
     */
    public ShareInfo convertToPureTextShareInfo() {
        ShareInfo info = new ShareInfo();
        info.setShareType(mediaType);
        info.setTitle(title);
        info.setContent(content != null ? content : desc);
        info.setDesc(content != null ? content : desc);
        return info;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getShareImageUrl() { return shareImageUrl; }
    public void setShareImageUrl(String shareImageUrl) { this.shareImageUrl = shareImageUrl; }
    public String getImageBase64() { return imageBase64; }
    public void setImageBase64(String imageBase64) { this.imageBase64 = imageBase64; }
    public String getAudioUrl() { return audioUrl; }
    public void setAudioUrl(String audioUrl) { this.audioUrl = audioUrl; }
    public String getMiniProgramUserName() { return miniProgramUserName; }
    public void setMiniProgramUserName(String miniProgramUserName) { this.miniProgramUserName = miniProgramUserName; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String miniProgramPath) { this.miniProgramPath = miniProgramPath; }
    public int getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(int miniProgramType) { this.miniProgramType = miniProgramType; }
    public ArrayList<Integer> getShareParty() { return shareParty; }
    public void setShareParty(ArrayList<Integer> shareParty) { this.shareParty = shareParty; }
    public String getQrShareBg() { return qrShareBg; }
    public void setQrShareBg(String qrShareBg) { this.qrShareBg = qrShareBg; }
    public int getTapType() { return tapType; }
    public void setTapType(int tapType) { this.tapType = tapType; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public String getPage() { return page; }
    public void setPage(String page) { this.page = page; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public boolean isPureText() { return pureText; }
    public void setPureText(boolean pureText) { this.pureText = pureText; }
    public ShareUBTInfo getUbtData() { return ubtData; }
    public void setUbtData(ShareUBTInfo ubtData) { this.ubtData = ubtData; }
}
