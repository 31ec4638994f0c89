/*
 * Stand-in for the app's backend, its photo-count gateway and its object store (OSS): servers that
 * can't be had. A small in-memory HTTP server on loopback (JDK HttpServer and Gson) that does the
 * work of every path the app calls. One port serves three things:
 *   /api/...            the backend (the app's API base URL is http://127.0.0.1:<port>/api/)
 *   /compute            the count gateway (multipart photo in, circles "x:y:r" out; CountGateway)
 *   /<bucket>/<key>     the object store: PUT stores an object, GET serves it; /static/<name> serves
 *                       the seed's placeholder files
 * Seed data: JSON files under stubserver/data on the class path, "{host}" standing for
 * http://127.0.0.1:<port>. SMS codes are printed to standard output (the SMS stand-in). Nothing is
 * ever paid here: an order becomes paid only through markOrderPaid, which only tests call.
 * Run: java -cp <classes>:<gson> stubserver.StubServer [port]   (0 or none: a free port)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's calls from in-memory state. handle takes each /api/ and /compute request,
 * resolves its Bearer token to a user, and runs api or compute while holding this object's lock.
 * It then wraps the result, or a Fail, in a {code,msg,data} JSON reply that always carries HTTP
 * status 200. objects serves the store paths on its own. Users, posts, orders, invoices and stored
 * objects live only in the maps below, so everything except the seed data is gone once the process
 * ends.
 */
public final class StubServer {
    private static final int PAGE = 10;
    // Quota kinds: the ids of the top-up types (ChargeActivity's tabs) and of the vip entries.
    private static final int TUBE = 1, REBAR = 2, CALL = 3, PUBLISH = 4, REFRESH = 6;
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** Form fields a post takes over as they are sent (publish and edit forms). */
    private static final Set<String> POST_FIELDS = Set.of("title", "content", "remark", "address", "mobile", "i_pay",
            "longitude", "latitude", "from", "to", "use_car_type", "car_long", "car_type", "goods_weight", "goods_volume",
            "goods_title", "loading_time", "payment_type", "handling_type", "haulage", "cost_type");
    /** Paths outside user/auth/ that need a logged-in user as well. */
    private static final Set<String> AUTH = Set.of("product/collect", "product/greylist", "product/get_mobile",
            "order/topup", "order/pay", "order/check_pay", "count/compute/has_share");

    /** A refused call, answered as {"code":code,"msg":msg}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    static final class User {
        long id;
        String mobile, token, title, avatar, deviceToken;
        int sex;
        long loginTime;
        boolean mobileChecked, logoutChecked;
        List<Integer> identity = new ArrayList<>();
        Map<Integer, Integer> counts = new HashMap<>();
        Map<Integer, Long> vipEnd = new HashMap<>();
        Set<Long> collect = new LinkedHashSet<>(), grey = new LinkedHashSet<>();
        Map<Long, Long> contacts = new LinkedHashMap<>(); // post id -> when its phone was revealed
        List<Map<String, Object>> messages = new ArrayList<>();
    }

    /** A post; its field names are those of the publish forms, so Gson fills it from a form or the seed. */
    static final class Post {
        long id, user, time, refreshed, topUntil, mobile;
        int top, i_pay;
        String kind, title, content, remark, address, avatar;
        double longitude, latitude;
        List<String> media = new ArrayList<>();
        List<Integer> category = new ArrayList<>(), city = new ArrayList<>();
        String from, to, car_long, car_type, goods_weight, goods_volume, goods_title, loading_time, payment_type;
        Integer use_car_type, handling_type, haulage, cost_type;
    }

    static final class Order {
        String id, type, title, city;
        long user, post, time, paidTime;
        int kind, item, day;
        double price;
        boolean paid, invoiced;
    }

    static final class Invoice {
        int id, state;
        long user, fen, time;
        List<String> orders;
        String title, content, mobile;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String host;
    private final JsonObject config, categories, callcar, topup;
    private final JsonArray areas, identities;
    private final Map<Integer, String> areaNames = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Invoice> invoices = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private long nextUser = 1, nextPost = 1, nextOrder = 100001, nextMessage = 1;
    private int nextInvoice = 1;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        config = seed("config").getAsJsonObject();
        categories = seed("categories").getAsJsonObject();
        callcar = seed("callcar_category").getAsJsonObject();
        topup = seed("topup").getAsJsonObject();
        areas = seed("areas").getAsJsonArray();
        identities = seed("identities").getAsJsonArray();
        nameAreas(areas);
        long now = System.currentTimeMillis();
        for (JsonElement e : seed("posts").getAsJsonArray()) {
            Post p = gson.fromJson(e, Post.class);
            p.id = nextPost++;
            p.time = p.refreshed = now - p.id * 7_200_000L;
            posts.put(p.id, p);
        }
        http.createContext("/api/", this::handle);
        http.createContext("/compute", this::handle);
        http.createContext("/", this::objects);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    // ---- public API (tests, the start command) ----

