// Stands in for the app's cloud API server (accounts, SMS codes, homes, rooms, devices, shares, messages, uploads,
// app version, weather, feedback and article pages, device control pages): one JDK HttpServer with in-memory state. Requests are POSTs of a JSON object
// (or GETs with a query string) to <base>/<path>, the token in the "token" header; every API answer is
// {"code": 0 | error code, "message": "...", ...keys, "data": ...}. The product catalogue, the default home, the
// published app version and the weather come from stubs/server/catalogue.json. The SMS gateway stand-in prints
// each code it sends.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

public class CloudServer {

    static class User {
        String user_id, account, password, nickname, profile = "", sex = "", reg_id, master_push = "1";
    }

    static class Home {
        int home_id;
        String home_name, owner;
    }

    static class Room {
        int room_id, home_id;
        String room_name, icon;
    }

    static class Device {
        String device_id, device_name, device_type, group_name, auth_key, owner, online = "0", power_switch = "0";
        int product_id, classify_id, home_id, room_id;
    }

    static class Share {
        String device_id, from, to;
    }

    static class Msg {
        String user_id, device_id, even_msg, even_type;
        long time;
    }

    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static HttpServer server;
    private static Map<String, Object> catalogue;
    private static final Map<String, User> users = new LinkedHashMap<>();      // by account
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();      // phone -> code
    private static final Map<Integer, Home> homes = new LinkedHashMap<>();
    private static final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static final List<Share> shares = new ArrayList<>();
    private static final List<Msg> msgs = new ArrayList<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, Map<String, Object>> weather = new HashMap<>();
    private static final List<Map<String, Object>> feedback = new ArrayList<>();
    private static int nextId = 1;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("cloud server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static synchronized void start(int port) throws IOException {
        String file = System.getProperty("cloud.catalogue", "stubs/server/catalogue.json");
        catalogue = gson.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {
                }.getType());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", CloudServer::handle);
        server.start();
    }

    public static void stop() {
        // stopped outside the lock: a request in flight waits for it in handle()
        HttpServer running;
        synchronized (CloudServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
        synchronized (CloudServer.class) {
            clear();
        }
    }

    private static void clear() {
        for (Map<?, ?> m : new Map<?, ?>[]{users, tokens, smsCodes, homes, rooms, devices, files, weather}) {
            m.clear();
        }
        shares.clear();
        msgs.clear();
        feedback.clear();
        nextId = 1;
    }

    /** The last code the SMS gateway sent to this phone. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                send(ex, 200, contentType(path), files.get(path.substring(6)));
                return;
            }
            Map<String, Object> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && body.length > 0) {
                p.putAll(gson.fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {
                }.getType()));
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            if (list("products").stream().anyMatch(t -> path.equals(t.get("template_url")))) {
                // a product's control page, from the catalogue's folder
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(
                        Paths.get(System.getProperty("cloud.catalogue", "stubs/server/catalogue.json")).resolveSibling(path)));
                return;
            }
            if (path.equals("feedback")) {
                send(ex, 200, "text/html; charset=utf-8", feedbackPage(p, ex.getRequestMethod()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("article")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>智慧生活</title></head>"
                        + "<body><h3>智慧生活，从这里开始</h3><p>用手机添加设备、管理家庭和房间，随时随地控制家中的设备。</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            User me = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            Map<String, Object> answer = api(path, p, me, body, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail(500, "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> api(String path, Map<String, Object> p, User me, byte[] body, String base) {
        switch (path) {
            case "user/login":
            case "user/loginKF": {
                User u = users.get(str(p, "account"));
                if (u == null) {
                    return fail(4104, "该手机号未注册");
                }
                if (!u.password.equals(str(p, "password"))) {
                    return fail(4105, "密码错误");
                }
                u.reg_id = str(p, "reg_id");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                return ok("登录成功", "token", token, "user_id", u.user_id, "username", u.account,
                        "nickname", u.nickname, "profile", u.profile);
            }
            case "user/getCode": {
                String phone = str(p, "account");
                String purpose = str(p, "type");
                if (phone.isEmpty()) {
                    return fail(4100, "请输入手机号");
                }
                if ("reg".equals(purpose) && users.containsKey(phone)) {
                    return fail(4103, "该手机号已注册");
                }
                if (!"reg".equals(purpose) && !users.containsKey(phone)) {
                    return fail(4104, "该手机号未注册");
                }
                String code = String.format("%06d", new Random().nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[SMS] phone=+" + str(p, "country_code") + " " + phone + " purpose=" + purpose + " code=" + code);
                return ok("验证码已发送");
            }
            case "user/verifyCode":
                return codeOk(p) ? ok("验证成功") : fail(4106, "验证码错误");
            case "user/register": {
                String phone = str(p, "account");
                if (users.containsKey(phone)) {
                    return fail(4103, "该手机号已注册");
                }
                if (!codeOk(p)) {
                    return fail(4106, "验证码错误");
                }
                smsCodes.remove(phone);
                User u = new User();
                u.user_id = String.valueOf(10000 + nextId++);
                u.account = phone;
                u.password = str(p, "password");
                u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                users.put(phone, u);
                Map<String, Object> def = map(catalogue.get("default_home"));
                addHome(u, (String) def.get("home_name"), (List<?>) def.get("rooms"));
                return ok("注册成功", "data", u.user_id);
            }
            case "user/forgetPwd": {
                User u = users.get(str(p, "account"));
                if (u == null) {
                    return fail(4104, "该手机号未注册");
                }
                if (!codeOk(p)) {
                    return fail(4106, "验证码错误");
                }
                smsCodes.remove(u.account);
                u.password = str(p, "password");
                tokens.values().removeIf(t -> t == u);
                return ok("密码已重置");
            }
            case "app/version": {
                Map<String, Object> v = new LinkedHashMap<>(map(catalogue.get("version")));
                String url = str(v, "download_url");
                v.put("download_url", url.isEmpty() || url.startsWith("http") ? url : base + url);
                Map<String, Object> answer = ok("");
                answer.putAll(v);
                return answer;
            }
            case "app/publish":
                map(catalogue.get("version")).put("version_number", str(p, "version_number"));
                map(catalogue.get("version")).put("download_url", str(p, "download_url"));
                return ok("已发布");
            case "weather/now":
            case "weather/air": {
                Map<String, Object> w = weather.getOrDefault(str(p, "location"), map(catalogue.get("weather")));
                Map<String, Object> answer = ok("");
                answer.put("msg", "ok");
                answer.put("data", w.get(path.substring(8)));
                return answer;
            }
            case "weather/set": {
                Map<String, Object> now = new HashMap<>();
                now.put("temp", str(p, "temp"));
                now.put("humidity", str(p, "humidity"));
                now.put("text", str(p, "text"));
                Map<String, Object> air = new HashMap<>();
                air.put("category", str(p, "category"));
                Map<String, Object> w = new HashMap<>();
                w.put("now", now);
                w.put("air", air);
                weather.put(str(p, "location"), w);
                return ok("已设置");
            }
            case "device/event": {
                Device d = devices.get(str(p, "device_id"));
                if (d == null) {
                    return fail(4402, "设备不存在");
                }
                List<String> to = new ArrayList<>();
                to.add(d.owner);
                shares.stream().filter(s -> s.device_id.equals(d.device_id)).forEach(s -> to.add(s.to));
                for (String userId : to) {
                    Msg m = new Msg();
                    m.user_id = userId;
                    m.device_id = d.device_id;
                    m.even_msg = str(p, "even_msg");
                    m.even_type = str(p, "even_type");
                    // the device's own time (ms) when it sends one
                    m.time = str(p, "time").isEmpty() ? System.currentTimeMillis() : Long.parseLong(str(p, "time"));
                    msgs.add(m);
                }
                return ok("已记录");
            }
            default:
                break;
        }
        if (me == null) {
            return fail(401, "登录已失效，请重新登录");
        }
        return userApi(path, p, me, body, base);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> userApi(String path, Map<String, Object> p, User me, byte[] body, String base) {
        switch (path) {
            case "user/changePwd":
                if (!str(p, "password").equals(str(p, "confirm_password"))) {
                    return fail(4108, "两次输入的密码不一致");
                }
                me.password = str(p, "password");
                tokens.values().removeIf(t -> t == me);
                return ok("密码修改成功");
            case "user/checkPwd":
                return me.password.equals(str(p, "password")) ? ok("密码正确") : fail(4105, "密码错误");
            case "user/changePhone": {
                String phone = str(p, "account");
                if (users.containsKey(phone)) {
                    return fail(4103, "该手机号已注册");
                }
                if (!codeOk(p)) {
                    return fail(4106, "验证码错误");
                }
                smsCodes.remove(phone);
                users.remove(me.account);
                me.account = phone;
                users.put(phone, me);
                return ok("手机号已更换");
            }
            case "user/update":
                me.profile = str(p, "profile").isEmpty() ? me.profile : str(p, "profile");
                me.nickname = str(p, "nickname").isEmpty() ? me.nickname : str(p, "nickname");
                me.sex = str(p, "sex").isEmpty() ? me.sex : str(p, "sex");
                return ok("修改成功");
            case "user/logout":
                tokens.values().removeIf(t -> t == me);
                return ok("已退出登录");
            case "user/getPush":
                return ok("", "master_push", me.master_push);
            case "user/setPush":
                me.master_push = str(p, "master_push");
                return ok("设置成功");
            case "user/deviceNum":
                return ok("", "device_num", devices.values().stream().filter(d -> d.owner.equals(me.user_id)).count());
            case "upload": {
                String name = UUID.randomUUID().toString().substring(0, 8) + "_" + str(p, "name").replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, body);
                return ok("上传成功", "data", base + "files/" + name);
            }
            case "home/list":
                return ok("", "data", homes.values().stream().filter(h -> h.owner.equals(me.user_id))
                        .map(h -> map("home_id", h.home_id, "home_name", h.home_name, "own", 1)).collect(Collectors.toList()));
            case "home/add": {
                List<?> names = gson.fromJson(str(p, "rooms").isEmpty() ? "[]" : str(p, "rooms"), List.class);
                return ok("添加成功", "data", map("home_id", addHome(me, str(p, "home_name"), names).home_id));
            }
            case "room/add":
            case "room/list":
            case "home/delete":
            case "home/detail": {
                Home h = homes.get(num(p, "home_id"));
                if (h == null || !h.owner.equals(me.user_id)) {
                    return fail(4301, "家庭不存在");
                }
                return homeApi(path, p, h);
            }
            case "room/delete": {
                Room r = rooms.get(num(p, "room_id"));
                if (r == null || !homes.get(r.home_id).owner.equals(me.user_id)) {
                    return fail(4302, "房间不存在");
                }
                rooms.remove(r.room_id);
                devices.values().stream().filter(d -> d.room_id == r.room_id).forEach(d -> d.room_id = 0);
                return ok("删除成功");
            }
            case "product/types":
                return ok("", "data", list("types").stream().filter(t -> str(p, "brand").isEmpty() || str(p, "brand").equals(t.get("brand")))
                        .map(t -> map("id", t.get("id"), "name", t.get("name"))).collect(Collectors.toList()));
            case "product/list":
                return ok("", "data", list("products").stream().filter(t -> str(t, "type_id").equals(str(p, "type_id")))
                        .collect(Collectors.toList()));
            case "product/info":
            case "product/uiAssembly": {
                String key = path.equals("product/info") ? "name" : "serial_number";
                Map<String, Object> product = list("products").stream()
                        .filter(t -> str(t, key).equals(str(p, path.equals("product/info") ? "name" : "device_type"))).findFirst().orElse(null);
                if (product == null) {
                    return fail(4401, "产品不存在");
                }
                return path.equals("product/info") ? ok("", "data", product) : ok("", "range_end", product.get("range_end"));
            }
            case "device/add":
                return addDevice(p, me);
            case "device/room": {
                Device d = devices.get(str(p, "device_id"));
                Room r = rooms.get(num(p, "room_id"));
                if (d == null || !d.owner.equals(me.user_id)) {
                    return fail(4402, "设备不存在");
                }
                if (r == null || !homes.get(r.home_id).owner.equals(me.user_id)) {
                    return fail(4302, "房间不存在");
                }
                d.home_id = r.home_id;
                d.room_id = r.room_id;
                d.device_name = str(p, "device_name").isEmpty() ? d.device_name : str(p, "device_name");
                return ok("保存成功");
            }
            case "device/list": {
                String roomId = str(p, "room_id");
                List<Map<String, Object>> all = devices.values().stream()
                        .filter(d -> d.owner.equals(me.user_id) && String.valueOf(d.home_id).equals(str(p, "home_id"))
                                && (roomId.isEmpty() || String.valueOf(d.room_id).equals(roomId)))
                        .map(d -> deviceInfo(d, 0)).collect(Collectors.toList());
                if (roomId.isEmpty()) {
                    shares.stream().filter(s -> s.to.equals(me.user_id)).forEach(s -> all.add(deviceInfo(devices.get(s.device_id), 1)));
                }
                // the control page publishes to the user's topic, data_from_app/<user_id>_53
                all.stream().filter(m -> !str(m, "template_url").isEmpty())
                        .forEach(m -> m.put("template_url", base + m.get("template_url") + "?user_id=" + me.user_id));
                return ok("", "data", page(all, p, 20));
            }
            case "share/add": {
                Device d = devices.get(str(p, "device_id"));
                User to = users.get(str(p, "account"));
                if (d == null || !d.owner.equals(me.user_id)) {
                    return fail(4402, "设备不存在");
                }
                if (to == null) {
                    return fail(4104, "该手机号未注册");
                }
                if (to != me && shares.stream().noneMatch(s -> s.device_id.equals(d.device_id) && s.to.equals(to.user_id))) {
                    Share s = new Share();
                    s.device_id = d.device_id;
                    s.from = me.user_id;
                    s.to = to.user_id;
                    shares.add(s);
                }
                return ok("分享成功");
            }
            case "share/users":
                return ok("", "data", shares.stream().filter(s -> s.device_id.equals(str(p, "device_id")) && s.from.equals(me.user_id))
                        .map(s -> userInfo(s.to)).collect(Collectors.toList()));
            case "share/list":
            case "share/acceptList": {
                boolean mine = path.equals("share/list");
                Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
                for (Share s : shares) {
                    if ((mine ? s.from : s.to).equals(me.user_id)) {
                        Map<String, Object> g = groups.computeIfAbsent(mine ? s.to : s.from, id -> {
                            Map<String, Object> m = userInfo(id);
                            m.put("devices", new ArrayList<>());
                            return m;
                        });
                        Device d = devices.get(s.device_id);
                        ((List<Object>) g.get("devices")).add(map("device_id", d.device_id, "device_name", d.device_name,
                                "icon", deviceInfo(d, 0).get("icon")));
                    }
                }
                return ok("", "data", new ArrayList<>(groups.values()));
            }
            case "msg/list": {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
                Map<String, List<Object>> byDay = new LinkedHashMap<>();
                msgs.stream().filter(m -> m.user_id.equals(me.user_id)
                                && (str(p, "device_id").isEmpty() || m.device_id.equals(str(p, "device_id")))
                                && (str(p, "even_type").isEmpty() || str(p, "even_type").equals(m.even_type))
                                && (str(p, "start_date").isEmpty() || day.format(new Date(m.time)).compareTo(str(p, "start_date")) >= 0)
                                && (str(p, "end_date").isEmpty() || day.format(new Date(m.time)).compareTo(str(p, "end_date")) <= 0))
                        .sorted((a, b) -> Long.compare(b.time, a.time))
                        .forEach(m -> byDay.computeIfAbsent(day.format(new Date(m.time)), k -> new ArrayList<>())
                                .add(map("even_msg", m.even_msg, "device_name", devices.containsKey(m.device_id)
                                        ? devices.get(m.device_id).device_name : "", "hour_minute", hm.format(new Date(m.time)))));
                List<Map<String, Object>> evens = byDay.entrySet().stream().map(e -> map("date", e.getKey(), "msgs", e.getValue()))
                        .collect(Collectors.toList());
                return ok("", "evens", page(evens, p, 200));
            }
            case "msg/deleteAll":
                msgs.removeIf(m -> m.user_id.equals(me.user_id));
                return ok("消息已清空");
            default:
                return fail(404, "接口不存在：" + path);
        }
    }

    private static Map<String, Object> homeApi(String path, Map<String, Object> p, Home h) {
        switch (path) {
            case "room/add": {
                Room r = addRoom(h, str(p, "room_name"));
                r.icon = str(p, "icon");
                return ok("添加成功", "data", map("room_id", r.room_id));
            }
            case "room/list":
                return ok("", "data", roomsOf(h));
            case "home/delete":
                homes.remove(h.home_id);
                rooms.values().removeIf(r -> r.home_id == h.home_id);
                return ok("删除成功");
            default:
                return ok("", "data", map("home_id", h.home_id, "home_name", h.home_name, "own", 1, "rooms", roomsOf(h)));
        }
    }

    private static Map<String, Object> addDevice(Map<String, Object> p, User me) {
        String id = str(p, "device_id");
        if (id.isEmpty()) {
            return fail(4202, "设备ID为空");
        }
        Device d = devices.get(id);
        if (d != null && !d.owner.equals(me.user_id)) {
            if (shares.stream().anyMatch(s -> s.device_id.equals(id) && s.to.equals(me.user_id))) {
                return fail(6117, "该设备已分享给您，无需添加");
            }
            return fail(4201, "该设备已被其他账号绑定");
        }
        if (!str(p, "product_id").isEmpty()
                && list("products").stream().noneMatch(t -> str(t, "id").equals(str(p, "product_id")))) {
            return fail(6116, "不支持该产品");
        }
        Room r = rooms.get(num(p, "room_id"));
        Home h = r != null ? homes.get(r.home_id) : homes.get(num(p, "home_id"));
        if (h == null || !h.owner.equals(me.user_id)) {
            return fail(4301, "家庭不存在");
        }
        if (d == null) {
            d = new Device();
            d.device_id = id;
            d.owner = me.user_id;
            devices.put(id, d);
        }
        d.device_name = str(p, "device_name");
        d.device_type = str(p, "device_type");
        d.group_name = str(p, "group_name");
        d.auth_key = str(p, "auth_key");
        d.product_id = num(p, "product_id");
        d.classify_id = num(p, "classify_id");
        d.home_id = h.home_id;
        d.room_id = r != null ? r.room_id : 0;
        return ok("添加成功");
    }

    // ---------------- helpers ----------------

    private static Home addHome(User owner, String name, List<?> roomNames) {
        Home h = new Home();
        h.home_id = nextId++;
        h.home_name = name;
        h.owner = owner.user_id;
        homes.put(h.home_id, h);
        for (Object roomName : roomNames) {
            addRoom(h, String.valueOf(roomName));
        }
        return h;
    }

    private static Room addRoom(Home h, String name) {
        Room r = new Room();
        r.room_id = nextId++;
        r.home_id = h.home_id;
        r.room_name = name;
        rooms.put(r.room_id, r);
        return r;
    }

    private static List<Map<String, Object>> roomsOf(Home h) {
        return rooms.values().stream().filter(r -> r.home_id == h.home_id)
                .map(r -> map("room_id", r.room_id, "room_name", r.room_name)).collect(Collectors.toList());
    }

    private static Map<String, Object> deviceInfo(Device d, int share) {
        Map<String, Object> product = list("products").stream().filter(t -> str(t, "id").equals(String.valueOf(d.product_id)))
                .findFirst().orElse(new HashMap<>());
        Room r = rooms.get(d.room_id);
        return map("device_id", d.device_id, "device_name", d.device_name, "device_type", d.device_type,
                "product_name", str(product, "name"), "product_id", d.product_id, "classify_id", d.classify_id,
                "icon", str(product, "show_photo"), "room_name", share == 0 && r != null ? r.room_name : "", "share", share,
                "online", d.online, "power_switch", d.power_switch, "template_url", str(product, "template_url"),
                "network", str(product, "network"), "network_photo", str(product, "network_photo"));
    }

    private static Map<String, Object> userInfo(String userId) {
        User u = users.values().stream().filter(x -> x.user_id.equals(userId)).findFirst().orElse(new User());
        return map("user_id", userId, "username", u.account, "nickname", u.nickname, "profile", u.profile);
    }

    private static <T> List<T> page(List<T> all, Map<String, Object> p, int size) {
        int page = str(p, "page").isEmpty() ? 1 : num(p, "page");
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static boolean codeOk(Map<String, Object> p) {
        String code = smsCodes.get(str(p, "account"));
        return code != null && code.equals(str(p, "code"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) catalogue.get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(String message, Object... keyValues) {
        Map<String, Object> m = map("code", 0, "message", message);
        m.putAll(map(keyValues));
        return m;
    }

    private static Map<String, Object> fail(int code, String message) {
        return map("code", code, "message", message);
    }

    /** A parameter as text: "" when absent, whole numbers without a decimal point. */
    private static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            v = ((Double) v).longValue();
        }
        return v == null ? "" : String.valueOf(v);
    }

    private static int num(Map<String, Object> p, String key) {
        try {
            return Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String feedbackPage(Map<String, Object> p, String method) {
        if (method.equals("POST")) {
            User u = tokens.get(str(p, "token"));
            feedback.add(map("user_id", u == null ? "" : u.user_id, "content", str(p, "content"), "contact", str(p, "contact"),
                    "time", System.currentTimeMillis()));
            return "<html><head><meta charset=\"utf-8\"><title>问题反馈</title></head><body><p>提交成功，感谢您的反馈！</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>问题反馈</title></head>"
                + "<body><h3>问题反馈</h3><form method=\"post\" action=\"/feedback\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + str(p, "token").replaceAll("[^A-Za-z0-9]", "") + "\">"
                + "<p><textarea name=\"content\" rows=\"6\" cols=\"30\" placeholder=\"请描述您遇到的问题\"></textarea></p>"
                + "<p><input name=\"contact\" placeholder=\"联系方式（选填）\"></p>"
                + "<p><button type=\"submit\">提交</button></p></form></body></html>";
    }

    private static void parseForm(String text, Map<String, Object> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            try {
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
