// Stand-in for the loyalty programme's backend, for runs on this machine: one small HTTP server
// (JDK com.sun.net.httpserver + Gson) on 127.0.0.1, serving the app's /api/* calls, the captcha
// page at /captcha, generated pictures at /img/* and uploaded files at /files/*. Its state starts
// from data.json beside this file and keeps in memory what the app's flows change.
// Run: java backend.BackendServer [port=8089] [path of data.json]
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final long PENDING_TTL_MS = 5 * 60_000, CAPTCHA_TTL_MS = 10 * 60_000;
    static final int MAX_ATTEMPTS = 5;
    /** Profile fields kept per user, by their form (wire) names. */
    static final String[] PROFILE = {"firstname", "lastname", "patronymic", "email", "birthday", "sex",
            "sms_notify", "email_notify", "car_mark_id", "car_model_id", "car_color_id", "car_year"};
    static final Set<String> STOP_WORDS = new HashSet<>(Arrays.asList("как", "что", "для", "это", "где",
            "или", "при", "мне", "меня", "можно", "есть", "если", "когда", "почему", "так", "вас", "ваш", "мой"));

    static class User {
        String id, phone, password = "", promo = "", pushToken, pushOs;
        final Map<String, String> f = new HashMap<>();
        final Set<String> promoAnswered = new HashSet<>(), checkins = new HashSet<>();
        final Map<String, Integer> gift = new HashMap<>();          // org -> gift bonuses waiting
        final Map<String, String> referrer = new HashMap<>();       // org -> id of the user whose promo was used
        final List<Entry> history = new ArrayList<>();
        final List<Note> events = new ArrayList<>();
        String get(String k) { return f.getOrDefault(k, ""); }
    }
    /** One visit or credit: the ledger the balances, statuses and statistics are computed from. */
    static class Entry {
        LocalDateTime at; String org, where; int plus, minus; JsonArray positions = new JsonArray();
        int total() {
            int t = 0;
            for (JsonElement p : positions) t += p.getAsJsonObject().get("count").getAsInt() * p.getAsJsonObject().get("price").getAsInt();
            return t;
        }
    }
    /** An event (title + text) or a chat message (from 0 user / 1 support; type 0 text / 1 media URL). */
    static class Note { int id, from, type; LocalDateTime at; String title, text; }
    /** A pending Mobile ID / SMS login ("login") or a password recovery ("lost"). */
    static class Pending { String id, kind, phone, userId, code, session; int polls, attempts, resultCode; long created = System.currentTimeMillis(); }
    static class Upload { String filename, type; byte[] bytes; }
    static class Req {
        final Map<String, String> p = new HashMap<>(); final Map<String, Upload> files = new LinkedHashMap<>();
        String opt(String k) { String v = p.get(k); return v == null ? "" : v; }
    }
    static class Fail extends RuntimeException {
        final int status; final Object body;
        private static final long serialVersionUID = 1L;
        Fail(int status, Object body) { super(null, null, false, false); this.status = status; this.body = body; }
    }

    final int port; final String base; final JsonObject data;
    final SecureRandom rnd = new SecureRandom();
    final Map<String, JsonObject> orgs = new LinkedHashMap<>(), stations = new LinkedHashMap<>(), cars = new LinkedHashMap<>(),
            news = new LinkedHashMap<>(), sales = new LinkedHashMap<>(), colors = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();              // session id -> user id
    final Map<String, Pending> pending = new HashMap<>();
    final Map<String, Long> captcha = new HashMap<>();                 // issued token -> time
    final Map<String, List<Note>> chats = new HashMap<>();             // user/org -> messages
    final List<JsonObject> reviews = new ArrayList<>();
    final Map<String, Upload> files = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    int nextId = 1000;
    HttpServer server;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new BackendServer(port, loadData(args.length > 1 ? args[1] : null)).start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/api/ (captcha: /captcha)");
    }

    public static JsonObject loadData(String path) throws IOException {
        Path p = Paths.get(path != null ? path : "stubs/backend/data.json");
        if (Files.exists(p)) return GSON.fromJson(new String(Files.readAllBytes(p), UTF_8), JsonObject.class);
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new FileNotFoundException(p.toString());
            return GSON.fromJson(new InputStreamReader(in, UTF_8), JsonObject.class);
        }
    }

    public BackendServer(int port, JsonObject data) {
        this.port = port;
        this.base = "http://127.0.0.1:" + port;
        this.data = data;
        index("orgs", "id", orgs); index("stations", "station_id", stations); index("cars", "id", cars);
        index("news", "id", news); index("sales", "id", sales); index("colors", "id", colors);
        for (JsonElement e : arr(data, "users")) loadUser(e.getAsJsonObject());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() { server.stop(0); }

    void index(String key, String idField, Map<String, JsonObject> into) {
        for (JsonElement e : arr(data, key)) into.put(s(e.getAsJsonObject(), idField), e.getAsJsonObject());
    }

    void loadUser(JsonObject o) {
        User u = new User();
        u.id = s(o, "id"); u.phone = s(o, "phone"); u.password = s(o, "password"); u.promo = s(o, "promo");
        for (String k : PROFILE) if (o.has(k)) u.f.put(k, s(o, k));
        for (JsonElement e : arr(o, "promo_answered")) u.promoAnswered.add(e.getAsString());
        for (JsonElement e : arr(o, "history")) {
            JsonObject h = e.getAsJsonObject(), st = stations.get(s(h, "station"));
            Entry en = entry(u, ago(h), s(st, "org"), s(st, "address"), h.get("points_plus").getAsInt(), h.get("points_minus").getAsInt());
            en.positions = h.getAsJsonArray("positions");
        }
        for (JsonElement e : arr(o, "events")) event(u, ago(e.getAsJsonObject()), s(e.getAsJsonObject(), "title"), s(e.getAsJsonObject(), "message"));
        for (JsonElement e : arr(o, "messages")) {
            JsonObject m = e.getAsJsonObject();
            chat(u, s(m, "org")).add(note(m.get("from").getAsInt(), 0, ago(m), null, s(m, "text")));
        }
        users.put(u.id, u);
    }

    // ---------------------------------------------------------------- HTTP

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (path.startsWith("/api/")) {
                out = GSON.toJson(route(path.substring(5), parse(ex))).getBytes(UTF_8);
            } else if (path.equals("/captcha") || path.equals("/captcha/")) {
                type = "text/html; charset=utf-8"; out = CAPTCHA_PAGE.getBytes(UTF_8);
            } else if (path.equals("/captcha/token")) {
                long now = System.currentTimeMillis();
                captcha.values().removeIf(t -> now - t > CAPTCHA_TTL_MS);
                String token = "cpt-" + hex(12);
                captcha.put(token, now);
                type = "text/plain; charset=utf-8"; out = token.getBytes(UTF_8);
            } else if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                type = "image/png"; out = png(path.substring(5, path.length() - 4));
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                Upload f = files.get(path.substring(7));
                type = f.type; out = f.bytes;
            } else {
                throw new Fail(404, reply(404, "Не найдено", null));
            }
        } catch (Fail f) {
            status = f.status; out = GSON.toJson(f.body).getBytes(UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500; out = GSON.toJson(reply(500, "Ошибка сервера", null)).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
    }

    Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
        else if (body.length > 0) form(new String(body, UTF_8), r.p);
        return r;
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try { into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8)); }
            catch (IllegalArgumentException e) { into.put(k, v); }
        }
    }

    /** Reads each part of a multipart body: text parts into the params, file parts with their bytes. */
    static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(b, delim, start), headEnd = indexOf(b, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                Upload u = new Upload();
                Matcher t = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                u.filename = filename; u.type = t.find() ? t.group(1) : "application/octet-stream"; u.bytes = content;
                r.files.put(name, u);
            } else if (name != null) {
                r.p.put(name, new String(content, UTF_8));
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    Object route(String name, Req r) {
        switch (name) {
            case "auth-mts": return authMts(r);
            case "auth-mts-pool": return poll(r);
            case "auth-mts-confirm": case "validate-two-factor-mobile-yandex": return confirm(r);
            case "authMobile": return authMobile(r);
            case "lostMobile": return lost(r);
            case "setPasswordMobile": return setPassword(r);
            case "token": return pushToken(r);
            case "qrauthverified": return qr(r);
            case "logout":
                sessions.remove(r.opt("session_id"));
                return reply(0, "Вы вышли из аккаунта", null);
            case "me": return profile(user(r, false), r.opt("session_id"));
            case "meupdate": return updateProfile(r);
            case "events": return list(user(r, false).events.stream().sorted(Comparator.comparing((Note n) -> n.at).thenComparingInt(n -> n.id).reversed())
                    .map(n -> obj("id", n.id, "datetime", DT.format(n.at), "title", n.title, "message", n.text)));
            case "cars": return list(cars.values().stream().map(this::carJson));
            case "carModels": {
                JsonObject car = cars.get(r.opt("car_id"));
                return list(objs(car, "models").stream().map(m -> obj("id", s(m, "id"),
                        "display_name", s(m, "display_name"), "mark_id", s(car, "id"))));
            }
            case "carColors": return list(colors.values().stream());
            case "orgs": {
                User u = user(r, false);
                return list(orgs.values().stream().map(o -> orgJson(u, o)));
            }
            case "stations": case "stationsall": {
                User u = userOrNull(r);
                return list(stations.values().stream().filter(st -> name.equals("stationsall") || s(st, "org").equals(r.opt("id")))
                        .map(st -> stationJson(st, u)));
            }
            case "statistics": return statistics(user(r, false), r);
            case "daylySales": return dailySales(user(r, false), r.opt("id"));
            case "sales": return list(sales.values().stream().filter(o -> s(o, "org").equals(r.opt("id"))).map(this::saleJson));
            case "news": return list(news.values().stream().map(this::saleJson));
            case "sales-detail": case "news-detail": {
                JsonObject o = (name.startsWith("sales") ? sales : news).get(r.opt("id"));
                if (o == null) throw new Fail(404, reply(404, "Запись не найдена", null));
                return saleJson(o);
            }
            case "status": case "statuses": {
                User u = user(r, false);
                JsonObject org = orgs.get(r.opt("id"));
                if (org == null) throw new Fail(404, reply(404, "Сеть не найдена", null));
                List<JsonObject> all = statuses(u, org);
                if (name.equals("statuses")) return all;
                return all.stream().filter(t -> t.get("selected").getAsBoolean()).findFirst().orElse(null);
            }
            case "messages": {
                User u = user(r, false);
                return list(chat(u, r.opt("organization_id")).stream().map(n -> obj("id", n.id, "message", n.text,
                        "date_time", DT.format(n.at), "message_type", n.type, "from", n.from)));
            }
            case "new-text-message": return textMessage(user(r, false), r);
            case "new-media-message": return mediaMessage(user(r, true), r);
            case "org-info": return orgInfo(r.opt("id"));
            case "faq": return arr(data, "faq");
            case "programs": return list(objs(data, "programs").stream().map(p -> {
                JsonObject o = p.deepCopy();
                o.addProperty("preview", img("program" + s(o, "id")));
                return o;
            }));
            case "reviews": return review(user(r, true), r, null);
            case "reviews-upload": return review(user(r, false), r, r.files.get("image"));
            case "mehistory": return history(user(r, false), r);
            case "send-promo": return sendPromo(user(r, true), r);
            default: throw new Fail(404, reply(404, "Метод не найден: " + name, null));
        }
    }

    // ---------------------------------------------------------------- sign-in

    Object pushToken(Req r) {
        User u = user(r, true);
        String t = r.opt("token").trim();
        if (t.isEmpty()) return reply(1, "Пустой токен уведомлений", null);
        u.pushToken = t; u.pushOs = or(r.opt("os"), "android");
        return reply(0, "Токен уведомлений сохранён (" + u.pushOs + ")", r.opt("session_id"));
    }

    Object authMts(Req r) {
        if (!captchaOk(r.p.get("token"))) return captchaError();
        String phone = phone(r.opt("phone"));
        if (phone == null) return reply(1, "Неверный номер телефона. Введите номер в формате +7XXXXXXXXXX", null);
        Pending p = newPending("login", phone);
        return reply(0, mobileId(phone) ? "Подтвердите вход в уведомлении на телефоне " + phone
                : "Проверяем номер " + phone, p.id);
    }

    /** Mobile ID: 91…/98… numbers are confirmed on the second poll; others fall back to an SMS code (code 2). */
    Object poll(Req r) {
        Pending p = pending(r.opt("session_id"), "login");
        if (p == null) return reply(400, "Время ожидания истекло или вход не найден. Введите номер ещё раз.", null);
        p.polls++;
        if (!mobileId(p.phone)) {
            if (p.code == null) p.code = sms(p.phone);
            return reply(2, "Мобильный ID недоступен для этого номера. Введите код из SMS, отправленного на " + p.phone, p.id);
        }
        if (p.session == null && p.polls < 2) return reply(0, "Ожидаем подтверждения на телефоне", p.id);
        return signIn(p);
    }

    Object confirm(Req r) {
        if (!captchaOk(r.p.get("token"))) return captchaError();
        Pending p = pending(r.opt("session_id"), "login");
        if (p == null) return reply(400, "Время ожидания истекло или вход не найден. Введите номер ещё раз.", null);
        if (p.code == null) return reply(1, "Код для этого входа не отправлялся", null);
        if (p.session == null && !p.code.equals(r.opt("code").trim())) return wrongCode(p);
        return signIn(p);
    }

    Object wrongCode(Pending p) {
        if (++p.attempts >= MAX_ATTEMPTS) {
            pending.remove(p.id);
            return reply(400, "Превышено число попыток. Запросите код заново.", null);
        }
        return reply(1, "Неверный код из SMS. Осталось попыток: " + (MAX_ATTEMPTS - p.attempts), null);
    }

    /** Opens (once) the user's session for a confirmed login: 200 for a complete profile, 201 when it must be filled. */
    Object signIn(Pending p) {
        if (p.session == null) {
            User u = byPhone(p.phone);
            if (u == null) {
                u = new User();
                u.id = String.valueOf(nextId++); u.phone = p.phone; u.promo = "A" + hex(3).toUpperCase(Locale.ROOT);
                users.put(u.id, u);
                event(u, LocalDateTime.now(), "Добро пожаловать в программу бонусов", "Заполните профиль и получайте бонусы за каждую мойку.");
            }
            p.session = newSession(u);
            p.resultCode = complete(u) ? 200 : 201;
        }
        return reply(p.resultCode, p.resultCode == 200 ? "Вход выполнен" : "Заполните профиль", p.session);
    }

    Object authMobile(Req r) {
        if (!captchaOk(r.p.get("token"))) return captchaError();
        User u = byLogin(r.opt("login"));
        if (u != null && u.password.isEmpty()) return reply(1, "Пароль не задан. Воспользуйтесь восстановлением пароля.", null);
        if (u == null || !u.password.equals(r.opt("password"))) return reply(1, "Неверный логин или пароль", null);
        return reply(0, "Вход выполнен", newSession(u));
    }

    Object lost(Req r) {
        if (!captchaOk(r.p.get("token"))) return captchaError();
        User u = byLogin(r.opt("login"));
        if (u == null) return reply(1, "Пользователь с таким телефоном или e-mail не найден", null);
        Pending p = newPending("lost", u.phone);
        p.userId = u.id; p.code = sms(u.phone);
        return reply(0, "Код отправлен в SMS на номер " + u.phone.substring(0, 5) + "***" + u.phone.substring(u.phone.length() - 4), p.id);
    }

    Object setPassword(Req r) {
        if (!captchaOk(r.p.get("token"))) return captchaError();
        Pending p = pending(r.opt("session_id"), "lost");
        if (p == null) return reply(400, "Запрос на восстановление не найден или истёк. Запросите код ещё раз.", null);
        if (!p.code.equals(r.opt("code").trim())) return wrongCode(p);
        String a = r.opt("passwordA"), b = r.opt("passwordB");
        if (a.length() < 6) return reply(1, "Пароль должен содержать не менее 6 символов", null);
        if (!a.equals(b)) return reply(1, "Пароли не совпадают", null);
        User u = users.get(p.userId);
        u.password = a;
        pending.remove(p.id);
        return reply(0, "Пароль изменён", newSession(u));
    }

    boolean captchaOk(String token) {
        Long t = token == null ? null : captcha.remove(token);
        return t != null && System.currentTimeMillis() - t <= CAPTCHA_TTL_MS;
    }

    JsonObject captchaError() { return reply(3, "Проверка «Я не робот» не пройдена. Попробуйте ещё раз.", null); }

    Pending newPending(String kind, String phone) {
        Pending p = new Pending();
        p.id = hex(16); p.kind = kind; p.phone = phone;
        pending.put(p.id, p);
        return p;
    }

    Pending pending(String id, String kind) {
        Pending p = pending.get(id);
        if (p != null && System.currentTimeMillis() - p.created > PENDING_TTL_MS) { pending.remove(id); return null; }
        return p != null && p.kind.equals(kind) ? p : null;
    }

    String sms(String phone) {
        String code = String.valueOf(1000 + rnd.nextInt(9000));
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    String newSession(User u) {
        String sid = hex(16);
        sessions.put(sid, u.id);
        return sid;
    }

    /** +7 and the 10-digit national number, from "+7…", "7…", "8…" or the bare national number; null if not a number. */
    static String phone(String raw) {
        String d = raw.replaceAll("\\D", "");
        if (d.length() == 11 && (d.startsWith("7") || d.startsWith("8"))) d = d.substring(1);
        return d.length() == 10 ? "+7" + d : null;
    }

    static boolean mobileId(String phone) { return phone.startsWith("+791") || phone.startsWith("+798"); }

    static boolean complete(User u) {
        return !u.get("lastname").isEmpty() && !u.get("email").isEmpty() && !u.get("birthday").isEmpty() && !u.get("car_mark_id").isEmpty();
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    User byLogin(String login) {
        String l = login.trim();
        if (l.contains("@")) return users.values().stream().filter(u -> u.get("email").equalsIgnoreCase(l)).findFirst().orElse(null);
        String ph = phone(l);
        return ph == null ? null : byPhone(ph);
    }

    User userOrNull(Req r) { return users.get(sessions.get(r.opt("session_id"))); }

    /** The session's user; an unknown session fails with the code shape (HTTP 200) or with HTTP 401. */
    User user(Req r, boolean codeShape) {
        User u = userOrNull(r);
        if (u == null) throw new Fail(codeShape ? 200 : 401, reply(401, "Сессия не найдена или истекла. Войдите заново.", null));
        return u;
    }

    // ---------------------------------------------------------------- profile, orgs, statuses

    JsonObject profile(User u, String sid) {
        int bal = 0, gift = 0, follow = 0;
        for (String org : orgs.keySet()) { bal += balance(u, org); gift += u.gift.getOrDefault(org, 0); follow += followers(u, org); }
        JsonObject car = cars.get(u.get("car_mark_id"));
        JsonObject model = objs(car, "models").stream().filter(m -> s(m, "id").equals(u.get("car_model_id"))).findFirst().orElse(new JsonObject());
        JsonObject color = colors.getOrDefault(u.get("car_color_id"), new JsonObject());
        return obj("id", u.id, "promo", u.promo, "follow", String.valueOf(follow), "session_id", sid, "phone", u.phone,
                "firstname", u.get("firstname"), "lastname", u.get("lastname"), "patronymic", u.get("patronymic"),
                "email", u.get("email"), "birthday", u.get("birthday"), "sex", or(u.get("sex"), "1"),
                "notify_sms", or(u.get("sms_notify"), "1"), "notify_push", or(u.get("email_notify"), "1"),
                "b_balance", String.valueOf(bal), "e_balance", String.valueOf(gift),
                "car_mark", car == null ? obj("id", "", "display_name", "", "small_image", "") : carJson(car),
                "car_model", obj("id", s(model, "id"), "display_name", s(model, "display_name"), "mark_id", s(car, "id")),
                "car_color", obj("id", s(color, "id"), "display_name", s(color, "display_name")), "car_year", u.get("car_year"));
    }

    Object updateProfile(Req r) {
        User u = user(r, true);
        String email = r.p.get("email"), bd = r.p.get("birthday"), mark = r.p.get("car_mark_id");
        String model = r.p.get("car_model_id"), color = r.p.get("car_color_id"), sex = r.p.get("sex");
        if (email != null && !email.isEmpty() && !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return reply(1, "Укажите корректный e-mail", null);
        if (bd != null && !bd.isEmpty()) {
            try { LocalDate.parse(bd.trim(), D); } catch (Exception e) { return reply(1, "Укажите дату рождения в формате ДД.ММ.ГГГГ", null); }
        }
        if (sex != null && !sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) return reply(1, "Неверно указан пол", null);
        if (mark != null && !mark.isEmpty() && !cars.containsKey(mark)) return reply(1, "Марка автомобиля не найдена", null);
        String markNow = mark != null && !mark.isEmpty() ? mark : u.get("car_mark_id");
        if (model != null && !model.isEmpty() && objs(cars.get(markNow), "models").stream().noneMatch(m -> s(m, "id").equals(model)))
            return reply(1, "Модель не относится к выбранной марке", null);
        if (color != null && !color.isEmpty() && !colors.containsKey(color)) return reply(1, "Цвет не найден", null);
        for (String k : PROFILE) if (r.p.containsKey(k)) u.f.put(k, r.p.get(k).trim());
        if (objs(cars.get(u.get("car_mark_id")), "models").stream()      // a model left from another make is dropped
                .noneMatch(m -> s(m, "id").equals(u.get("car_model_id")))) u.f.put("car_model_id", "");
        return reply(0, "Профиль сохранён", r.opt("session_id"));
    }

    int balance(User u, String org) {
        return u.history.stream().filter(e -> org.equals(e.org)).mapToInt(e -> e.plus - e.minus).sum();
    }

    int followers(User u, String org) {
        return (int) users.values().stream().filter(v -> u.id.equals(v.referrer.get(org))).count();
    }

    List<JsonObject> stationsOf(String org) {
        return stations.values().stream().filter(st -> s(st, "org").equals(org)).collect(Collectors.toList());
    }

    JsonObject orgJson(User u, JsonObject o) {
        String id = s(o, "id");
        int gift = u.gift.getOrDefault(id, 0);
        String addresses = stationsOf(id).stream().map(st -> s(st, "address")).collect(Collectors.joining("; ")) + " ";
        return obj("id", id, "display_name", s(o, "display_name"), "preview", img(s(o, "image")), "address", s(o, "address"),
                "addresses_list", addresses, "ref_usera_balls", s(o, "ref_usera_balls"), "ref_userb_balls", s(o, "ref_userb_balls"),
                "ref_userb_spend", s(o, "ref_userb_spend"), "showPromo", !u.promoAnswered.contains(id), "promo", u.promo,
                "followers", followers(u, id), "b_balance", String.valueOf(balance(u, id)), "e_balance", String.valueOf(gift),
                "need_show_temp_balance_text", gift > 0, "temp_balance_value", gift > 0 ? String.valueOf(gift) : "",
                "temp_balance_text", gift > 0 ? String.format("%d подарочных бонусов по промокоду будут зачислены после первой мойки "
                        + "от %s RUB в сети «%s» с отметкой по QR-коду.", gift, s(o, "ref_userb_spend"), s(o, "display_name")) : "");
    }

    /** The org's tiers for this user: the tier is chosen by the sum of washes within the org's holding period. */
    List<JsonObject> statuses(User u, JsonObject org) {
        String oid = s(org, "id");
        int days = org.get("holding_days").getAsInt();
        LocalDateTime since = LocalDateTime.now().minusDays(days);
        int spend = u.history.stream().filter(e -> oid.equals(e.org) && e.at.isAfter(since)).mapToInt(Entry::total).sum();
        JsonArray t = org.getAsJsonArray("statuses");
        int sel = 0;
        for (int i = 0; i < t.size(); i++) if (spend >= min(t, i)) sel = i;
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < t.size(); i++) {
            JsonObject s = t.get(i).getAsJsonObject();
            int min = min(t, i), next = i + 1 < t.size() ? min(t, i + 1) : -1, cur, max;
            String label;
            if (i == sel && next < 0) { label = "У вас максимальный статус"; max = Math.max(spend, 1); cur = max; }
            else if (i == sel) { label = String.format("До статуса «%s» осталось %d RUB", s(t.get(i + 1).getAsJsonObject(), "title"), next - spend); max = next; cur = spend; }
            else if (i < sel) { label = "Статус достигнут"; max = Math.max(min, 1); cur = max; }
            else { label = String.format("Моек на %d RUB за %d дней", min, days); max = min; cur = Math.min(spend, min); }
            out.add(obj("id", s(s, "id"), "title", s(s, "title"), "bonus_percent", s(s, "bonus_percent"), "min_value", String.valueOf(min),
                    "max_value", next < 0 ? "" : String.valueOf(next - 1), "current", cur, "max", max, "label", label,
                    "color", s(s, "color"), "hint", String.format("Сумма моек за %d дней: %d RUB", days, spend),
                    "holding_period", String.valueOf(days), "selected", i == sel, "followers", followers(u, oid)));
        }
        return out;
    }

    static int min(JsonArray tiers, int i) { return Integer.parseInt(s(tiers.get(i).getAsJsonObject(), "min_value")); }

    Object sendPromo(User u, Req r) {
        String org = r.opt("id"), code = r.opt("promo").trim();
        JsonObject o = orgs.get(org);
        if (o == null) return reply(1, "Сеть не найдена", null);
        if (u.promoAnswered.contains(org)) return reply(1, "Вы уже ответили на вопрос о промокоде для этой сети", null);
        if (code.equals("-1")) {
            u.promoAnswered.add(org);
            return reply(0, "Хорошо, продолжаем без промокода", null);
        }
        if (code.isEmpty()) return reply(1, "Введите промокод", null);
        User ref = users.values().stream().filter(v -> v.promo.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (ref == null) return reply(1, "Промокод «" + code + "» не найден", null);
        if (ref == u) return reply(1, "Нельзя указать собственный промокод", null);
        int g = Integer.parseInt(s(o, "ref_userb_balls"));
        u.promoAnswered.add(org); u.referrer.put(org, ref.id); u.gift.put(org, g);
        String msg = String.format("Промокод принят! %d подарочных бонусов будут зачислены после первой мойки от %s RUB в сети «%s».",
                g, s(o, "ref_userb_spend"), s(o, "display_name"));
        event(u, LocalDateTime.now(), "Промокод принят", msg);
        event(ref, LocalDateTime.now(), "Новый приглашённый", String.format("По вашему промокоду в сети «%s» зарегистрировался новый участник. "
                + "После его первой мойки вы получите %s бонусов.", s(o, "display_name"), s(o, "ref_usera_balls")));
        return reply(0, msg, null);
    }

    // ---------------------------------------------------------------- stations, QR, lucky hours

    JsonObject stationJson(JsonObject st, User u) {
        JsonArray services = new JsonArray(), programs = new JsonArray();
        for (JsonElement id : arr(st, "services"))
            arr(data, "services").forEach(sv -> { if (sv.getAsJsonObject().get("service_id").equals(id)) services.add(sv); });
        for (JsonElement id : arr(st, "programs"))
            arr(data, "programs").forEach(p -> {
                JsonObject o = p.getAsJsonObject();
                if (o.get("id").equals(id)) programs.add(obj("id", o.get("id"), "title", o.get("title"), "price", o.get("price"), "showPrice", o.get("showPrice")));
            });
        return obj("station_id", s(st, "station_id"), "display_name", s(st, "display_name"), "address", s(st, "address"),
                "latitude", s(st, "latitude"), "longitude", s(st, "longitude"), "brand", s(st, "brand"), "give_balls", s(st, "give_balls"),
                "points", u == null ? "0" : String.valueOf(balance(u, s(st, "org"))), "services", services, "programs", programs);
    }

    /** A check-in by the QR code on a station: its bonuses once a day, plus the gift bonuses waiting from a promo code. */
    Object qr(Req r) {
        User u = user(r, true);
        String hash = r.opt("qr_hash").trim();
        JsonObject st = stations.values().stream().filter(x -> s(x, "qr_hash").equals(hash)).findFirst().orElse(null);
        if (st == null) return reply(1, "QR-код не распознан. Отсканируйте код на посту мойки.", null);
        String org = s(st, "org"), orgName = s(orgs.get(org), "display_name"), name = s(st, "display_name");
        if (!u.checkins.add(s(st, "station_id") + "/" + LocalDate.now()))
            return reply(1, "Вы уже отмечались сегодня на мойке «" + name + "». Бонусы за посещение начисляются раз в день.", null);
        int pts = Integer.parseInt(s(st, "give_balls"));
        entry(u, LocalDateTime.now(), org, s(st, "address"), pts, 0);
        StringBuilder msg = new StringBuilder(String.format("Вы отметились на мойке «%s» (%s). Начислено %d бонусов.", name, s(st, "address"), pts));
        Integer gift = u.gift.remove(org);
        if (gift != null && gift > 0) {
            entry(u, LocalDateTime.now(), org, "Подарочные бонусы по промокоду", gift, 0);
            msg.append(String.format(" Подарочные бонусы (%d) зачислены на счёт.", gift));
            User ref = users.get(u.referrer.get(org));
            if (ref != null) {
                int rb = Integer.parseInt(s(orgs.get(org), "ref_usera_balls"));
                entry(ref, LocalDateTime.now(), org, "Бонус за приглашение", rb, 0);
                event(ref, LocalDateTime.now(), "Бонус за приглашение", String.format("Ваш друг совершил первую мойку в сети «%s». Начислено %d бонусов.", orgName, rb));
            }
        }
        msg.append(String.format(" Баланс в сети «%s»: %d бонусов.", orgName, balance(u, org)));
        event(u, LocalDateTime.now(), "Начислены бонусы", msg.toString());
        return reply(0, msg.toString(), null);
    }

    /** 13 hours around now (keys past 23 are the next day's hours) from the station's hourly extra percents, and the user's status. */
    Object dailySales(User u, String stationId) {
        JsonObject st = stations.get(stationId);
        if (st == null) throw new Fail(404, reply(404, "Мойка не найдена", null));
        JsonArray hourly = st.getAsJsonArray("hourly"), out = new JsonArray();
        int start = LocalTime.now().getHour() - 6;
        if (start < 0) start += 24;
        for (int h = start; h <= start + 12; h++) out.add(obj("key", String.valueOf(h), "value", String.valueOf(hourly.get(h % 24).getAsInt())));
        JsonObject status = statuses(u, orgs.get(s(st, "org"))).stream().filter(t -> t.get("selected").getAsBoolean()).findFirst().orElse(null);
        return obj("data", out, "status", status);
    }

    // ---------------------------------------------------------------- history, statistics

    Entry entry(User u, LocalDateTime at, String org, String where, int plus, int minus) {
        Entry e = new Entry();
        e.at = at; e.org = org; e.where = where; e.plus = plus; e.minus = minus;
        u.history.add(e);
        return e;
    }

    Object history(User u, Req r) {
        int limit = intParam(r, "limit", 20), offset = intParam(r, "offset", 0);
        JsonArray page = new JsonArray();
        u.history.stream().sorted(Comparator.comparing((Entry e) -> e.at).reversed()).skip(Math.max(offset, 0)).limit(Math.max(limit, 0))
                .forEach(e -> {
                    JsonArray pos = new JsonArray();
                    for (JsonElement p : e.positions) {
                        JsonObject o = p.getAsJsonObject();
                        pos.add(obj("name", s(o, "name"), "count", s(o, "count"), "price", s(o, "price")));
                    }
                    page.add(obj("datetime", DT.format(e.at), "where", e.where, "org", s(orgs.get(e.org), "display_name"),
                            "points_plus", String.valueOf(e.plus), "points_minus", String.valueOf(e.minus),
                            "total", String.valueOf(e.total()), "positions", pos));
                });
        return obj("data", page);
    }

    /** Bonuses earned per organisation between from and to (dd.MM.yyyy, yyyy-MM-dd, optional HH:mm, or epoch seconds/ms). */
    Object statistics(User u, Req r) {
        LocalDateTime from = when(r.p.get("from"), false), to = when(r.p.get("to"), true);
        if (to.isBefore(from)) { LocalDateTime x = from; from = to; to = x; }
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (String org : orgs.keySet()) sums.put(org, 0);
        for (Entry e : u.history) if (!e.at.isBefore(from) && !e.at.isAfter(to)) sums.merge(e.org, e.plus, Integer::sum);
        return list(sums.entrySet().stream().filter(e -> e.getValue() > 0)
                .map(e -> obj("title", s(orgs.get(e.getKey()), "display_name"), "value", e.getValue())));
    }

    static LocalDateTime when(String v, boolean end) {
        if (v == null || v.trim().isEmpty()) return end ? LocalDateTime.now().plusYears(100) : LocalDateTime.of(1970, 1, 1, 0, 0);
        String t = v.trim();
        if (t.matches("\\d{9,13}")) {
            long n = Long.parseLong(t);
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(n < 100_000_000_000L ? n * 1000 : n), ZoneId.systemDefault());
        }
        for (String f : new String[]{"dd.MM.yyyy HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm"}) {
            try { return LocalDateTime.parse(t, DateTimeFormatter.ofPattern(f)); } catch (Exception ignored) { }
        }
        for (String f : new String[]{"dd.MM.yyyy", "yyyy-MM-dd"}) {
            try {
                LocalDate d = LocalDate.parse(t, DateTimeFormatter.ofPattern(f));
                return end ? d.atTime(23, 59, 59) : d.atStartOfDay();
            } catch (Exception ignored) { }
        }
        throw new Fail(400, reply(1, "Неверная дата периода: " + v, null));
    }

    static int intParam(Req r, String k, int def) {
        try { return Integer.parseInt(r.opt(k).trim()); } catch (NumberFormatException e) { return def; }
    }

    // ---------------------------------------------------------------- chat, reviews, info

    List<Note> chat(User u, String org) { return chats.computeIfAbsent(u.id + "/" + org, k -> new ArrayList<>()); }

    Note note(int from, int type, LocalDateTime at, String title, String text) {
        Note n = new Note();
        n.id = nextId++; n.from = from; n.type = type; n.at = at; n.title = title; n.text = text;
        return n;
    }

    void event(User u, LocalDateTime at, String title, String text) { u.events.add(note(1, 0, at, title, text)); }

    /** Keeps the user's text; in bot mode answers with the FAQ entries whose question shares a word with it. */
    Object textMessage(User u, Req r) {
        String text = r.opt("message").trim();
        JsonArray found = new JsonArray();
        if (text.isEmpty()) return obj("data", found);
        chat(u, r.opt("organization_id")).add(note(0, 0, LocalDateTime.now(), null, text));
        if ("bot".equals(r.opt("message_type"))) {
            Set<String> words = words(text);
            for (JsonElement f : arr(data, "faq")) {
                Set<String> q = words(s(f.getAsJsonObject(), "question"));
                q.retainAll(words);
                if (!q.isEmpty()) found.add(f);
            }
        }
        return obj("data", found);
    }

    /** Lower-case words of 3+ letters, cut to 5 letters so that Russian word forms meet (бонусы / бонусов). */
    static Set<String> words(String text) {
        Set<String> out = new HashSet<>();
        for (String w : text.toLowerCase(Locale.ROOT).replace('ё', 'е').split("[^\\p{L}\\p{N}]+"))
            if (w.length() >= 3 && !STOP_WORDS.contains(w)) out.add(w.length() > 5 ? w.substring(0, 5) : w);
        return out;
    }

    Object mediaMessage(User u, Req r) {
        Upload f = r.files.containsKey("attach") ? r.files.get("attach") : r.files.values().stream().findFirst().orElse(null);
        if (f == null || f.bytes.length == 0) return reply(1, "Файл не получен", null);
        chat(u, r.opt("organization_id")).add(note(0, 1, LocalDateTime.now(), null, keep(f)));
        return reply(0, String.format("Файл получен (%d КБ). Оператор ответит в ближайшее время.", (f.bytes.length + 1023) / 1024), null);
    }

    String keep(Upload f) {
        String id = hex(8) + (f.filename != null && f.filename.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : "");
        files.put(id, f);
        return base + "/files/" + id;
    }

    Object review(User u, Req r, Upload photo) {
        String org = r.opt("organization_id");
        JsonObject st = stations.get(r.opt("station_id"));
        if (st == null || !org.equals(s(st, "org"))) return reply(1, "Выберите мойку этой сети", null);
        float rating;
        try { rating = Float.parseFloat(r.opt("rating").trim()); } catch (NumberFormatException e) { rating = 0; }
        if (rating < 1 || rating > 5) return reply(1, "Поставьте оценку от 1 до 5", null);
        String comment = or(r.opt("comment").trim(), "Без комментария");
        boolean hasPhoto = photo != null && photo.bytes.length > 0;
        reviews.add(obj("id", nextId++, "user", u.id, "org", org, "station", s(st, "station_id"), "rating", rating, "comment", comment,
                "photo", hasPhoto ? keep(photo) : "", "photo_size", hasPhoto ? photo.bytes.length : 0, "datetime", DT.format(LocalDateTime.now())));
        return reply(0, String.format("Спасибо! Ваш отзыв о мойке «%s» (оценка %d)%s принят. Ваш отзыв очень важен для нас.",
                s(st, "display_name"), Math.round(rating), hasPhoto ? String.format(" с фото (%d КБ)", (photo.bytes.length + 1023) / 1024) : ""), null);
    }

    Object orgInfo(String id) {
        JsonObject o = orgs.get(id);
        if (o == null) throw new Fail(404, reply(404, "Сеть не найдена", null));
        List<JsonObject> st = stationsOf(id);
        JsonArray rows = new JsonArray();
        rows.add(obj("label", "Сеть", "value", s(o, "display_name")));
        arr(o, "info").forEach(rows::add);
        rows.add(obj("label", "Моек в сети", "value", String.valueOf(st.size())));
        rows.add(obj("label", "Адреса", "value", st.stream().map(x -> s(x, "address")).collect(Collectors.joining("\n"))));
        rows.add(obj("label", "Бонус за друга", "value", s(o, "ref_usera_balls") + " бонусов вам, " + s(o, "ref_userb_balls") + " — другу"));
        return rows;
    }

    // ---------------------------------------------------------------- JSON and pictures

    JsonObject carJson(JsonObject c) {
        return obj("id", s(c, "id"), "display_name", s(c, "display_name"), "small_image", img(s(c, "image")));
    }

    JsonObject saleJson(JsonObject o) {
        String url = img(s(o, "image"));
        JsonObject image = obj("size1x", url, "size2x", url, "size3x", url, "android", url);
        return obj("id", s(o, "id"), "display_name", s(o, "display_name"), "preview", s(o, "preview"), "description", s(o, "description"),
                "date_from", s(o, "date_from"), "percent", or(s(o, "percent"), "0"), "image", image, "detail_image", image);
    }

    String img(String name) { return name.isEmpty() ? "" : base + "/img/" + name + ".png"; }

    /** A 64×64 two-tone PNG whose colours come from the name. */
    byte[] png(String name) throws IOException {
        byte[] cached = images.get(name);
        if (cached != null) return cached;
        int h = name.hashCode(), c1 = (h & 0x7f7f7f) | 0x404040, c2 = c1 ^ 0x303030;
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) im.setRGB(x, y, (x + y) / 16 % 2 == 0 ? c1 : c2);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(im, "png", bos);
        images.put(name, bos.toByteArray());
        return bos.toByteArray();
    }

    static JsonObject reply(int code, String message, String session) {
        JsonObject o = obj("code", code, "message", message);
        if (session != null) o.addProperty("session_id", session);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray list(java.util.stream.Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) out.add(e.getAsJsonObject());
        return out;
    }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String or(String v, String def) { return v == null || v.isEmpty() ? def : v; }

    static LocalDateTime ago(JsonObject o) {
        return LocalDate.now().minusDays(o.get("days_ago").getAsInt()).atTime(LocalTime.parse(s(o, "time")));
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static final String CAPTCHA_PAGE = "<!DOCTYPE html><html lang=\"ru\"><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Проверка</title>"
            + "<style>body{font-family:sans-serif;text-align:center;padding-top:30vh}"
            + "button{font-size:20px;padding:12px 28px}</style></head><body>"
            + "<p>Подтвердите, что вы не робот</p><button id=\"ok\" onclick=\"check()\">Я не робот</button><p id=\"err\"></p>"
            + "<script>function check(){var x=new XMLHttpRequest();x.open('GET','/captcha/token');"
            + "x.onload=function(){if(x.status==200&&window.Captcha){window.Captcha.onToken(x.responseText);}"
            + "else{document.getElementById('err').textContent='Проверка не удалась, попробуйте ещё раз';}};"
            + "x.onerror=function(){document.getElementById('err').textContent='Нет связи с сервером';};x.send();}</script>"
            + "</body></html>";
}
