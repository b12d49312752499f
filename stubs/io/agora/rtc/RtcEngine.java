/*
 * Stand-in for Agora RTC 3.x's RtcEngine (create / destroy a process-wide engine, join / leave
 * channels, roles, video config, remote views, data streams, cross-channel relay) on an in-process
 * channel registry (RtcHub): joining reports onJoinChannelSuccess; broadcasters in the same channel
 * see each other (onUserJoined, remote-video start + onFirstRemoteVideoDecoded when video is on,
 * onFirstRemoteAudioFrame unless muted); leaving reports onUserOffline; data-stream messages reach the
 * other members (onStreamMessage); a relay shows the relaying user in the destination channels.
 * No media is captured or rendered. Far-side engines for tests come from LocalRtcNetwork.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {
    static final int ERR_FAILED = -1;
    static final int ERR_INVALID_ARGUMENT = -2;
    static final int ERR_NOT_READY = -3;
    static final int ERR_NOT_INITIALIZED = -7;
    static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    static final int MAX_STREAM_MESSAGE_BYTES = 1024;
    static final int MAX_DATA_STREAMS = 5;

    private static RtcEngine instance;
    private static final Random RANDOM = new Random();

    final Context context;
    final String appId;
    final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    volatile boolean destroyed;

    // settings
    int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    int clientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE;
    boolean videoEnabled;
    boolean localAudioMuted;
    boolean dualStreamMode;
    boolean speakerphone;
    int playbackSignalVolume = 100;
    VideoEncoderConfiguration encoderConfiguration;
    private File logFile;

    // channel state
    String channel;
    int uid;
    private long joinTime;
    final Set<Integer> knownUsers = new HashSet<>();
    private final Set<Integer> videoSeen = new HashSet<>();
    private final Set<Integer> audioSeen = new HashSet<>();
    final Map<Integer, View> remoteViews = new HashMap<>();
    final Map<Integer, IVideoSink> remoteSinks = new HashMap<>();
    private final Map<Integer, Boolean> dataStreams = new LinkedHashMap<>();
    final List<String> sentStreamMessages = new ArrayList<>();
    final List<RtcHub.Relay> relays = new ArrayList<>();

    RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        if (handler != null) {
            handlers.add(handler);
        }
    }

    /** The engine is one per process: a second create returns the live engine with the handler added. */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("invalid appId");
        }
        synchronized (RtcHub.LOCK) {
            if (instance != null && !instance.destroyed) {
                if (handler != null && !instance.handlers.contains(handler)) {
                    instance.handlers.add(handler);
                }
                return instance;
            }
            instance = new RtcEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    appId, handler);
            return instance;
        }
    }

    /** Destroys the process-wide engine: leaves its channel (the others see it go) and stops all callbacks. */
    public static void destroy() {
        synchronized (RtcHub.LOCK) {
            if (instance != null) {
                instance.destroyServerSide();
                instance = null;
            }
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    static RtcEngine current() {
        return instance;
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    public int setChannelProfile(int profile) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (profile != Constants.CHANNEL_PROFILE_COMMUNICATION && profile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
                return ERR_INVALID_ARGUMENT;
            }
            if (channel != null) {
                return ERR_NOT_READY;
            }
            channelProfile = profile;
            log("setChannelProfile " + profile);
            return 0;
        }
    }

    public int setClientRole(int role) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (role != IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER
                    && role != IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE) {
                return ERR_INVALID_ARGUMENT;
            }
            clientRole = role;
            log("setClientRole " + role);
            if (channel != null) {
                if (!isPublishing()) {
                    stopRelaysServerSide();
                }
                RtcHub.refresh(channel);
            }
            return 0;
        }
    }

    public int enableVideo() {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            videoEnabled = true;
            log("enableVideo");
            refreshWhereSeen();
            return 0;
        }
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            localAudioMuted = muted;
            log("muteLocalAudioStream " + muted);
            refreshWhereSeen();
            return 0;
        }
    }

    public int adjustPlaybackSignalVolume(int volume) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (volume < 0 || volume > 400) {
                return ERR_INVALID_ARGUMENT;
            }
            playbackSignalVolume = volume;
            return 0;
        }
    }

    public int setEnableSpeakerphone(boolean enabled) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            speakerphone = enabled;
            return 0;
        }
    }

    public int enableDualStreamMode(boolean enabled) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            dualStreamMode = enabled;
            return 0;
        }
    }

    /** Creates the log file (and its folders); the engine then appends one line per call / event. */
    public int setLogFile(String filePath) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (filePath == null || filePath.isEmpty()) {
                return ERR_INVALID_ARGUMENT;
            }
            File file = new File(filePath);
            File parent = file.getParentFile();
            try {
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return ERR_INVALID_ARGUMENT;
                }
                if (!file.exists() && !file.createNewFile()) {
                    return ERR_INVALID_ARGUMENT;
                }
            } catch (IOException e) {
                return ERR_INVALID_ARGUMENT;
            }
            logFile = file;
            log("setLogFile " + filePath);
            return 0;
        }
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (config == null || config.dimensions == null || config.dimensions.width <= 0 || config.dimensions.height <= 0) {
                return ERR_INVALID_ARGUMENT;
            }
            encoderConfiguration = config;
            return 0;
        }
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (channelName == null || channelName.isEmpty() || channelName.length() > 64) {
                return ERR_INVALID_ARGUMENT;
            }
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = RtcHub.CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                RtcHub.CHANNELS.put(channelName, members);
            }
            int assigned = optionalUid;
            while (assigned == 0 || uidTaken(members, assigned)) {
                if (optionalUid != 0) {
                    break;
                }
                assigned = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            }
            channel = channelName;
            uid = assigned;
            joinTime = System.currentTimeMillis();
            knownUsers.clear();
            videoSeen.clear();
            audioSeen.clear();
            members.add(this);
            log("joinChannel " + channelName + " uid=" + assigned);
            final String joined = channelName;
            final int myUid = assigned;
            emit(h -> h.onConnectionStateChanged(2, 0));
            emit(h -> h.onConnectionStateChanged(3, 1));
            final int elapsed = elapsed();
            emit(h -> h.onJoinChannelSuccess(joined, myUid, elapsed));
            RtcHub.refresh(channelName);
            return 0;
        }
    }

    public int leaveChannel() {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (channel == null) {
                return 0;
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinTime) / 1000);
            List<RtcEngine> members = RtcHub.CHANNELS.get(channel);
            stats.users = members == null ? 1 : members.size();
            leaveServerSide();
            emit(h -> h.onLeaveChannel(stats));
            emit(h -> h.onConnectionStateChanged(1, 5));
            return 0;
        }
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (canvas == null) {
                return ERR_INVALID_ARGUMENT;
            }
            if (canvas.view == null) {
                remoteViews.remove(canvas.uid);
            } else {
                remoteViews.put(canvas.uid, canvas.view);
            }
            return 0;
        }
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink render) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (render == null) {
                remoteSinks.remove(uid);
            } else {
                remoteSinks.put(uid, render);
            }
            return 0;
        }
    }

    /** Returns a stream id (1..5) or a negative error once five streams exist. */
    public int createDataStream(boolean reliable, boolean ordered) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (dataStreams.size() >= MAX_DATA_STREAMS) {
                return ERR_FAILED;
            }
            int id = dataStreams.size() + 1;
            dataStreams.put(id, reliable && ordered);
            return id;
        }
    }

    public int sendStreamMessage(int streamId, byte[] message) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (channel == null) {
                return ERR_NOT_READY;
            }
            if (!dataStreams.containsKey(streamId) || message == null || message.length == 0
                    || message.length > MAX_STREAM_MESSAGE_BYTES) {
                return ERR_INVALID_ARGUMENT;
            }
            sentStreamMessages.add(new String(message, java.nio.charset.StandardCharsets.UTF_8));
            final int from = uid;
            for (final RtcEngine other : RtcHub.CHANNELS.get(channel)) {
                if (other != this) {
                    final byte[] copy = message.clone();
                    other.emit(h -> h.onStreamMessage(from, streamId, copy));
                }
            }
            return 0;
        }
    }

    public int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (configuration == null || configuration.getDestChannelMediaInfos().isEmpty()) {
                return ERR_INVALID_ARGUMENT;
            }
            if (!relays.isEmpty()) {
                return ERR_FAILED;
            }
            if (channel == null || !isPublishing()) {
                // RELAY_STATE_FAILURE with RELAY_ERROR_FAILED_JOIN_SRC: only a broadcaster in a channel can relay.
                emit(h -> h.onChannelMediaRelayStateChanged(3, 4));
                return 0;
            }
            emit(h -> h.onChannelMediaRelayStateChanged(1, 0));
            List<String> targets = new ArrayList<>();
            for (Map.Entry<String, ChannelMediaInfo> entry : configuration.getDestChannelMediaInfos().entrySet()) {
                String dest = entry.getKey();
                if (dest == null || dest.isEmpty() || dest.equals(channel)) {
                    continue;
                }
                ChannelMediaInfo info = entry.getValue();
                int relayUid = info == null || info.uid == 0 ? uid : info.uid;
                RtcHub.Relay relay = new RtcHub.Relay(this, dest, relayUid);
                relays.add(relay);
                RtcHub.addRelay(relay);
                targets.add(dest);
            }
            if (targets.isEmpty()) {
                emit(h -> h.onChannelMediaRelayStateChanged(3, 5));
                return 0;
            }
            emit(h -> h.onChannelMediaRelayEvent(2));
            emit(h -> h.onChannelMediaRelayEvent(3));
            emit(h -> h.onChannelMediaRelayStateChanged(2, 0));
            emit(h -> h.onChannelMediaRelayEvent(4));
            log("startChannelMediaRelay " + targets);
            for (String dest : targets) {
                RtcHub.refresh(dest);
            }
            return 0;
        }
    }

    public int stopChannelMediaRelay() {
        synchronized (RtcHub.LOCK) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (relays.isEmpty()) {
                return ERR_FAILED;
            }
            stopRelaysServerSide();
            return 0;
        }
    }

    // ---- server side (RtcHub.LOCK held) ----

    boolean isPublishing() {
        return channel != null && !destroyed && (channelProfile == Constants.CHANNEL_PROFILE_COMMUNICATION
                || clientRole == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
    }

    /** A remote user / stream is (still) visible to this engine: report what is new about it. */
    void remoteSeen(final int remoteUid, RtcEngine source) {
        final int elapsed = elapsed();
        if (knownUsers.add(remoteUid)) {
            emit(h -> h.onUserJoined(remoteUid, elapsed));
        }
        if (source.videoEnabled) {
            if (videoSeen.add(remoteUid)) {
                final int[] size = source.videoSize();
                emit(h -> h.onRemoteVideoStateChanged(remoteUid, 1, 0, elapsed));
                emit(h -> h.onFirstRemoteVideoDecoded(remoteUid, size[0], size[1], elapsed));
                emit(h -> h.onRemoteVideoStateChanged(remoteUid, 2, 0, elapsed));
            }
        } else if (videoSeen.remove(remoteUid)) {
            emit(h -> h.onRemoteVideoStateChanged(remoteUid, 0, 5, elapsed));
        }
        if (!source.localAudioMuted && audioSeen.add(remoteUid)) {
            emit(h -> h.onFirstRemoteAudioFrame(remoteUid, elapsed));
        }
    }

    /** A remote user / stream went away (reason 0 quit, 2 became audience). */
    void remoteGone(final int remoteUid, final int reason) {
        final int elapsed = elapsed();
        knownUsers.remove(remoteUid);
        audioSeen.remove(remoteUid);
        if (videoSeen.remove(remoteUid)) {
            emit(h -> h.onRemoteVideoStateChanged(remoteUid, 0, 7, elapsed));
        }
        emit(h -> h.onUserOffline(remoteUid, reason));
    }

    private void leaveServerSide() {
        String left = channel;
        stopRelaysServerSide();
        List<RtcEngine> members = RtcHub.CHANNELS.get(left);
        if (members != null) {
            members.remove(this);
            if (members.isEmpty()) {
                RtcHub.CHANNELS.remove(left);
            }
        }
        log("leaveChannel " + left);
        forgetChannel();
        RtcHub.refresh(left);
    }

    void forgetChannel() {
        channel = null;
        knownUsers.clear();
        videoSeen.clear();
        audioSeen.clear();
        relays.clear();
    }

    private void stopRelaysServerSide() {
        if (relays.isEmpty()) {
            return;
        }
        List<String> targets = new ArrayList<>();
        for (RtcHub.Relay relay : relays) {
            RtcHub.removeRelay(relay);
            targets.add(relay.channel);
        }
        relays.clear();
        emit(h -> h.onChannelMediaRelayStateChanged(0, 0));
        log("stopChannelMediaRelay " + targets);
        for (String dest : targets) {
            RtcHub.refresh(dest);
        }
    }

    void destroyServerSide() {
        if (destroyed) {
            return;
        }
        if (channel != null) {
            leaveServerSide();
        }
        destroyed = true;
        handlers.clear();
    }

    /** Resolution the others decode: the encoder's, turned upright for a fixed-portrait encoder. */
    int[] videoSize() {
        int w = 640;
        int h = 360;
        VideoEncoderConfiguration config = encoderConfiguration;
        if (config != null) {
            w = config.dimensions.width;
            h = config.dimensions.height;
            if (config.orientationMode == VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT && w > h) {
                int t = w;
                w = h;
                h = t;
            }
        }
        return new int[]{w, h};
    }

    private void refreshWhereSeen() {
        if (channel != null) {
            RtcHub.refresh(channel);
        }
        for (RtcHub.Relay relay : relays) {
            RtcHub.refresh(relay.channel);
        }
    }

    private static boolean uidTaken(List<RtcEngine> members, int candidate) {
        for (RtcEngine engine : members) {
            if (engine.uid == candidate) {
                return true;
            }
        }
        return false;
    }

    private int elapsed() {
        return (int) Math.min(Integer.MAX_VALUE, System.currentTimeMillis() - joinTime);
    }

    interface Event {
        void fire(IRtcEngineEventHandler handler);
    }

    void emit(final Event event) {
        RtcHub.post(this, () -> {
            for (IRtcEngineEventHandler handler : handlers) {
                event.fire(handler);
            }
        });
    }

    private void log(String line) {
        File file = logFile;
        if (file == null) {
            return;
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
            // A log that cannot be written is skipped, as the SDK does.
        }
    }
}
