package localserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the analytics data server (server_url): answers the SDK init with the analytics
 * params it holds, hands out queued server events on control polls, issues report tokens for
 * AES-encrypted tracker inits, and stores the events and heartbeats sent with a token it issued.
 */
public class DataServer {
    /** Analytics params per platform key, answered by /sdk/init (tests set them). */
    public static final Map<String, Object> analyticsParams = new ConcurrentHashMap<>();
    /** Every event map /track/collection received, in arrival order. */
    public static final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    public static volatile int heartbeats;
    public static volatile int gzipBodies;
    public static volatile int tokensIssued;
    /** While true, every request is answered 503. */
    public static volatile boolean offline;

    private static final Map<String, List<Map<String, Object>>> serverEvents = new HashMap<>();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final ObjectMapper mapper = new ObjectMapper();
    private static HttpServer server;
    private static int appId;
    private static String appKey;

    public static synchronized void start(int port, int appId, String appKey) throws IOException {
        if (server != null) {
            return;
        }
        DataServer.appId = appId;
        DataServer.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", DataServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("DataServer: listening on port " + port);
    }

    /** Queues a server event for the next /sdk/control poll of that device. */
    public static synchronized void queueServerEvent(String deviceId, int platform, int action, Map<String, Object> data) {
        Map<String, Object> event = new HashMap<>();
        event.put("platform", platform);
        event.put("action", action);
        event.put("data", data);
        serverEvents.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(event);
    }

    /** The stored events of one event_type. */
    public static List<Map<String, Object>> eventsOfType(String eventType) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> event : events) {
            if (eventType.equals(event.get("event_type"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** Forgets every token issued, so the next report is answered 403. */
    public static void invalidateTokens() {
        tokens.clear();
    }

    private static synchronized List<Map<String, Object>> takeServerEvents(Object deviceId) {
        List<Map<String, Object>> queued = serverEvents.remove(String.valueOf(deviceId));
        return queued == null ? new ArrayList<>() : queued;
    }

    @SuppressWarnings("unchecked")
    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        Object answer;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
                gzipBodies++;
            }
            boolean tokenOk = tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Report-Token")));
            if (offline) {
                status = 503;
                answer = result(503, "offline");
            } else if (path.equals("/sdk/init")) {
                answer = Map.of("analytics", analyticsParams);
            } else if (path.equals("/sdk/control")) {
                answer = Map.of("events", takeServerEvents(mapper.readValue(body, Map.class).get("device_id")));
            } else if (path.equals("/track/init")) {
                Map<?, ?> init = readInit(body);
                if (init == null) {
                    status = 400;
                    answer = result(400, "cannot read init");
                } else if (Integer.valueOf(appId).equals(init.get("app_id")) && appKey.equals(init.get("app_key"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    tokensIssued++;
                    answer = Map.of("token", token);
                } else {
                    answer = result(1, "app id or key mismatch");
                }
            } else if (!path.equals("/track/collection") && !path.equals("/track/heartbeat")) {
                status = 404;
                answer = result(404, "not found");
            } else if (!tokenOk) {
                status = 403;
                answer = result(403, "invalid token");
            } else if (path.equals("/track/collection")) {
                List<Object> types = new ArrayList<>();
                for (Object event : mapper.readValue(body, List.class)) {
                    events.add((Map<String, Object>) event);
                    types.add(((Map<?, ?>) event).get("event_type"));
                }
                answer = result(0, "stored " + types);
            } else {
                heartbeats++;
                answer = result(0, "ok");
            }
        } catch (Exception e) {
            status = 400;
            answer = result(400, String.valueOf(e));
        }
        System.out.println("DataServer: " + path + " -> " + status + " " + answer);
        byte[] out = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Decrypts the Base64 AES body (key = MD5 of the app key); null when it cannot be read. */
    private static Map<?, ?> readInit(byte[] body) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] json = cipher.doFinal(Base64.getDecoder().decode(new String(body, StandardCharsets.UTF_8).trim()));
            return mapper.readValue(json, Map.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> result(int code, String msg) {
        return Map.of("code", code, "msg", msg);
    }
}
