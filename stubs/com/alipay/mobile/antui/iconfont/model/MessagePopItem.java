// Stand-in for com.alipay.mobile.antui.iconfont.model.MessagePopItem of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.iconfont.model;

/** One row of an AntUI pop-up list. */
public class MessagePopItem {
    public String title;

    public MessagePopItem() {
    }

    public MessagePopItem(String title) {
        this.title = title;
    }
}
