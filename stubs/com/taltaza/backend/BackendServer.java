/*
 * Part of the backend stand-in (stubs/com/taltaza/backend): a small working replacement for the
 * app's own server, which can't be had. BackendServer is its HTTP side (JDK com.sun.net.httpserver
 * on 127.0.0.1, a free port) plus the in-JVM MQTT broker (Mqtt) and the in-memory Store.
 *
 * Every API call is a POST (one GET) with a JSON body and answers HTTP 200 with the app's
 * envelope {code, msg, data}: code 0 success with data never null, msg never null, business
 * failures with the app's codes (ApiError). Paths come from ../shared/notes/api.md; each domain
 * class registers its own (DOMAINS). Endpoints run one at a time under the store's lock.
 *
 * Use: BackendServer s = BackendServer.start(); s.baseUrl() -> "http://127.0.0.1:PORT/";
 * s.stop(). Starting sets the system property qiniu.upload.url (read by the Qiniu stand-in) to
 * this server's upload form. Log lines for each request with -Dtaltaza.backend.log=true.
 * Test-only calls (no HTTP endpoint does these): markOrderPaid (the billing stand-in),
 * auditWithdrawal (the payout review), grantDiamonds, grantVip, orderIds, withdrawalIds, callTags, plus
 * store().approveAnchor and lastSmsCode. Timed events (a PK's end) run on one daemon timer.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Stream;

public final class BackendServer {
    /** The domains served; a new domain is one more entry. */
    public static final List<Function<BackendServer, Router.Domain>> DOMAINS = new ArrayList<>(Arrays.asList(
            AccountApi::new,
            UserApi::new,
            SocialApi::new,
            HomeApi::new,
            SystemApi::new,
            FilesAndPages::new,
            FeedApi::new,
            VideoApi::new,
            BubbleApi::new,
            ChatApi::new,
            CallApi::new,
            GiftApi::new,
            LiveApi::new,
            WalletApi::new,
            LevelApi::new,
            ShareApi::new));

    public static final String QINIU_UPLOAD_URL_PROPERTY = "qiniu.upload.url";
    private static final boolean LOG = Boolean.getBoolean("taltaza.backend.log");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Mqtt mqtt;
    private final Router router = new Router();
    private final String baseUrl;
    private final AtomicInteger requests = new AtomicInteger();
    /** Timed server-side events (a PK's end); created on first use, stopped with the server. */
    private ScheduledExecutorService timer;

    private BackendServer() throws IOException {
        Path dir = Files.createTempDirectory("taltaza-backend-files");
        store = new Store(dir);
        mqtt = new Mqtt(store);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException | RuntimeException e) {
            mqtt.stop();
            throw e;
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "taltaza-backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        try {
            for (Function<BackendServer, Router.Domain> d : DOMAINS) {
                Router.Domain domain = d.apply(this);
                router.owner(domain.getClass().getSimpleName());
                domain.register(router);
            }
            synchronized (store) {
                Seed.seed(this);
            }
        } catch (RuntimeException e) {
            mqtt.stop();
            http.stop(0);
            executor.shutdownNow();
            throw e;
        }
    }

    /** Starts a server with a fresh store (seeded config, official account, demo users). */
    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer();
            s.http.start();
            System.setProperty(QINIU_UPLOAD_URL_PROPERTY, s.baseUrl + FilesAndPages.UPLOAD_PATH);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (this) {
            if (timer != null) timer.shutdownNow();
        }
        mqtt.stop();
        if ((baseUrl + FilesAndPages.UPLOAD_PATH).equals(System.getProperty(QINIU_UPLOAD_URL_PROPERTY))) {
            System.clearProperty(QINIU_UPLOAD_URL_PROPERTY);
        }
        try (Stream<Path> walk = Files.walk(store.fileDir)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a temp folder left behind
        }
    }

    /** "http://127.0.0.1:PORT/" (ends with a slash, as the app's BASE_URL must). */
    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    public Mqtt mqtt() {
        return mqtt;
    }

    public Router router() {
        return router;
    }

    /** The last SMS code sent to a phone (null if none). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSmsCode(phone);
        }
    }

    /** The account registered with a phone (null if none). */
    public User userByPhone(String phone) {
        synchronized (store) {
            return store.userByPhone(phone);
        }
    }

    /** Runs the server until the process is stopped (prints its addresses). */
    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start();
        System.out.println("backend stand-in: " + s.baseUrl() + "  mqtt: " + s.mqtt().uri());
        Thread.currentThread().join();
    }

    /** Runs a task after delayMs under the store's lock (a failure is printed, not thrown). */
    synchronized void schedule(long delayMs, Runnable task) {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "taltaza-backend-timer");
                t.setDaemon(true);
                return t;
            });
        }
        timer.schedule(() -> {
            synchronized (store) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
    }

    // ------------------------------------------------------------------ test-only billing and review

    /**
     * The billing stand-in: marks a pay order (api/common/pay/getPayCert) paid, which credits its
     * diamonds or VIP days (and the inviter's commission). True when it was unpaid; false when it
     * was already paid; IllegalArgumentException for an unknown order. No HTTP endpoint pays.
     */
    public boolean markOrderPaid(String orderId) {
        synchronized (store) {
            return WalletApi.markPaid(this, orderId);
        }
    }

    /** The ids of a user's pay orders, oldest first (paid or not). */
    public List<String> orderIds(long userId) {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            for (Money.Order o : Money.data(store).orders) if (o.userId == userId) ids.add(o.id);
            return ids;
        }
    }

    /** True once the order was marked paid. */
    public boolean isOrderPaid(String orderId) {
        synchronized (store) {
            Money.Order o = Money.data(store).ordersById.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            return o.paid;
        }
    }

    /** Adds diamonds to a user's balance (as if bought), for tests. Returns the new balance. */
    public int grantDiamonds(long userId, int diamonds) {
        synchronized (store) {
            User u = store.user(userId);
            if (u == null) throw new IllegalArgumentException("no user " + userId);
            u.diamond += diamonds;
            return u.diamond;
        }
    }

    /** The rating tags callers gave an anchor after calls (label -> count), for tests. */
    public java.util.Map<String, Integer> callTags(long anchorId) {
        synchronized (store) {
            return new java.util.LinkedHashMap<>(CallApi.data(store).tags.getOrDefault(anchorId, new java.util.HashMap<>()));
        }
    }

    /** Makes a user VIP for some days from now (or from the current end), for tests. */
    public void grantVip(long userId, int days) {
        synchronized (store) {
            User u = store.user(userId);
            if (u == null) throw new IllegalArgumentException("no user " + userId);
            WalletApi.extendVip(store, u, days);
        }
    }

    /** The ids of a user's withdrawal requests, oldest first. */
    public List<Long> withdrawalIds(long userId) {
        synchronized (store) {
            List<Long> ids = new ArrayList<>();
            for (Money.Withdrawal w : Money.data(store).withdrawals) if (w.userId == userId) ids.add(w.id);
            return ids;
        }
    }

    /**
     * The review of a withdrawal (done outside the app): approve pays it out (audit 2, announced
     * over MQTT rolling_screen with logo "withdraw"), reject returns the money (audit 3). False when
     * it was already reviewed.
     */
    public boolean auditWithdrawal(long withdrawalId, boolean approve) {
        synchronized (store) {
            return WalletApi.audit(this, withdrawalId, approve);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = Router.norm(ex.getRequestURI().getRawPath());
            path = URLDecoder.decode(path, "UTF-8");
            if (requests.incrementAndGet() % 200 == 0) {
                synchronized (store) {
                    store.sweep();
                }
            }
            Router.Endpoint ep = router.endpoint(path);
            if (ep != null) {
                api(ex, path, ep);
                return;
            }
            Map.Entry<String, Router.Raw> raw = router.rawFor(path);
            if (raw != null) {
                raw.getValue().handle(ex, path);
                return;
            }
            JSONObject env = envelope(404, "接口不存在: " + path, null);
            send(ex, 404, "application/json;charset=UTF-8", json(env));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, Router.Endpoint ep) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        JSONObject env;
        synchronized (store) {
            try {
                Req req = new Req(store, ex.getRequestMethod(), path, headers, query, body);
                Object result = ep.handle(req);
                if (result instanceof Router.Reply) {
                    Router.Reply r = (Router.Reply) result;
                    env = envelope(0, r.msg, r.data == null ? new JSONObject() : r.data);
                } else {
                    env = envelope(0, "成功", result == null ? new JSONObject() : result);
                }
            } catch (ApiError e) {
                env = envelope(e.code, e.getMessage(), e.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env = envelope(ApiError.ERROR, "服务器错误: " + e, null);
            }
        }
        byte[] out = json(env);
        if (LOG) System.out.println("[backend] " + path + " " + body + " -> " + new String(out, StandardCharsets.UTF_8));
        send(ex, 200, "application/json;charset=UTF-8", out);
    }

    static JSONObject envelope(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg == null ? "" : msg);
        o.put("data", data);
        return o;
    }

    static byte[] json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                m.putIfAbsent(k, v);
            } catch (IOException | IllegalArgumentException ignored) {
                // skip a malformed pair
            }
        }
        return m;
    }
}
