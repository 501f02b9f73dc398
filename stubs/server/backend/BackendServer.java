// Stand-in for the app's backend, which can't be had: a small HTTP/HTTPS server on 127.0.0.1 that
// answers the *.example URLs the app calls (ports 80 and 443) from the data files in
// stubs/server/data and from what each request sends. The JVM reaches it through
// -Djdk.net.hosts.file=stubs/server/hosts and trusts its certificate through
// -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 (see stubs/server/README.md).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /**
     * One request as it arrived: the decoded query and form/JSON body fields are in params;
     * secure tells that it came over https.
     */
    public static final class Recorded {
        public final String method, host, path, query, body;
        public final Map<String, String> params;
        public final boolean secure;

        Recorded(String method, String host, String path, String query, String body, Map<String, String> params, boolean secure) {
            this.secure = secure;
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + " " + params;
        }
    }

    /** Salt of the q/v signature that the stat requests carry (MainActivity.statModel). */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final String KEY_PASSWORD = "backend";
    private static final String STOP_HOOK = "backend.server.stop";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final List<Recorded> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static volatile String settingsOverride;

    private BackendServer() {
    }

    /** Folder holding hosts, the key stores and data/; -Dbackend.dir overrides stubs/server. */
    static File dir() {
        return new File(System.getProperty("backend.dir", "stubs/server"));
    }

    static File data(String name) {
        return new File(new File(dir(), "data"), name);
    }

    /**
     * Starts both listeners; calls while they run do nothing. Each Robolectric sandbox loads its
     * own copy of this class, so a copy that starts stops the one running before it (through a
     * JVM-wide hook) and takes the ports over.
     */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        Object running = System.getProperties().get(STOP_HOOK);
        if (running instanceof Runnable) ((Runnable) running).run();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        HttpServer plain = (HttpServer) bind(false);
        HttpsServer secure = (HttpsServer) bind(true);
        secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : new HttpServer[]{plain, secure}) {
            s.createContext("/", BackendServer::handle);
            s.setExecutor(executor);
            s.start();
        }
        http = plain;
        https = secure;
        System.getProperties().put(STOP_HOOK, (Runnable) BackendServer::stop);
    }

    /** Binds port 80 or 443, waiting while another run on this machine still holds it. */
    private static HttpServer bind(boolean secure) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", secure ? 443 : 80);
        for (int tries = 0; ; tries++) {
            try {
                return secure ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
            } catch (java.net.BindException e) {
                if (tries >= 1200) throw e;
                try {
                    Thread.sleep(250);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
        http = null;
        https = null;
        System.getProperties().remove(STOP_HOOK);
    }

    /** Every request received since start (or the last clear), oldest first. */
    public static List<Recorded> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The received requests whose path is this one. */
    public static List<Recorded> requests(String path) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : requests()) if (r.path.equals(path)) out.add(r);
        return out;
    }

    /** The barcode that a recorded product lookup (/qrcode/bc/?ma=) asked for, or null. */
    public static String lookedUpBarcode(Recorded r) {
        return Products.barcodeOf(r);
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    /**
     * Replaces the settings (UpdateBean) JSON that both upgrade URLs answer; null restores
     * data/settings.json.
     */
    public static void setSettings(String json) {
        settingsOverride = json;
    }

    /** The settings JSON now in force. */
    public static String settings() {
        return settingsOverride != null ? settingsOverride : read("settings.json");
    }

    /**
     * Conscrypt when it is on the class path, else the JDK's own. Robolectric puts Conscrypt first
     * among the providers, and the JDK's TLS then fails on the server side (its EC groups and
     * key shares come from Conscrypt), while Conscrypt's own TLS does not depend on that order.
     */
    private static Provider tlsProvider() throws Exception {
        Provider p = Security.getProvider("Conscrypt");
        if (p != null) return p;
        try {
            return (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return SSLContext.getDefault().getProvider();
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(new File(dir(), "server.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEY_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEY_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS", tlsProvider());
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load " + new File(dir(), "server.p12"), e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query, params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            } else if (body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            Recorded r = new Recorded(ex.getRequestMethod(), host, path, query, body, params,
                    ex instanceof com.sun.net.httpserver.HttpsExchange);
            REQUESTS.add(r);
            Routes.answer(r, ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String read(String dataName) {
        try {
            return new String(Files.readAllBytes(data(dataName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + data(dataName), e);
        }
    }

    static JsonArray readArray(String dataName) {
        return JsonParser.parseString(read(dataName)).getAsJsonArray();
    }

    static JsonObject readObject(String dataName) {
        return JsonParser.parseString(read(dataName)).getAsJsonObject();
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server alone until the process is ended: java -cp ... backend.BackendServer */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend on 127.0.0.1:80 (http) and :443 (https), data in " + data("").getAbsolutePath());
        Thread.currentThread().join();
    }
}
