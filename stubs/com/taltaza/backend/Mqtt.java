/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. Mqtt runs the in-JVM MQTT broker the app's paho client connects to
 * (moquette 0.17 on 127.0.0.1, a free port, anonymous, no persistence, no websocket, telemetry
 * off) and publishes the server's events as the app's BroadcastMsgVo JSON. It also listens to what
 * clients publish (the anchors' room_number_state heartbeat) and hands it to the domains.
 *
 * Topics: BROADCAST (every client, from api/common/mqtt/getTopic), user_<userId> (the logged-in
 * user's own, also from getTopic), room_number_<roomNumber> (a live room; the app subscribes by
 * itself), room_number_state (anchors publish their heartbeat there).
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.util.ReferenceCountUtil;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class Mqtt {
    public static final String BROADCAST = "taltaza_broadcast";
    public static final String ROOM_STATE = "room_number_state";
    /** Client id prefix of logged-in app clients (MQTTManager): the rest is the userId. */
    public static final String CLIENT_PREFIX = "QDXM_MQTT_MOBILE_";
    public static final String USERNAME = "taltaza", PASSWORD = "taltaza";
    private static final String SENDER = "taltaza-backend";
    private static final int KEEP = 500;

    public static String userTopic(long userId) {
        return "user_" + userId;
    }

    public static String roomTopic(String roomNumber) {
        return "room_number_" + roomNumber;
    }

    /** One message the server published (kept for tests, the last 500). */
    public static final class Sent {
        public final String topic;
        public final JSONObject payload;

        Sent(String topic, JSONObject payload) {
            this.topic = topic;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return topic + " " + payload;
        }
    }

    private final Server server = new Server();
    private final int port;
    private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
    /** (topic, payload text) listeners for client publishes; called under the store's lock. */
    private final List<BiConsumer<String, String>> listeners = new CopyOnWriteArrayList<>();
    private final Object lock;

    Mqtt(Object lock) throws IOException {
        this.lock = lock;
        this.port = freePort();
        Properties p = new Properties();
        p.setProperty(IConfig.HOST_PROPERTY_NAME, "127.0.0.1");
        p.setProperty(IConfig.PORT_PROPERTY_NAME, Integer.toString(port));
        p.setProperty(IConfig.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        p.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false");
        p.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        List<InterceptHandler> handlers = new ArrayList<>();
        handlers.add(new Inbound());
        server.startServer(new MemoryConfig(p), handlers);
    }

    public int port() {
        return port;
    }

    /** The broker address as MqttConfigBean.host wants it. */
    public String uri() {
        return "tcp://127.0.0.1:" + port;
    }

    /** The topics a client subscribes to (api/common/mqtt/getTopic). */
    public List<String> topicsFor(User user) {
        List<String> l = new ArrayList<>();
        l.add(BROADCAST);
        if (user != null) l.add(userTopic(user.userId));
        return l;
    }

    /** Publishes a JSON payload (QoS 1, not retained). */
    public void publish(String topic, JSONObject payload) {
        byte[] bytes = JSON.toJSONString(payload).getBytes(StandardCharsets.UTF_8);
        MqttPublishMessage msg = MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(bytes))
                .build();
        // The broker takes the message over (it releases the payload once delivered).
        server.internalPublish(msg, SENDER);
        synchronized (sent) {
            sent.add(new Sent(topic, payload));
            if (sent.size() > KEEP) sent.remove(0);
        }
    }

    /** A BroadcastMsgVo with the app's default colours. */
    public static JSONObject broadcast(String modeType, String content) {
        JSONObject o = new JSONObject(true);
        o.put("modeType", modeType);
        o.put("content", content == null ? "" : content);
        o.put("borderColor", "#55ffffff");
        o.put("labelBackground", "#4B000000");
        o.put("fontColor", "#ffffff");
        o.put("showGender", 2);
        o.put("broadcastModeEnum", modeType);
        return o;
    }

    /** A rolling-screen notice to every client; logo "vip", "withdraw" or anything else (diamond). */
    public void rollingScreen(String content, String logo) {
        JSONObject o = broadcast("rolling_screen", content);
        if (logo != null) o.put("modeLogo", logo);
        publish(BROADCAST, o);
    }

    /** Ends a user's 1v1 call (live_block, modeTo = the user) on the user's own topic. */
    public void liveBlock(long userId, String content) {
        JSONObject o = broadcast("live_block", content);
        o.put("modeTo", String.valueOf(userId));
        publish(userTopic(userId), o);
    }

    /** What the server published so far, oldest first (the last 500). */
    public List<Sent> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    /** Listens to what clients publish (called under the store's lock). */
    public void onClientPublish(BiConsumer<String, String> listener) {
        listeners.add(listener);
    }

    void stop() {
        server.stopServer();
    }

    private final class Inbound extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "taltaza-backend-inbound";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            try {
                if (SENDER.equals(msg.getClientID())) return;
                ByteBuf buf = msg.getPayload();
                String text = buf.toString(buf.readerIndex(), buf.readableBytes(), StandardCharsets.UTF_8);
                synchronized (lock) {
                    for (BiConsumer<String, String> l : listeners) {
                        try {
                            l.accept(msg.getTopicName(), text);
                        } catch (RuntimeException e) {
                            System.err.println("[backend] mqtt listener failed: " + e);
                        }
                    }
                }
            } finally {
                ReferenceCountUtil.release(msg.getPayload());
            }
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
