// Stand-in for the UC/youku native media player (com.alipay.uplayer), which no registry serves.
package com.alipay.uplayer;

/** One subtitle line and its time. */
public class AssSubtitle {
    public String text;
    public long startTime;
    public long endTime;
}

