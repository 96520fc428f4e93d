package com.cytavel.advertbundle;

/**
 *
 * <p>
 * 详细描述： 广告文案
 */
public abstract class AdvertTextSource {

    /**
     * Subclasses override only the getters they need; anything not overridden stays null.
     */
    public AdvertTextSource(){

    }

    /**
     * 获取广告标题
     * @return 标题文案，默认返回 null
     */
    public String getTitle(){
        return null;
    }

    /**
     * 获取广告摘要
     * @return 摘要文案，默认返回 null
     */
    public String getSubtitle(){
        return null;
    }

}