    /** Starts the server on 127.0.0.1 at port (0: a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The app's API base URL, http://127.0.0.1:<port>/api/ */
    public String baseUrl() {
        return host + "/api/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to mobile, as the server log shows it; null when none was sent. */
    public synchronized String lastSmsCode(String mobile) {
        return sms.get(mobile);
    }

    /** Marks an order paid and grants what it bought. Nothing else ever pays an order. */
    public synchronized void markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (o.paid) return;
        o.paid = true;
        o.paidTime = now();
        User u = users.get(o.user);
        if (u == null) return;
        if (o.type.equals("top")) {
            Post p = posts.get(o.post);
            if (p == null) return;
            p.top = ids(o.city).contains(0) ? 1 : 2;
            p.topUntil = Math.max(now(), p.topUntil) + o.day * 86_400_000L;
            return;
        }
        JsonObject item = chargeItem(o.item);
        if (item.has("num")) u.counts.merge(o.kind, item.get("num").getAsInt(), Integer::sum);
        if (item.has("days"))
            u.vipEnd.put(o.kind, Math.max(now(), u.vipEnd.getOrDefault(o.kind, 0L)) + item.get("days").getAsLong() * 86_400_000L);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data;
            synchronized (this) {
                User u = bearer(ex);
                data = path.startsWith("/compute") ? compute(u, ex, body)
                        : api(ex.getRequestMethod().equals("POST"), path.substring(5), params(ex, body), u);
            }
            reply.put("code", 0);
            reply.put("msg", "");
            reply.put("data", data);
        } catch (Fail f) {
            reply.put("code", f.code);
            reply.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("code", 1000);
            reply.put("msg", "参数错误: " + e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF_8));
    }

