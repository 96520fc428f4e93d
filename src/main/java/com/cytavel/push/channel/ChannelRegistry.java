/*
 * Holds a lazily created singleton with an ordered list of push channel pairs. peekInstance reads
 * it without creating one, and getInstance creates it with double-checked locking on the volatile
 * field. clearInstance drops it, so the next getInstance starts with an empty list. The list
 * itself is not synchronized.
 */
package com.cytavel.push.channel;

import com.cytavel.push.model.PushChannelPair;

import java.util.ArrayList;

/**
 * 推送通道注册中心
 * 单例模式，用于管理推送通道的注册和获取
 */
public class ChannelRegistry {
    /**
     * 单例实例
     */
    private volatile static ChannelRegistry instance;

    /**
     * 获取单例实例（可能为null）
     * @return 单例实例
     */
    public static ChannelRegistry peekInstance() {
        return instance;
    }

    /**
     * 获取单例实例（线程安全）
     * @return 单例实例
     */
    public static ChannelRegistry getInstance() {
        if (instance == null) {
            synchronized (ChannelRegistry.class) {
                if (instance == null) {
                    instance = new ChannelRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 清除单例实例
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * 推送通道列表
     */
    private final ArrayList<PushChannelPair> channels;

    /**
     * 私有构造函数
     */
    private ChannelRegistry() {
        channels = new ArrayList<>();
    }

    /**
     * 添加推送通道
     * @param channelPair 推送通道对
     */
    public void addChannel(PushChannelPair channelPair) {
        channels.add(channelPair);
    }

    /**
     * 获取推送通道列表
     * @return 推送通道列表
     */
    public ArrayList<PushChannelPair> getChannels() {
        // Returns the live list, so changes a caller makes to it change the registry.
        return channels;
    }

    /**
     * 追加推送通道
     * @param channelPair 推送通道对
     * @return 单例实例
     */
    public ChannelRegistry appendChannel(PushChannelPair channelPair) {
        this.channels.add(channelPair);
        // Returns the static instance rather than this. After clearInstance, appending on an old
        // object returns null or a different registry.
        return instance;
    }
}
