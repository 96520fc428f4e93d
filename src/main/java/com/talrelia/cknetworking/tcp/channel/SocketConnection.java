/*
 * Wraps one blocking TCP socket in a string state machine. connect() moves through
 * socket_connecting to socket_connected or socket_connect_err, disconnect() moves through
 * socket_connect_closeing to socket_connect_close, and read or write failures demote a live
 * connection to socket_connect_err. Each transition is pushed to registered listeners through an
 * async dispatcher. Writes frame each payload with a length prefix from ByteUtil.longToBytes, and
 * checkReadLengthAvailable lets a caller reject a declared body length that is too large.
 */
package com.talrelia.cknetworking.tcp.channel;

import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.utils.AsyncDispatcher;
import com.talrelia.cknetworking.utils.ByteUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

public final class SocketConnection implements ISocketConnection {

    private static final String TAG = "SocketConnection";
    /**
     * In milliseconds. A connect that cannot finish within 5000 ms throws and ends in
     * socket_connect_err.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. A length equal to this is already rejected, because the
     * check uses >=.
     */
    private static final int MAX_BODY_LENGTH = 10 * 1024 * 1024;

    private Socket socket;
    private String host;
    private int hostPort;
    private final List<ConnectionStateListener> listeners = Collections.synchronizedList(new ArrayList<ConnectionStateListener>());
    /**
     * Starting closed makes isClose() true and lets the first connect() proceed.
     */
    private String connectionState = "socket_connect_close";

    private AsyncDispatcher<String, ConnectionStateListener> listenersDispatcher = new AsyncDispatcher<String, ConnectionStateListener>("socket_connection") {

        @Override
        protected void doDispatch(ConnectionStateListener listener, String msg) {
            try {
                listener.onConnectionStateChange(msg);
            } catch (Exception e) {
                Logger.d(TAG, "error on socket connection state change", e);
            }
        }
    };

    public SocketConnection setHost(String host) {
        this.host = host;
        return this;
    }

    public SocketConnection setHostPort(int hostPort) {
        this.hostPort = hostPort;
        return this;
    }

