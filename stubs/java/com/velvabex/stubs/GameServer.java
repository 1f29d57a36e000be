/*
 * Stand-in for the game's server (gameserver.example, game-server.example, game.example and its
 * debug port 8502), which cannot be had here. A small HTTPS server on this machine that answers
 * the SDK's requests from their input and from the data files in stubs/data (configs per app id,
 * the product list). Users, real-name checks and orders are kept in memory.
 * The settings that point those names here are the hosts file stubs/hosts
 * (-Djdk.net.hosts.file) and the trust store that the build makes with keytool; the server's key
 * store is named by -Dgameserver.keystore.
 */
package com.velvabex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GameServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static boolean started;
    /** The server's clock: it dates the replies and decides when minors may play. */
    private static Clock clock = Clock.systemDefaultZone();

    private static final Map<String, Integer> userIds = new HashMap<>();
    private static final Map<Integer, Integer> verifiedAges = new HashMap<>();
    private static final AtomicInteger nextUserId = new AtomicInteger(10001);
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    private interface Route {
        JSONObject answer(String appid, JSONObject body) throws Exception;
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("gameserver.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int port : new int[]{443, 8502}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            route(server, "/default/extra/getNewConfigs", GameServer::config);
            route(server, "/default/user/register", GameServer::register);
            route(server, "/default/user/getUserAuth", GameServer::userAuth);
            route(server, "/default/user/auth", GameServer::auth);
            route(server, "/default/product/getProductList", (appid, body) -> ok(new JSONArray(data("products.json"))));
            route(server, "/default/product/createOrder", GameServer::createOrder);
            server.start();
        }
        started = true;
    }

    public static void setClock(Clock serverClock) {
        clock = serverClock;
    }

    private static void route(HttpsServer server, String path, Route route) {
        server.createContext(path, (HttpHandler) exchange -> {
            JSONObject reply;
            try {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = route.answer(exchange.getRequestHeaders().getFirst("appid"),
                        text.isEmpty() ? new JSONObject() : new JSONObject(text));
            } catch (Exception e) {
                reply = fail(400, "bad request: " + e.getMessage());
            }
            send(exchange, reply);
        });
    }

    private static void send(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String data(String name) throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream("/gameserver/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("code", 0);
        return reply.put("data", data);
    }

    private static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject config(String appid, JSONObject body) throws Exception {
        JSONObject configs = new JSONObject(data("configs.json"));
        if (appid == null || !configs.has(appid)) {
            return fail(404, "unknown appid: " + appid);
        }
        return ok(configs.getJSONObject(appid));
    }

    private static synchronized JSONObject register(String appid, JSONObject body) throws Exception {
        String openid = body.getString("openid");
        boolean newUser = !userIds.containsKey(openid);
        if (newUser) {
            userIds.put(openid, nextUserId.getAndIncrement());
        }
        return ok(new JSONObject().put("userId", userIds.get(openid)).put("openid", openid).put("newUser", newUser));
    }

    private static JSONObject playState(int age) throws JSONException {
        LocalDateTime now = LocalDateTime.now(clock);
        DayOfWeek day = now.getDayOfWeek();
        boolean weekend = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        boolean canPlay = age >= 18 || (weekend && now.getHour() == 20);
        return new JSONObject().put("age", age).put("timestamp", clock.millis()).put("canPlay", canPlay);
    }

    private static synchronized JSONObject userAuth(String appid, JSONObject body) throws Exception {
        Integer age = verifiedAges.get(body.getInt("userId"));
        return age == null ? fail(2, "real name not verified") : ok(playState(age));
    }

    /** The age comes from the birth date (characters 7 to 14) of the 18-character ID number. */
    private static synchronized JSONObject auth(String appid, JSONObject body) throws Exception {
        String idcard = body.getString("idcard");
        LocalDate birth;
        try {
            birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException | IndexOutOfBoundsException e) {
            return fail(1, "unreadable id number");
        }
        LocalDate today = LocalDate.now(clock);
        if (idcard.length() != 18 || body.getString("name").isEmpty() || birth.isAfter(today)) {
            return fail(1, "id number refused");
        }
        int age = Period.between(birth, today).getYears();
        verifiedAges.put(body.getInt("userId"), age);
        return ok(playState(age));
    }

    private static JSONObject createOrder(String appid, JSONObject body) throws Exception {
        JSONArray products = new JSONArray(data("products.json"));
        String productId = body.getString("productId");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.getString("productId").equals(productId)) {
                int count = Math.max(1, body.optInt("productNum", 1));
                String orderId = String.format("GT%d%04d", clock.millis(), nextOrder.getAndIncrement());
                JSONObject params = new JSONObject()
                        .put("cpOrderID", orderId)
                        .put("goodsName", product.getString("productName"))
                        .put("count", count)
                        .put("amount", product.getInt("price") * count / 100.0)
                        .put("goodsID", productId)
                        .put("goodsdesc", product.getString("productName"))
                        .put("extrasParams", body.optJSONObject("extra") == null ? "" : body.getJSONObject("extra").toString());
                return ok(new JSONObject().put("orderId", orderId).put("params", params.toString()));
            }
        }
        return fail(3, "unknown product: " + productId);
    }
}
