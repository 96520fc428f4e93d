package com.cytavel.push.tag;

import java.util.Set;

/**
 * 推送标签分发器
 * 负责将标签和别名的管理操作分发到具体的实现类
 * 使用门面模式简化调用接口
 */
public class PushTagDispatcher {
    /**
     * 推送标签处理器实现类
     * 使用JPush的实现
     */
    private static PushTagHandler handler = new JPushTagHandler();

    /**
     * 设置标签
     * @param tagSet 标签集合
     */
    public static void setTags(Set<String> tagSet) {
        handler.setTags(tagSet);
    }

    /**
     * 设置别名
     * @param alias 别名
     */
    public static void setAlias(String alias) {
        handler.setAlias(alias);
    }
}
