/*
 * Part of the stand-in for Agora RTM 1.x (not an SDK class): the in-process RTM "server" shared by
 * every RtmClient in this JVM (who is logged in, who is in which channel, open call invitations) and
 * the single RTM event thread all callbacks run on.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class RtmHub {
    static final Object LOCK = new Object();

    /** userId -> the client logged in under it. */
    static final Map<String, RtmClient> ONLINE = new HashMap<>();
    /** channelId -> the joined channel objects (one per member). */
    static final Map<String, List<RtmChannel>> CHANNELS = new HashMap<>();
    /** Invitations sent to a callee that was not online, waiting for it to log in. */
    static final List<LocalInvitation> WAITING = new ArrayList<>();

    static volatile long peerOfflineTimeoutMs = Long.getLong("agora.rtm.peerOfflineTimeoutMs", 30_000L);
    static volatile long invitationExpireMs = Long.getLong("agora.rtm.invitationExpireMs", 60_000L);

    static final List<Throwable> CALLBACK_ERRORS = Collections.synchronizedList(new ArrayList<Throwable>());

    private static final AtomicInteger PENDING = new AtomicInteger();
    private static volatile int generation;
    private static final ScheduledExecutorService EXEC = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "agora-rtm-events");
        t.setDaemon(true);
        return t;
    });

    private RtmHub() {
    }

    /** Runs a callback on the RTM event thread, in posting order. */
    static void post(final Runnable callback) {
        final int gen = generation;
        PENDING.incrementAndGet();
        EXEC.execute(() -> {
            try {
                if (gen == generation) {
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

    /** Runs a server-side timer (invitation timeouts) on the event thread; not counted as pending work. */
    static ScheduledFuture<?> schedule(final Runnable task, long delayMs) {
        final int gen = generation;
        return EXEC.schedule(() -> {
            try {
                if (gen == generation) {
                    task.run();
                }
            } catch (Throwable t) {
                CALLBACK_ERRORS.add(t);
                t.printStackTrace();
            }
        }, Math.max(0L, delayMs), TimeUnit.MILLISECONDS);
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
            for (RtmClient client : new ArrayList<>(ONLINE.values())) {
                client.forget();
            }
            for (List<RtmChannel> members : CHANNELS.values()) {
                for (RtmChannel channel : members) {
                    channel.joined = false;
                }
            }
            for (LocalInvitation invitation : WAITING) {
                invitation.cancelTimer();
            }
            ONLINE.clear();
            CHANNELS.clear();
            WAITING.clear();
            CALLBACK_ERRORS.clear();
            peerOfflineTimeoutMs = Long.getLong("agora.rtm.peerOfflineTimeoutMs", 30_000L);
            invitationExpireMs = Long.getLong("agora.rtm.invitationExpireMs", 60_000L);
        }
    }

    static <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    static void failure(final ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            final ErrorInfo info = new ErrorInfo(code, description);
            post(() -> callback.onFailure(info));
        }
    }
}
