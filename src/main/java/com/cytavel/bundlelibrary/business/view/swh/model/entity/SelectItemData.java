package com.cytavel.bundlelibrary.business.view.swh.model.entity;

/**
 * A row of a switch group: text, subtitle, type, whether it is selected, and a tag.
 */
public class SelectItemData {

    private final String text;
    private final String subTitle;
    private final int type;
    private boolean selected;
    private Object tag;

    public SelectItemData(String text, String subTitle, int type) {
        this.text = text;
        this.subTitle = subTitle;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
