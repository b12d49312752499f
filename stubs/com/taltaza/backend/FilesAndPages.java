/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. FilesAndPages: the upload form the Qiniu stand-in posts to (multipart
 * token, key, file; answers like Qiniu: {key, hash, fsize, mimeType, w, h}, or an HTTP error with
 * {error}), the uploaded files served back under files/<key> (query strings such as Qiniu's
 * ?imageView2/... are ignored; byte ranges are honoured for players), and the H5 pages the app
 * opens in its web view (agreements, platform notice, anchor pages) as plain HTML.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class FilesAndPages implements Router.Domain {
    static final String UPLOAD_PATH = "upload";
    static final String FILES_PATH = "files";
    static final String H5_PATH = "h5";
    /** H5 pages: path under h5/ -> {title, body paragraphs}. */
    static final Map<String, String[]> PAGES = new LinkedHashMap<>();
    private static final long MAX_UPLOAD = 200L * 1024 * 1024;

    static {
        PAGES.put("yhxy", new String[]{"用户协议",
                "欢迎使用 TaltaZa。注册或登录即表示你同意本协议。",
                "你应使用真实、合法的手机号注册，并妥善保管账号与密码；账号仅限本人使用，不得转让或出借。",
                "你发布的文字、图片、语音和视频应遵守法律法规，不得含有色情、暴力、诈骗或侵犯他人权益的内容。",
                "平台有权对违规内容进行删除，对违规账号采取禁言、封禁直播或注销等措施。",
                "晶钻、VIP 等虚拟商品一经购买不予退还，仅可在平台内使用。"});
        PAGES.put("agreement", new String[]{"隐私政策",
                "我们仅收集提供服务所必需的信息：手机号、设备信息、你主动填写的资料以及你上传的内容。",
                "位置信息仅在你授权后用于同城推荐，你可以随时在系统设置中关闭。",
                "我们不会向第三方出售你的个人信息；除法律要求外，未经你同意不会对外提供。",
                "你可以在“我的-设置”中修改资料、修改密码或退出登录。"});
        PAGES.put("ptxz", new String[]{"平台须知",
                "请文明聊天，尊重他人，禁止发布违法违规内容。",
                "平台不会以任何形式索要你的密码或验证码，谨防诈骗。",
                "主播视频/语音通话按分钟计费，余额不足时通话将自动结束。",
                "如遇骚扰或违规行为，请在对方主页或通话中点击举报，我们会尽快处理。"});
        PAGES.put("anchorAgreement", new String[]{"主播入驻协议",
                "申请成为主播需完善个人资料并通过实名认证，认证信息仅用于身份核验。",
                "主播应保证直播与通话内容健康合规，不得诱导用户进行线下交易。",
                "主播收益按平台规则结算，提现需绑定本人支付宝账号并经审核。",
                "违反协议的主播将被取消主播资格，未结算收益按规则处理。"});
        PAGES.put("anchorEarning", new String[]{"收益说明",
                "主播收到的礼物、通话和私密联系方式解锁收入计入收益。",
                "收益按 100 晶钻 = 1 元折算，单次提现不少于 10 元，工作人员将在一个工作日内审核。"});
        PAGES.put("download", new String[]{"下载 TaltaZa",
                "请在应用商店搜索 TaltaZa 下载最新版本。"});
    }

    private final BackendServer server;

    FilesAndPages(BackendServer server) {
        this.server = server;
    }

    @Override
    public void register(Router r) {
        r.raw(UPLOAD_PATH, (ex, path) -> upload(ex));
        r.raw(FILES_PATH, this::file);
        r.raw(H5_PATH, this::page);
    }

    // ------------------------------------------------------------------ upload

    private void upload(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            error(ex, 405, "only POST");
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = boundary(type);
        if (boundary == null) {
            error(ex, 400, "multipart/form-data required");
            return;
        }
        byte[] body = BackendServer.readAll(ex.getRequestBody());
        if (body.length > MAX_UPLOAD) {
            error(ex, 413, "file too large");
            return;
        }
        Map<String, byte[]> fields = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        parseMultipart(body, boundary, fields, fileNames);
        String token = text(fields.get("token"));
        String key = text(fields.get("key"));
        byte[] file = fields.get("file");
        if (token == null) {
            error(ex, 401, "token not specified");
            return;
        }
        if (file == null) {
            error(ex, 400, "file not specified");
            return;
        }
        Store store = server.store();
        Store.UploadGrant grant;
        synchronized (store) {
            grant = store.useUploadGrant(token, key);
        }
        if (grant == null) {
            error(ex, 401, "bad token");
            return;
        }
        Path target = store.fileDir.resolve(grant.key).normalize();
        if (!target.startsWith(store.fileDir)) {
            error(ex, 400, "bad key");
            return;
        }
        Files.createDirectories(target.getParent());
        Files.write(target, file);
        JSONObject o = new JSONObject(true);
        o.put("key", grant.key);
        o.put("hash", hash(file));
        o.put("fsize", file.length);
        o.put("mimeType", mime(grant.key));
        int[] wh = imageSize(file);
        if (wh != null) {
            o.put("w", wh[0]);
            o.put("h", wh[1]);
        }
        BackendServer.send(ex, 200, "application/json;charset=UTF-8", BackendServer.json(o));
    }

    private static void error(HttpExchange ex, int status, String msg) throws IOException {
        JSONObject o = new JSONObject();
        o.put("error", msg);
        BackendServer.send(ex, status, "application/json;charset=UTF-8", BackendServer.json(o));
    }

    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9).trim();
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return null;
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> fields, Map<String, String> fileNames) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) break;
            byte[] content = new byte[next - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = null, fileName = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
                for (String p : line.split(";")) {
                    p = p.trim();
                    if (p.startsWith("name=")) name = unquote(p.substring(5));
                    else if (p.startsWith("filename=")) fileName = unquote(p.substring(9));
                }
            }
            if (name != null) {
                fields.put(name, content);
                if (fileName != null) fileNames.put(name, fileName);
            }
            pos = next + 2;
        }
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(byte[] b) {
        if (b == null) return null;
        String s = new String(b, StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? null : s;
    }

    private static String hash(byte[] b) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(b);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(java.util.Arrays.hashCode(b));
        }
    }

    /** Width and height of a PNG, GIF or JPEG, else null. */
    static int[] imageSize(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new int[]{be32(b, 16), be32(b, 20)};
        }
        if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return new int[]{(b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8};
        }
        if (b.length > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            int i = 2;
            while (i + 9 < b.length) {
                if ((b[i] & 0xff) != 0xFF) {
                    i++;
                    continue;
                }
                int marker = b[i + 1] & 0xff;
                if (marker == 0xD8 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7) || marker == 0xFF) {
                    i += marker == 0xFF ? 1 : 2;
                    continue;
                }
                int len = (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    int h = (b[i + 5] & 0xff) << 8 | (b[i + 6] & 0xff);
                    int w = (b[i + 7] & 0xff) << 8 | (b[i + 8] & 0xff);
                    return new int[]{w, h};
                }
                i += 2 + len;
            }
        }
        return null;
    }

    private static int be32(byte[] b, int o) {
        return (b[o] & 0xff) << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff);
    }

    // ------------------------------------------------------------------ files

    private void file(HttpExchange ex, String path) throws IOException {
        Path dir = server.store().fileDir;
        String rel = path.length() > FILES_PATH.length() ? path.substring(FILES_PATH.length() + 1) : "";
        Path p = dir.resolve(rel).normalize();
        if (rel.isEmpty() || !p.startsWith(dir) || !Files.isRegularFile(p)) {
            BackendServer.send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(p);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            try {
                long start, end;
                if (se[0].isEmpty()) {
                    start = Math.max(0, data.length - Long.parseLong(se[1]));
                    end = data.length - 1;
                } else {
                    start = Long.parseLong(se[0]);
                    end = se[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(se[1]), data.length - 1);
                }
                if (start > end || start >= data.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    BackendServer.send(ex, 416, mime(rel), new byte[0]);
                    return;
                }
                byte[] part = java.util.Arrays.copyOfRange(data, (int) start, (int) end + 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                BackendServer.send(ex, 206, mime(rel), part);
                return;
            } catch (NumberFormatException ignored) {
                // serve the whole file
            }
        }
        BackendServer.send(ex, 200, mime(rel), data);
    }

    static String mime(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".aac") || n.endsWith(".m4a")) return "audio/aac";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".svga")) return "application/octet-stream";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ H5 pages

    private void page(HttpExchange ex, String path) throws IOException {
        String name = path.length() > H5_PATH.length() ? path.substring(H5_PATH.length() + 1) : "";
        if (name.endsWith(".html")) name = name.substring(0, name.length() - 5);
        String[] page = PAGES.get(name);
        if (page == null) {
            BackendServer.send(ex, 404, "text/html;charset=UTF-8",
                    html("页面不存在", new String[]{"找不到页面：" + escape(name)}).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] paragraphs = java.util.Arrays.copyOfRange(page, 1, page.length);
        String[] escaped = new String[paragraphs.length];
        for (int i = 0; i < paragraphs.length; i++) escaped[i] = escape(paragraphs[i]);
        BackendServer.send(ex, 200, "text/html;charset=UTF-8", html(escape(page[0]), escaped).getBytes(StandardCharsets.UTF_8));
    }

    /** The URL of an H5 page of this server (e.g. "yhxy"). */
    static String pageUrl(BackendServer server, String name) {
        return server.baseUrl() + H5_PATH + "/" + name;
    }

    private static String html(String title, String[] paragraphs) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String p : paragraphs) sb.append("<p>").append(p).append("</p>");
        return sb.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
