// Stand-in for the NetEase network-diagnosis kit (com.netease.LDNetDiagnoService), which no registry
// serves: times TCP connects to port 80 of each address of a host.
package com.netease.LDNetDiagnoService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class LDNetSocket {

    public interface LDNetSocketListener {
        void OnNetSocketUpdated(String log);

        void OnNetSocketFinished(String log);
    }

    private static final int PORT = 80;
    private static final int CONN_TIMES = 4;
    private static final int TIMEOUT_MS = 6000;
    private static LDNetSocket instance;

    public InetAddress[] _remoteInet;
    public List<String> _remoteIpList;
    public boolean isCConn;
    private LDNetSocketListener listener;

    public static synchronized LDNetSocket getInstance() {
        if (instance == null) {
            instance = new LDNetSocket();
        }
        return instance;
    }

    public void initListener(LDNetSocketListener listener) {
        this.listener = listener;
    }

    /**
     * Per address one line "connect to host HOST [IP]... 1's time=Nms, ... average=Nms" (a failed
     * try reads "1's time=timeout"); with no address connected the last line is "connect to host failed".
     */
    public void exec(String host) {
        boolean anyConnected = false;
        for (int i = 0; _remoteInet != null && i < _remoteInet.length; i++) {
            StringBuilder line = new StringBuilder("connect to host ").append(host).append(" [")
                    .append(_remoteIpList.get(i)).append("]...");
            long total = 0;
            int ok = 0;
            for (int t = 1; t <= CONN_TIMES; t++) {
                long start = System.currentTimeMillis();
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(_remoteInet[i], PORT), TIMEOUT_MS);
                    long time = System.currentTimeMillis() - start;
                    total += time;
                    ok++;
                    line.append(' ').append(t).append("'s time=").append(time).append("ms,");
                } catch (Exception e) {
                    line.append(' ').append(t).append("'s time=timeout,");
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (ok > 0) {
                anyConnected = true;
                line.append(" average=").append(total / ok).append("ms");
            }
            listener.OnNetSocketUpdated(line.append('\n').toString());
        }
        listener.OnNetSocketFinished(anyConnected ? "" : "connect to host failed\n");
    }
}
