package com.talrelia.cknetworking.tcp.channel;

import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.utils.ByteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The data side of the channel: a queue of requests written by a sender thread while sending is
 * not paused, and a reader thread that reads frames off the connection and hands each message to
 * the receivers registered under its code while receiving is not paused.
 */
public class ChannelDataHandleProxy {

    private static final String TAG = "ChannelDataHandleProxy";
    private final LinkedBlockingDeque<Protocol> requests = new LinkedBlockingDeque<>();
    private final Map<String, List<SocketDataReceiveListener>> receivers = new HashMap<>();
    private final Object pauseLock = new Object();
    private volatile boolean sendPaused = true;
    private volatile boolean revPaused = true;
    private volatile SocketConnection connection;
    private Thread reader;
    private Thread sender;

    public synchronized void startWithConnection(final SocketConnection connection) {
        stop();
        this.connection = connection;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(connection);
            }
        }, "socket_reader");
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop(connection);
            }
        }, "socket_sender");
        reader.setDaemon(true);
        sender.setDaemon(true);
        reader.start();
        sender.start();
    }

    private boolean readFully(SocketConnection conn, byte[] buffer) throws Exception {
        int read = 0;
        while (read < buffer.length) {
            int n = conn.readData(buffer, read, buffer.length - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }

    private void readLoop(SocketConnection conn) {
        try {
            byte[] head = new byte[8];
            while (this.connection == conn && readFully(conn, head)) {
                long len = ByteUtil.bytesToLong(head);
                if (len < 0 || !conn.checkReadLengthAvailable(len)) {
                    return;
                }
                byte[] body = new byte[(int) len];
                if (!readFully(conn, body)) {
                    return;
                }
                Protocol protocol = Protocol.decode(body);
                waitWhile(false);
                if (protocol != null && this.connection == conn) {
                    deliver(protocol);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            Logger.d(TAG, "reader end: " + e.getMessage());
        }
    }

    private void deliver(Protocol protocol) {
        List<SocketDataReceiveListener> targets;
        synchronized (receivers) {
            List<SocketDataReceiveListener> list = receivers.get(protocol.getCode());
            targets = list == null ? null : new ArrayList<>(list);
        }
        if (targets == null) {
            return;
        }
        for (SocketDataReceiveListener listener : targets) {
            try {
                listener.onDataReceive(protocol);
            } catch (Exception e) {
                Logger.e(TAG, "receiver failed", e);
            }
        }
    }

    private void sendLoop(SocketConnection conn) {
        try {
            while (this.connection == conn) {
                Protocol protocol = requests.take();
                try {
                    waitWhile(true);
                } catch (InterruptedException e) {
                    requests.offerFirst(protocol);
                    throw e;
                }
                if (this.connection != conn) {
                    requests.offerFirst(protocol);
                    return;
                }
                try {
                    conn.writeData(protocol.encode());
                } catch (Exception e) {
                    requests.offerFirst(protocol);
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void waitWhile(boolean send) throws InterruptedException {
        synchronized (pauseLock) {
            while (send ? sendPaused : revPaused) {
                pauseLock.wait();
            }
        }
    }

    private void setPaused(boolean send, boolean paused) {
        synchronized (pauseLock) {
            if (send) {
                sendPaused = paused;
            } else {
                revPaused = paused;
            }
            pauseLock.notifyAll();
        }
    }

    public void pauseSend() {
        setPaused(true, true);
    }

    public void resumeSend() {
        setPaused(true, false);
    }

    public void pauseRev() {
        setPaused(false, true);
    }

    public void resumeRev() {
        setPaused(false, false);
    }

    /** Ends the reader and sender of the current connection; queued requests stay queued. */
    public synchronized void stop() {
        connection = null;
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
        if (sender != null) {
            sender.interrupt();
            sender = null;
        }
    }

    /** Drops every queued request and every receiver. */
    public void clear() {
        requests.clear();
        synchronized (receivers) {
            receivers.clear();
        }
    }

    public void addRequest(Protocol protocol) {
        if (protocol != null) {
            requests.offer(protocol);
        }
    }

    public boolean removeRequest(Protocol protocol) {
        return requests.remove(protocol);
    }

    /** Writes at once on the calling thread, paused or not (the register request goes this way). */
    public boolean sendRequestSync(Protocol protocol) throws Exception {
        SocketConnection conn = this.connection;
        if (conn == null) {
            return false;
        }
        conn.writeData(protocol.encode());
        return true;
    }

    public void addDataReceiveListener(String key, SocketDataReceiveListener listener) {
        if (key == null || listener == null) {
            return;
        }
        synchronized (receivers) {
            List<SocketDataReceiveListener> list = receivers.get(key);
            if (list == null) {
                list = new ArrayList<>();
                receivers.put(key, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeDataReceiveListener(SocketDataReceiveListener listener) {
        synchronized (receivers) {
            for (List<SocketDataReceiveListener> list : receivers.values()) {
                list.remove(listener);
            }
        }
    }

    public void removeDataReceiveListenersByKey(String key) {
        synchronized (receivers) {
            receivers.remove(key);
        }
    }
}
