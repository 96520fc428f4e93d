package com.cytavel.hiubt.event;

/** A button on a page was clicked. */
public class ClickButtonEvent extends BaseUbtEvent {

    private final String pageId;

    public ClickButtonEvent(String category, String pageId, String buttonName) {
        super("click", buttonName, category);
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }
}
