package com.cytavel.middleware.tablibrary.listener;

public interface TabChangeListener {
    /**
     * Tab选中状态
     * @param position 当前选中Tab
     * @param name 当前选中Tab的标识
     * @param lastPostion 之前选中Tab
     * @param lastName 之前选中Tab的标识
     */
    void onTabChange(int position, String name, int lastPostion, String lastName);
}
