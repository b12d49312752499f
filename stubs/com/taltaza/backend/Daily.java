/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. Daily is a store part holding today's counters (free messages per pair
 * and per sender, free short videos, bubbles, anchor pins, videos already played today). Every
 * counter starts again at midnight of the store's clock (Store.setClock moves it in tests).
 */
package com.taltaza.backend;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

final class Daily {
    private LocalDate day;
    private final Map<String, Integer> counts = new HashMap<>();

    static Daily of(Store s) {
        Daily d = s.part(Daily.class, Daily::new);
        LocalDate today = LocalDate.now(s.clock());
        if (!today.equals(d.day)) {
            d.day = today;
            d.counts.clear();
        }
        return d;
    }

    int get(String key) {
        return counts.getOrDefault(key, 0);
    }

    int add(String key, int n) {
        return counts.merge(key, n, Integer::sum);
    }
}
