/*
 * Test hook of the Agora RTC stand-in (not an SDK class). RtcEngine.create / destroy manage the one
 * engine the app uses; a test that plays the far side makes extra, independent engines here and
 * drives them with the normal RtcEngine API:
 *
 *   RtcEngine peer = LocalRtcNetwork.createEngine(context, peerHandler);
 *   peer.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
 *   peer.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
 *   peer.enableVideo();
 *   peer.joinChannel(null, "1001", null, 1002);   // the app's handler sees onUserJoined(1002, ..) etc.
 *   peer.sendStreamMessage(peer.createDataStream(true, true), "gift：x".getBytes(UTF_8));
 *   LocalRtcNetwork.destroyEngine(peer);           // the app sees onUserOffline(1002, 0)
 *
 * All engine callbacks run on one RTC event thread ("agora-rtc-events"); awaitIdle waits for them.
 * The read-only queries below report the registry's state for assertions.
 */
package io.agora.rtc;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public final class LocalRtcNetwork {
    private LocalRtcNetwork() {
    }

    /** A far-side engine, independent of the app's process-wide one. */
    public static RtcEngine createEngine(Context context, IRtcEngineEventHandler handler) {
        return new RtcEngine(context, "local-far-side", handler);
    }

    /** Leaves and destroys a far-side engine made by createEngine (RtcEngine.destroy() only handles the app's). */
    public static void destroyEngine(RtcEngine engine) {
        synchronized (RtcHub.LOCK) {
            engine.destroyServerSide();
        }
    }

    /** The app's engine made by RtcEngine.create and not yet destroyed, or null. */
    public static RtcEngine appEngine() {
        synchronized (RtcHub.LOCK) {
            return RtcEngine.current();
        }
    }

    /** Every uid joined to the channel (any role), in join order. */
    public static List<Integer> users(String channel) {
        List<Integer> uids = new ArrayList<>();
        synchronized (RtcHub.LOCK) {
            List<RtcEngine> members = RtcHub.CHANNELS.get(channel);
            if (members != null) {
                for (RtcEngine engine : members) {
                    uids.add(engine.uid);
                }
            }
        }
        return uids;
    }

    /** The uids whose streams are visible in the channel: broadcasters and streams relayed in. */
    public static List<Integer> publishers(String channel) {
        synchronized (RtcHub.LOCK) {
            return new ArrayList<>(RtcHub.publishers(channel).keySet());
        }
    }

    /** The channel the engine is in, or null. */
    public static String channelOf(RtcEngine engine) {
        synchronized (RtcHub.LOCK) {
            return engine.channel;
        }
    }

    public static int uidOf(RtcEngine engine) {
        synchronized (RtcHub.LOCK) {
            return engine.uid;
        }
    }

    /** Destination channels the engine is relaying its stream into. */
    public static List<String> relayTargets(RtcEngine engine) {
        List<String> targets = new ArrayList<>();
        synchronized (RtcHub.LOCK) {
            for (RtcHub.Relay relay : engine.relays) {
                targets.add(relay.channel);
            }
        }
        return targets;
    }

    /** Data-stream messages the engine has sent, decoded as UTF-8, oldest first. */
    public static List<String> sentStreamMessages(RtcEngine engine) {
        synchronized (RtcHub.LOCK) {
            return new ArrayList<>(engine.sentStreamMessages);
        }
    }

    /** The view (setupRemoteVideo) or sink (setRemoteVideoRenderer) bound to a remote uid, or null. */
    public static Object remoteRendererOf(RtcEngine engine, int uid) {
        synchronized (RtcHub.LOCK) {
            Object view = engine.remoteViews.get(uid);
            return view != null ? view : engine.remoteSinks.get(uid);
        }
    }

    public static boolean awaitIdle(long timeoutMs) {
        return RtcHub.awaitIdle(timeoutMs);
    }

    /** Empties every channel without callbacks; queued callbacks are dropped. Also drops the app's engine. */
    public static void reset() {
        synchronized (RtcHub.LOCK) {
            RtcHub.reset();
        }
        RtcEngine.destroy();
    }

    /** Exceptions thrown by handlers on the RTC event thread (they are also printed). */
    public static List<Throwable> callbackErrors() {
        synchronized (RtcHub.CALLBACK_ERRORS) {
            return new ArrayList<>(RtcHub.CALLBACK_ERRORS);
        }
    }
}