    /**
     * Synchronized and blocking: the caller's thread waits up to CONNECT_TIMEOUT. Calls while
     * connecting or connected are ignored; any other state, including socket_connect_err and
     * socket_connect_closeing, builds a fresh socket.
     */
    @Override
    public synchronized void connect() {
        if ("socket_connecting".equals(this.connectionState)
                || "socket_connected".equals(this.connectionState)) {
            return;
        }
        changeState("socket_connecting");
        try {
            Logger.d(TAG, "connect begin");

            // A socket left behind by an error is closed here before being replaced, because
            // disconnect() acts only in socket_connected.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignore) {
                    // exception will be ignore
                }
            }
            socket = SocketFactory.getDefault().createSocket();
            socket.connect(new InetSocketAddress(this.host, this.hostPort), CONNECT_TIMEOUT);
            Logger.d(TAG, "connect success");
        } catch (Exception e) {
            Logger.e(TAG, "connect error", e);
            this.changeState("socket_connect_err");
            return;
        }

        this.changeState("socket_connected");
    }

    /**
     * disconnect() does nothing unless connected, so from socket_connect_err this amounts to a
     * plain connect(), which closes the old socket itself.
     */
    public synchronized void reconnect() {
        Logger.d(TAG, "connection reconnect");
        this.disconnect();
        this.connect();
    }

    @Override
    public synchronized void disconnect() {
        // Only a connected socket is torn down; from error or connecting this returns with no
        // state change.
        if (!"socket_connected".equals(this.connectionState)) {
            return;
        }
        changeState("socket_connect_closeing");
        if (this.socket != null) {
            Logger.d(TAG, "disconnect begin");
            // Each shutdown and stream close is tried separately, so a failure in one does not
            // skip the rest.
            try {
                socket.shutdownOutput();
            } catch (Exception ignore) {
                // exception will be ignore
            }
            try {
                socket.shutdownInput();
            } catch (Exception ignore) {
                // exception will be ignore
            }
            try {
                socket.getOutputStream().close();
            } catch (Exception ignore) {
                // exception will be ignore
            }
            try {
                socket.getInputStream().close();
            } catch (Exception ignore) {
                // exception will be ignore
            }
            try {
                socket.close();
                // The reference is cleared only on a successful close; after a failed close the
                // next connect() closes it again.
                socket = null;
                Logger.d(TAG, "disconnect success");
            } catch (IOException e) {
                Logger.e(TAG, "disconnect error" + e.getLocalizedMessage());
            }
        }
        // socket_connect_close is reported even when the final close threw.
        this.changeState("socket_connect_close");
    }

    public String getConnectionState() {
        return this.connectionState;
    }

    /**
     * The state is stored before dispatch, so a listener that reads getConnectionState sees the
     * new value.
     */
    private void changeState(String state) {
        this.connectionState = state;
        Logger.d(TAG, "change connection state: " + state);
        synchronized (this.listeners) {
            for (ConnectionStateListener listener : this.listeners) {
                this.listenersDispatcher.dispatch(listener, state);
            }
        }
    }

    public boolean isConnected() {
        return "socket_connected".equals(this.getConnectionState());
    }

    public boolean isConnecting() {
        return "socket_connecting".equals(this.getConnectionState());
    }


    /**
     * An errored socket counts as closed, which lets SocketChannelManager.addRequest trigger a
     * retry from either state.
     */
    public boolean isClose() {
        return "socket_connect_close".equals(this.getConnectionState())
                || "socket_connect_err".equals(this.getConnectionState());
    }

    @Override
    public synchronized void writeData(byte[] data) throws Exception {
        Logger.d(TAG, "write begin");
        try {
            checkConnectState();
            byte[] len = ByteUtil.longToBytes(data.length);
            socket.getOutputStream().write(len);
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            Logger.d(TAG, "write end true");
        } catch (IOException e) {
            Logger.e(TAG, "write error " + e.getLocalizedMessage());
            this.changeStateOnError();
            throw e;
        } catch (Exception e) {
            Logger.e(TAG, "write error " + e.getLocalizedMessage());
            this.changeStateOnError();
            throw e;
        }
    }

    @Override
    public int readData(byte[] buffer, int offset, int len) throws Exception {
        Logger.d(TAG, "read data begin");
        try {
            checkConnectState();
            return socket.getInputStream().read(buffer, offset, len);
        } catch (IOException e) {
            Logger.e(TAG, "read data error " + e.getLocalizedMessage());
            this.changeStateOnError();
            throw e;
        } catch (Exception e) {
            Logger.e(TAG, "read data error " + e.getLocalizedMessage());
            this.changeStateOnError();
            throw e;
        }
    }

    /**
     * Errors while closing, after close or during connecting are not reported, so a read that
     * fails because disconnect() shut the socket down does not turn a deliberate close into an
     * error. From socket_connect_err itself, each new failure reports socket_connect_err again.
     */
    private void changeStateOnError() {
        if (!"socket_connect_closeing".equals(this.connectionState)
                && !"socket_connect_close".equals(this.connectionState)
                && !"socket_connecting".equals(this.connectionState)) {
            this.changeState("socket_connect_err");
        }
    }

    /**
     * Besides returning false for an oversized length, demotes a live connection to
     * socket_connect_err, which leads the manager to reconnect.
     */
    public boolean checkReadLengthAvailable(long len) {
        if (len >= MAX_BODY_LENGTH) {
            Logger.e(TAG, "Tcp body length is more than 10m!!");
            this.changeStateOnError();
            return false;
        }
        return true;
    }

    private void checkConnectState() throws IllegalStateException {
        // The IllegalStateException is caught by the generic catch in readData and writeData, so
        // calling either while not connected also passes through changeStateOnError.
        if (this.socket == null || !this.isConnected()) {
            throw new IllegalStateException("socket is not connected!");
        }
    }


    public void addConnectionListener(ConnectionStateListener listener) {
        this.addConnectionListener(listener, false);
    }

    /**
     * Duplicates are ignored. current=true also sends the present state to just this listener.
     */
    public void addConnectionListener(ConnectionStateListener listener, boolean current) {
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
        if (current) {
            this.listenersDispatcher.dispatch(listener, this.getConnectionState());
        }
    }

    public void removeConnectionListener(ConnectionStateListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    public void clearConnectionListener() {
        this.listeners.clear();
    }

}
