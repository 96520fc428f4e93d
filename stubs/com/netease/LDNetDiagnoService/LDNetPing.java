// Stand-in for the NetEase network-diagnosis kit (com.netease.LDNetDiagnoService), which no registry
// serves: pings a host with the system ping command and hands its output to the listener.
package com.netease.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LDNetPing {

    public interface LDNetPingListener {
        void OnNetPingFinished(String log);
    }

    private final LDNetPingListener listener;
    private final int sendCount;

    public LDNetPing(LDNetPingListener listener, int sendCount) {
        this.listener = listener;
        this.sendCount = sendCount;
    }

    /** Pings the host (blocking); isNeedL adds nothing here. */
    public void exec(String host, boolean isNeedL) {
        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(sendCount), host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            log.append("ping ").append(host).append(" failed: ").append(e.getMessage()).append('\n');
        }
        listener.OnNetPingFinished(log.toString());
    }
}
