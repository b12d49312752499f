/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. Seed fills a new store with the data a running server holds before anyone
 * uses it: the dict config (banners, home menus, labels, report reasons, gift types, chat prices,
 * auto messages, level info, share config, VIP and diamond packages, mute lengths, feed menus),
 * the app config (initData), the official account, and a few demo accounts (anchors with photos
 * and rooms, one broadcasting, ordinary users who follow them and sent them gifts) with plain
 * generated pictures served under files/seed/, a few posts and today's bubbles; the demo users hold
 * 1000 / 200 / 50 diamonds. -Dtaltaza.backend.demoUsers=false leaves the demo accounts out.
 *
 * Units: prices in dicts are yuan (PAY_VIP_TYPE value, DIAMOND_PAY value), diamonds per minute
 * (VIDEO/VOICE_CHAT_PRICE value), diamonds (GIFT_TYPE value); DIAMOND_PAY remark = diamonds bought,
 * PAY_VIP_TYPE code = days; 10 diamonds = 1 yuan.
 */
package com.taltaza.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Seed {
    /** Password of every demo account (phones 13900000001...). */
    static final String DEMO_PASSWORD = "taltaza123";

    private Seed() {
    }

    static void seed(BackendServer server) {
        Store s = server.store();
        String files = server.baseUrl() + FilesAndPages.FILES_PATH + "/";

        // ---- official account
        User sys = s.createUser(null, 0);
        s.setSystemUser(sys);
        sys.nickname = "TaltaZa官方";
        sys.userName = sys.nickname;
        sys.avatar = image(s, files, "seed/avatar/official.png", 200, 200, 0xE91E63);
        sys.gender = 0;
        sys.sig = "官方客服，有问题请留言";

        // ---- dicts
        String[][] banners = {{"平台须知", FilesAndPages.pageUrl(server, "ptxz")},
                {"主播招募", FilesAndPages.pageUrl(server, "anchorAgreement")}, {"新人福利", ""}};
        int[] bannerColors = {0xFF7AA2, 0x7C4DFF, 0x26C6DA};
        for (int i = 0; i < banners.length; i++) {
            String logo = image(s, files, "seed/banner/" + (i + 1) + ".png", 750, 300, bannerColors[i]);
            s.addDict("HOME_BANNER", banners[i][0], banners[i][1], banners[i][1].isEmpty() ? "" : "url", logo, null);
        }
        String[][] homeMenu = {{"推荐", "1"}, {"在线", "2"}, {"新人", "3"}, {"同城", "4"}};
        for (String[] m : homeMenu) s.addDict("HOME_MENU", m[0], m[1], null, null, null);
        String[][] anchorMenu = {{"活跃", "5"}, {"新人", "7"}};
        for (String[] m : anchorMenu) s.addDict("HOME_MENU_ANCHOR", m[0], m[1], null, null, null);
        for (String l : new String[]{"温柔", "御姐", "萌妹", "高颜值", "声音好听", "幽默", "知性", "才艺", "运动", "宅"}) {
            s.addDict("LABEL", l, l, null, null, null);
        }
        for (String r : new String[]{"色情低俗", "政治敏感", "诈骗广告", "人身攻击", "侵犯隐私", "其他"}) {
            s.addDict("REPORT_MENU", r, r, null, null, null);
        }
        Object[][] gifts = {{"玫瑰", 1, ""}, {"棒棒糖", 10, ""}, {"爱心", 52, ""}, {"香水", 99, ""},
                {"钻戒", 520, ""}, {"跑车", 1314, ""}, {"城堡", 5200, "VIP"}, {"火箭", 9999, "VIP"}};
        int color = 0xFFB300;
        for (int i = 0; i < gifts.length; i++) {
            String logo = image(s, files, "seed/gift/" + (i + 1) + ".png", 128, 128, color + i * 0x000F10);
            Store.Dict d = s.addDict("GIFT_TYPE", (String) gifts[i][0], String.valueOf(gifts[i][1]),
                    (String) gifts[i][2], logo, "");
            if (i < 6) s.addDict("ONE_TO_ONE_GIFT_TYPE", d.name, d.value, d.code, d.logo, d.remark);
        }
        for (int p : new int[]{30, 50, 80, 100, 150, 200}) {
            s.addDict("VIDEO_CHAT_PRICE", p + "晶钻/分钟", String.valueOf(p), null, null, (p / 10) + "元/分钟");
        }
        for (int p : new int[]{20, 30, 50, 80, 100}) {
            s.addDict("VOICE_CHAT_PRICE", p + "晶钻/分钟", String.valueOf(p), null, null, (p / 10) + "元/分钟");
        }
        for (String m : new String[]{"你好呀，很高兴认识你～", "在吗？想和你聊聊天", "看了你的资料，感觉我们很合得来",
                "今天过得怎么样？", "有空视频聊聊吗？", "晚上好，在忙什么呢？"}) {
            s.addDict("AUTO_MESSAGE", m, m, null, null, null);
        }
        int[] levels = {0, 100, 300, 600, 1000, 2000, 5000, 10000, 20000, 50000};
        for (int i = 0; i < levels.length; i++) {
            s.addDict("LEVLE_INFO", "LV" + (i + 1), String.valueOf(levels[i]), null, null,
                    i == 0 ? "注册即可获得" : "累计消费满" + levels[i] + "元");
        }
        s.addDict("SHARE_CONFIG", "邀请注册奖励", "5", null, null, "好友通过你的邀请码注册，奖励5元");
        s.addDict("SHARE_CONFIG", "充值分成", "10", null, null, "好友每次充值，你获得10%分成");
        String[][] vip = {{"1个月", "30", "30"}, {"3个月", "78", "90"}, {"12个月", "258", "365"}};
        for (String[] v : vip) s.addDict("PAY_VIP_TYPE", v[0], v[1], v[2], null, "有效期" + v[2] + "天");
        int[][] diamonds = {{6, 60}, {30, 300}, {68, 680}, {128, 1280}, {328, 3280}, {648, 6480}};
        for (int[] d : diamonds) s.addDict("DIAMOND_PAY", d[1] + "晶钻", String.valueOf(d[0]), null, null, String.valueOf(d[1]));
        int[] mute = {10, 30, 60, 1440};
        for (int m : mute) s.addDict("ban_user_word", m >= 60 ? "禁言" + (m / 60) + "小时" : "禁言" + m + "分钟", String.valueOf(m), null, null, null);
        String[][] feed = {{"推荐", "recommend"}, {"关注", "follow"}, {"最新", "new"}, {"同城", "city"}, {"秘密", "secret"}, {"视频", "video"}, {"冒泡", "冒泡"}};
        for (String[] f : feed) s.addDict("DYNAMIC_MENU", f[0], f[1], null, null, null);
        String[][] secret = {{"最新", "new"}, {"最热", "hot"}, {"我的", "mine"}};
        for (String[] f : secret) s.addDict("DYNAMIC_SECRET_MENU", f[0], f[1], null, null, null);
        s.addDict("ANDROID_VERSION", "安卓版本", "1.1.3", null, null, null);

        // ---- app config (InitDataVo)
        s.appConfig.put("androidVersion", "1.1.3");
        s.appConfig.put("androidVersionDownloadUrl", FilesAndPages.pageUrl(server, "download"));
        s.appConfig.put("gzhAvatar", sys.avatar);
        s.appConfig.put("gzhName", "TaltaZa服务号");
        s.appConfig.put("gzhUrl", FilesAndPages.pageUrl(server, "ptxz"));
        s.appConfig.put("updateVersionForce", 0);
        s.appConfig.put("updateDesc", "");
        s.appConfig.put("modeEvade", 0);
        s.appConfig.put("screenCaptureInterval", 30);
        s.appConfig.put("screenCaptureState", 0);
        s.appConfig.put("privateContactMinPrice", 20000);

        if (!"false".equals(System.getProperty("taltaza.backend.demoUsers"))) demoUsers(s, files);
    }

    private static void demoUsers(Store s, String files) {
        Object[][] anchors = {
                {"小雨", "上海", "1998-05-12", "温柔 声音好听", "喜欢唱歌，也喜欢听你说话", 0xF48FB1},
                {"婉清", "北京", "1996-09-03", "知性 御姐", "慢慢来，比较快", 0xCE93D8},
                {"若曦", "杭州", "1999-02-20", "萌妹 宅", "今天也要开心鸭", 0x90CAF9},
                {"沐沐", "成都", "1997-11-30", "幽默 运动", "爱笑的女孩运气不会太差", 0xA5D6A7},
                {"糖糖", "广州", "2000-07-07", "高颜值 才艺", "会跳舞的小仙女", 0xFFCC80},
                {"安琪", "深圳", "1995-12-24", "温柔 知性", "一起看星星吧", 0xB0BEC5}};
        Object[][] users = {{"阿杰", "上海", "1993-04-18", 0x64B5F6}, {"大伟", "北京", "1990-08-08", 0x4DB6AC},
                {"小林", "杭州", "1995-01-15", 0x9575CD}};
        long now = s.now();
        int n = 1;
        User[] a = new User[anchors.length];
        for (int i = 0; i < anchors.length; i++, n++) {
            Object[] d = anchors[i];
            User u = s.createUser(String.format("139%08d", n), AccountApi.REG_PHONE);
            s.setPassword(u, DEMO_PASSWORD);
            u.nickname = (String) d[0];
            u.userName = u.nickname;
            u.city = (String) d[1];
            u.birthday = d[2] + " 00:00:00";
            u.labels = (String) d[3];
            u.sig = (String) d[4];
            u.gender = 0;
            u.avatar = image(s, files, "seed/avatar/" + u.userId + ".png", 200, 200, (Integer) d[5]);
            u.integralLevel = 3 + i % 4;
            u.loginTime = now - i * 600_000L;
            for (int k = 0; k < 2; k++) {
                User.Media m = new User.Media(s.nextId(), now);
                m.modeType = 3;
                m.mediaType = 1;
                m.width = 400;
                m.height = 600;
                m.url = image(s, files, "seed/wall/" + u.userId + "_" + k + ".png", 400, 600, (Integer) d[5] - 0x101010 * k);
                u.media.add(m);
            }
            s.approveAnchor(u.userId);
            u.videoChatPrice = 30 + 10 * (i % 3);
            u.voiceChatPrice = 20 + 10 * (i % 2);
            u.onlineState = i < 4 ? User.FREE : User.OFFLINE;
            a[i] = u;
        }
        Room live = s.room(a[0].userId);
        live.title = "聊聊天～";
        live.url = a[0].avatar;
        live.openRoom = 1;
        live.openTime = now;
        live.modeCount = 128;
        a[0].onlineState = User.LIVE;

        User[] v = new User[users.length];
        for (int i = 0; i < users.length; i++, n++) {
            Object[] d = users[i];
            User u = s.createUser(String.format("139%08d", n), AccountApi.REG_PHONE);
            s.setPassword(u, DEMO_PASSWORD);
            u.nickname = (String) d[0];
            u.userName = u.nickname;
            u.city = (String) d[1];
            u.birthday = d[2] + " 00:00:00";
            u.gender = 1;
            u.avatar = image(s, files, "seed/avatar/" + u.userId + ".png", 200, 200, (Integer) d[3]);
            u.integralLevel = 1 + i;
            u.loginTime = now - (i + 1) * 900_000L;
            v[i] = u;
        }
        // follows and gifts among the demo accounts (the rankings read the gifts)
        int[][] gifts = {{0, 0, 520}, {0, 1, 99}, {1, 0, 1314}, {1, 2, 52}, {2, 3, 10}, {2, 0, 99}};
        for (int[] g : gifts) {
            s.follow(v[g[0]].userId, a[g[1]].userId);
            s.record(v[g[0]].userId, a[g[1]].userId, g[2], 0, "礼物");
        }
        s.follow(a[0].userId, v[1].userId);
        int[] wallets = {1000, 200, 50};
        for (int i = 0; i < v.length; i++) v[i].diamond = wallets[i];

        // a few posts, a comment and praises, and today's bubbles
        FeedApi.Data feed = FeedApi.data(s);
        String[] texts = {"今天的晚霞好美，有人一起看吗？", "新学了一首歌，晚上直播唱给你们听～", "周末去爬山，求推荐路线"};
        for (int i = 0; i < texts.length; i++) {
            User u = a[i];
            FeedApi.Post p = new FeedApi.Post();
            p.id = feed.nextPost++;
            p.userId = u.userId;
            p.createTime = now - (i + 1) * 3_600_000L;
            p.content = texts[i];
            p.city = u.city;
            User.Media m = u.media.get(0);
            com.alibaba.fastjson.JSONObject md = new com.alibaba.fastjson.JSONObject(true);
            md.put("url", m.url);
            md.put("mediaType", 1);
            md.put("order", 0);
            md.put("width", m.width);
            md.put("height", m.height);
            p.media.add(md);
            p.mediaType = 1;
            p.praises.add(v[i].userId);
            feed.posts.put(p.id, p);
        }
        FeedApi.Comment c = new FeedApi.Comment();
        c.id = feed.nextComment++;
        c.talkId = 1;
        c.userId = v[0].userId;
        c.createTime = now - 1_800_000L;
        c.content = "真好看！";
        c.level = 1;
        feed.comments.put(c.id, c);
        int[][] bubbles = {{0, BubbleApi.VIDEO}, {1, BubbleApi.TEXT}, {3, BubbleApi.VOICE}};
        for (int[] b : bubbles) {
            BubbleApi.Bubble x = new BubbleApi.Bubble();
            x.id = s.nextId();
            x.userId = a[b[0]].userId;
            x.type = b[1];
            x.city = a[b[0]].city;
            x.time = now - b[0] * 600_000L;
            BubbleApi.data(s).bubbles.add(x);
        }
    }

    /** Writes a plain one-colour PNG under the file folder and returns its URL. */
    static String image(Store s, String filesUrl, String key, int w, int h, int rgb) {
        try {
            Path p = s.fileDir.resolve(key);
            Files.createDirectories(p.getParent());
            Files.write(p, png(w, h, rgb));
            return filesUrl + key;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
