// Stand-in for the NetEase network-diagnosis kit (com.netease.LDNetDiagnoService), which no registry
// serves: a route trace by pings with a growing TTL (system ping command), one hop per line.
package com.netease.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LDNetTraceRoute {

    public interface LDNetTraceRouteListener {
        void OnNetTraceUpdated(String log);

        void OnNetTraceFinished();
    }

    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("(?:[Ff]rom|bytes from) ([0-9a-fA-F.:]+)");
    private static LDNetTraceRoute instance;

    public boolean isCTrace;
    private LDNetTraceRouteListener listener;

    public static synchronized LDNetTraceRoute getInstance() {
        if (instance == null) {
            instance = new LDNetTraceRoute();
        }
        return instance;
    }

    public void initListenter(LDNetTraceRouteListener listener) {
        this.listener = listener;
    }

    /** Lines "TTL: ADDRESS" (or "TTL: ***" for a silent hop) until the host answers itself. */
    public void startTraceRoute(String host) {
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            String hop = null;
            boolean reached = false;
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "2", "-t", String.valueOf(ttl), host});
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = FROM.matcher(line);
                    if (hop == null && m.find()) {
                        hop = m.group(1).replaceAll(":$", "");
                        reached = line.contains("bytes from");
                    }
                }
                reader.close();
                process.waitFor();
            } catch (Exception e) {
                break;
            }
            listener.OnNetTraceUpdated(ttl + ": " + (hop == null ? "***" : hop + "\n"));
            if (reached) {
                break;
            }
        }
        listener.OnNetTraceFinished();
    }
}
