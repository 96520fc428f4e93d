// Stand-in for the app's socket (TCP) server, which cannot be had: a small server on this machine's
// loopback interface (port chosen by the system) speaking the socket channel's frames (8-byte
// big-endian length, then a four-character code and a UTF-8 body). It answers a register request
// ("0005", the connection info as JSON) with {"code":0}, echoes heartbeats ("0002"), keeps the
// register bodies it got, and push(notifyCode, notifyBody) sends a notice ("0003") to every client.
// The app reaches it only through its TCP host setting (CKNetworking.setTcpHost / the env config).
package standin.backend;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SocketBackend {

    private final ServerSocket server;
    private final List<DataOutputStream> clients = new CopyOnWriteArrayList<>();
    /** The bodies of the register requests received, oldest first. */
    public final List<JSONObject> registers = new CopyOnWriteArrayList<>();

    public SocketBackend() throws IOException {
        server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "socket-backend");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        try {
            while (!server.isClosed()) {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "socket-backend-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException ignore) {
            // closed
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            clients.add(out);
            while (true) {
                byte[] frame = new byte[(int) in.readLong()];
                in.readFully(frame);
                String text = new String(frame, StandardCharsets.UTF_8);
                String code = text.substring(0, 4);
                if ("0005".equals(code)) {
                    registers.add(new JSONObject(text.substring(4)));
                    send(out, "0005", "{\"code\":0}");
                } else if ("0002".equals(code)) {
                    send(out, "0002", text.substring(4));
                }
            }
        } catch (Exception ignore) {
            // client gone
        }
    }

    private static void send(DataOutputStream out, String code, String body) throws IOException {
        byte[] data = (code + body).getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeLong(data.length);
            out.write(data);
            out.flush();
        }
    }

    public void push(String notifyCode, String notifyBody) throws Exception {
        String body = new JSONObject().put("notifyCode", notifyCode).put("notifyBody", notifyBody).toString();
        for (DataOutputStream out : clients) {
            send(out, "0003", body);
        }
    }

    public void stop() throws IOException {
        server.close();
    }
}
