/*
 * Holds one menu entry, filled from JSON by fastjson using the names in the JSONField annotations.
 * Copies are made either in full by the copy constructor or in part by cloneFromOther. equals and
 * hashCode look only at mid, so entries in sets or lookups are matched by that id alone.
 */
package com.mpaas.mriver.integration.view.menu;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class TinyMenuItemData {
    @JSONField(name = "name")
    public String menuName;
    @JSONField(name = "menuIconUrl")
    public String iconUrl;
    // 0: 默认没有角标，1:未读消息展示，2:展示个小红点, 大于0时显示角标
    public int badgeType;
    // 未读消息数目
    public int messageCount;
    // 最新消息时间
    public long latestMsgTime = -1;

    @JSONField(name = "action")
    public String action;
    @JSONField(name = "options")
    public String params;
    @JSONField(name = "callback")
    public String callback;

    @JSONField(name = "mid")
    public String mid;

    public Drawable h5MenuIcon;

    @JSONField(name = "placeholder")
    public Map<String, String> placeHolder;

    @JSONField(name = "noticeId")
    public String noticeId;

    @JSONField(name = "superscript")
    public String superscript;

    /**
     * Defaults to 1 when the JSON omits lineNum.
     */
    @JSONField(name = "lineNum")
    public int line = 1;

    public Object extra;

    public TinyMenuItemData() {
    }

    /**
     * Copy is shallow: placeHolder, h5MenuIcon and extra end up as the same objects in both
     * instances.
     */
    public TinyMenuItemData(TinyMenuItemData source) {
        this.menuName = source.menuName;
        this.iconUrl = source.iconUrl;
        this.badgeType = source.badgeType;
        this.messageCount = source.messageCount;
        this.latestMsgTime = source.latestMsgTime;

        this.action = source.action;
        this.params = source.params;
        this.callback = source.callback;
        this.mid = source.mid;
        this.h5MenuIcon = source.h5MenuIcon;
        this.placeHolder = source.placeHolder;
        this.noticeId = source.noticeId;
        this.superscript = source.superscript;
        this.line = source.line;
        this.extra = source.extra;
    }

    public TinyMenuItemData(String action, String params, String callback, String mid) {
        this.action = action;
        this.params = params;
        this.callback = callback;
        this.mid = mid;
    }

    /**
     * Two entries are equal whenever their mid strings match, whatever their other fields; two
     * entries whose mid is null are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TinyMenuItemData) {
            TinyMenuItemData otherData = (TinyMenuItemData) obj;
            return TextUtils.equals(this.mid, otherData.mid);
        }
        return false;
    }

    /**
     * Copies only the display and action fields; mid, the badge fields, latestMsgTime, h5MenuIcon,
     * placeHolder, line and extra keep this instance's values. A null source changes nothing.
     */
    public void cloneFromOther(TinyMenuItemData other) {
        if (other == null) {
            return;
        }
        this.menuName = other.menuName;
        this.iconUrl = other.iconUrl;

        this.action = other.action;
        this.params = other.params;
        this.callback = other.callback;

        this.noticeId = other.noticeId;
        this.superscript = other.superscript;
    }

    /**
     * Null and empty mid both hash to 0; equal mids always give equal hashes, matching equals.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(mid)) {
            return mid.hashCode();
        }
        return 0;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public String getAction() {
        return action;
    }

    public String getParams() {
        return params;
    }

    public String getCallback() {
        return callback;
    }

    public String getMid() {
        return mid;
    }
}