    /** The object store: PUT /<bucket>/<key> stores, GET serves it; GET /static/<name> serves a seed file. */
    private void objects(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        // Any PUT to a two-level path is stored as sent, and no signature, Authorization header or
        // STS token is checked, whereas OSS verifies the signature of a signed request before it
        // stores an object.
        if (method.equals("PUT") && path.indexOf('/', 1) > 0) {
            synchronized (this) {
                objects.put(path, body);
                objectTypes.put(path, ex.getRequestHeaders().getFirst("Content-Type"));
            }
            ex.getResponseHeaders().set("ETag", '"' + hex(digest("MD5", body)) + '"');
            ex.getResponseHeaders().set("x-oss-request-id", token());
            send(ex, 200, null, new byte[0]);
            return;
        }
        byte[] data;
        String type;
        synchronized (this) {
            data = objects.get(path);
            type = objectTypes.get(path);
        }
        if (data == null && path.startsWith("/static/") && !path.endsWith(".json") && path.indexOf('/', 8) < 0) {
            try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data/" + path.substring(8))) {
                data = in == null ? null : in.readAllBytes();
            }
        }
        if (!method.equals("GET") || data == null) {
            send(ex, method.equals("GET") ? 404 : 405, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        if (type == null) type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(path);
        send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private User bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
    }

    /** Query and url-encoded form fields; a repeated field (identity[], media[]) keeps every value. */
    private static Map<String, List<String>> params(HttpExchange ex, byte[] body) {
        Map<String, List<String>> p = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String form = type != null && type.startsWith("application/x-www-form-urlencoded") ? new String(body, UTF_8) : null;
        for (String s : Arrays.asList(ex.getRequestURI().getRawQuery(), form)) {
            if (s == null) continue;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8);
                p.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    // ---- the backend ----

    private Object api(boolean post, String path, Map<String, List<String>> p, User u) {
        if ((path.startsWith("user/auth/") || path.startsWith("product/submit/") || AUTH.contains(path)) && u == null)
            throw new Fail(1004, "请先登录");
        switch (path) {
            case "user/sms": return sendSms(need(p, "mobile"));
            case "user/login": return login(need(p, "mobile"), need(p, "code"));
            case "user/auth/info":
                if (post) {
                    String avatar = str(p, "avatar"), title = str(p, "title");
                    if (avatar != null && !avatar.isEmpty()) u.avatar = avatar;
                    if (title != null && !title.isEmpty()) u.title = title;
                    if (str(p, "sex") != null) u.sex = Integer.parseInt(str(p, "sex"));
                    return null;
                }
                return userInfo(u);
            case "user/auth/validator_mobile":
                if (!need(p, "mobile").equals(u.mobile)) throw new Fail(1001, "手机号不是当前账号的");
                checkCode(u.mobile, need(p, "code"));
                u.mobileChecked = true;
                return null;
            case "user/auth/update_mobile": {
                String mobile = need(p, "mobile");
                if (!u.mobileChecked) throw new Fail(1001, "请先验证原手机号");
                checkCode(mobile, need(p, "code"));
                if (users.values().stream().anyMatch(x -> x != u && x.mobile.equals(mobile))) throw new Fail(1001, "手机号已被使用");
                u.mobile = mobile;
                u.mobileChecked = false;
                return null;
            }
            case "user/auth/logout_code":
                checkCode(u.mobile, need(p, "code"));
                u.logoutChecked = true;
                return null;
            case "user/auth/logout_user":
                if (!u.logoutChecked) throw new Fail(1001, "请先验证手机号");
                System.out.println("[stub-server] account " + u.mobile + " deleted, reason: " + str(p, "reason"));
                users.remove(u.id);
                tokens.values().removeIf(x -> x == u);
                posts.values().removeIf(x -> x.user == u.id);
                return null;
            case "user/auth/sync_login_time":
                u.loginTime = now();
                return null;
            case "push/umeng/binding_token":
                if (u != null) u.deviceToken = str(p, "device_token");
                return null;
            case "user/auth/vip": return vip(u);
            case "user/auth/user_indentity": return identities;
            case "user/auth/aliyun_oss": return ossConfig(u);
            case "user/auth/notify/system": return page(u.messages, p);
            case "index/category": {
                String kind = str(p, "category");
                if (kind == null) return map("user_category", List.of(), "all_category", categories.get("all"));
                if (!categories.has(kind) || kind.equals("all")) throw new Fail(1000, "没有这个分类");
                return categories.get(kind);
            }
            case "area": return areas;
            case "product/callcar_category": return callcar;
            case "topup/index": return topup;
            case "ad/index": return config.getAsJsonObject("ads").get("index");
            case "ad/sgg/index": return config.getAsJsonObject("ads").get("sgg");
            case "ad/sgj/index": return config.getAsJsonObject("ads").get("sgj");
            case "share/index": return config.getAsJsonObject("shares").get("index");
            case "share/sgg": return config.getAsJsonObject("shares").get("sgg");
            case "share/sgj": return config.getAsJsonObject("shares").get("sgj");
            case "share/product": {
                Post x = post(need(p, "id"));
                JsonObject share = config.getAsJsonObject("shares").getAsJsonObject("product");
                String image = x.media.isEmpty() || x.kind.equals("video") ? share.get("image").getAsString() : url(x.media.get(0));
                return map("url", share.get("url").getAsString() + x.id, "title", share.get("title").getAsString(),
                        "description", x.kind.equals("callcar") ? route(x) : x.content, "image", image);
            }
            case "update": {
                JsonObject update = config.getAsJsonObject("update").deepCopy();
                update.addProperty("is_update", num(p, "version", 0) < update.get("version_code").getAsInt());
                update.addProperty("timestamp", now());
                return update;
            }
            case "product/submit/text": case "product/submit/image": case "product/submit/video": case "product/submit/callcar":
                return submit(u, path.substring(15), p);
            case "index/list": return page(infos(all(u, x -> true), p), p);
            case "index/search": {
                String q = Objects.toString(str(p, "q"), "").trim().toLowerCase();
                return page(infos(all(u, x -> text(x).toLowerCase().contains(q)), p), p);
            }
            case "product/list": return productList(u, p);
            case "product/call_car_list": {
                List<Integer> from = ids(str(p, "from")), to = ids(str(p, "to"));
                return page(infos(all(u, x -> x.kind.equals("callcar") && ids(x.from).containsAll(from) && ids(x.to).containsAll(to)), p), p);
            }
            case "product/detail": return detail(post(need(p, "id")), u);
            case "product/collect": toggle(u.collect, post(need(p, "id")).id); return null;
            case "product/greylist": toggle(u.grey, post(need(p, "id")).id); return null;
            case "product/get_mobile": {
                Post x = post(need(p, "id"));
                if (x.user != u.id && !u.contacts.containsKey(x.id)) {
                    if (!use(u, CALL)) throw new Fail(1231, "查看电话次数已用完");
                    u.contacts.put(x.id, now());
                }
                return map("mobile", String.valueOf(x.mobile));
            }
            case "user/auth/product/list": {
                List<Post> mine = posts.values().stream().filter(x -> x.user == u.id).collect(Collectors.toList());
                Collections.reverse(mine);
                return page(infos(mine, p), p);
            }
            case "user/auth/product/collect": return page(infos(listed(u.collect), p), p);
            case "user/auth/product/greylist": return page(infos(listed(u.grey), p), p);
            case "user/auth/product/del_collect": ids(need(p, "ids")).forEach(id -> u.collect.remove((long) id)); return null;
            case "user/auth/product/del_greylist": ids(need(p, "ids")).forEach(id -> u.grey.remove((long) id)); return null;
            case "user/auth/product/del": {
                List<Post> mine = new ArrayList<>();
                for (int id : ids(need(p, "ids"))) mine.add(own(u, String.valueOf(id)));
                mine.forEach(x -> posts.remove(x.id));
                return null;
            }
            case "user/auth/product/refresh": {
                Post x = own(u, need(p, "id"));
                if (!use(u, REFRESH)) throw new Fail(1235, "刷新次数已用完");
                x.refreshed = now();
                return null;
            }
            case "user/auth/product/edit_info": return editInfo(own(u, need(p, "id")));
            case "user/auth/product/edit_submit": {
                Post x = own(u, need(p, "id"));
                posts.put(x.id, fill(x, p));
                return null;
            }
            case "user/auth/product/my_contract": {
                List<Map<String, Object>> list = new ArrayList<>();
                u.contacts.forEach((id, time) -> {
                    Post x = posts.get(id);
                    if (x != null) list.add(0, map("avatar", avatarOf(x), "contract", x.title, "time", fmt(MINUTES, time),
                            "title", x.kind.equals("callcar") ? route(x) : x.content));
                });
                return page(list, p);
            }
            case "count/compute/has_share": {
                int kind = num(p, "compute_type", 1) == 2 ? REBAR : TUBE;
                u.counts.merge(kind, config.get("share_grant").getAsInt(), Integer::sum);
                return null;
            }
            case "order/topup": {
                JsonObject item = chargeItem(Integer.parseInt(need(p, "id")));
                Order o = order(u, "topup", item.get("price").getAsDouble(), item.get("type_title").getAsString() + " " + item.get("show_day").getAsString());
                o.item = item.get("id").getAsInt();
                o.kind = item.get("type").getAsInt();
                return map("order_id", o.id);
            }
            case "user/auth/product/get_top_price": return config.get("top_price");
            case "user/auth/product/to_top": return toTop(u, p);
            case "order/pay": return pay(myOrder(u, need(p, "order_id")), need(p, "payment"));
            case "order/check_pay": return map("pay_status", myOrder(u, need(p, "order_id")).paid);
            case "user/auth/invoice/list": {
                List<Map<String, Object>> list = orders.values().stream().filter(o -> o.user == u.id && o.paid && !o.invoiced)
                        .sorted(Comparator.comparingLong((Order o) -> o.paidTime).reversed())
                        .map(o -> map("order_id", Long.parseLong(o.id), "price", o.price, "title", o.title, "time", fmt(SECONDS, o.paidTime)))
                        .collect(Collectors.toList());
                return page(list, p);
            }
            case "user/auth/invoice/apply": return applyInvoice(u, p);
            case "user/auth/invoice/history": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Invoice i : invoices) if (i.user == u.id) list.add(0, invoice(i));
                return page(list, p);
            }
            case "user/auth/invoice/detail": {
                int id = Integer.parseInt(need(p, "id"));
                return invoices.stream().filter(i -> i.user == u.id && i.id == id).findFirst().map(this::invoice)
                        .orElseThrow(() -> new Fail(1000, "发票不存在"));
            }
            default: throw new Fail(404, "没有这个接口: " + path);
        }
    }

