/*
 * Carries a notification channel's id, name and sound, created either through the no-arg
 * constructor and setters or through the chained Builder.
 */
package com.cytavel.push.model;

public class PushChannelInfo {
    /**
     * The empty-string defaults apply only to the no-arg constructor; a Builder field left unset
     * is copied as null.
     */
    public String channelId = "";
    public String channelName = "";
    public String channelSound = "";

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelSound() {
        return channelSound;
    }

    public void setChannelSound(String channelSound) {
        this.channelSound = channelSound;
    }

    /**
     * Each setter returns the same Builder for chaining, and each build() call makes a new
     * instance from the Builder's current values, so one Builder can produce several.
     */
    public static class Builder {
        public String channelId;
        public String channelName;
        public String channelSound;

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder channelSound(String channelSound) {
            this.channelSound = channelSound;
            return this;
        }

        public Builder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public PushChannelInfo build() {
            return new PushChannelInfo(this);
        }
    }


    public PushChannelInfo() {
    }

    private PushChannelInfo(Builder builder) {
        this.channelId = builder.channelId;
        this.channelName = builder.channelName;
        this.channelSound = builder.channelSound;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
