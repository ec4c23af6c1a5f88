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
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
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
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    /** Profile fields kept per user, by their form (wire) names. */
    static final String[] PROFILE = {"firstname", "lastname", "patronymic", "email", "birthday", "sex",
            "sms_notify", "email_notify", "car_mark_id"};
    /** The calls that carry the token of a passed captcha. */
    static final Set<String> CAPTCHA_CALLS = Set.of("auth-mts", "auth-mts-confirm", "validate-two-factor-mobile-yandex",
            "authMobile", "lostMobile", "setPasswordMobile");

    static class User {
        String id;
        String phone;
        String password = "";
        String promo = "";
        String pushToken;
        final Map<String, String> profile = new HashMap<>();
        final Set<String> promoAnswered = new HashSet<>();
        final Set<String> checkins = new HashSet<>();
        /** Org id to the gift bonuses waiting for the first check-in. */
        final Map<String, Integer> gift = new HashMap<>();
        /** Org id to the number of users who gave this user's promo code there. */
        final Map<String, Integer> followers = new HashMap<>();
        final List<Entry> history = new ArrayList<>();
        final JsonArray events = new JsonArray();

        String get(String key) {
            return profile.getOrDefault(key, "");
        }
    }

    /** One visit or credit: the ledger the balances, statuses and statistics are computed from. */
    static class Entry {
        LocalDateTime at;
        String org;
        String where;
        int plus;
        int minus;
        JsonArray positions = new JsonArray();

        int total() {
            int total = 0;
            for (JsonElement position : positions) {
                JsonObject item = position.getAsJsonObject();
                total += item.get("count").getAsInt() * item.get("price").getAsInt();
            }
            return total;
        }
    }

    /** A Mobile ID / SMS login or a password recovery waiting for its confirmation. */
    static class Pending {
        String id;
        String phone;
        String code;
        String session;
        int polls;
        int resultCode;
    }

    static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String param(String key) {
            return params.getOrDefault(key, "");
        }
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    final String base;
    final JsonObject data;
    final Map<String, JsonObject> orgs = new LinkedHashMap<>();
    final Map<String, JsonObject> stations = new LinkedHashMap<>();
    final Map<String, JsonObject> cars = new LinkedHashMap<>();
    final Map<String, JsonObject> news = new LinkedHashMap<>();
    final Map<String, JsonObject> sales = new LinkedHashMap<>();
    final Map<String, JsonObject> colors = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    /** Session id to user id. */
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Pending> pending = new HashMap<>();
    final Set<String> captchaTokens = new HashSet<>();
    /** "user id/org id" to the chat's messages. */
    final Map<String, JsonArray> chats = new HashMap<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    int nextId = 1000;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String path = args.length > 1 ? args[1] : "stubs/backend/data.json";
        JsonObject data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)), UTF_8), JsonObject.class);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new BackendServer(port, data)::handle);
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/api/ (captcha: /captcha)");
    }

    public BackendServer(int port, JsonObject data) {
        this.base = "http://127.0.0.1:" + port;
        this.data = data;
        index("orgs", "id", orgs);
        index("stations", "station_id", stations);
        index("cars", "id", cars);
        index("news", "id", news);
        index("sales", "id", sales);
        index("colors", "id", colors);
        for (JsonObject user : objects(data, "users")) {
            loadUser(user);
        }
    }

    void index(String key, String idField, Map<String, JsonObject> into) {
        for (JsonObject item : objects(data, key)) {
            into.put(field(item, idField), item);
        }
    }

    void loadUser(JsonObject source) {
        User user = new User();
        user.id = field(source, "id");
        user.phone = field(source, "phone");
        user.password = field(source, "password");
        user.promo = field(source, "promo");
        for (String key : PROFILE) {
            user.profile.put(key, field(source, key));
        }
        for (JsonElement org : array(source, "promo_answered")) {
            user.promoAnswered.add(org.getAsString());
        }
        for (JsonObject visit : objects(source, "history")) {
            JsonObject station = stations.get(field(visit, "station"));
            Entry entry = entry(user, ago(visit), field(station, "org"), field(station, "address"),
                    visit.get("points_plus").getAsInt(), visit.get("points_minus").getAsInt());
            entry.positions = visit.getAsJsonArray("positions");
        }
        for (JsonObject event : objects(source, "events")) {
            user.events.add(object("id", nextId++, "datetime", DATE_TIME.format(ago(event)),
                    "title", field(event, "title"), "message", field(event, "message")));
        }
        for (JsonObject message : objects(source, "messages")) {
            chat(user, field(message, "org")).add(message(message.get("from").getAsInt(), 0, ago(message),
                    field(message, "text")));
        }
        users.put(user.id, user);
    }

    // ---------------------------------------------------------------- HTTP

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (path.startsWith("/api/")) {
                out = GSON.toJson(route(path.substring(5), parse(exchange))).getBytes(UTF_8);
            } else if (path.equals("/captcha") || path.equals("/captcha/")) {
                type = "text/html; charset=utf-8";
                out = CAPTCHA_PAGE.getBytes(UTF_8);
            } else if (path.equals("/captcha/token")) {
                String token = newId();
                captchaTokens.add(token);
                type = "text/plain; charset=utf-8";
                out = token.getBytes(UTF_8);
            } else if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                type = "image/png";
                out = png(path.substring(5, path.length() - 4));
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                type = "application/octet-stream";
                out = files.get(path.substring(7));
            } else {
                throw new Fail(404, reply(404, "Не найдено", null));
            }
        } catch (Fail fail) {
            status = fail.status;
            out = GSON.toJson(fail.body).getBytes(UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            status = 500;
            out = GSON.toJson(reply(500, "Ошибка сервера", null)).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status);
    }

    Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        form(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("multipart/.*boundary=\"?([^\";]+)").matcher(contentType);
        if (boundary.find()) {
            multipart(body, boundary.group(1), request);
        } else {
            form(new String(body, UTF_8), request.params);
        }
        return request;
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] keyAndValue = pair.split("=", 2);
            String value = keyAndValue.length < 2 ? "" : URLDecoder.decode(keyAndValue[1], UTF_8);
            into.put(URLDecoder.decode(keyAndValue[0], UTF_8), value);
        }
    }

    /** Reads each part of a multipart body: text parts into the params, file parts with their bytes. */
    static void multipart(byte[] body, String boundary, Request request) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                request.files.put(name.group(1), content);
            } else {
                request.params.put(name.group(1), new String(content, UTF_8));
            }
        }
    }

    Object route(String name, Request request) {
        if (CAPTCHA_CALLS.contains(name) && !captchaTokens.remove(request.param("token"))) {
            return reply(3, "Проверка «Я не робот» не пройдена. Попробуйте ещё раз.", null);
        }
        switch (name) {
            case "auth-mts": return authMts(request);
            case "auth-mts-pool": return poll(request);
            case "auth-mts-confirm": case "validate-two-factor-mobile-yandex": return confirm(request);
            case "authMobile": return authMobile(request);
            case "lostMobile": return lost(request);
            case "setPasswordMobile": return setPassword(request);
            case "token": return pushToken(request);
            case "qrauthverified": return checkIn(request);
            case "logout":
                sessions.remove(request.param("session_id"));
                return reply(0, "Вы вышли из аккаунта", null);
            case "me": return profile(user(request, false), request.param("session_id"));
            case "meupdate": return updateProfile(request);
            case "events": return user(request, false).events;
            case "cars": return list(cars.values().stream().map(this::carJson));
            case "carModels": {
                JsonObject car = cars.get(request.param("car_id"));
                return list(objects(car, "models").stream().map(model -> object("id", field(model, "id"),
                        "display_name", field(model, "display_name"), "mark_id", field(car, "id"))));
            }
            case "carColors": return list(colors.values().stream());
            case "orgs": {
                User user = user(request, false);
                return list(orgs.values().stream().map(org -> orgJson(user, org)));
            }
            case "stations": case "stationsall": return list(stations.values().stream()
                    .filter(station -> name.equals("stationsall") || field(station, "org").equals(request.param("id")))
                    .map(this::stationJson));
            case "statistics": return statistics(user(request, false), request);
            case "daylySales": return dailySales(user(request, false), request.param("id"));
            case "sales": return list(sales.values().stream()
                    .filter(sale -> field(sale, "org").equals(request.param("id"))).map(this::saleJson));
            case "news": return list(news.values().stream().map(this::saleJson));
            case "sales-detail": case "news-detail": {
                JsonObject item = (name.startsWith("sales") ? sales : news).get(request.param("id"));
                if (item == null) throw new Fail(404, reply(404, "Запись не найдена", null));
                return saleJson(item);
            }
            case "status": case "statuses": {
                User user = user(request, false);
                JsonObject org = orgs.get(request.param("id"));
                if (org == null) throw new Fail(404, reply(404, "Сеть не найдена", null));
                List<JsonObject> all = statuses(user, org);
                if (name.equals("statuses")) return all;
                return all.stream().filter(status -> status.get("selected").getAsBoolean()).findFirst().orElse(null);
            }
            case "messages": return chat(user(request, false), request.param("organization_id"));
            case "new-text-message": return textMessage(user(request, false), request);
            case "new-media-message": return mediaMessage(user(request, true), request);
            case "org-info": return array(orgs.get(request.param("id")), "info");
            case "faq": return array(data, "faq");
            case "programs": return list(objects(data, "programs").stream().map(program -> {
                JsonObject copy = program.deepCopy();
                copy.addProperty("preview", image("program" + field(program, "id")));
                return copy;
            }));
            case "reviews": return review(user(request, true), request, null);
            case "reviews-upload": return review(user(request, false), request, request.files.get("image"));
            case "mehistory": return history(user(request, false), request);
            case "send-promo": return sendPromo(user(request, true), request);
            default: throw new Fail(404, reply(404, "Метод не найден: " + name, null));
        }
    }

    // ---------------------------------------------------------------- sign-in

    Object pushToken(Request request) {
        User user = user(request, true);
        user.pushToken = request.param("token");
        return reply(0, "Токен уведомлений сохранён", request.param("session_id"));
    }

    Object authMts(Request request) {
        String phone = phone(request.param("phone"));
        if (phone == null) return reply(1, "Неверный номер телефона. Введите номер в формате +7XXXXXXXXXX", null);
        Pending login = newPending(phone);
        String message = mobileId(phone) ? "Подтвердите вход в уведомлении на телефоне " : "Проверяем номер ";
        return reply(0, message + phone, login.id);
    }

    /** Mobile ID: 91…/98… numbers are confirmed on the second poll; others fall back to an SMS code (code 2). */
    Object poll(Request request) {
        Pending login = pending.get(request.param("session_id"));
        if (login == null) return reply(400, "Вход не найден. Введите номер ещё раз.", null);
        login.polls++;
        if (!mobileId(login.phone)) {
            if (login.code == null) login.code = sms(login.phone);
            return reply(2, "Мобильный ID недоступен для этого номера. Введите код из SMS, отправленного на "
                    + login.phone, login.id);
        }
        if (login.polls < 2) return reply(0, "Ожидаем подтверждения на телефоне", login.id);
        return signIn(login);
    }

    Object confirm(Request request) {
        Pending login = pending.get(request.param("session_id"));
        if (login == null) return reply(400, "Вход не найден. Введите номер ещё раз.", null);
        if (!request.param("code").trim().equals(login.code)) return reply(1, "Неверный код из SMS", null);
        return signIn(login);
    }

    /** Opens (once) the session of a confirmed login: 200 for a complete profile, 201 when it must be filled. */
    Object signIn(Pending login) {
        if (login.session == null) {
            User user = byLogin(login.phone);
            if (user == null) {
                user = new User();
                user.id = String.valueOf(nextId++);
                user.phone = login.phone;
                user.promo = "A" + newId().substring(0, 6).toUpperCase(Locale.ROOT);
                users.put(user.id, user);
            }
            login.session = newSession(user);
            login.resultCode = complete(user) ? 200 : 201;
        }
        String message = login.resultCode == 200 ? "Вход выполнен" : "Заполните профиль";
        return reply(login.resultCode, message, login.session);
    }

    Object authMobile(Request request) {
        User user = byLogin(request.param("login"));
        if (user == null || user.password.isEmpty() || !user.password.equals(request.param("password"))) {
            return reply(1, "Неверный логин или пароль", null);
        }
        return reply(0, "Вход выполнен", newSession(user));
    }

    Object lost(Request request) {
        User user = byLogin(request.param("login"));
        if (user == null) return reply(1, "Пользователь с таким телефоном или e-mail не найден", null);
        Pending recovery = newPending(user.phone);
        recovery.code = sms(user.phone);
        return reply(0, "Код отправлен в SMS на номер " + user.phone, recovery.id);
    }

    Object setPassword(Request request) {
        Pending recovery = pending.get(request.param("session_id"));
        if (recovery == null) return reply(400, "Запрос на восстановление не найден. Запросите код ещё раз.", null);
        if (!request.param("code").trim().equals(recovery.code)) return reply(1, "Неверный код из SMS", null);
        String password = request.param("passwordA");
        if (!password.equals(request.param("passwordB"))) return reply(1, "Пароли не совпадают", null);
        User user = byLogin(recovery.phone);
        user.password = password;
        pending.remove(recovery.id);
        return reply(0, "Пароль изменён", newSession(user));
    }

    Pending newPending(String phone) {
        Pending login = new Pending();
        login.id = newId();
        login.phone = phone;
        pending.put(login.id, login);
        return login;
    }

    String sms(String phone) {
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    String newSession(User user) {
        String session = newId();
        sessions.put(session, user.id);
        return session;
    }

    /** +7 and the 10-digit national number, from "+7…", "7…", "8…" or the bare national number; else null. */
    static String phone(String raw) {
        String digits = raw.replaceAll("\\D", "");
        if (digits.length() == 11 && (digits.startsWith("7") || digits.startsWith("8"))) digits = digits.substring(1);
        return digits.length() == 10 ? "+7" + digits : null;
    }

    static boolean mobileId(String phone) {
        return phone.startsWith("+791") || phone.startsWith("+798");
    }

    static boolean complete(User user) {
        return !user.get("lastname").isEmpty() && !user.get("email").isEmpty()
                && !user.get("birthday").isEmpty() && !user.get("car_mark_id").isEmpty();
    }

    /** The user of this phone number or, for a login with "@", of this e-mail. */
    User byLogin(String login) {
        String phone = phone(login);
        for (User user : users.values()) {
            boolean email = login.contains("@") && user.get("email").equalsIgnoreCase(login.trim());
            if (email || user.phone.equals(phone)) return user;
        }
        return null;
    }

    /** The session's user; an unknown session fails with the code shape (HTTP 200) or with HTTP 401. */
    User user(Request request, boolean codeShape) {
        User user = users.get(sessions.get(request.param("session_id")));
        if (user == null) {
            throw new Fail(codeShape ? 200 : 401, reply(401, "Сессия не найдена или истекла. Войдите заново.", null));
        }
        return user;
    }

    // ---------------------------------------------------------------- profile, orgs, statuses

    JsonObject profile(User user, String session) {
        int balance = user.history.stream().mapToInt(entry -> entry.plus - entry.minus).sum();
        int gift = user.gift.values().stream().mapToInt(Integer::intValue).sum();
        int follow = user.followers.values().stream().mapToInt(Integer::intValue).sum();
        JsonObject car = cars.get(user.get("car_mark_id"));
        return object("id", user.id, "promo", user.promo, "follow", String.valueOf(follow), "session_id", session,
                "phone", user.phone, "firstname", user.get("firstname"), "lastname", user.get("lastname"),
                "patronymic", user.get("patronymic"), "email", user.get("email"), "birthday", user.get("birthday"),
                "sex", user.get("sex"), "notify_sms", user.get("sms_notify"), "notify_push", user.get("email_notify"),
                "b_balance", String.valueOf(balance), "e_balance", String.valueOf(gift),
                "car_mark", car == null ? new JsonObject() : carJson(car));
    }

    Object updateProfile(Request request) {
        User user = user(request, true);
        for (String key : PROFILE) {
            if (request.params.containsKey(key)) user.profile.put(key, request.param(key).trim());
        }
        return reply(0, "Профиль сохранён", request.param("session_id"));
    }

    int balance(User user, String org) {
        return user.history.stream().filter(entry -> org.equals(entry.org))
                .mapToInt(entry -> entry.plus - entry.minus).sum();
    }

    JsonObject orgJson(User user, JsonObject org) {
        String id = field(org, "id");
        int gift = user.gift.getOrDefault(id, 0);
        String addresses = stations.values().stream().filter(station -> field(station, "org").equals(id))
                .map(station -> field(station, "address")).collect(Collectors.joining("; ")) + " ";
        String giftText = String.format("%d подарочных бонусов по промокоду будут зачислены после первой мойки "
                + "от %s RUB в сети «%s» с отметкой по QR-коду.", gift, field(org, "ref_userb_spend"),
                field(org, "display_name"));
        return object("id", id, "display_name", field(org, "display_name"), "preview", image(field(org, "image")),
                "address", field(org, "address"), "addresses_list", addresses,
                "ref_usera_balls", field(org, "ref_usera_balls"), "ref_userb_balls", field(org, "ref_userb_balls"),
                "ref_userb_spend", field(org, "ref_userb_spend"), "showPromo", !user.promoAnswered.contains(id),
                "promo", user.promo, "followers", user.followers.getOrDefault(id, 0),
                "b_balance", String.valueOf(balance(user, id)), "e_balance", String.valueOf(gift),
                "need_show_temp_balance_text", gift > 0, "temp_balance_value", gift > 0 ? String.valueOf(gift) : "",
                "temp_balance_text", gift > 0 ? giftText : "");
    }

    /** The org's tiers for this user: the tier is chosen by the sum of washes within the org's holding period. */
    List<JsonObject> statuses(User user, JsonObject org) {
        String orgId = field(org, "id");
        int days = org.get("holding_days").getAsInt();
        LocalDateTime since = LocalDateTime.now().minusDays(days);
        int spend = user.history.stream().filter(entry -> orgId.equals(entry.org) && entry.at.isAfter(since))
                .mapToInt(Entry::total).sum();
        List<JsonObject> tiers = objects(org, "statuses");
        int selected = 0;
        for (int i = 0; i < tiers.size(); i++) {
            if (spend >= minimum(tiers, i)) selected = i;
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < tiers.size(); i++) {
            JsonObject tier = tiers.get(i);
            int min = minimum(tiers, i);
            int next = i + 1 < tiers.size() ? minimum(tiers, i + 1) : -1;
            int max = i == selected && next >= 0 ? next : Math.max(min, 1);
            String label = i < selected ? "Статус достигнут" : String.format("Моек на %d RUB за %d дней", min, days);
            if (i == selected && next < 0) label = "У вас максимальный статус";
            if (i == selected && next >= 0) {
                String title = field(tiers.get(i + 1), "title");
                label = String.format("До статуса «%s» осталось %d RUB", title, next - spend);
            }
            out.add(object("id", field(tier, "id"), "title", field(tier, "title"),
                    "bonus_percent", field(tier, "bonus_percent"), "min_value", String.valueOf(min),
                    "max_value", next < 0 ? "" : String.valueOf(next - 1), "current", Math.min(spend, max), "max", max,
                    "label", label, "color", field(tier, "color"),
                    "hint", String.format("Сумма моек за %d дней: %d RUB", days, spend),
                    "holding_period", String.valueOf(days), "selected", i == selected,
                    "followers", user.followers.getOrDefault(orgId, 0)));
        }
        return out;
    }

    static int minimum(List<JsonObject> tiers, int index) {
        return Integer.parseInt(field(tiers.get(index), "min_value"));
    }

    Object sendPromo(User user, Request request) {
        String orgId = request.param("id");
        String code = request.param("promo").trim();
        JsonObject org = orgs.get(orgId);
        if (org == null) return reply(1, "Сеть не найдена", null);
        if (user.promoAnswered.contains(orgId)) return reply(1, "Вы уже ответили на вопрос о промокоде", null);
        if (code.equals("-1")) {
            user.promoAnswered.add(orgId);
            return reply(0, "Хорошо, продолжаем без промокода", null);
        }
        User referrer = users.values().stream().filter(other -> other.promo.equalsIgnoreCase(code))
                .findFirst().orElse(null);
        if (referrer == null) return reply(1, "Промокод «" + code + "» не найден", null);
        if (referrer == user) return reply(1, "Нельзя указать собственный промокод", null);
        int gift = Integer.parseInt(field(org, "ref_userb_balls"));
        user.promoAnswered.add(orgId);
        user.gift.put(orgId, gift);
        referrer.followers.merge(orgId, 1, Integer::sum);
        return reply(0, String.format("Промокод принят! %d подарочных бонусов будут зачислены после первой мойки "
                + "от %s RUB в сети «%s».", gift, field(org, "ref_userb_spend"), field(org, "display_name")), null);
    }

    // ---------------------------------------------------------------- stations, QR, lucky hours

    JsonObject stationJson(JsonObject station) {
        return object("station_id", field(station, "station_id"), "display_name", field(station, "display_name"),
                "address", field(station, "address"), "latitude", field(station, "latitude"),
                "longitude", field(station, "longitude"));
    }

    /** A check-in by a station's QR code: its bonuses once a day, plus the gift bonuses waiting from a promo code. */
    Object checkIn(Request request) {
        User user = user(request, true);
        String hash = request.param("qr_hash").trim();
        JsonObject station = stations.values().stream().filter(candidate -> field(candidate, "qr_hash").equals(hash))
                .findFirst().orElse(null);
        if (station == null) return reply(1, "QR-код не распознан. Отсканируйте код на посту мойки.", null);
        String org = field(station, "org");
        String name = field(station, "display_name");
        if (!user.checkins.add(field(station, "station_id") + "/" + LocalDate.now())) {
            return reply(1, "Вы уже отмечались сегодня на мойке «" + name + "». Бонусы начисляются раз в день.", null);
        }
        int points = Integer.parseInt(field(station, "give_balls"));
        entry(user, LocalDateTime.now(), org, field(station, "address"), points, 0);
        String message = String.format("Вы отметились на мойке «%s». Начислено %d бонусов.", name, points);
        Integer gift = user.gift.remove(org);
        if (gift != null) {
            entry(user, LocalDateTime.now(), org, "Подарочные бонусы по промокоду", gift, 0);
            message += String.format(" Подарочные бонусы (%d) зачислены на счёт.", gift);
        }
        return reply(0, message + String.format(" Баланс: %d бонусов.", balance(user, org)), null);
    }

    /**
     * 13 hours around now (keys past 23 are the next day's hours) from the station's hourly extra
     * percents, and the user's status.
     */
    Object dailySales(User user, String stationId) {
        JsonObject station = stations.get(stationId);
        if (station == null) throw new Fail(404, reply(404, "Мойка не найдена", null));
        JsonArray hourly = station.getAsJsonArray("hourly");
        JsonArray out = new JsonArray();
        int start = (LocalTime.now().getHour() + 18) % 24;
        for (int hour = start; hour <= start + 12; hour++) {
            out.add(object("key", String.valueOf(hour), "value", String.valueOf(hourly.get(hour % 24).getAsInt())));
        }
        JsonObject status = statuses(user, orgs.get(field(station, "org"))).stream()
                .filter(tier -> tier.get("selected").getAsBoolean()).findFirst().orElse(null);
        return object("data", out, "status", status);
    }

    // ---------------------------------------------------------------- history, statistics

    Entry entry(User user, LocalDateTime at, String org, String where, int plus, int minus) {
        Entry entry = new Entry();
        entry.at = at;
        entry.org = org;
        entry.where = where;
        entry.plus = plus;
        entry.minus = minus;
        user.history.add(entry);
        return entry;
    }

    Object history(User user, Request request) {
        JsonArray page = new JsonArray();
        user.history.stream().sorted(Comparator.comparing((Entry entry) -> entry.at).reversed())
                .skip(Integer.parseInt(request.param("offset"))).limit(Integer.parseInt(request.param("limit")))
                .forEach(entry -> page.add(object("datetime", DATE_TIME.format(entry.at), "where", entry.where,
                        "org", field(orgs.get(entry.org), "display_name"), "points_plus", String.valueOf(entry.plus),
                        "points_minus", String.valueOf(entry.minus), "total", String.valueOf(entry.total()),
                        "positions", entry.positions)));
        return object("data", page);
    }

    /** Bonuses earned per organisation from the day "from" to the day "to" (dd.MM.yyyy). */
    Object statistics(User user, Request request) {
        LocalDateTime from = LocalDate.parse(request.param("from"), DATE).atStartOfDay();
        LocalDateTime to = LocalDate.parse(request.param("to"), DATE).atTime(LocalTime.MAX);
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Entry entry : user.history) {
            if (!entry.at.isBefore(from) && !entry.at.isAfter(to)) sums.merge(entry.org, entry.plus, Integer::sum);
        }
        return list(sums.entrySet().stream()
                .map(sum -> object("title", field(orgs.get(sum.getKey()), "display_name"), "value", sum.getValue())));
    }

    // ---------------------------------------------------------------- chat, reviews

    JsonArray chat(User user, String org) {
        return chats.computeIfAbsent(user.id + "/" + org, key -> new JsonArray());
    }

    /** A chat message: from 0 the user, 1 support; type 0 text, 1 the address of a picture. */
    JsonObject message(int from, int type, LocalDateTime at, String text) {
        return object("id", nextId++, "message", text, "date_time", DATE_TIME.format(at),
                "message_type", type, "from", from);
    }

    /** Keeps the user's text; in bot mode answers with the FAQ entries whose question shares a word with it. */
    Object textMessage(User user, Request request) {
        String text = request.param("message").trim();
        chat(user, request.param("organization_id")).add(message(0, 0, LocalDateTime.now(), text));
        JsonArray found = new JsonArray();
        if ("bot".equals(request.param("message_type"))) {
            Set<String> words = words(text);
            for (JsonObject faq : objects(data, "faq")) {
                Set<String> shared = words(field(faq, "question"));
                shared.retainAll(words);
                if (!shared.isEmpty()) found.add(faq);
            }
        }
        return object("data", found);
    }

    static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    Object mediaMessage(User user, Request request) {
        byte[] upload = request.files.get("attach");
        if (upload == null) return reply(1, "Файл не получен", null);
        chat(user, request.param("organization_id")).add(message(0, 1, LocalDateTime.now(), keep(upload)));
        return reply(0, "Файл получен. Оператор ответит в ближайшее время.", null);
    }

    String keep(byte[] upload) {
        String id = newId();
        files.put(id, upload);
        return base + "/files/" + id;
    }

    Object review(User user, Request request, byte[] photo) {
        JsonObject station = stations.get(request.param("station_id"));
        reviews.add(object("user", user.id, "org", request.param("organization_id"),
                "station", field(station, "station_id"), "rating", request.param("rating"),
                "comment", request.param("comment"), "photo", photo == null ? "" : keep(photo)));
        return reply(0, "Спасибо! Ваш отзыв о мойке «" + field(station, "display_name") + "» принят.", null);
    }

    // ---------------------------------------------------------------- JSON and pictures

    JsonObject carJson(JsonObject car) {
        return object("id", field(car, "id"), "display_name", field(car, "display_name"),
                "small_image", image(field(car, "image")));
    }

    JsonObject saleJson(JsonObject item) {
        String url = image(field(item, "image"));
        JsonObject picture = object("size1x", url, "size2x", url, "size3x", url, "android", url);
        return object("id", field(item, "id"), "display_name", field(item, "display_name"),
                "preview", field(item, "preview"), "description", field(item, "description"),
                "date_from", field(item, "date_from"), "percent", field(item, "percent"),
                "image", picture, "detail_image", picture);
    }

    String image(String name) {
        return name.isEmpty() ? "" : base + "/img/" + name + ".png";
    }

    /** A 64×64 two-tone PNG whose colours come from the name. */
    static byte[] png(String name) throws IOException {
        int light = (name.hashCode() & 0x7f7f7f) | 0x404040;
        int dark = light ^ 0x303030;
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                picture.setRGB(x, y, (x + y) / 16 % 2 == 0 ? light : dark);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", bytes);
        return bytes.toByteArray();
    }

    static JsonObject reply(int code, String message, String session) {
        JsonObject reply = object("code", code, "message", message);
        if (session != null) reply.addProperty("session_id", session);
        return reply;
    }

    static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    static JsonArray list(Stream<? extends JsonElement> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        return list;
    }

    static JsonArray array(JsonObject object, String key) {
        return object != null && object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    static List<JsonObject> objects(JsonObject object, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement item : array(object, key)) {
            out.add(item.getAsJsonObject());
        }
        return out;
    }

    static String field(JsonObject object, String key) {
        return object != null && object.has(key) ? object.get(key).getAsString() : "";
    }

    static LocalDateTime ago(JsonObject item) {
        return LocalDate.now().minusDays(item.get("days_ago").getAsInt()).atTime(LocalTime.parse(field(item, "time")));
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The captcha: its button fetches a new token and hands it to the screen's window.Captcha.onToken. */
    static final String CAPTCHA_PAGE = "<!DOCTYPE html><html lang=\"ru\"><head><meta charset=\"utf-8\">"
            + "<title>Проверка</title></head><body><p>Подтвердите, что вы не робот</p>"
            + "<button onclick=\"fetch('/captcha/token').then(answer => answer.text())"
            + ".then(token => window.Captcha.onToken(token))\">Я не робот</button></body></html>";
}
