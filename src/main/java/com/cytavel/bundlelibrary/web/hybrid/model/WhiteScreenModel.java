package com.cytavel.bundlelibrary.web.hybrid.model;

/**
 * One white-screen check from config: pages whose url contains {@link #url} are snapshotted
 * {@code settings.interval} seconds after load and analysed block by block.
 */
public class WhiteScreenModel {

    public String url;

    public Settings settings = new Settings();

    public static class Settings {
        /** Seconds after load before the snapshot. */
        public int interval;
        /** Blocks a side the snapshot is divided into. */
        public int divide;
        /** Colour count that marks a block as having content. */
        public int count;
        /** Scale the snapshot is reduced by before analysis. */
        public int scale;
        /** Percentage of blank blocks that makes the page blank. */
        public int rate;
        /** 1: upload the snapshot with the report. */
        public int upload;
    }
}