    // ---- users ----

    private Object sendSms(String mobile) {
        if (!mobile.matches("\\d{5,15}")) throw new Fail(1001, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(mobile, code);
        System.out.println("[stub-server] SMS to " + mobile + ": code " + code);
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (!code.equals(sms.get(mobile))) throw new Fail(1001, "验证码错误");
    }

    private Object login(String mobile, String code) {
        checkCode(mobile, code);
        User u = users.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.id = nextUser++;
            u.mobile = mobile;
            for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("free_counts").entrySet())
                u.counts.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
            for (JsonElement m : config.getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                u.messages.add(0, map("id", nextMessage++, "type", o.get("type").getAsString(), "payload", o.get("payload"), "time", fmt(SECONDS, now())));
            }
            users.put(u.id, u);
        }
        if (u.token != null) tokens.remove(u.token);
        u.token = token();
        tokens.put(u.token, u);
        return map("token", u.token);
    }

    private Object userInfo(User u) {
        long vip = u.vipEnd.values().stream().max(Long::compare).orElse(0L);
        List<String> identity = new ArrayList<>();
        for (JsonElement e : identities)
            if (u.identity.contains(e.getAsJsonObject().get("id").getAsInt())) identity.add(e.getAsJsonObject().get("title").getAsString());
        return map("title", u.title, "nick_title", u.title, "mobile", Long.parseLong(u.mobile), "sex", u.sex, "avatar", url(u.avatar),
                "isIs_vip", vip > now(), "vip_end", vip > now() ? fmt(DAY, vip) : null,
                "surplus_issue", left(u, PUBLISH), "surplus_call", left(u, CALL), "identity", identity);
    }

    private Object vip(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : config.getAsJsonArray("vip")) {
            int kind = e.getAsJsonObject().get("kind").getAsInt();
            long end = u.vipEnd.getOrDefault(kind, 0L);
            boolean member = end > now();
            int days = member ? (int) Math.ceil((end - now()) / 86_400_000.0) : end > 0 ? -1 : -3;
            list.add(map("title", e.getAsJsonObject().get("title").getAsString(), "old_num", 0,
                    "has_num", member ? -1 : left(u, kind), "has_days", days));
        }
        return list;
    }

    private Object ossConfig(User u) {
        JsonObject oss = config.getAsJsonObject("oss");
        long expires = now() / 1000 + 3600;
        Map<String, Object> prefix = new LinkedHashMap<>();
        for (String k : List.of("image", "video", "file")) prefix.put(k, oss.get(k).getAsString() + u.id + "/");
        // These credentials are random or fixed text that nothing in this server ever checks,
        // unlike those issued through Aliyun STS, which OSS validates on each signed upload.
        return map("access_key_id", "STS.stub" + u.id, "access_key_secret", token(), "security_token", token(),
                "expiration", Instant.ofEpochSecond(expires).toString(), "prefix_path", prefix,
                "bucket_name", oss.get("bucket").getAsString(), "token_expire_time", expires);
    }

    /** Uses one of the user's counts of a kind, or none while the user's membership of it runs. */
    private boolean use(User u, int kind) {
        if (u.vipEnd.getOrDefault(kind, 0L) > now()) return true;
        if (left(u, kind) <= 0) return false;
        u.counts.merge(kind, -1, Integer::sum);
        return true;
    }

    private static int left(User u, int kind) {
        return u.counts.getOrDefault(kind, 0);
    }

    // ---- posts ----

    private Object submit(User u, String kind, Map<String, List<String>> p) {
        Post x = new Post();
        x.kind = kind;
        x.user = u.id;
        x = fill(x, p);
        if (!use(u, PUBLISH)) throw new Fail(1234, "发布次数已用完");
        x.id = nextPost++;
        x.time = x.refreshed = now();
        posts.put(x.id, x);
        // The first post also fills in the profile the form asked for.
        if ((u.title == null || u.title.isEmpty()) && x.title != null && !x.title.isEmpty()) u.title = x.title;
        if (str(p, "sex") != null) u.sex = Integer.parseInt(str(p, "sex"));
        if (u.identity.isEmpty() && p.containsKey("identity[]"))
            p.get("identity[]").forEach(id -> u.identity.add(Integer.parseInt(id)));
        return null;
    }

    /** x with the form's post fields taken over, and its media: media[] for images, media for a video. */
    private Post fill(Post x, Map<String, List<String>> p) {
        JsonObject o = gson.toJsonTree(x).getAsJsonObject();
        p.forEach((k, v) -> {
            if (POST_FIELDS.contains(k)) o.addProperty(k, v.get(0));
        });
        Post filled = gson.fromJson(o, Post.class);
        if (x.kind.equals("image") && p.containsKey("media[]")) filled.media = new ArrayList<>(p.get("media[]"));
        if (x.kind.equals("video") && p.containsKey("media")) filled.media = new ArrayList<>(p.get("media"));
        return filled;
    }

    private Post post(String id) {
        Post x = posts.get(Long.parseLong(id.trim()));
        if (x == null) throw new Fail(1000, "信息不存在");
        return x;
    }

    private Post own(User u, String id) {
        Post x = post(id);
        if (x.user != u.id) throw new Fail(1000, "信息不存在");
        return x;
    }

    /** Posts the user may see, newest (or latest refreshed) first; the user's grey list is left out. */
    private List<Post> all(User u, Predicate<Post> filter) {
        return posts.values().stream().filter(x -> (u == null || !u.grey.contains(x.id)) && filter.test(x))
                .sorted(Comparator.comparingLong((Post x) -> x.refreshed).reversed()).collect(Collectors.toList());
    }

    private List<Post> listed(Set<Long> ids) {
        List<Post> list = ids.stream().map(posts::get).filter(Objects::nonNull).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private Object productList(User u, Map<String, List<String>> p) {
        List<Integer> category = ids(str(p, "category_id")), city = ids(str(p, "city"));
        double[] at = location(str(p, "location"));
        Comparator<Post> order = Comparator.comparingInt(this::top).reversed();
        order = "distance".equals(str(p, "sort")) && at != null
                ? order.thenComparingDouble(x -> meters(at, x)) : order.thenComparing(Comparator.comparingLong((Post x) -> x.refreshed).reversed());
        List<Post> list = all(u, x -> !x.kind.equals("callcar") && x.city.containsAll(city) && (category.isEmpty()
                || x.category.contains(category.get(0)) && (category.size() == 1 || category.subList(1, category.size()).stream().anyMatch(x.category::contains))));
        list.sort(order);
        return page(infos(list, p), p);
    }

    private List<Map<String, Object>> infos(List<Post> list, Map<String, List<String>> p) {
        double[] at = location(str(p, "location"));
        return list.stream().map(x -> info(x, at)).collect(Collectors.toList());
    }

    /** A list item: the goods-source shape (is_call_car) or the product shape. */
    private Map<String, Object> info(Post x, double[] at) {
        if (x.kind.equals("callcar"))
            return map("id", String.valueOf(x.id), "top", top(x), "is_call_car", true, "title", route(x), "sub_title", car(x),
                    "desc", goods(x), "contact", x.title, "mobile", x.mobile, "submit_time", fmt(MINUTES, x.refreshed));
        String thumb = x.media.isEmpty() ? null : url(x.media.get(0));
        return map("id", String.valueOf(x.id), "top", top(x), "is_call_car", false, "content", x.content, "place", x.address,
                "distance", at == null ? null : distance(meters(at, x)), "i_pay", x.i_pay == 1, "thumb", thumb,
                "submit_time", fmt(MINUTES, x.refreshed), "is_video", x.kind.equals("video"));
    }

    private Object detail(Post x, User u) {
        boolean collect = u != null && u.collect.contains(x.id), grey = u != null && u.grey.contains(x.id);
        if (x.kind.equals("callcar"))
            return map("id", String.valueOf(x.id), "collect", collect, "is_call_car", true, "is_grey", grey, "title", route(x),
                    "mobile", x.mobile, "contact", x.title, "good", goods(x), "car", car(x),
                    "handling", title("handling_type", x.handling_type), "other", other(x));
        List<String> media = x.media.stream().map(this::url).collect(Collectors.toList());
        boolean video = x.kind.equals("video") && !media.isEmpty();
        List<Map<String, Object>> guess = all(u, y -> y != x && !y.kind.equals("callcar")).stream()
                .sorted(Comparator.comparing((Post y) -> Collections.disjoint(y.category, x.category))).limit(4)
                .map(y -> info(y, null)).collect(Collectors.toList());
        return map("id", String.valueOf(x.id), "collect", collect, "is_call_car", false, "is_grey", grey,
                "media_type_id", media.isEmpty() ? 0 : video ? 2 : 1, "content", x.content, "video", video ? media.get(0) : null,
                "thumb", video ? List.of() : media, "origin", video ? List.of() : media, "remark", x.remark,
                "add_time", fmt(MINUTES, x.time), "address", x.address, "contact", x.title, "avatar", avatarOf(x), "guess_like", guess);
    }

    /** The post as its edit form reads it: the form's fields, `type`, and media with their cdn prefix. */
    private Object editInfo(Post x) {
        JsonObject o = gson.toJsonTree(x).getAsJsonObject();
        for (String k : List.of("user", "time", "refreshed", "topUntil", "top", "kind", "avatar", "category", "city")) o.remove(k);
        o.addProperty("id", String.valueOf(x.id));
        o.addProperty("type", x.kind);
        JsonObject oss = config.getAsJsonObject("oss");
        o.addProperty("cdn", host + "/" + oss.get("bucket").getAsString() + "/");
        if (x.kind.equals("video")) o.addProperty("media", x.media.isEmpty() ? "" : x.media.get(0));
        if (!x.kind.equals("image") && !x.kind.equals("video")) o.remove("media");
        return o;
    }

    private int top(Post x) {
        return x.topUntil > now() ? x.top : 0;
    }

    private String text(Post x) {
        return x.kind.equals("callcar") ? route(x) + " " + x.goods_title + " " + x.remark
                : x.title + " " + x.content + " " + x.remark + " " + x.address;
    }

    private String avatarOf(Post x) {
        User owner = users.get(x.user);
        return owner != null && owner.avatar != null ? url(owner.avatar) : x.avatar;
    }

    /** "city county → city county" of a goods source's from and to. */
    private String route(Post x) {
        return place(x.from) + " → " + place(x.to);
    }

    private String place(String chain) {
        List<Integer> ids = ids(chain);
        return ids.stream().skip(ids.size() > 1 ? 1 : 0).map(areaNames::get).filter(Objects::nonNull).collect(Collectors.joining(" "));
    }

    private String car(Post x) {
        List<String> parts = new ArrayList<>();
        parts.add(title("use_car_type", x.use_car_type));
        ids(x.car_long).forEach(id -> parts.add(title("car_long", id) + "米"));
        ids(x.car_type).forEach(id -> parts.add(title("car_type", id)));
        return join(parts);
    }

    private String goods(Post x) {
        return join(Arrays.asList(x.goods_title, blank(x.goods_weight) ? null : x.goods_weight + "吨", blank(x.goods_volume) ? null : x.goods_volume + "方"));
    }

    private String other(Post x) {
        String fee = x.haulage == null ? null : x.haulage + "元/" + title("cost_type", x.cost_type);
        return join(Arrays.asList(x.loading_time, x.payment_type, fee, x.remark));
    }

    /** The title of a goods-source option (callcar_category) by its id; "" for none. */
    private String title(String list, Integer id) {
        if (id == null) return "";
        for (JsonElement e : callcar.getAsJsonArray(list))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().get("title").getAsString();
        return "";
    }

    private static String join(List<String> parts) {
        return parts.stream().filter(s -> !blank(s)).collect(Collectors.joining(" "));
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static double[] location(String lngLat) {
        List<String> parts = lngLat == null ? List.of() : Arrays.asList(lngLat.split(","));
        try {
            return parts.size() == 2 ? new double[]{Double.parseDouble(parts.get(0).trim()), Double.parseDouble(parts.get(1).trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance from a "lng,lat" point to the post's position. */
    private static double meters(double[] at, Post x) {
        double la1 = Math.toRadians(at[1]), la2 = Math.toRadians(x.latitude), dLa = la2 - la1, dLo = Math.toRadians(x.longitude - at[0]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    private static String distance(double meters) {
        return meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000);
    }

    private static void toggle(Set<Long> set, long id) {
        if (!set.remove(id)) set.add(id);
    }

    // ---- orders and invoices ----

    private Order order(User u, String type, double price, String title) {
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.type = type;
        o.user = u.id;
        o.price = price;
        o.title = title;
        o.time = now();
        orders.put(o.id, o);
        return o;
    }

    private Order myOrder(User u, String id) {
        Order o = orders.get(id.trim());
        if (o == null || o.user != u.id) throw new Fail(1000, "订单不存在");
        return o;
    }

    /** A top-up item by id, with its type's id and title added as type and type_title. */
    private JsonObject chargeItem(int id) {
        for (JsonElement type : topup.getAsJsonArray("topup"))
            for (JsonElement item : type.getAsJsonObject().getAsJsonArray("items"))
                if (item.getAsJsonObject().get("id").getAsInt() == id) {
                    JsonObject o = item.getAsJsonObject().deepCopy();
                    o.add("type", type.getAsJsonObject().get("id"));
                    o.add("type_title", type.getAsJsonObject().get("title"));
                    return o;
                }
        throw new Fail(1000, "套餐不存在");
    }

    /** An unpaid pin-to-top order: each city's price (id 0: the whole country) x trades x categories x days. */
    private Object toTop(User u, Map<String, List<String>> p) {
        Post x = own(u, need(p, "id"));
        List<Integer> cities = ids(need(p, "city"));
        int trades = ids(need(p, "trade")).size(), kinds = ids(need(p, "category")).size(), day = num(p, "day", 0);
        JsonObject price = config.getAsJsonObject("top_price");
        double total = 0;
        for (int city : cities) total += price.get(city == 0 ? "country" : "city").getAsDouble() * trades * kinds * day;
        if (total <= 0) throw new Fail(1000, "请选择城市、行业、分类和天数");
        Order o = order(u, "top", Math.round(total * 100) / 100.0, "信息置顶 " + day + "天");
        o.post = x.id;
        o.city = need(p, "city");
        o.day = day;
        return map("order_id", o.id);
    }

    /** What a payment app needs to start paying the order; no payment ever completes here. */
    private Object pay(Order o, String payment) {
        if (o.paid) throw new Fail(1000, "订单已支付");
        String nonce = token(), amount = String.format("%.2f", o.price), time = String.valueOf(now() / 1000);
        if (payment.equals("alipay")) {
            String info = "out_trade_no=" + o.id + "&total_amount=" + amount + "&subject=" + URLEncoder.encode(o.title, UTF_8) + "&timestamp=" + time;
            // The sign is a SHA-256 hex of the order string plus a random nonce, not the RSA
            // signature made with a merchant key that Alipay expects on an app payment order
            // string, so the Alipay app cannot accept it.
            return map("order_info", info + "&sign=" + hex(digest("SHA-256", (info + nonce).getBytes(UTF_8))));
        }
        if (payment.equals("wxpay")) {
            String prepay = "prepay" + o.id;
            // The prepay id is made up here from the order id rather than obtained from WeChat
            // Pay's unified order call, and the sign is a plain SHA-256 hex, so the WeChat app
            // cannot start a real payment with these values.
            return map("appid", "stub-app", "partnerid", "stub-partner", "prepayid", prepay, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", time, "sign", hex(digest("SHA-256", (prepay + nonce + time).getBytes(UTF_8))));
        }
        throw new Fail(1000, "不支持的支付方式");
    }

    private Object applyInvoice(User u, Map<String, List<String>> p) {
        List<Order> chosen = new ArrayList<>();
        for (String id : need(p, "order_ids").split(",")) {
            if (id.isBlank()) continue;
            Order o = myOrder(u, id);
            if (!o.paid || o.invoiced) throw new Fail(1000, "订单 " + o.id + " 不能开票");
            chosen.add(o);
        }
        if (chosen.isEmpty()) throw new Fail(1000, "请选择订单");
        Invoice i = new Invoice();
        i.id = nextInvoice++;
        i.user = u.id;
        i.orders = chosen.stream().map(o -> o.id).collect(Collectors.toList());
        i.fen = Math.round(chosen.stream().mapToDouble(o -> o.price).sum() * 100);
        i.title = need(p, "title");
        i.mobile = need(p, "mobile");
        i.content = (num(p, "type", 1) == 2 ? "企业" : "个人") + "发票: " + chosen.stream().map(o -> o.title).collect(Collectors.joining("、"));
        i.time = now();
        invoices.add(i);
        chosen.forEach(o -> o.invoiced = true);
        return null;
    }

    private Map<String, Object> invoice(Invoice i) {
        return map("id", i.id, "order_id", Long.parseLong(i.orders.get(0)), "price", (double) i.fen, "state", i.state,
                "title", i.title, "time", fmt(SECONDS, i.time), "mobile", i.mobile, "content", i.content);
    }

    // ---- the count gateway ----

    private Object compute(User u, HttpExchange ex, byte[] body) {
        if (u == null) throw new Fail(1004, "请先登录");
        Map<String, Object> parts = CountGateway.parts(body, ex.getRequestHeaders().getFirst("Content-Type"));
        int type = Integer.parseInt(String.valueOf(parts.getOrDefault("compute_type", "1")).trim());
        BufferedImage image = null;
        try {
            if (parts.get("image") instanceof byte[] bytes) image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) throw new Fail(1000, "图片无法识别");
        if (!use(u, type == 2 ? REBAR : TUBE)) throw new Fail(type == 2 ? 1310 : 1308, "免费次数已用完");
        return map("circles", CountGateway.circles(image, part(parts, "x"), part(parts, "y"), part(parts, "w"), part(parts, "h")));
    }

    private static Integer part(Map<String, Object> parts, String name) {
        try {
            return parts.get(name) instanceof String s ? Integer.valueOf(s.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- helpers ----

    private JsonElement seed(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data/" + name + ".json")) {
            if (in == null) throw new IOException("missing seed /stubserver/data/" + name + ".json");
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("{host}", host));
        }
    }

    private void nameAreas(JsonArray list) {
        if (list == null) return;
        for (JsonElement e : list) {
            areaNames.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("name").getAsString());
            nameAreas(e.getAsJsonObject().getAsJsonArray("children"));
        }
    }

    /** One page of a list; an empty page is code 5. */
    private static Object page(List<?> all, Map<String, List<String>> p) {
        int page = Math.max(1, num(p, "page", 1)), total = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        List<?> part = all.subList(Math.min((page - 1) * PAGE, all.size()), Math.min(page * PAGE, all.size()));
        if (part.isEmpty()) throw new Fail(5, "暂无数据");
        return map("data", part, "current_page", page, "total_page", total);
    }

    /** The url of an object key in the bucket; a full url stays as it is. */
    private String url(String key) {
        if (blank(key) || key.startsWith("http")) return key;
        return host + "/" + config.getAsJsonObject("oss").get("bucket").getAsString() + "/" + key;
    }

    /** Ids in a list such as "1,2" or "11, 1101, 110101"; empty and "null" entries are skipped. */
    private static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        if (list != null)
            for (String s : list.split(","))
                if (!s.isBlank() && !s.trim().equals("null")) ids.add(Integer.parseInt(s.trim()));
        return ids;
    }

    private static String str(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String need(Map<String, List<String>> p, String key) {
        String v = str(p, key);
        if (v == null) throw new Fail(1000, "缺少参数 " + key);
        return v;
    }

    private static int num(Map<String, List<String>> p, String key, int otherwise) {
        String v = str(p, key);
        return blank(v) ? otherwise : Integer.parseInt(v.trim());
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String fmt(DateTimeFormatter format, long millis) {
        return format.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }
}
