// Stand-in for the app's HTTP gateway, which cannot be had: a small server on this machine's
// loopback interface (port chosen by the system) that answers the calls the network layer makes,
// with well-formed replies built from each request. The app reaches it only through its own
// settings (NetworkConfig.baseUrl / secretUrl, GatewayConfig URLs), never a fixed address.
//
// Calls it understands:
//   POST <any>/secret   dynamic-key issue: body encrypted with the static key (AES/CBC, key as IV,
//                       Base64), signed; answers {code:0,data:{key,fingerprint-hash,expired,key-version}}
//                       encrypted the same way.
//   POST <any other>    gateway call: body encrypted with the issued key (found by the
//                       fingerprint-hash header), signed; answers {code:0,msg:"ok",data:{...}}
//                       encrypted with that key. Unknown key: HTTP 610; bad signature: HTTP 401.
//                       A plain (unencrypted) JSON body is answered in plain JSON.
//   Handlers added with route(action, handler) build the data of a gateway call by its "action"
//   (a JSONObject or JSONArray goes as JSON, a String as a JSON string), or return a Failure to
//   answer it with that failure code, message and data. A call no handler takes is answered with
//   code 0 and its own action and request as data.
//   Other paths (files a CDN would serve, plain GETs): handlers added with serve(path, handler)
//   answer requests to that exact path with the text (String) or bytes (byte[]) they return;
//   a request no handler takes and that carries no gateway call is answered 404.
// Each answered call is logged on standard output as "[backend] <path> <action> -> <status>".
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GatewayBackend {

    /** One call as the backend saw it: path, headers, the body as sent and as decrypted. */
    public static final class Call {
        public final String path;
        public final Map<String, List<String>> headers;
        public final String rawBody;
        public final String plainBody;

        Call(String path, Map<String, List<String>> headers, String rawBody, String plainBody) {
            this.path = path;
            this.headers = headers;
            this.rawBody = rawBody;
            this.plainBody = plainBody;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    private final String staticKey;
    private final Function<String, String> signer;
    /** Keys issued per fingerprint hash, newest first; older ones stay valid for calls in flight. */
    private final Map<String, List<String>> secretsByFingerprintHash = new ConcurrentHashMap<>();
    private final Map<String, Function<JSONObject, Object>> routes = new ConcurrentHashMap<>();
    private final Map<String, Function<Call, Object>> served = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /**
     * @param staticKey the static key both sides hold (16 characters)
     * @param signer    the signature both sides compute over "body + timestamp + nonce"
     */
    public GatewayBackend(String staticKey, Function<String, String> signer) {
        this.staticKey = staticKey;
        this.signer = signer;
    }

    /** What a route handler returns to answer its call with a failure code (and optional data). */
    public static final class Failure {
        final int code;
        final String msg;
        final Object data;

        public Failure(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** Answers calls whose "action" is action with the data handler builds from the request. */
    public GatewayBackend route(String action, Function<JSONObject, Object> handler) {
        routes.put(action, handler);
        return this;
    }

    /** Answers requests to path (not gateway calls: e.g. a file a CDN serves) with the String or byte[] handler returns. */
    public GatewayBackend serve(String path, Function<Call, Object> handler) {
        served.put(path, handler);
        return this;
    }

    public GatewayBackend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Base URL of this server, by host name, e.g. http://localhost:PORT */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public List<Call> calls() {
        return calls;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String raw = read(exchange.getRequestBody());
            Function<Call, Object> file = served.get(path);
            if (file != null) {
                Call call = new Call(path, exchange.getRequestHeaders(), raw, raw);
                calls.add(call);
                Object answer = file.apply(call);
                byte[] bytes = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                log(path, exchange.getRequestMethod(), 200);
                send(exchange, 200, bytes);
            } else if (path.endsWith("/secret")) {
                issueSecret(exchange, path, raw);
            } else if (raw.trim().isEmpty()) {
                calls.add(new Call(path, exchange.getRequestHeaders(), raw, raw));
                log(path, exchange.getRequestMethod(), 404);
                send(exchange, 404, "");
            } else {
                answerCall(exchange, path, raw);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void issueSecret(HttpExchange exchange, String path, String raw) throws Exception {
        String plain = decrypt(raw, staticKey);
        calls.add(new Call(path, exchange.getRequestHeaders(), raw, plain));
        if (!signatureValid(exchange, plain)) {
            send(exchange, 401, "bad signature");
            return;
        }
        JSONObject request = new JSONObject(plain);
        String fingerprint = request.optString("fingerprint");
        if (fingerprint.isEmpty()) {
            send(exchange, 611, "");
            return;
        }
        String fingerprintHash = sha256(fingerprint);
        List<String> issued = secretsByFingerprintHash.computeIfAbsent(fingerprintHash, k -> new CopyOnWriteArrayList<>());
        if (issued.isEmpty() || request.optBoolean("refresh")) {
            issued.add(0, newSecret());
        }
        String secret = issued.get(0);
        JSONObject data = new JSONObject()
                .put("key", secret)
                .put("fingerprint-hash", fingerprintHash)
                .put("expired", System.currentTimeMillis() / 1000 + 24 * 3600)
                .put("key-version", "1");
        JSONObject reply = new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
        send(exchange, 200, encrypt(reply.toString(), staticKey));
    }

    private void answerCall(HttpExchange exchange, String path, String raw) throws Exception {
        String trimmed = raw.trim();
        boolean plainJson = trimmed.startsWith("{");
        String secret = null;
        String plain;
        if (plainJson) {
            plain = trimmed;
        } else {
            String fingerprintHash = exchange.getRequestHeaders().getFirst("fingerprint-hash");
            List<String> issued = fingerprintHash == null ? null : secretsByFingerprintHash.get(fingerprintHash);
            plain = null;
            if (issued != null) {
                for (String candidate : issued) {
                    try {
                        plain = decrypt(raw, candidate);
                        secret = candidate;
                        break;
                    } catch (Exception wrongKey) {
                        // try the next key issued to this device
                    }
                }
            }
            if (plain == null) {
                calls.add(new Call(path, exchange.getRequestHeaders(), raw, null));
                log(path, "(key unknown)", 610);
                send(exchange, 610, "invalid secret key");
                return;
            }
        }
        calls.add(new Call(path, exchange.getRequestHeaders(), raw, plain));
        if (!plainJson && !signatureValid(exchange, plain)) {
            log(path, "(bad signature)", 401);
            send(exchange, 401, "bad signature");
            return;
        }
        JSONObject request = new JSONObject(plain);
        String action = request.optString("action");
        Function<JSONObject, Object> handler = routes.get(action);
        JSONObject reply = new JSONObject();
        Object answer = handler == null ? null : handler.apply(request);
        if (answer instanceof Failure) {
            Failure failure = (Failure) answer;
            reply.put("code", failure.code).put("msg", failure.msg).put("data", failure.data);
        } else if (handler != null) {
            reply.put("code", 0).put("msg", "ok").put("data", answer);
        } else {
            reply.put("code", 0).put("msg", "ok")
                    .put("data", new JSONObject().put("action", action).put("request", request));
        }
        String text = reply.toString();
        log(path, action + (handler == null ? " (no route)" : ""), 200);
        send(exchange, 200, secret == null ? text : encrypt(text, secret));
    }

    private boolean signatureValid(HttpExchange exchange, String plain) {
        String signature = exchange.getRequestHeaders().getFirst("signature");
        String timestamp = exchange.getRequestHeaders().getFirst("timestamp");
        String nonce = exchange.getRequestHeaders().getFirst("nonce");
        return signature != null && signature.equals(signer.apply(plain + timestamp + nonce));
    }

    private String newSecret() {
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        byte[] bytes = Base64.getMimeDecoder().decode(text.trim());
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    private static String sha256(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void log(String path, String what, int status) {
        System.out.println("[backend] " + path + " " + what + " -> " + status);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
