/*
 * Each request goes through answer under the class lock, which first consumes any failOnce entry
 * for its path and then dispatches; a Failure becomes its own errorCode, and any other exception,
 * such as unreadable JSON, becomes errorCode 1. Signs are the SHA-1 hex of the start key plus
 * fields joined in a fixed order (type, token, timestamp for login; type, deviceId, token,
 * timestamp for bind and unbind), so a client must build them in that order. The token "1:abc|s"
 * yields channel id abc, keyed "1:abc". Guest ids count up from 10001, and every login issues a
 * new random token.
 */
package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the account server of the account/billing SDK: guest and channel (Google 1,
 * Facebook 3) login, bind and unbind, and the check of Google Play receipts. It keeps users,
 * bindings and orders in memory, answers every POST with HTTP 200 and
 * {"errorCode":n,"errorMsg":"...","user":{...}}, and prints one line per request.
 */
public class AccountServer {
    /** One account; binds maps a channel type (1 Google, 2 Apple, 3 Facebook) to its channel id. */
    public static class Account {
        public final String userId;
        public final String deviceId;
        public String token;
        public final Map<Integer, String> binds = new HashMap<>();

        Account(String userId, String deviceId) {
            this.userId = userId;
            this.deviceId = deviceId;
        }
    }

    /** Accounts by user id. */
    public static final Map<String, Account> users = new LinkedHashMap<>();
    /** Accepted checkGoogleOrder requests, oldest first. */
    public static final List<JsonNode> orders = new ArrayList<>();
    /** Set by tests: the next request to this path (e.g. "/api/user/bind") is answered with this error code. */
    public static final Map<String, Integer> failOnce = new java.util.concurrent.ConcurrentHashMap<>();

    private static final Map<String, Account> byDevice = new HashMap<>();
    private static final Map<String, Account> byChannelId = new HashMap<>();
    private static final Set<String> purchaseTokens = new HashSet<>();
    private static final ObjectMapper mapper = new ObjectMapper();
    private static HttpServer server;
    private static String key;
    private static int nextUserId = 10001;

