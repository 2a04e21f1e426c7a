package com.torvotra.banma.stub;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Plain stand-in for the servers the app talks to: the account/pay server (api.sdk-host.example),
 * the HNMG platform server and the union server. One HTTPS server on 127.0.0.1:443 (a plain
 * HTTP/1.1 reader over the JDK's SSLServerSocket, which also takes the "//pay" path that the
 * pay-state request uses), reached through the hosts file and certificate of the build (see
 * README), routed by Host and path. It answers from the posted fields and its own in-memory
 * state; no payment is ever reported paid.
 */
public class SdkServer {
    public interface Route {
        String answer(Map<String, String> params) throws Exception;
    }

    /** A request the server received. */
    public static class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Request(String host, String path, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }
    }

    private static SdkServer instance;

    private final Map<String, Route> routes = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    public final AccountServer account = new AccountServer();
    public final HnmgServer hnmg = new HnmgServer();
    public final UnionServer union = new UnionServer();
    /** While set, every request is answered 503, as by a server that is down. */
    public volatile boolean down;

    public static synchronized SdkServer get() throws Exception {
        if (instance == null) {
            instance = new SdkServer();
            instance.start();
        }
        return instance;
    }

    private void start() throws Exception {
        String store = System.getProperty("server.keystore");
        char[] password = System.getProperty("server.storepass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        final ServerSocket socket = ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        final ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        account.register(this);
        hnmg.register(this);
        union.register(this);
        pool.execute(() -> {
            while (true) {
                try {
                    final Socket connection = socket.accept();
                    pool.execute(() -> serve(connection));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void route(String host, String path, Route route) {
        routes.put(host + path, route);
    }

    /** Forgets the received requests and resets each stand-in's state. */
    public void reset() {
        requests.clear();
        down = false;
        account.reset();
        hnmg.reset();
        union.reset();
    }

    public List<Request> requests(String host, String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.host.equals(host) && r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** One HTTP/1.1 exchange per connection: request line, headers, body; the answer closes it. */
    private void serve(Socket connection) {
        try (Socket s = connection) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] content = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int done = 0; done < content.length; ) {
                done += in.read(content, done, content.length - done);
            }
            String uri = requestLine[1];
            String host = headers.get("host").replaceFirst(":\\d+$", "");
            String path = (uri.contains("?") ? uri.substring(0, uri.indexOf('?')) : uri).replaceAll("/+", "/");
            Map<String, String> params = new TreeMap<>();
            parse(uri.contains("?") ? uri.substring(uri.indexOf('?') + 1) : null, params);
            parse(new String(content, StandardCharsets.UTF_8), params);
            requests.add(new Request(host, path, params));
            Route route = down ? null : routes.get(host + path);
            if (route == null && !down) {
                System.err.println("sdk-server: no route for " + host + path);
            }
            int status = down ? 503 : route == null ? 404 : 200;
            byte[] body = route == null ? new byte[0] : route.answer(params).getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                    + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new java.io.EOFException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** {"code": code, "msg": msg, "data": data} */
    static String reply(Object code, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }
}
