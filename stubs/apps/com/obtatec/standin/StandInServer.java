/*
 * Stand-in for the outside servers the SDK talks to (update/config, orders, game-api, games, game-hall,
 * Doer's config server). One in-process HTTP proxy on 127.0.0.1: the JVM's http(s).proxyHost/proxyPort settings
 * send every request here; CONNECT is answered and TLS is ended here with a self-signed certificate made by the
 * JDK's keytool for the stand-in host names. Each server's stand-in registers the paths it serves; each handler answers from
 * its own state. Used by tests and the example only.
 */
package com.obtatec.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Acts as one HTTP proxy on the loopback interface. start() opens an ephemeral port, points the
 * JVM's http and https proxy properties and the default HttpsURLConnection socket factory at it,
 * and stop() restores what it changed. Each accepted connection gets its own daemon thread. Plain
 * requests, and requests inside a CONNECT tunnel, are parsed, recorded and passed to the most
 * recently added route whose host and path prefix match.
 */
public final class StandInServer {

    /** Host names the certificate covers (https is reached only for these). */
    public static final String[] TLS_HOSTS = {"games.example", "game-hall.example", "game-api.example",
            "pay.example", "update.vendor.example", "test1.vendor.example"};

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String scheme;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String scheme, String host, String path, String query, Map<String, String> headers,
                byte[] body) {
            this.method = method;
            this.scheme = scheme;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A parameter from the query string or a form body. */
        public String param(String name) {
            String found = find(query, name);
            if (found == null && body.length > 0) {
                found = find(bodyText(), name);
            }
            return found;
        }

        private static String find(String pairs, String name) {
            if (pairs == null) {
                return null;
            }
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (decode(key).equals(name)) {
                    return eq < 0 ? "" : decode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final class Route {
        final String host;
        final String pathPrefix;
        final Handler handler;

        Route(String host, String pathPrefix, Handler handler) {
            this.host = host;
            this.pathPrefix = pathPrefix;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;
    private SSLContext sslContext;
    private final Map<String, String> savedProperties = new LinkedHashMap<>();
    private SSLSocketFactory savedFactory;

    /** Serves {@code host} (null: any host) requests whose path starts with {@code pathPrefix}; last added wins. */
    public StandInServer on(String host, String pathPrefix, Handler handler) {
        routes.add(0, new Route(host, pathPrefix, handler));
        return this;
    }

    /** Every request answered so far, in order. */
    public List<Request> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** Starts the server and points the JVM's proxy and TLS settings at it. */
    public StandInServer start() throws Exception {
        sslContext = makeSslContext();
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "stand-in-server");
        acceptor.setDaemon(true);
        acceptor.start();
        String port = String.valueOf(serverSocket.getLocalPort());
        for (String scheme : new String[] {"http", "https"}) {
            setProperty(scheme + ".proxyHost", "127.0.0.1");
            setProperty(scheme + ".proxyPort", port);
        }
        setProperty("http.nonProxyHosts", "");
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        return this;
    }

    /** Stops the server and restores the settings it changed. */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Map.Entry<String, String> e : savedProperties.entrySet()) {
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
        savedProperties.clear();
        if (savedFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        }
    }

    public SSLContext sslContext() {
        return sslContext;
    }

    private void setProperty(String key, String value) {
        if (!savedProperties.containsKey(key)) {
            savedProperties.put(key, System.getProperty(key));
        }
        System.setProperty(key, value);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "stand-in-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String first = readLine(in);
            if (first == null) {
                return;
            }
            if (first.startsWith("CONNECT ")) {
                String target = first.split(" ")[1];
                String host = target.contains(":") ? target.substring(0, target.indexOf(':')) : target;
                readHeaders(in);
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // A real proxy would relay the CONNECT bytes to the named host; this one ends TLS
                // itself with its own self-signed certificate and answers the requests inside the
                // tunnel.
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(s, host, s.getPort(), false);
                tls.setUseClientMode(false);
                tls.startHandshake();
                InputStream tin = tls.getInputStream();
                OutputStream tout = tls.getOutputStream();
                String line;
                while ((line = readLine(tin)) != null && !line.isEmpty()) {
                    if (!answer(line, "https", host, tin, tout)) {
                        break;
                    }
                }
                tls.close();
                return;
            }
            String line = first;
            while (line != null && !line.isEmpty()) {
                if (!answer(line, "http", null, in, out)) {
                    break;
                }
                line = readLine(in);
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    /** Answers one request; returns whether the connection may carry another. */
    private boolean answer(String requestLine, String scheme, String tlsHost, InputStream in, OutputStream out)
            throws IOException {
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        Map<String, String> headers = readHeaders(in);
        String host = tlsHost;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            String rest = target.substring(target.indexOf("://") + 3);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        } else if (host == null) {
            host = headers.getOrDefault("host", "");
        }
        if (host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        byte[] body = new byte[0];
        String length = headers.get("content-length");
        if (length != null) {
            body = readFully(in, Integer.parseInt(length.trim()));
        } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            body = readChunked(in);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? null : target.substring(q + 1);
        Request request = new Request(method, scheme, host, path, query, headers, body);
        requests.add(request);
        Response response;
        try {
            response = route(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        StringBuilder head = new StringBuilder();
        // The reason phrase is "OK" below 400 and "Error" from 400 up, so a 206 or 416 answer
        // carries neither "Partial Content" nor "Range Not Satisfiable", unlike ordinary HTTP
        // servers.
        head.append("HTTP/1.1 ").append(response.status).append(' ').append(response.status < 400 ? "OK" : "Error")
                .append("\r\n");
        head.append("Content-Type: ").append(response.contentType).append("\r\n");
        head.append("Content-Length: ").append(response.body.length).append("\r\n");
        for (Map.Entry<String, String> e : response.headers.entrySet()) {
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        boolean keepAlive = !"close".equalsIgnoreCase(headers.get("connection"));
        head.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(method)) {
            out.write(response.body);
        }
        out.flush();
        return keepAlive;
    }

    private Response route(Request request) throws Exception {
        for (Route r : routes) {
            if ((r.host == null || r.host.equalsIgnoreCase(request.host)) && request.path.startsWith(r.pathPrefix)) {
                return r.handler.handle(request);
            }
        }
        // A path that no route covers gets this 404 and never reaches the real host.
        return Response.text(404, "no stand-in for " + request.host + request.path);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(data, off, length - off);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            off += n;
        }
        return data;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String size = readLine(in);
            int n = Integer.parseInt(size.split(";")[0].trim(), 16);
            if (n == 0) {
                readHeaders(in);
                return body.toByteArray();
            }
            body.write(readFully(in, n));
            readLine(in);
        }
    }

    private static SSLContext makeSslContext() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "stand-in-tls");
        File store = new File(dir, "stand-in-" + Integer.toHexString(String.join(",", TLS_HOSTS).hashCode()) + ".p12");
        char[] password = "stand-in".toCharArray();
        if (!store.exists()) {
            dir.mkdirs();
            StringBuilder san = new StringBuilder("SAN=");
            for (int i = 0; i < TLS_HOSTS.length; i++) {
                san.append(i == 0 ? "" : ",").append("dns:").append(TLS_HOSTS[i]);
            }
            File tmp = new File(dir, "stand-in-" + ProcessHandle.current().pid() + ".p12");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", tmp.getPath(), "-storepass", "stand-in", "-keypass",
                    "stand-in").redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            if (!tmp.renameTo(store) && !store.exists()) {
                throw new IOException("cannot keep " + store);
            }
            tmp.delete();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }
}
