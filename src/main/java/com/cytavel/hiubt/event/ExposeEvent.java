package com.cytavel.hiubt.event;

/** Content in a module of a page was shown exposureTimes times. */
public class ExposeEvent extends BaseUbtEvent {

    private final String pageId;
    private final String moduleId;
    private final int exposureTimes;

    public ExposeEvent(String category, String pageId, String moduleId, String contentId, int exposureTimes) {
        super("expose", contentId, category);
        this.pageId = pageId;
        this.moduleId = moduleId;
        this.exposureTimes = exposureTimes;
    }

    public String getPageId() {
        return pageId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getExposureTimes() {
        return exposureTimes;
    }
}
