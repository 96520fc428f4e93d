/*
 * Implements PushTagHandler by passing tags and the alias unchanged to the PushRegistrar
 * singleton. PushTagDispatcher uses it as its default handler.
 */
package com.cytavel.push.tag;

import com.cytavel.push.jpush.PushRegistrar;

import java.util.Set;

/**
 * 基于极光推送的标签处理器实现
 * 实现PushTagHandler接口，提供具体的标签管理功能
 */
public class JPushTagHandler implements PushTagHandler {
    /**
     * 设置标签
     * @param tagSet 标签集合
     */
    @Override
    public void setTags(Set<String> tagSet) {
        PushRegistrar.getInstance().setTags(tagSet);
    }

    /**
     * 设置别名
     * @param alias 别名
     */
    @Override
    public void setAlias(String alias) {
        PushRegistrar.getInstance().setAlias(alias);
    }
}
