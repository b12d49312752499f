/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. Router maps request paths to handlers. Each domain is one class
 * implementing Router.Domain that registers its paths (AccountApi, UserApi, SocialApi, HomeApi,
 * SystemApi, FilesAndPages, FeedApi, VideoApi, BubbleApi, ChatApi, CallApi, GiftApi, LiveApi,
 * WalletApi, LevelApi, ShareApi); BackendServer.DOMAINS lists them, and a new domain is one more
 * class added there.
 *
 * api(path, endpoint): a JSON endpoint. The endpoint returns the data (null becomes {}), or a
 * Reply for a success message of its own, or throws ApiError; BackendServer wraps it in the
 * envelope {code, msg, data}. raw(prefix, handler): anything else (files, pages, the upload form).
 */
package com.taltaza.backend;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public final class Router {
    /** A domain's set of paths. */
    public interface Domain {
        void register(Router router);
    }

    /** A JSON endpoint (runs under the store's lock). */
    public interface Endpoint {
        Object handle(Req req);
    }

    /** A handler that writes its own HTTP response (not under the store's lock). */
    public interface Raw {
        void handle(HttpExchange exchange, String path) throws IOException;
    }

    /** Success data with a message of its own (the app toasts some success messages). */
    public static final class Reply {
        public final Object data;
        public final String msg;

        public Reply(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    public static Reply reply(Object data, String msg) {
        return new Reply(data, msg);
    }

    private final Map<String, Endpoint> api = new LinkedHashMap<>();
    private final Map<String, Raw> raw = new LinkedHashMap<>();
    private final Map<String, String> owners = new LinkedHashMap<>();
    private String owner = "";

    void owner(String owner) {
        this.owner = owner;
    }

    public Router api(String path, Endpoint endpoint) {
        String p = norm(path);
        if (api.containsKey(p)) throw new IllegalStateException("path registered twice: " + p);
        api.put(p, endpoint);
        owners.put(p, owner);
        return this;
    }

    /** Registers one endpoint under several paths (aliases the app uses for one call). */
    public Router api(Endpoint endpoint, String... paths) {
        for (String p : paths) api(p, endpoint);
        return this;
    }

    public Router raw(String prefix, Raw handler) {
        raw.put(norm(prefix), handler);
        return this;
    }

    Endpoint endpoint(String path) {
        return api.get(norm(path));
    }

    /** The raw handler whose prefix is the longest match, or null. */
    Map.Entry<String, Raw> rawFor(String path) {
        String p = norm(path);
        Map.Entry<String, Raw> best = null;
        for (Map.Entry<String, Raw> e : raw.entrySet()) {
            String k = e.getKey();
            if ((p.equals(k) || p.startsWith(k.endsWith("/") ? k : k + "/"))
                    && (best == null || k.length() > best.getKey().length())) {
                best = e;
            }
        }
        return best;
    }

    /** Every JSON path served, sorted (with the domain that registered it). */
    public Map<String, String> paths() {
        Map<String, String> out = new LinkedHashMap<>();
        for (String p : new TreeSet<>(api.keySet())) out.put(p, owners.get(p));
        return out;
    }

    /** Every raw prefix served. */
    public java.util.Set<String> rawPrefixes() {
        return new TreeSet<>(raw.keySet());
    }

    static String norm(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        return p;
    }
}
