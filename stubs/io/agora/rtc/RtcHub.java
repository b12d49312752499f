/*
 * Part of the stand-in for Agora RTC 3.x (not an SDK class): the in-process channel registry shared
 * by every RtcEngine in this JVM (who is in which channel, which streams are relayed where) and the
 * single RTC event thread all engine callbacks run on. refresh(channel) compares what each member
 * already knows about the channel's publishers with what is there now and reports the difference.
 */
package io.agora.rtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

final class RtcHub {
    static final Object LOCK = new Object();

    /** channel name -> joined engines, in join order. */
    static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    /** destination channel name -> streams relayed into it. */
    static final Map<String, List<Relay>> RELAYS = new HashMap<>();

    static final List<Throwable> CALLBACK_ERRORS = Collections.synchronizedList(new ArrayList<Throwable>());

    private static final AtomicInteger PENDING = new AtomicInteger();
    private static volatile int generation;
    private static final ExecutorService EXEC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "agora-rtc-events");
        t.setDaemon(true);
        return t;
    });

    static final class Relay {
        final RtcEngine source;
        final String channel;
        final int uid;

        Relay(RtcEngine source, String channel, int uid) {
            this.source = source;
            this.channel = channel;
            this.uid = uid;
        }
    }

    private RtcHub() {
    }

    /** Runs a callback of {@code target} on the event thread unless that engine was destroyed meanwhile. */
    static void post(final RtcEngine target, final Runnable callback) {
        final int gen = generation;
        PENDING.incrementAndGet();
        EXEC.execute(() -> {
            try {
                if (gen == generation && !target.destroyed) {
                    callback.run();
                }
            } catch (Throwable t) {
                CALLBACK_ERRORS.add(t);
                t.printStackTrace();
            } finally {
                PENDING.decrementAndGet();
            }
        });
    }

    static boolean awaitIdle(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (PENDING.get() > 0) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    static void reset() {
        synchronized (LOCK) {
            generation++;
            for (List<RtcEngine> members : CHANNELS.values()) {
                for (RtcEngine engine : members) {
                    engine.forgetChannel();
                }
            }
            CHANNELS.clear();
            RELAYS.clear();
            CALLBACK_ERRORS.clear();
        }
    }

    /** Publishers visible in a channel: joined broadcasters, then streams relayed in (uid -> source engine). */
    static Map<Integer, RtcEngine> publishers(String channel) {
        Map<Integer, RtcEngine> result = new LinkedHashMap<>();
        List<RtcEngine> members = CHANNELS.get(channel);
        if (members != null) {
            for (RtcEngine engine : members) {
                if (engine.isPublishing()) {
                    result.put(engine.uid, engine);
                }
            }
        }
        List<Relay> relays = RELAYS.get(channel);
        if (relays != null) {
            for (Relay relay : relays) {
                if (!result.containsKey(relay.uid)) {
                    result.put(relay.uid, relay.source);
                }
            }
        }
        return result;
    }

    /** Reports to every member of the channel the users / streams that appeared or went away. */
    static void refresh(String channel) {
        if (channel == null) {
            return;
        }
        List<RtcEngine> members = CHANNELS.get(channel);
        if (members == null) {
            return;
        }
        Map<Integer, RtcEngine> publishers = publishers(channel);
        for (RtcEngine observer : members) {
            Map<Integer, RtcEngine> desired = new LinkedHashMap<>(publishers);
            desired.remove(observer.uid);
            desired.values().removeIf(source -> source == observer);
            for (Integer uid : new ArrayList<>(observer.knownUsers)) {
                if (!desired.containsKey(uid)) {
                    observer.remoteGone(uid, offlineReason(members, uid));
                }
            }
            for (Map.Entry<Integer, RtcEngine> entry : desired.entrySet()) {
                observer.remoteSeen(entry.getKey(), entry.getValue());
            }
        }
    }

    /** 2 (USER_OFFLINE_BECOME_AUDIENCE) when the user is still in the channel as audience, else 0 (QUIT). */
    private static int offlineReason(List<RtcEngine> members, int uid) {
        for (RtcEngine engine : members) {
            if (engine.uid == uid && !engine.isPublishing()) {
                return 2;
            }
        }
        return 0;
    }

    static void addRelay(Relay relay) {
        List<Relay> list = RELAYS.get(relay.channel);
        if (list == null) {
            list = new ArrayList<>();
            RELAYS.put(relay.channel, list);
        }
        list.add(relay);
    }

    static void removeRelay(Relay relay) {
        List<Relay> list = RELAYS.get(relay.channel);
        if (list != null) {
            list.remove(relay);
            if (list.isEmpty()) {
                RELAYS.remove(relay.channel);
            }
        }
    }
}
