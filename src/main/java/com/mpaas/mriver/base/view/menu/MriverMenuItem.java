/*
 * Describes one option menu entry by an id, a name, an icon given as a URL or a Drawable, and a
 * click callback. Custom entries come from Builder, which stores the id with a "#" prefix. Two
 * factories make the share and back-to-home entries with fixed ids and no listener. Fields are
 * written only while an item is built, and the class offers only getters afterwards.
 */
package com.mpaas.mriver.base.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

public class MriverMenuItem {

    public String getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public ClickListener getListener() {
        return listener;
    }

    private final String id;
    private String iconUrl;
    private Drawable icon;
    private ClickListener listener;
    private String name;
    /**
     * These fixed ids have no "#", so an id from Builder can never equal them.
     */
    private static String SHARE_ID = "1002";
    private static String BACK_TO_HOME_ID = "BACK_TO_HOME";
    public static class Builder {
        private String id;
        private String url;
        private Drawable drawable;
        private ClickListener listener;
        private String name;

        public Builder() {
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setIconUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setIcon(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder setListener(ClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public MriverMenuItem build() {
            // A null or empty id yields null rather than an item, so callers must check the
            // result. Otherwise "scan" becomes the id "#scan", and every other field is copied as
            // is, null included.
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            MriverMenuItem item = new MriverMenuItem("#" + id);
            item.iconUrl = this.url;
            item.icon = this.drawable;
            item.listener = this.listener;
            item.name = name;
            return item;
        }
    }

    private MriverMenuItem(String id) {
        this.id = id;
    }

    /**
     * The listener stays null here, so any code that calls getListener on these entries must
     * handle null.
     */
    public static MriverMenuItem createShareMenu(String name, String iconUrl, Drawable drawable) {
        MriverMenuItem item = new MriverMenuItem(SHARE_ID);
        item.iconUrl = iconUrl;
        item.name = name;
        item.icon = drawable;
        return item;
    }

    public static MriverMenuItem createBack2HomeMenu(String name, String iconUrl, Drawable drawable) {
        MriverMenuItem item = new MriverMenuItem(BACK_TO_HOME_ID);
        item.icon = drawable;
        item.iconUrl = iconUrl;
        item.name = name;
        return item;
    }

    public interface ClickListener {
        void onClick(Context context, Bundle extraInfo);
    }
}
