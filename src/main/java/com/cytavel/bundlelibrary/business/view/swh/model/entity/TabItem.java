package com.cytavel.bundlelibrary.business.view.swh.model.entity;

import com.cytavel.bundlelibrary.model.Model;

/**
 * One tab of a switch group: its name and subtitle, its type and icon, and the server object it
 * was made from.
 */
public class TabItem {

    public String name;
    public String subTitle;
    public int type;
    public String iconPath;
    public transient Model originData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconPath() {
        return iconPath;
    }

    public Model getOriginData() {
        return originData;
    }

    public void setOriginData(Model originData) {
        this.originData = originData;
    }
}
