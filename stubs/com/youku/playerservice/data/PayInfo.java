// Stand-in for the youku player SDK's pay summary (com.youku.playerservice.data.PayInfo), which no registry serves.
package com.youku.playerservice.data;

import java.util.List;

/** Whether and how a video is paid for, and its trial. */
public class PayInfo {
    public static class Trial {
        public String type;
        public int time;
        public int episodes;
        public String trialStr;
    }

    public boolean play;
    public String oriprice;
    public String duration;
    public List<String> payType;
    public int paid;
    public String showid;
    public String showname;
    public String vip;
    public Trial trail;
}