    /** The error a request ends with. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Starts the server on the loopback address; later calls do nothing.
     */
    public static synchronized void start(int port, String signKey) throws IOException {
        if (server != null) {
            return;
        }
        key = signKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
        System.out.println("[AccountServer] listening on port " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ObjectNode answer = mapper.createObjectNode();
        try {
            JsonNode request = mapper.readTree(exchange.getRequestBody());
            Account user = answer(path, request);
            answer.put("errorCode", 0).put("errorMsg", "ok");
            answer.set("user", user == null ? null : toJson(user));
        } catch (Failure f) {
            answer.put("errorCode", f.code).put("errorMsg", f.getMessage());
        } catch (Exception e) {
            answer.put("errorCode", 1).put("errorMsg", String.valueOf(e.getMessage()));
        }
        System.out.println("[AccountServer] " + path + " -> " + answer.get("errorCode") + " " + answer.get("errorMsg").asText());
        byte[] body = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized Account answer(String path, JsonNode req) throws Exception {
        Integer failure = failOnce.remove(path);
        if (failure != null) {
            throw new Failure(failure, "failed as the test asked");
        }
        switch (path) {
            case "/api/user/login":
                return login(req);
            case "/api/user/bind":
                return bind(req);
            case "/api/user/unbind":
                return unbind(req);
            case "/api/charge/checkGoogleOrder":
                checkGoogleOrder(req);
                return null;
            default:
                throw new Failure(1, "unknown api " + path);
        }
    }

    /** Type 0 finds or makes the device's user; 1 and 3 find the user bound to that channel id. */
    private static Account login(JsonNode req) throws Exception {
        int type = req.path("type").asInt();
        String token = req.path("token").asText();
        checkSign(req, "" + type + token + req.path("timestamp").asInt());
        String id = channelId(token);
        Account user;
        if (type == 0) {
            user = byDevice.get(id);
            if (user == null) {
                user = new Account(String.valueOf(nextUserId++), id);
                byDevice.put(id, user);
                users.put(user.userId, user);
            }
        } else {
            user = byChannelId.get(channelKey(type, id));
            if (user == null) {
                throw new Failure(4, "no user bound to " + channelKey(type, id));
            }
        }
        user.token = UUID.randomUUID().toString();
        return user;
    }

    private static Account bind(JsonNode req) throws Exception {
        int type = req.path("type").asInt();
        String id = channelId(checkBindSign(req));
        Account user = deviceUser(req);
        Account owner = byChannelId.get(channelKey(type, id));
        if (owner != null && owner != user) {
            throw new Failure(6, "already bound to another user");
        }
        String bound = user.binds.get(type);
        if (bound != null && !bound.equals(id)) {
            throw new Failure(7, "user bound to another account of that type");
        }
        user.binds.put(type, id);
        byChannelId.put(channelKey(type, id), user);
        return user;
    }

    private static Account unbind(JsonNode req) throws Exception {
        int type = req.path("type").asInt();
        String id = channelId(checkBindSign(req));
        Account user = deviceUser(req);
        if (!id.equals(user.binds.get(type))) {
            throw new Failure(8, "not bound to " + channelKey(type, id));
        }
        user.binds.remove(type);
        byChannelId.remove(channelKey(type, id));
        return user;
    }

    /** The receipt's signature must be the SHA-1 hex of its data, and each purchase token counts once. */
    private static void checkGoogleOrder(JsonNode req) throws Exception {
        String receipt = req.path("receipt").asText();
        checkSign(req, req.path("zone").asText() + req.path("userId").asText() + req.path("activityId").asInt()
                + req.path("orderId").asText() + receipt);
        JsonNode r;
        try {
            r = mapper.readTree(receipt);
        } catch (IOException e) {
            throw new Failure(9, "unreadable receipt");
        }
        if (!sha1Hex(r.path("googlePlaySignatureData").asText()).equals(r.path("googlePlaySignature").asText())) {
            throw new Failure(9, "signature does not match");
        }
        if (!purchaseTokens.add(r.path("googlePlayToken").asText())) {
            throw new Failure(10, "purchase token already used");
        }
        orders.add(req);
    }

    private static String checkBindSign(JsonNode req) throws Failure {
        String token = req.path("token").asText();
        checkSign(req, "" + req.path("type").asInt() + req.path("deviceId").asText() + token + req.path("timestamp").asInt());
        return token;
    }

    private static Account deviceUser(JsonNode req) throws Failure {
        Account user = byDevice.get(req.path("deviceId").asText());
        if (user == null) {
            throw new Failure(4, "no user for device " + req.path("deviceId").asText());
        }
        return user;
    }

    /** The sign is the SHA-1 hex of the key followed by the payload; a JSON null reads "null" as in Java. */
    private static void checkSign(JsonNode req, String payload) throws Failure {
        if (!sha1Hex(key + payload).equals(req.path("sign").asText())) {
            throw new Failure(3, "invalid sign");
        }
    }

    /** Tokens read "<type>:<id>|<secret>". */
    private static String channelId(String token) throws Failure {
        int colon = token.indexOf(':');
        int bar = token.indexOf('|', colon + 1);
        if (colon < 0 || bar < 0) {
            throw new Failure(5, "invalid token");
        }
        return token.substring(colon + 1, bar);
    }

    private static String channelKey(int type, String id) {
        return type + ":" + id;
    }

    private static ObjectNode toJson(Account user) {
        ObjectNode json = mapper.createObjectNode();
        json.put("userId", user.userId);
        json.put("token", user.token);
        json.put("deviceId", user.deviceId);
        json.put("bindGoogleUserId", user.binds.get(1));
        json.put("bindFacebookUserId", user.binds.get(3));
        json.put("bindAppleUserId", user.binds.get(2));
        return json;
    }

    private static String sha1Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return String.format("%040x", new BigInteger(1, digest.digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
