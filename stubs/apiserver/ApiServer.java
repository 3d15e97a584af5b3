/*
 * Stand-in for the app's API server (api.app.example, test.api.app.example), which can't be had here.
 * It answers the app's request form over HTTPS on 127.0.0.1 and does the work on an in-memory store
 * seeded from seed.json (channels, tags, articles, comments, advice texts, tools, one user).
 *
 * Sign-in is not rebuilt. Passwords arrive RSA-encrypted with a public key whose private half nobody
 * has, so any non-empty pwd is accepted for a known mobile. The SMS gateway is a device: each code
 * issued is kept (lastSmsCode) and logged as "apiserver sms <mobile> <code>". Third-party sign-in is
 * not rebuilt either: the bind code stands for the account it names.
 *
 * Request: /<appVersion>/<Module>/<Controller>/<action>, GET parameters in the query, POST
 * form-encoded (or multipart for uploads), login token in the AUTH header. Reply: 200 with the data
 * object; otherwise {"ErrorMsg": ...} with 201 (refused: unknown item, wrong code, bad parameter; a
 * bindConnect conflict adds Data), 551 (no token) or 552 (unknown token), which the app treats as a
 * forced logout, or 404 (unknown method). Key and trust store: make-keystore.sh.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Map<String, String> CONNECTS = new HashMap<>(), CONNECT_NAMES = new HashMap<>();

    static {
        CONNECTS.put("20", "weibo");
        CONNECTS.put("22", "qq");
        CONNECTS.put("26", "weixin");
        CONNECT_NAMES.put("20", "微博");
        CONNECT_NAMES.put("22", "QQ");
        CONNECT_NAMES.put("26", "微信");
    }

    private static final class User {
        int id, type, typeDay, typePeriod, pwdSet, babyGender, days = 5, period = 28;
        String mobile, nick, avatar = "", typeDate = "", babyBirthday;
        final Set<String> favArticles = new LinkedHashSet<>();
        final Set<Integer> favTags = new LinkedHashSet<>();
        final Set<String> deviceTokens = new LinkedHashSet<>();
        final Map<String, JsonObject> records = new TreeMap<>();
        final Map<String, JsonObject> connects = new TreeMap<>();
    }

    private static final class Req {
        final Map<String, String> p;
        final Map<String, byte[]> files;
        final String auth;

        Req(Map<String, String> p, Map<String, byte[]> files, String auth) {
            this.p = p;
            this.files = files;
            this.auth = auth == null ? "" : auth.trim();
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        ApiError(int status, String msg) {
            super(msg, null, false, false);
            this.status = status;
            body.addProperty("ErrorMsg", msg);
        }
    }

    private final JsonObject seed;
    private final Map<Integer, String> tagNames = new LinkedHashMap<>();
    private final List<Integer> channelIds = new ArrayList<>();
    private final Map<String, JsonObject> articles = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), issuedCodes = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>(), unliked = new HashMap<>();
    private final Map<String, List<Integer>> viewerChannels = new HashMap<>();
    private final Map<String, String[]> pendingBinds = new HashMap<>();
    private final List<JsonObject> inbox = new ArrayList<>();
    private int nextId = 1;
    private HttpsServer server;
    private ExecutorService pool;

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("apiserver/seed.json is not on the classpath");
            seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("Channels")) {
            channelIds.add(e.getAsJsonObject().get("TagId").getAsInt());
            tagNames.put(e.getAsJsonObject().get("TagId").getAsInt(), e.getAsJsonObject().get("TagName").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("Tags"))
            tagNames.put(e.getAsJsonObject().get("TagId").getAsInt(), e.getAsJsonObject().get("TagName").getAsString());
        for (JsonElement e : seed.getAsJsonArray("Articles"))
            articles.put(e.getAsJsonObject().get("ArticleId").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("Comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("CommentId", String.valueOf(nextId++));
            c.addProperty("UserId", "0");
            c.addProperty("UserAvatar", "");
            comments.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("Users")) {
            JsonObject s = e.getAsJsonObject();
            User u = register(s.get("Mobile").getAsString());
            u.nick = s.get("UserNick").getAsString();
            u.pwdSet = s.get("IsSetPassword").getAsInt();
            u.type = s.get("UserType").getAsInt();
            u.typeDate = s.get("UserTypeDate").getAsString();
            u.typeDay = u.days = s.get("UserTypeDay").getAsInt();
            u.typePeriod = u.period = s.get("UserTypePeriod").getAsInt();
        }
    }

    /** Starts the server on 127.0.0.1 and the given port (0 = a free one) with the key in keyStoreP12. */
    public static ApiServer start(File keyStoreP12, String password, int port) throws Exception {
        ApiServer api = new ApiServer();
        // The default TLS provider: inside Robolectric that is Conscrypt, whose EC parameters SunJSSE can't use.
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(keyStoreP12)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        api.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.server.setHttpsConfigurator(new HttpsConfigurator(tls));
        api.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        api.server.setExecutor(api.pool);
        api.server.createContext("/", api::handle);
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last code the SMS "device" sent to this mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return issuedCodes.get(mobile);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java apiserver.ApiServer <api-key.p12> [port] [store password]");
            System.exit(2);
        }
        ApiServer api = start(new File(args[0]), args.length > 2 ? args[2] : "changeit",
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        log("port " + api.port());
    }

    private static void log(String line) {
        System.out.println("apiserver " + line);
        System.out.flush();
    }

    // ---- transport ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            String[] seg = ex.getRequestURI().getPath().split("/");
            if (seg.length < 4) throw new ApiError(404, "未知接口");
            String method = seg[seg.length - 3] + "/" + seg[seg.length - 2] + "/" + seg[seg.length - 1];
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) buf.write(chunk, 0, n);
            byte[] in = buf.toByteArray();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) parseMultipart(in, type, p, files);
            else parseForm(new String(in, UTF_8), p); // a POST body wins over the query (both may carry "channel")
            Req r = new Req(p, files, ex.getRequestHeaders().getFirst("AUTH"));
            synchronized (this) {
                body = dispatch(method, r);
            }
        } catch (ApiError e) {
            status = e.status;
            body = e.body;
        } catch (RuntimeException e) {
            status = 500;
            body = obj("ErrorMsg", "服务器错误: " + e);
        }
        byte[] out = body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] in, String type, Map<String, String> p, Map<String, byte[]> files) {
        String text = new String(in, ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher m = name.matcher(part.substring(0, head));
            if (!m.find()) continue;
            byte[] value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) files.put(m.group(1), value);
            else p.put(m.group(1), new String(value, UTF_8));
        }
    }

    // ---- methods --------------------------------------------------------------------------------

    private JsonObject dispatch(String method, Req r) {
        switch (method) {
            case "Home/Index/getIndex": return index(r);
            case "Center/Article/getCate": return obj("List", tags(channelIds));
            case "Center/Article/getCateList": {
                int cate = (int) num(r, "cate", -1);
                if (!channelIds.contains(cate)) throw refuse("频道不存在");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : articles.values()) if (cate == 0 || hasTag(a, cate)) list.add(item(a));
                return page(list, r);
            }
            case "Center/Article/getRecommList": return recommend(r);
            case "Center/Article/getArticleInfo": return articleInfo(article(r, "articleid"), optUser(r));
            case "Center/Article/refreshArticleInfo": {
                JsonObject info = articleInfo(article(r, "articleid"), optUser(r)).getAsJsonObject("Info");
                return pick(info, "IsSetArticleFavorite", "IsSetTagFavorite");
            }
            case "Center/Article/setArticleLike": {
                String id = str(article(r, "articleid"), "ArticleId");
                like("a" + id, viewer(r), "你已经赞过了");
                return obj("ArticleId", id, "LikeCount", likeCount(articles.get(id)));
            }
            case "Center/Article/unLikeArticle": {
                String id = str(article(r, "articleid"), "ArticleId");
                unliked.computeIfAbsent(viewer(r), k -> new LinkedHashSet<>()).add(id);
                return obj("ArticleId", id);
            }
            case "Center/Article/getMyFavoriteArticle": {
                List<JsonObject> list = new ArrayList<>();
                for (String id : newestFirst(user(r).favArticles)) list.add(item(articles.get(id)));
                return page(list, r);
            }
            case "Center/Article/getTagArticle": return tagArticles(r);
            case "Common/Tags/getMyFavoriteTag": {
                List<JsonObject> list = new ArrayList<>();
                for (int id : newestFirst(user(r).favTags))
                    list.add(obj("TagId", id, "TagName", tagNames.get(id), "TagFavoriteCount", String.valueOf(tagFans(id))));
                return page(list, r);
            }
            case "Common/Tags/search": {
                String word = need(r, "keyword", "请输入关键词");
                JsonArray list = new JsonArray();
                tagNames.forEach((id, name) -> {
                    if (id != 0 && name.contains(word)) list.add(obj("TagId", String.valueOf(id), "TagName", name));
                });
                return obj("List", list);
            }
            case "Common/Favorite/add": return favorite(user(r), r, true);
            case "Common/Favorite/remove": return favorite(user(r), r, false);
            case "Common/Comment/add": {
                User u = user(r);
                String id = str(article(r, "itemid"), "ArticleId");
                JsonObject c = obj("CommentId", String.valueOf(nextId++), "Content", need(r, "content", "评论内容不能为空"),
                        "CreateTime", LocalDateTime.now(ZONE).format(TIME), "LikeCount", 0, "UserAvatar", u.avatar,
                        "UserId", String.valueOf(u.id), "UserNick", u.nick, "ItemId", id, "ItemType", r.s("type"));
                comments.add(c);
                return c;
            }
            case "Common/Comment/setLike": {
                JsonObject c = null;
                for (JsonObject x : comments) if (str(x, "CommentId").equals(r.s("commentid"))) c = x;
                if (c == null) throw refuse("评论不存在");
                like("c" + str(c, "CommentId"), viewer(r), "您已经点赞过了");
                c.addProperty("LikeCount", c.get("LikeCount").getAsInt() + 1);
                return pick(c, "CommentId", "LikeCount");
            }
            case "Common/Comment/getList": {
                String id = str(article(r, "itemid"), "ArticleId");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : newestFirst(comments)) if (str(c, "ItemId").equals(id)) list.add(c);
                return page(list, r);
            }
            case "Common/Init/addDeviceToken": {
                User u = user(r);
                u.deviceTokens.add(need(r, "token", "token为空"));
                return obj("TokenCount", u.deviceTokens.size());
            }
            case "Common/Feedback/add": {
                User u = optUser(r);
                JsonObject f = obj("FeedbackId", nextId++, "Content", need(r, "content", "请输入反馈内容"),
                        "Contact", r.s("contact"), "UserId", u == null ? 0 : u.id);
                inbox.add(f);
                return pick(f, "FeedbackId");
            }
            case "Common/Report/add": return report(r);
            case "Center/User/setUserChannel": {
                List<Integer> ids = new ArrayList<>();
                for (String s : need(r, "channel", "请选择频道").split(",")) {
                    int id = toInt(s.trim(), "频道");
                    if (!channelIds.contains(id)) throw refuse("频道不存在");
                    if (!ids.contains(id)) ids.add(id);
                }
                viewerChannels.put(viewer(r), ids);
                return obj("Cate", tags(ids));
            }
            case "Center/User/setUserDate": return setUserDate(user(r), r);
            case "Center/Pregnancy/getAdvice": {
                User u = user(r);
                String date = r.s("date");
                int limit = (int) Math.min(Math.max(num(r, "limit", 5), 1), 31);
                return obj("UserAdvice", advice(u, date.isEmpty() ? LocalDate.now(ZONE) : date(date), (int) num(r, "offset", 0), limit));
            }
            case "Center/Tool/getToolList": return obj("List", seed.get("Tools"));
            case "Center/Tool/getEmmeniaRecord": {
                User u = user(r);
                String last = "";
                for (JsonObject rec : u.records.values()) if (rec.get("RecordType").getAsInt() == 1) last = str(rec, "RecordDate");
                return obj("Emmenia", obj("UserId", u.id, "LastDate", last, "Days", u.days, "Period", u.period),
                        "Record", arr(u.records.values()));
            }
            case "Center/Tool/addEmmeniaRecords": {
                User u = user(r);
                JsonArray data;
                try {
                    data = JsonParser.parseString(need(r, "data", "记录为空")).getAsJsonArray();
                } catch (JsonParseException | IllegalStateException e) {
                    throw refuse("记录格式错误");
                }
                for (JsonElement e : data) {
                    Map<String, String> f = new HashMap<>();
                    e.getAsJsonObject().entrySet().forEach(kv -> f.put(kv.getKey(), kv.getValue().getAsString()));
                    putRecord(u, f);
                }
                return obj("Count", u.records.size());
            }
            case "Center/Tool/setEmmenia": {
                User u = user(r);
                setCycle(u, r.s("days"), r.s("period"));
                return obj("Days", u.days, "Period", u.period);
            }
            case "Center/Tool/setEmmeniaRecord": {
                User u = user(r);
                String type = r.s("type");
                if (type.equals("3")) u.records.remove(recordKey(r.s("date"), r.s("recordtype")));
                else if (type.equals("1") || type.equals("2")) {
                    if (type.equals("2")) u.records.remove(recordKey(r.s("olddate"), r.s("recordtype")));
                    putRecord(u, r.p);
                } else throw refuse("操作类型错误");
                return obj("Count", u.records.size());
            }
            case "Passport/User/sendMobileCode": {
                String mobile = mobile(r), type = r.s("type");
                if (!type.matches("[123]")) throw refuse("验证码类型错误");
                if (type.equals("3") && byMobile(mobile) == null) throw refuse("该手机号未注册");
                if (type.equals("2") && byMobile(mobile) != null) throw refuse("该手机号已绑定其他账号");
                String code = String.valueOf(100000 + ThreadLocalRandom.current().nextInt(900000));
                smsCodes.put(mobile, code);
                issuedCodes.put(mobile, code);
                log("sms " + mobile + " " + code);
                return obj("Mobile", mobile);
            }
            case "Passport/User/loginByCode": {
                String mobile = mobile(r);
                checkCode(mobile, r);
                User u = byMobile(mobile);
                return login(u != null ? u : register(mobile));
            }
            case "Passport/User/login": {
                String mobile = mobile(r);
                need(r, "pwd", "请输入密码");
                User u = byMobile(mobile);
                if (u == null) throw refuse("该手机号未注册");
                return login(u);
            }
            case "Passport/User/findPwd": {
                String mobile = mobile(r);
                need(r, "pwd", "请输入密码");
                User u = byMobile(mobile);
                if (u == null) throw refuse("该手机号未注册");
                checkCode(mobile, r);
                u.pwdSet = 1;
                return login(u);
            }
            case "Passport/User/setPwd": {
                User u = user(r);
                need(r, "pwd1", "请输入密码");
                need(r, "pwd2", "请确认密码");
                u.pwdSet = 1;
                return userInfo(u);
            }
            case "Passport/User/bindMobile": {
                User u = user(r);
                String mobile = mobile(r);
                User owner = byMobile(mobile);
                if (owner != null && owner != u) throw refuse("该手机号已绑定其他账号");
                checkCode(mobile, r);
                u.mobile = mobile;
                if (!r.s("pwd").isEmpty()) u.pwdSet = 1;
                return userInfo(u);
            }
            case "Passport/User/setNickName": {
                User u = user(r);
                String nick = need(r, "nickname", "昵称不能为空");
                if (nick.length() > 16) throw refuse("昵称不能超过16个字");
                u.nick = nick;
                return userInfo(u);
            }
            case "Passport/User/uploadAvatar": {
                User u = user(r);
                byte[] img = r.files.isEmpty() ? null : r.files.values().iterator().next();
                if (img == null || img.length == 0) throw refuse("请选择头像图片");
                u.avatar = "https://img.app.example/avatar/" + u.id + "-" + Integer.toHexString(Arrays.hashCode(img)) + ".jpg";
                return obj("AvatarUrl", u.avatar);
            }
            case "Passport/User/getUserInfo": return userInfo(user(r));
            case "Passport/User/getMyLastBaby": {
                User u = user(r);
                if (u.babyBirthday == null) throw refuse("还没有宝宝信息");
                return obj("Gender", u.babyGender, "Birthday", u.babyBirthday);
            }
            case "Passport/Connect/bindConnect": return bindConnect(user(r), r);
            case "Passport/Connect/bindConnectForce": {
                User u = user(r);
                String[] bind = pendingBinds.get(r.s("token"));
                if (bind == null || !bind[0].equals(r.s("type")) || !bind[1].equals(r.s("openid"))) throw refuse("绑定信息已失效");
                pendingBinds.remove(r.s("token"));
                User owner = connectOwner(bind[0], bind[1]);
                JsonObject c = owner == null ? connect(bind[0], bind[1], bind[2]) : owner.connects.remove(bind[0]);
                u.connects.put(bind[0], c);
                return c;
            }
            case "Passport/Connect/bindMobile": {
                String type = r.s("type"), openId = need(r, "openid", "授权信息为空"), mobile = mobile(r);
                if (!CONNECTS.containsKey(type)) throw refuse("绑定类型错误");
                checkCode(mobile, r);
                User u = byMobile(mobile), owner = connectOwner(type, openId);
                if (u == null) u = register(mobile);
                if (owner != null && owner != u) throw refuse("该" + CONNECT_NAMES.get(type) + "账号已绑定其他用户");
                if (owner == null) u.connects.put(type, connect(type, openId, need(r, "token", "授权信息为空")));
                return login(u);
            }
            case "Passport/Connect/unbindConnect": {
                User u = user(r);
                JsonObject c = u.connects.get(r.s("type"));
                if (c == null || !str(c, "OpenId").equals(r.s("openid"))) throw refuse("未绑定该账号");
                u.connects.remove(r.s("type"));
                return obj("Type", r.s("type"));
            }
            default: throw new ApiError(404, "未知接口 " + method);
        }
    }

    private JsonObject index(Req r) {
        User u = optUser(r);
        List<Integer> mine = viewerChannels.get(viewer(r));
        List<Integer> cate = new ArrayList<>(channelIds);
        if (mine != null) {
            cate = new ArrayList<>(Collections.singletonList(0));
            for (int id : mine) if (id != 0) cate.add(id);
        }
        return obj("Cate", tags(cate), "IsSetChannel", mine == null ? 0 : 1, "IsLogin", u == null ? 0 : 1,
                "UserAdvice", u == null ? new JsonArray() : advice(u, LocalDate.now(ZONE), 0, 5));
    }

    private JsonObject recommend(Req r) {
        long now = Instant.now().getEpochSecond(), init = num(r, "init_time", 0);
        boolean reset = init <= 0 || now - init >= 3600; // a new sequence every hour, as the app's cache expects
        if (reset) r.p.put("offset", "0");
        Set<String> gone = unliked.getOrDefault(viewer(r), Collections.emptySet());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles.values()) if (!gone.contains(str(a, "ArticleId"))) list.add(item(a));
        JsonObject o = page(list, r);
        o.addProperty("Reset", reset ? 1 : 0);
        o.addProperty("InitTime", reset ? now : init);
        o.addProperty("RequestTime", now);
        return o;
    }

    private JsonObject tagArticles(Req r) {
        String name = need(r, "tagname", "请输入标签");
        Integer tag = null;
        for (Map.Entry<Integer, String> e : tagNames.entrySet()) if (e.getKey() != 0 && e.getValue().equals(name)) tag = e.getKey();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles.values())
            if ((tag != null && hasTag(a, tag)) || str(a, "Title").contains(name)) list.add(item(a));
        JsonObject o = page(list, r);
        if (tag != null) {
            User u = optUser(r);
            o.add("Tag", obj("TagId", tag, "TagName", name, "TagFavoriteCount", String.valueOf(tagFans(tag)),
                    "IsSetTagFavorite", u != null && u.favTags.contains(tag) ? 1 : 0));
        }
        return o;
    }

    private JsonObject articleInfo(JsonObject a, User u) {
        String id = str(a, "ArticleId");
        int tag = a.get("TagId").getAsInt();
        JsonObject info = pick(a, "ArticleId", "Description", "SiteId", "SiteName", "TagId", "Title", "Type", "TypeLen", "UpdateTime", "VideoUrl");
        info.addProperty("CommentCount", commentsOf(id).size());
        info.addProperty("LikeCount", likeCount(a));
        info.addProperty("IsSetArticleFavorite", u != null && u.favArticles.contains(id) ? 1 : 0);
        info.addProperty("IsSetTagFavorite", u != null && u.favTags.contains(tag) ? 1 : 0);
        info.addProperty("TagName", tagNames.get(tag));
        info.addProperty("TagFavoriteCount", String.valueOf(tagFans(tag)));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>"
                + "function resetimg(i,p){var e=document.getElementById('img'+i);if(e)e.src=p;}"
                + "function changeFontSize(px){document.body.style.fontSize=px+'px';}</script></head><body><h2>")
                .append(str(a, "Title")).append("</h2>");
        for (JsonElement p : a.getAsJsonArray("Body")) html.append("<p>").append(p.getAsString()).append("</p>");
        JsonArray images = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("Images")) {
            int i = images.size();
            JsonObject img = pick(e.getAsJsonObject(), "ImgUrl", "Width", "Height", "ImgTag");
            img.addProperty("ImgPlay", 1);
            img.addProperty("Title", String.valueOf(i));
            images.add(img);
            html.append("<img id=\"img").append(i).append("\" src=\"").append(str(img, "ImgUrl"))
                    .append("\" onclick=\"obdeno.openImage(").append(i).append(")\"/>");
        }
        info.addProperty("Content", html.append("</body></html>").toString());
        List<JsonObject> hot = commentsOf(id);
        hot.sort((x, y) -> y.get("LikeCount").getAsInt() - x.get("LikeCount").getAsInt());
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject o : articles.values())
            if (o != a && hasTag(o, tag) && related.size() < 3) related.add(item(o));
        JsonArray cover = a.getAsJsonArray("Cover");
        JsonObject share = obj("Title", str(a, "Title"), "Description", str(a, "Description"),
                "Url", "https://m.app.example/article/" + id, "ImgUrl", cover.size() > 0 ? cover.get(0).getAsString() : "");
        return obj("Info", info, "ImgList", images, "HotComment", arr(hot.subList(0, Math.min(3, hot.size()))),
                "RelatedList", arr(related), "Share", share, "UnLikeTag", articleTags(a), "ViewTag", articleTags(a));
    }

    private JsonObject favorite(User u, Req r, boolean add) {
        String type = r.s("type");
        if (type.equals("1")) {
            String id = str(article(r, "itemid"), "ArticleId");
            if (add ? !u.favArticles.add(id) : !u.favArticles.remove(id)) throw refuse(add ? "已经收藏过了" : "还没有收藏");
            return obj("ArticleId", id, "IsSetArticleFavorite", add ? 1 : 0);
        }
        if (!type.equals("2")) throw refuse("收藏类型错误");
        int id = toInt(r.s("itemid"), "标签");
        if (id == 0 || !tagNames.containsKey(id)) throw refuse("标签不存在");
        if (add ? !u.favTags.add(id) : !u.favTags.remove(id)) throw refuse(add ? "已经订阅过了" : "还没有订阅");
        return obj("TagId", id, "TagName", tagNames.get(id), "TagFavoriteCount", String.valueOf(tagFans(id)),
                "IsSetTagFavorite", add ? 1 : 0);
    }

    private JsonObject report(Req r) {
        String id = str(article(r, "articleid"), "ArticleId");
        Set<Integer> reasons = new LinkedHashSet<>();
        for (String s : need(r, "reason", "请选择举报原因").split(",")) {
            int code = toInt(s.trim(), "举报原因");
            if (code < 1 || code > 7) throw refuse("举报原因不存在");
            reasons.add(code);
        }
        if (reasons.contains(7) && r.s("content").isEmpty()) throw refuse("请填写举报说明");
        User u = optUser(r);
        JsonObject rep = obj("ReportId", nextId++, "ArticleId", id, "Reason", reasons.toString(), "Content", r.s("content"),
                "UserId", u == null ? 0 : u.id);
        inbox.add(rep);
        return pick(rep, "ReportId");
    }

    private JsonObject setUserDate(User u, Req r) {
        int type = toInt(r.s("type"), "阶段");
        if (type < 1 || type > 4) throw refuse("阶段类型错误");
        String date = date(r.s("date")).toString();
        if (type == 1 || type == 4) setCycle(u, r.s("data"), r.s("period"));
        if (type == 3) {
            u.babyGender = toInt(r.s("data"), "性别");
            u.babyBirthday = date;
        }
        u.type = type;
        u.typeDate = date;
        u.typeDay = r.s("data").isEmpty() ? 0 : toInt(r.s("data"), "data");
        u.typePeriod = r.s("period").isEmpty() ? 0 : toInt(r.s("period"), "period");
        return userInfo(u);
    }

    private JsonObject bindConnect(User u, Req r) {
        String type = r.s("type"), code = need(r, "code", "授权码为空");
        if (!CONNECTS.containsKey(type)) throw refuse("绑定类型错误");
        String openId = "openid-" + type + "-" + code, unionId = "unionid-" + code;
        User owner = connectOwner(type, openId);
        if (owner != null && owner != u) {
            String token = UUID.randomUUID().toString().replace("-", "");
            pendingBinds.put(token, new String[]{type, openId, unionId});
            ApiError conflict = new ApiError(201, "该" + CONNECT_NAMES.get(type) + "账号已绑定其他用户，是否强制绑定到当前账号？");
            conflict.body.add("Data", obj("Type", type, "Token", token, "OpenId", openId, "UnionId", unionId));
            throw conflict;
        }
        JsonObject c = owner == u ? u.connects.get(type) : connect(type, openId, code);
        u.connects.put(type, c);
        return c;
    }

    private static JsonObject connect(String type, String openId, String code) {
        return obj("NickName", CONNECT_NAMES.get(type) + "用户" + code.substring(Math.max(0, code.length() - 4)), "OpenId", openId, "Type", type);
    }

    // ---- store helpers --------------------------------------------------------------------------

    private User register(String mobile) {
        User u = new User();
        u.id = users.size() + 1;
        u.mobile = mobile;
        u.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        users.add(u);
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    private User connectOwner(String type, String openId) {
        for (User u : users) if (u.connects.containsKey(type) && str(u.connects.get(type), "OpenId").equals(openId)) return u;
        return null;
    }

    private JsonObject login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JsonObject o = userInfo(u);
        o.addProperty("Auth", token);
        return o;
    }

    private JsonObject userInfo(User u) {
        JsonObject connects = new JsonObject();
        u.connects.forEach((type, c) -> connects.add(CONNECTS.get(type), c));
        return obj("UserId", u.id, "Mobile", u.mobile, "UserNick", u.nick, "AvatarUrl", u.avatar, "Intro", "",
                "Gender", 0, "IsSetPassword", u.pwdSet, "UserType", u.type, "UserTypeDate", u.typeDate,
                "UserTypeDay", u.typeDay, "UserTypePeriod", u.typePeriod, "FavoriteCount", u.favArticles.size(),
                "Connect", connects);
    }

    private void checkCode(String mobile, Req r) {
        if (!need(r, "code", "请输入验证码").equals(smsCodes.get(mobile))) throw refuse("验证码错误");
        smsCodes.remove(mobile);
    }

    private User optUser(Req r) {
        return tokens.get(r.auth);
    }

    private User user(Req r) {
        if (r.auth.isEmpty()) throw new ApiError(551, "请先登录");
        User u = tokens.get(r.auth);
        if (u == null) throw new ApiError(552, "登录已失效，请重新登录");
        return u;
    }

    /** Whose likes, "not interested" marks and channel choice these are: the user, else the device. */
    private String viewer(Req r) {
        User u = optUser(r);
        return u != null ? "u" + u.id : "d" + r.s("deviceid");
    }

    private void like(String key, String viewer, String already) {
        if (!likes.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(viewer)) throw refuse(already);
    }

    private int likeCount(JsonObject a) {
        return a.get("LikeCount").getAsInt() + likes.getOrDefault("a" + str(a, "ArticleId"), Collections.emptySet()).size();
    }

    private int tagFans(int tag) {
        int n = 0;
        for (User u : users) if (u.favTags.contains(tag)) n++;
        return n;
    }

    private List<JsonObject> commentsOf(String articleId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) if (str(c, "ItemId").equals(articleId)) list.add(c);
        return list;
    }

    private void setCycle(User u, String days, String period) {
        int d = days.isEmpty() ? u.days : toInt(days, "经期天数"), p = period.isEmpty() ? u.period : toInt(period, "周期天数");
        if (d < 1 || p < d) throw refuse("经期或周期天数错误");
        u.days = d;
        u.period = p;
    }

    private void putRecord(User u, Map<String, String> f) {
        String date = f.getOrDefault("date", ""), type = f.getOrDefault("recordtype", ""), now = String.valueOf(Instant.now().getEpochSecond());
        String days = f.getOrDefault("days", ""), period = f.getOrDefault("period", "");
        String update = f.getOrDefault("updatetime", ""), create = f.getOrDefault("createtime", "");
        u.records.put(recordKey(date, type), obj("UserId", u.id, "RecordDate", date, "RecordType", Integer.parseInt(type),
                "Days", days.isEmpty() ? u.days : toInt(days, "经期天数"), "Period", period.isEmpty() ? u.period : toInt(period, "周期天数"),
                "UpdateTime", update.isEmpty() ? now : update, "CreateTime", create.isEmpty() ? now : create));
    }

    private static String recordKey(String date, String type) {
        if (!date.matches("\\d{1,15}")) throw refuse("记录日期错误");
        if (!type.equals("1") && !type.equals("2")) throw refuse("记录类型错误");
        return String.format("%015d/%s", Long.parseLong(date), type);
    }

    // ---- stage advice ---------------------------------------------------------------------------

    /** limit days ending at date (offset -1), starting at it (1), or around it (0), within the stage's span. */
    private JsonArray advice(User u, LocalDate date, int offset, int limit) {
        JsonArray out = new JsonArray();
        if (u.type < 1 || u.type > 3 || u.typeDate.isEmpty()) return out;
        LocalDate base = LocalDate.parse(u.typeDate);
        LocalDate start = u.type == 2 ? base.minusDays(280) : base;
        LocalDate end = u.type == 1 ? base.plusDays(365) : u.type == 2 ? base : base.plusYears(3);
        LocalDate from = offset < 0 ? date.minusDays(limit - 1) : offset > 0 ? date : date.minusDays(limit / 2);
        if (offset == 0 && from.isAfter(end.minusDays(limit - 1))) from = end.minusDays(limit - 1);
        if (offset == 0 && from.isBefore(start)) from = start;
        for (int i = 0; i < limit; i++) {
            LocalDate d = from.plusDays(i);
            if (!d.isBefore(start) && !d.isAfter(end)) out.add(adviceDay(u, base, d, d.equals(start) ? -1 : d.equals(end) ? 1 : 0));
        }
        return out;
    }

    private JsonObject adviceDay(User u, LocalDate base, LocalDate d, int dateType) {
        JsonObject o;
        if (u.type == 1) {
            int day = (int) Math.floorMod(ChronoUnit.DAYS.between(base, d), (long) u.period), ovulation = u.period - 14;
            String phase = day < u.days ? "period" : day == ovulation ? "ovulation"
                    : day >= ovulation - 5 && day <= ovulation + 4 ? "fertile" : "safe";
            int chance = phase.equals("period") ? 1 : phase.equals("safe") ? 3 : Math.max(10, 35 - 5 * Math.abs(day - ovulation));
            o = null;
            for (JsonElement e : seed.getAsJsonArray("PregnancyAdvice"))
                if (str(e.getAsJsonObject(), "Phase").equals(phase)) o = pick(e.getAsJsonObject(), "Title", "Content");
            o.addProperty("DateStr", d.getMonthValue() + "月" + d.getDayOfMonth() + "日 周期第" + (day + 1) + "天");
            o.addProperty("Probability", String.valueOf(chance));
        } else if (u.type == 2) {
            int left = (int) ChronoUnit.DAYS.between(d, base), pregnant = 280 - left;
            o = pick(stage("PregnancyAleadyAdvice", "FromWeek", pregnant / 7),
                    "MomContent", "BabyContent", "PicUrl", "HeadLength", "HeadLengthType", "Weight");
            o.addProperty("Title", "孕" + pregnant / 7 + "周" + pregnant % 7 + "天");
            o.addProperty("DistanceDay", left);
        } else {
            Period age = Period.between(base, d);
            o = pick(stage("HasBabyAdvice", "FromMonth", (int) age.toTotalMonths()), "Content", "Height", "Weight");
            o.addProperty("Age", age.toTotalMonths());
            o.addProperty("AgeStr", (age.getYears() > 0 ? age.getYears() + "岁" : "") + age.getMonths() + "个月" + age.getDays() + "天");
            o.addProperty("Gender", u.babyGender);
        }
        o.addProperty("Date", d.toString());
        o.addProperty("DateType", dateType);
        return o;
    }

    private JsonObject stage(String list, String key, int value) {
        JsonObject found = null;
        for (JsonElement e : seed.getAsJsonArray(list))
            if (found == null || e.getAsJsonObject().get(key).getAsInt() <= value) found = e.getAsJsonObject();
        return found;
    }

    // ---- JSON and parameter helpers -------------------------------------------------------------

    private JsonObject article(Req r, String key) {
        JsonObject a = articles.get(r.s(key));
        if (a == null) throw refuse("文章不存在");
        return a;
    }

    /** An article row as ArticleItemData reads it. */
    private JsonObject item(JsonObject a) {
        JsonObject o = pick(a, "ArticleId", "Cover", "CoverType", "SiteId", "SiteName", "Title", "Type", "TypeLen", "VideoUrl");
        o.addProperty("CommentCount", String.valueOf(commentsOf(str(a, "ArticleId")).size()));
        o.add("UnLikeTag", articleTags(a));
        return o;
    }

    private JsonArray articleTags(JsonObject a) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("Tags")) ids.add(e.getAsInt());
        return tags(ids);
    }

    private static boolean hasTag(JsonObject a, int tag) {
        if (a.get("TagId").getAsInt() == tag) return true;
        for (JsonElement e : a.getAsJsonArray("Tags")) if (e.getAsInt() == tag) return true;
        return false;
    }

    private JsonArray tags(List<Integer> ids) {
        JsonArray out = new JsonArray();
        for (int id : ids) out.add(obj("TagId", id, "TagName", tagNames.get(id)));
        return out;
    }

    private static <T> List<T> newestFirst(java.util.Collection<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    private static JsonObject page(List<JsonObject> all, Req r) {
        int offset = (int) Math.min(Math.max(num(r, "offset", 0), 0), all.size());
        int limit = (int) Math.min(Math.max(num(r, "limit", 20), 1), all.size() - offset);
        return obj("List", arr(all.subList(offset, offset + Math.max(limit, 0))), "Total", all.size());
    }

    private static long num(Req r, String key, long def) {
        String v = r.s(key);
        if (v.isEmpty()) return def;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw refuse("参数错误: " + key);
        }
    }

    private static int toInt(String v, String what) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw refuse(what + "错误");
        }
    }

    private static LocalDate date(String v) {
        try {
            return LocalDate.parse(v);
        } catch (DateTimeParseException e) {
            throw refuse("日期格式错误");
        }
    }

    private static String need(Req r, String key, String msg) {
        String v = r.s(key);
        if (v.isEmpty()) throw refuse(msg);
        return v;
    }

    private static String mobile(Req r) {
        String m = need(r, "mobile", "请输入手机号");
        if (!m.matches("1\\d{10}")) throw refuse("请输入正确的手机号");
        return m;
    }

    private static ApiError refuse(String msg) {
        return new ApiError(201, msg);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static JsonArray arr(java.util.Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A JSON object from key/value pairs; values are JSON elements, numbers or strings. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }
}
