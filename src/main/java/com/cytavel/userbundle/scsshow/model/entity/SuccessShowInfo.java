/*
 * Carries the settings for a success screen so they can travel between Android components in a
 * Parcel or be filled from JSON: a title and icon resource, subtitle and message text with their
 * colours and size, an optional confirm button, three Intents, a request code, jump texts and
 * three log event names. Callers build it through the no-argument constructor and setters.
 * writeToParcel flattens it, and CREATOR rebuilds it through the private Parcel constructor, which
 * must read the fields in exactly the order they were written. It holds no logic beyond storage:
 * each getter returns what its setter last stored.
 */
package com.cytavel.userbundle.scsshow.model.entity;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson 1.x (org.codehaus) skips input keys that match no property instead of failing, so extra
 * keys in the JSON do not stop deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuccessShowInfo implements Parcelable {

    /**
     * Used by Jackson and by callers. Fields keep their Java defaults (null, 0, false), except
     * isShowConfirm, which starts true.
     */
    public SuccessShowInfo() {
    }

    /**
     * Reads the fields in the same sequence that writeToParcel writes them. Reordering, adding or
     * removing a read on one side only shifts every later value into the wrong field. The loader
     * goes to each readParcelable so the three Intents can be rebuilt; when it is null,
     * readParcelable uses its default class loader.
     */
    private SuccessShowInfo(Parcel in, ClassLoader loader) {
        title = in.readString();
        iconResId = in.readInt();
        subTitle = in.readString();
        subTitleColor = in.readInt();
        message = in.readString();
        messageColor = in.readInt();
        messageTextSize = in.readInt();
        // messageIntent is read before messageColor here and written before it in writeToParcel,
        // unlike the field declarations. Only the parcel order has to match.
        messageIntent = in.readParcelable(loader);
        // Booleans travel as one byte: writeToParcel writes only 1 or 0, and any non-zero byte
        // reads back as true.
        isShowMessageLeftDrawable = in.readByte() != 0;
        confirmMsg = in.readString();
        isShowConfirm = in.readByte() != 0;
        successShowIntent = in.readParcelable(loader);
        requestCode = in.readInt();
        jumpDetail = in.readString();
        jumpClick = in.readString();
        jumpClickIntent = in.readParcelable(loader);
        messageClickLogEvent = in.readString();
        confirmClickLogEvent = in.readString();
        pageLogEvent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and Intents may be null. writeString and writeParcelable record the null, and
        // the matching reads return null again.
        dest.writeString(title);
        dest.writeInt(iconResId);
        dest.writeString(subTitle);
        dest.writeInt(subTitleColor);
        dest.writeString(message);
        dest.writeInt(messageColor);
        dest.writeInt(messageTextSize);
        // flags are passed on so each nested Intent is written with the same write flags as this
        // object.
        dest.writeParcelable(messageIntent, flags);
        dest.writeByte((byte) (isShowMessageLeftDrawable ? 1 : 0));
        dest.writeString(confirmMsg);
        dest.writeByte((byte) (isShowConfirm ? 1 : 0));
        dest.writeParcelable(successShowIntent, flags);
        dest.writeInt(requestCode);
        dest.writeString(jumpDetail);
        dest.writeString(jumpClick);
        dest.writeParcelable(jumpClickIntent, flags);
        dest.writeString(messageClickLogEvent);
        dest.writeString(confirmClickLogEvent);
        dest.writeString(pageLogEvent);
    }

    @Override
    public int describeContents() {
        // Returns 0, so this object's flattened form declares no special contents such as file
        // descriptors.
        return 0;
    }

    /**
     * A ClassLoaderCreator lets the platform pass the class loader it is unparcelling with. That
     * loader is forwarded to the three readParcelable calls.
     */
    public static final Creator<SuccessShowInfo> CREATOR = new ClassLoaderCreator<SuccessShowInfo>() {
        @Override
        public SuccessShowInfo createFromParcel(Parcel source, ClassLoader loader) {
            return new SuccessShowInfo(source, loader);
        }

        @Override
        public SuccessShowInfo createFromParcel(Parcel source) {
            // Used when no loader is supplied. Passing null makes readParcelable fall back to its
            // default loader.
            return new SuccessShowInfo(source, null);
        }

        @Override
        public SuccessShowInfo[] newArray(int size) {
            // Used by Parcel when reading arrays of this type. Elements start as null.
            return new SuccessShowInfo[size];
        }
    };

    private String title;
    private int iconResId;
    private String subTitle;
    private int subTitleColor;
    private String message;
    private Intent messageIntent;
    private int messageColor;
    private int messageTextSize;
    /**
     * Exposed through isShowMessageLeftDrawable and setShowMessageLeftDrawable, so bean-style
     * tools such as Jackson see the property as showMessageLeftDrawable.
     */
    private boolean isShowMessageLeftDrawable = false;//消息是否显示左侧drawable
    private String confirmMsg;
    /**
     * Starts true, so a newly constructed object has the confirm flag on unless
     * setShowConfirm(false) is called. An unparcelled object takes the value from the parcel
     * instead.
     */
    private boolean isShowConfirm = true;
    private Intent successShowIntent;
    /**
     * Stored and parcelled together with successShowIntent. This class does not interpret it.
     */
    private int requestCode;

    private String jumpDetail;
    private String jumpClick;
    private Intent jumpClickIntent;
    
    private String messageClickLogEvent;
    private String confirmClickLogEvent;
    private String pageLogEvent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTitleColor(int subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageIntent(Intent messageIntent) {
        this.messageIntent = messageIntent;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    public void setMessageTextSize(int messageTextSize) {
        this.messageTextSize = messageTextSize;
    }

    public void setShowMessageLeftDrawable(boolean showMessageLeftDrawable) {
        isShowMessageLeftDrawable = showMessageLeftDrawable;
    }

    public void setConfirmMsg(String confirmMsg) {
        this.confirmMsg = confirmMsg;
    }

    public void setShowConfirm(boolean showConfirm) {
        isShowConfirm = showConfirm;
    }

    public void setSuccessShowIntent(Intent successShowIntent) {
        this.successShowIntent = successShowIntent;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setJumpDetail(String jumpDetail) {
        this.jumpDetail = jumpDetail;
    }

    public void setJumpClick(String jumpClick) {
        this.jumpClick = jumpClick;
    }

    public void setJumpClickIntent(Intent jumpClickIntent) {
        this.jumpClickIntent = jumpClickIntent;
    }

    public void setMessageClickLogEvent(String messageClickLogEvent) {
        this.messageClickLogEvent = messageClickLogEvent;
    }

    public void setConfirmClickLogEvent(String confirmClickLogEvent) {
        this.confirmClickLogEvent = confirmClickLogEvent;
    }

    public void setPageLogEvent(String pageLogEvent) {
        this.pageLogEvent = pageLogEvent;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSubTitleColor() {
        return subTitleColor;
    }

    public String getMessage() {
        return message;
    }

    public Intent getMessageIntent() {
        return messageIntent;
    }

    public int getMessageColor() {
        return messageColor;
    }

    public int getMessageTextSize() {
        return messageTextSize;
    }

    public boolean isShowMessageLeftDrawable() {
        return isShowMessageLeftDrawable;
    }

    public String getConfirmMsg() {
        return confirmMsg;
    }

    /**
     * Follows the same "is" getter and "set" setter naming as the message-drawable flag, so bean
     * tools map it to showConfirm.
     */
    public boolean isShowConfirm() {
        return isShowConfirm;
    }

    public Intent getSuccessShowIntent() {
        return successShowIntent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getJumpDetail() {
        return jumpDetail;
    }

    public String getJumpClick() {
        return jumpClick;
    }

    public Intent getJumpClickIntent() {
        return jumpClickIntent;
    }

    public String getMessageClickLogEvent() {
        return messageClickLogEvent;
    }

    public String getConfirmClickLogEvent() {
        return confirmClickLogEvent;
    }

    /**
     * Log event names are stored exactly as given. Nothing here checks for null or empty values.
     */
    public String getPageLogEvent() {
        return pageLogEvent;
    }
}
