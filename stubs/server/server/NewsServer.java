// The server replacement: a small HTTP server of the app's backend, written from the app's
// callers. It keeps its data in memory, seeded from stubs/server/data.json, issues app tokens,
// refuses signed calls with an unknown or expired token, and encrypts replies where the app
// decrypts them. Each area of the app installs its endpoints (the *Routes classes).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NewsServer {
    /** The msg of a signed call whose app token is unknown or expired. */
    public static final String TOKEN_INVALID = "token失效";
    static final Path HOME = Paths.get("stubs/server");

    /** An endpoint's work: the reply (JSON, text or bytes) to a request. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    static final class Route {
        final boolean signed;
        final boolean encrypted;
        final Handler handler;

        Route(boolean signed, boolean encrypted, Handler handler) {
            this.signed = signed;
            this.encrypted = encrypted;
            this.handler = handler;
        }
    }

    /** The data: seeded from data.json, changed by the calls. */
    public final JsonObject data;
    /** Files served by path: the seeded files and the uploads. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** App token to the time it expires. */
    final Map<String, Long> tokens = new HashMap<>();
    /** App token to the device it was issued to. */
    final Map<String, String> tokenDevices = new ConcurrentHashMap<>();
    /** Lifetime in seconds of the tokens handed out. */
    public int tokenLifetime = 7200;
    public int tokensIssued;
    /** The last request served, for checks. */
    public volatile Req last;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public NewsServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(HOME.resolve("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Path seeded = HOME.resolve("files");
        try (var walk = Files.walk(seeded)) {
            for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                files.put("/" + seeded.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
            }
        }
        CoreRoutes.install(this);
        TopicRoutes.install(this);
        QuaneRioRoutes.install(this);
        ActivityRoutes.install(this);
        MessageRoutes.install(this);
        AccountRoutes.install(this);
        SubscribeRoutes.install(this);
        PayRoutes.install(this);
        PoliticsRoutes.install(this);
        SocialRoutes.install(this);
        UploadRoutes.install(this);
        NewsRoutes.install(this);
        HomeRoutes.install(this);
        CreationRoutes.install(this);
        WebRoutes.install(this);
    }

    /** An endpoint without token or encryption. */
    public void plain(String path, Handler handler) {
        routes.put(path, new Route(false, false, handler));
    }

    /** An endpoint that needs a good app token and whose reply the app decrypts. */
    public void signed(String path, Handler handler) {
        routes.put(path, new Route(true, true, handler));
    }

    /** An endpoint that needs a good app token; its reply is sent as it is. */
    public void signedPlain(String path, Handler handler) {
        routes.put(path, new Route(true, false, handler));
    }

    public NewsServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    String issueToken(String deviceID) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + tokenLifetime * 1000L);
        tokenDevices.put(token, deviceID);
        tokensIssued++;
        return token;
    }

    /** Makes every token handed out so far unknown to the server. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            last = req;
            Route route = routes.get(req.path);
            Object reply;
            if (route == null) {
                byte[] file = files.get(req.path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", file);
                }
                return;
            }
            synchronized (this) {
                Long expires = tokens.get(req.header("authtoken"));
                if (route.signed && (expires == null || expires < System.currentTimeMillis())) {
                    reply = Json.fail(TOKEN_INVALID);
                } else {
                    reply = route.handler.handle(req);
                }
            }
            if (reply instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) reply);
                return;
            }
            String text = reply instanceof JsonElement ? new Gson().toJson((JsonElement) reply) : String.valueOf(reply);
            if (route.encrypted) {
                // A request that names no device is answered for the device its token was issued to.
                String deviceID = req.param("deviceID") != null ? req.param("deviceID") : tokenDevices.get(req.header("authtoken"));
                text = encrypt(req.header("nonce") + deviceID, text);
            }
            send(exchange, 200, text.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** AES-128 (ECB, PKCS5) with the first half of the key text's SHA-256, in Base64. */
    static String encrypt(String key, String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String key, String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
        return cipher;
    }

    /** A request: its path, headers, and query and form parameters. */
    public static final class Req {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        private final HttpExchange exchange;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            parse(query);
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }
}
