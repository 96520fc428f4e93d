package com.cytavel.push.tag;

import java.util.Set;

/**
 * 推送标签处理接口
 * 用于管理推送设备的标签和别名
 */
public interface PushTagHandler {
    /**
     * 设置标签
     * @param tagSet 标签集合
     */
    void setTags(Set<String> tagSet);
    
    /**
     * 设置别名
     * @param alias 别名
     */
    void setAlias(String alias);
}
