// Stand-in for the app's own server (the API behind com.callarel.vimi.api.ApiConfig.API, the storage endpoint
// the cloud-storage stand-in uploads to, the pages under the base URL, and Instagram's sign-in and media list); in memory, seeded from the JSON files
// in resources/standin/server. Payments never complete here: no order is ever marked paid.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * The server stand-in: POST /api/{Name} with form params answers HTTP 200 and a JSON object whose
 * "result" is 0 on success; POST /storage/upload keeps bytes under bucket and key, GET
 * /storage/{bucket}/{key} gives them back; GET /misc/about.html, /misc/share_coupons.html,
 * /misc/pay.html and /misc/img/*.png are its pages; /oauth/authorize/ and /v1/users/self/media/recent/
 * stand in for Instagram's.
 */
public class ServerStandIn {
    private static final String[] STATES = {"NOT_PAY", "PAY_NOT_UPLOAD", "PROCESSING", "EXPRESS_SENT",
            "CANCEL", "REPRINT", "RECOVERABLE_ERROR", "UN_RECOVERABLE_ERROR"};
    private static final List<String> SOCIAL_SITES = List.of("QZone", "Facebook", "Twitter", "SinaWeibo");

    private final HttpServer server;
    private final Map<String, Object> products = load("products.json");
    private final Map<String, Object> designs = load("designs.json");
    private final Map<String, Object> expresses = load("expresses.json");
    private final Map<String, Object> banners = load("banners.json");
    private final Map<String, Object> version = load("version.json");
    private final Map<String, Object> instagram = load("instagram.json");
    private final Set<String> instagramTokens = new TreeSet<>();
    private final Map<Integer, Map<String, Object>> couponTypes = new LinkedHashMap<>();
    private final List<Map<String, Object>> coupons = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<Integer, List<Integer>> boundCoupons = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> addresses = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final List<Map<String, Object>> shares = new ArrayList<>();
    private final List<Map<String, Object>> errorReports = new ArrayList<>();
    private final Map<String, byte[]> storage = new LinkedHashMap<>();
    /** Unpaid orders whose print files were submitted (the app uploads right after ordering); paid, they go to PROCESSING. */
    private final Set<Integer> uploadedUnpaid = new TreeSet<>();
    private int nextUser = 1, nextAddress = 1, nextOrder = 1, nextProduct = 1, nextItem = 1;

    private ServerStandIn(int port) throws IOException {
        Map<String, Object> couponData = load("coupons.json");
        for (Object t : list(couponData.get("coupon_types"))) {
            couponTypes.put(num(map(t).get("id")), map(t));
        }
        for (Object c : list(couponData.get("coupons"))) {
            coupons.add(map(c));
        }
        seedUsers();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on localhost:port (0 picks a free port). */
    public static ServerStandIn start(int port) throws IOException {
        return new ServerStandIn(port);
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** For tests: the state of an order, or null when there is none. */
    public synchronized String orderState(int orderId) {
        Map<String, Object> order = orders.get(orderId);
        return order == null ? null : (String) order.get("state");
    }

    /** For tests: the user a push client id is registered for (-1: nobody logged in), or null when it is not. */
    public synchronized Integer deviceUser(String pushId) {
        Map<String, Object> device = devices.get(pushId);
        return device == null ? null : (Integer) device.get("user_id");
    }

    /** For tests: the recorded shares (AddShareHistory), oldest first. */
    public synchronized List<Map<String, Object>> shares() {
        return new ArrayList<>(shares);
    }

    /** For tests: the keys the storage holds in a bucket. */
    public synchronized Set<String> storedKeys(String bucket) {
        Set<String> keys = new TreeSet<>();
        for (String k : storage.keySet()) {
            if (k.startsWith(bucket + "/")) {
                keys.add(k.substring(bucket.length() + 1));
            }
        }
        return keys;
    }

    public static void main(String[] args) throws IOException {
        ServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("server stand-in on http://localhost:" + s.port());
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + port());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/api/")) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain", "POST only");
                    return;
                }
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    q.putAll(form(new String(body, StandardCharsets.UTF_8)));
                }
                Map<String, Object> reply = api(path.substring(5), q, base);
                if (reply == null) {
                    send(ex, 404, "text/plain", "no such call");
                } else {
                    send(ex, 200, "application/json; charset=utf-8", Json.write(reply));
                }
            } else if (path.equals("/storage/upload") && "POST".equals(ex.getRequestMethod())) {
                storageUpload(ex, body);
            } else if (path.startsWith("/storage/") && "GET".equals(ex.getRequestMethod()) && storage.containsKey(path.substring(9))) {
                byte[] file = storage.get(path.substring(9));
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
                ex.close();
            } else if (path.startsWith("/misc/img/") && path.endsWith(".png")) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                byte[] png = image(path.substring(10, path.length() - 4));
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                ex.close();
            } else if (path.startsWith("/oauth/authorize/") || path.equals("/v1/users/self/media/recent/")) {
                instagram(ex, path, form(ex.getRequestURI().getRawQuery()), base);
            } else if (path.startsWith("/misc/")) {
                page(ex, path.substring(6), form(ex.getRequestURI().getRawQuery()));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private Map<String, Object> api(String name, Map<String, String> q, String base) {
        switch (name) {
            case "Signup": return signup(q);
            case "Login": return login(q);
            case "UserProfile": return userProfile(q);
            case "RegisterDevice": return registerDevice(q);
            case "ProductMetaData": return productMetaData();
            case "GetBanner": return getBanner(q, base);
            case "CheckUpdate": return r(0, "version_info", obj("latest_version_name", version.get("latest_version_name"),
                    "latest_version_code", version.get("latest_version_code"), "url", abs(base, (String) version.get("url"))));
            case "DesignCategory": return designCategory();
            case "DesignList": return designList(q, base);
            case "AddrList": return addrList(q);
            case "AddrCreate": return addrCreate(q);
            case "AddrUpdate": return addrUpdate(q);
            case "AddrDelete": return addrDelete(q);
            case "QueryPrice": return queryPrice(q);
            case "OrderCreate": return orderCreate(q);
            case "OrderList": return orderList(q);
            case "OrderCancel": return orderCancel(q);
            case "ExpressesQuery": return expressesQuery(q);
            case "CouponList": return couponList(q);
            case "BindCoupon": return bindCoupon(q);
            case "UseCoupon": return useCoupon(q);
            case "CheckUpload": return checkUpload(q);
            case "UploadProducts": return uploadProducts(q);
            case "ReportError": return reportError(q);
            case "GetSecurePay": case "GetWapPay": case "GetPayUrl": return pay(name, q, base);
            case "AddShareHistory": return addShareHistory(q);
            default: return null;
        }
    }

    // ---- users ----

    private Map<String, Object> signup(Map<String, String> q) {
        String email = q.get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return r(1);
        }
        if (empty(q.get("password"))) {
            return r(3);
        }
        for (Map<String, Object> u : users.values()) {
            if (email.equalsIgnoreCase((String) u.get("email"))) {
                return r(2);
            }
        }
        Map<String, Object> u = newUser(obj("email", email, "password", q.get("password"), "name", email.substring(0, email.indexOf('@'))));
        return r(0, "user", userJson(u));
    }

    private Map<String, Object> login(Map<String, String> q) {
        String site = q.get("site");
        if ("email".equals(site)) {
            if (empty(q.get("email")) || empty(q.get("password"))) {
                return r(2);
            }
            for (Map<String, Object> u : users.values()) {
                if (q.get("email").equalsIgnoreCase((String) u.get("email")) && q.get("password").equals(u.get("password"))) {
                    return r(0, "user", userJson(u));
                }
            }
            return r(1);
        }
        if (!SOCIAL_SITES.contains(site) || empty(q.get("site_id")) || empty(q.get("token"))) {
            return r(2);
        }
        Map<String, Object> user = null;
        for (Map<String, Object> u : users.values()) {
            if (site.equals(u.get("site")) && q.get("site_id").equals(u.get("site_id"))) {
                user = u;
            }
        }
        String name = empty(q.get("name")) ? site + " " + q.get("site_id") : q.get("name");
        if (user == null) {
            user = newUser(obj("site", site, "site_id", q.get("site_id"), "name", name));
        }
        user.put("name", name);
        user.put("token", q.get("token"));
        return r(0, "user", userJson(user));
    }

    private Map<String, Object> userProfile(Map<String, String> q) {
        Map<String, Object> u = users.get(intOf(q.get("user_id")));
        if (u == null) {
            return r(1);
        }
        Map<String, Object> stat = obj("total_order_count", 0);
        for (String s : STATES) {
            stat.put(s.toLowerCase(Locale.US) + "_order_count", 0);
        }
        for (Map<String, Object> o : orders.values()) {
            if (u.get("id").equals(o.get("user_id"))) {
                String key = ((String) o.get("state")).toLowerCase(Locale.US) + "_order_count";
                stat.put(key, (Integer) stat.get(key) + 1);
                stat.put("total_order_count", (Integer) stat.get("total_order_count") + 1);
            }
        }
        Map<String, Object> user = userJson(u);
        user.put("user_statistic", Json.write(stat));
        return r(0, "user", user);
    }

    private Map<String, Object> registerDevice(Map<String, String> q) {
        Integer uid = intOf(q.get("user_id"));
        if (empty(q.get("push_id"))) {
            return r(1);
        }
        if (uid != null && uid != -1 && !users.containsKey(uid)) {
            return r(2);
        }
        devices.put(q.get("push_id"), obj("user_id", uid == null ? -1 : uid, "platform", q.get("platform"), "version", q.get("version")));
        return r(0);
    }

    private Map<String, Object> newUser(Map<String, Object> u) {
        u.put("id", nextUser++);
        users.put((Integer) u.get("id"), u);
        boundCoupons.put((Integer) u.get("id"), new ArrayList<>());
        return u;
    }

    private static Map<String, Object> userJson(Map<String, Object> u) {
        return obj("id", u.get("id"), "name", u.get("name"), "email", u.get("email"));
    }

    // ---- catalogue ----

    private Map<String, Object> productMetaData() {
        List<Object> statistic = new ArrayList<>(), categories = new ArrayList<>(), stylePrices = new ArrayList<>();
        for (Object o : list(products.get("product_category_list"))) {
            Map<String, Object> p = map(o);
            int sold = num(p.get("sold"));
            for (Map<String, Object> order : orders.values()) {
                if (!"NOT_PAY".equals(order.get("state")) && !"CANCEL".equals(order.get("state"))) {
                    for (Object po : list(order.get("products"))) {
                        if (p.get("product_category").equals(map(po).get("product_category"))) {
                            sold += num(map(po).get("count"));
                        }
                    }
                }
            }
            statistic.add(obj("product_category", p.get("product_category"), "count", sold));
            categories.add(obj("product_category", p.get("product_category"), "name", p.get("name"),
                    "current_price", p.get("current_price"), "original_price", p.get("original_price")));
            if (list(products.get("shell_categories")).contains(p.get("product_category"))) {
                for (Object s : list(products.get("styles"))) {
                    stylePrices.add(obj("style", map(s).get("style"), "product_category", p.get("product_category"),
                            "extra_price", map(s).get("extra_price"), "current_price", p.get("current_price"),
                            "original_price", p.get("original_price")));
                }
            }
        }
        return r(0, "statistic", statistic, "product_category_list", categories, "phone_shell_style_prices", stylePrices);
    }

    private Map<String, Object> getBanner(Map<String, String> q, String base) {
        Object entries = banners.get(String.valueOf(intOf(q.get("type"))));
        if (entries == null) {
            return r(1);
        }
        List<Object> images = new ArrayList<>(), urls = new ArrayList<>();
        for (Object e : list(entries)) {
            images.add(base + "/misc/img/" + map(e).get("image") + ".png");
            urls.add(abs(base, (String) map(e).get("url")));
        }
        return r(0, "banner", obj("images", images, "urls", urls));
    }

    private Map<String, Object> designCategory() {
        List<Object> names = new ArrayList<>();
        for (Object c : list(designs.get("categories"))) {
            names.add(obj("name", c));
        }
        return r(0, "category_list", names);
    }

    private Map<String, Object> designList(Map<String, String> q, String base) {
        String category = q.get("category");
        Integer page = q.containsKey("page") ? intOf(q.get("page")) : Integer.valueOf(0);
        Integer limit = q.containsKey("limit") ? intOf(q.get("limit")) : Integer.valueOf(20);
        if (page == null || page < 0 || limit == null || limit < 1 || (!empty(category) && !list(designs.get("categories")).contains(category))) {
            return r(1);
        }
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Object c : list(designs.get("cases"))) {
            if (empty(category) || category.equals(map(c).get("category"))) {
                matching.add(map(c));
            }
        }
        matching.sort((a, b) -> num(b.get("priority")) - num(a.get("priority")));
        List<Object> out = new ArrayList<>();
        for (int i = page * limit; i < Math.min(matching.size(), (page + 1) * limit); i++) {
            out.add(caseJson(matching.get(i), base));
        }
        return r(0, "total_count", matching.size(), "designer_phone_shell_list", out);
    }

    private Map<String, Object> caseJson(Map<String, Object> c, String base) {
        Map<String, Object> designer = map(map(designs.get("designers")).get(c.get("designer")));
        Map<String, Object> dx = category("DxPhoneShell");
        List<Object> machines = new ArrayList<>();
        for (Object m : list(c.getOrDefault("machines", designs.get("machines")))) {
            List<Object> styles = new ArrayList<>();
            for (Object s : caseStyles(c)) {
                styles.add(obj("id", list(products.get("styles")).indexOf(style((String) s)) + 1, "style", s, "price", price(dx, (String) s)));
            }
            machines.add(obj("machine", m, "style_list", styles));
        }
        return obj("id", c.get("id"), "categroy", c.get("category"), "default_style", c.get("default_style"),
                "default_machine", c.get("default_machine"), "name", c.get("name"), "description", c.get("description"),
                "designer_name", c.get("designer"), "designer_display_name", designer.get("display_name"),
                "designer_description", designer.get("description"), "designer_url", abs(base, (String) designer.get("url")),
                "default_price", price(dx, (String) c.get("default_style")), "priority", c.get("priority"),
                "designer_icon", base + "/misc/img/designer_" + c.get("designer") + ".png",
                "image_url", base + "/misc/img/case_" + c.get("id") + ".png",
                "preview_url", base + "/misc/img/case_" + c.get("id") + "_preview.png",
                "supporting_machine_list", machines);
    }

    private List<Object> caseStyles(Map<String, Object> c) {
        if (c.containsKey("styles")) {
            return list(c.get("styles"));
        }
        List<Object> all = new ArrayList<>();
        for (Object s : list(products.get("styles"))) {
            all.add(map(s).get("style"));
        }
        return all;
    }

    private Map<String, Object> price(Map<String, Object> category, String style) {
        return obj("original_price", category.get("original_price"), "current_price", category.get("current_price"),
                "extra_price", style(style).get("extra_price"));
    }

    private Map<String, Object> category(String name) {
        for (Object o : list(products.get("product_category_list"))) {
            if (map(o).get("product_category").equals(name)) {
                return map(o);
            }
        }
        return null;
    }

    private Map<String, Object> style(String name) {
        for (Object o : list(products.get("styles"))) {
            if (map(o).get("style").equals(name)) {
                return map(o);
            }
        }
        return null;
    }

    private Map<String, Object> designCase(Integer id) {
        for (Object c : list(designs.get("cases"))) {
            if (id != null && id.equals(num(map(c).get("id")))) {
                return map(c);
            }
        }
        return null;
    }

    // ---- addresses ----

    private Map<String, Object> addrList(Map<String, String> q) {
        Integer uid = intOf(q.get("user_id"));
        if (!users.containsKey(uid)) {
            return r(1);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : addresses.values()) {
            if (uid.equals(a.get("user_id"))) {
                list.add(a);
            }
        }
        return r(0, "address_list", list);
    }

    private static final String[] ADDRESS_FIELDS = {"recipient", "telephone", "country", "state", "city", "district", "detail_address"};

    private Map<String, Object> addrCreate(Map<String, String> q) {
        Integer uid = intOf(q.get("user_id"));
        if (!users.containsKey(uid)) {
            return r(1);
        }
        if (empty(q.get("recipient")) || empty(q.get("telephone")) || empty(q.get("detail_address"))) {
            return r(2);
        }
        Map<String, Object> a = obj("id", nextAddress++, "user_id", uid);
        for (String f : ADDRESS_FIELDS) {
            a.put(f, q.getOrDefault(f, ""));
        }
        addresses.put((Integer) a.get("id"), a);
        return r(0, "address", a);
    }

    private Map<String, Object> addrUpdate(Map<String, String> q) {
        Map<String, Object> a = addresses.get(intOf(q.get("address_id")));
        if (a == null) {
            return r(1);
        }
        for (String f : new String[] {"recipient", "telephone", "detail_address"}) {
            if (q.containsKey(f) && q.get(f).isEmpty()) {
                return r(2);
            }
        }
        for (String f : ADDRESS_FIELDS) {
            if (q.containsKey(f)) {
                a.put(f, q.get(f));
            }
        }
        return r(0, "address", a);
    }

    private Map<String, Object> addrDelete(Map<String, String> q) {
        Map<String, Object> a = addresses.get(intOf(q.get("address_id")));
        if (a == null || !a.get("user_id").equals(intOf(q.get("user_id")))) {
            return r(1);
        }
        addresses.remove(a.get("id"));
        return r(0);
    }

    // ---- prices and orders ----

    /** The unit price of one product as the app describes it, or null when it names no product we sell. */
    private Double unitPrice(String category, Object style, Object designerCaseId) {
        Map<String, Object> c = category(category);
        if (c == null) {
            return null;
        }
        double price = dbl(c.get("current_price"));
        if (!list(products.get("shell_categories")).contains(category)) {
            return price;
        }
        if (!(style instanceof String) || style((String) style) == null) {
            return null;
        }
        if (category.equals("DxPhoneShell")) {
            Map<String, Object> dcase = designCase(intOf(designerCaseId));
            if (dcase == null || !caseStyles(dcase).contains(style)) {
                return null;
            }
        }
        return money(price + dbl(style((String) style).get("extra_price")));
    }

    private String unitDescription(String category, Object style) {
        double base = dbl(category(category).get("current_price"));
        double extra = style instanceof String && style((String) style) != null ? dbl(style((String) style).get("extra_price")) : 0;
        return extra > 0 ? fmt(base + extra) + " (" + fmt(base) + " + " + style + " " + fmt(extra) + ")" : fmt(base);
    }

    private double expressPrice(Map<String, Object> address, double subtotal) {
        Map<String, Object> e = map(products.get("express"));
        if (address == null || subtotal >= dbl(e.get("free_over"))) {
            return 0;
        }
        Object byState = map(e.get("state_prices")).get(address.get("state"));
        return dbl(byState != null ? byState : e.get("default_price"));
    }

    private Map<String, Object> queryPrice(Map<String, String> q) {
        List<Object> list = jsonList(q.get("product_list"));
        Map<String, Object> address = q.containsKey("address_id") ? addresses.get(intOf(q.get("address_id"))) : null;
        if (q.containsKey("address_id") && address == null) {
            return r(2);
        }
        if (list == null || list.isEmpty()) {
            return r(1);
        }
        List<Object> prices = new ArrayList<>();
        double subtotal = 0;
        for (Object o : list) {
            Map<String, Object> p = o instanceof Map ? map(o) : obj();
            Integer count = intOf(p.get("count"));
            Double unit = p.get("product_category") instanceof String
                    ? unitPrice((String) p.get("product_category"), p.get("style"), p.get("designer_phone_shell_id")) : null;
            if (unit == null || count == null || count < 1 || p.get("id") == null) {
                return r(1);
            }
            prices.add(obj("id", String.valueOf(p.get("id")), "unit_price", unit,
                    "unit_price_description", unitDescription((String) p.get("product_category"), p.get("style"))));
            subtotal += unit * count;
        }
        double express = expressPrice(address, subtotal);
        return r(0, "total_price", money(subtotal + express), "total_price_description",
                fmt(subtotal + express) + " = " + fmt(subtotal) + " + express " + fmt(express),
                "express_price", express, "prices", prices);
    }

    private Map<String, Object> orderCreate(Map<String, String> q) {
        Integer uid = intOf(q.get("user_id"));
        if (!users.containsKey(uid)) {
            return r(1);
        }
        Map<String, Object> address = addresses.get(intOf(q.get("address_id")));
        if (address == null || !uid.equals(address.get("user_id"))) {
            return r(2);
        }
        Map<String, Object> order = buildOrder(uid, address, q.get("platform"), q.get("channel"), jsonList(q.get("product_list")));
        return order == null ? r(3) : r(0, "order", order);
    }

    /** Stores a new unpaid order from the products as OrderCreate sends them; null when they are not valid. */
    private Map<String, Object> buildOrder(int uid, Map<String, Object> address, String platform, String channel, List<Object> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<Object> out = new ArrayList<>();
        double subtotal = 0;
        for (Object o : list) {
            Map<String, Object> p = o instanceof Map ? map(o) : obj();
            Integer count = intOf(p.get("count"));
            List<Object> items = p.get("item_list") instanceof List ? list(p.get("item_list")) : List.of();
            Map<String, Object> first = !items.isEmpty() && items.get(0) instanceof Map ? map(items.get(0)) : obj();
            Double unit = p.get("product_category") instanceof String
                    ? unitPrice((String) p.get("product_category"), first.get("style"), first.get("designer_phone_shell_id")) : null;
            if (unit == null || count == null || count < 1 || items.isEmpty()) {
                return null;
            }
            List<Object> itemsOut = new ArrayList<>();
            for (Object i : items) {
                if (!(i instanceof Map) || !(map(i).get("item_category") instanceof String)) {
                    return null;
                }
                itemsOut.add(obj("id", nextItem++, "item_category", map(i).get("item_category"), "detail_info", Json.write(i)));
            }
            out.add(obj("id", nextProduct++, "supplier_id", 1, "count", count, "product_category", p.get("product_category"),
                    "items", itemsOut, "description", p.get("description") instanceof String ? p.get("description") : "",
                    "state", "NOT_PAY", "express", obj(), "unit_price", unit));
            subtotal += unit * count;
        }
        double express = expressPrice(address, subtotal);
        Map<String, Object> order = obj("id", nextOrder++, "reprint_order_id", 0, "platform", platform, "channel", channel,
                "is_gift", false, "state", "NOT_PAY", "express_price", express, "original_price", money(subtotal + express),
                "price", money(subtotal + express), "price_description", fmt(subtotal) + " + express " + fmt(express), "coupons", new ArrayList<>(), "user_id", uid,
                "payment_id", 0, "address_id", address.get("id"), "address", new LinkedHashMap<>(address), "products", out,
                "state_history", new ArrayList<>(List.of(obj("state_name", "NOT_PAY", "created_at", now()))));
        orders.put((Integer) order.get("id"), order);
        return order;
    }

    private static void setState(Map<String, Object> order, String state, String time) {
        order.put("state", state);
        for (Object p : list(order.get("products"))) {
            map(p).put("state", state);
        }
        list(order.get("state_history")).add(obj("state_name", state, "created_at", time));
    }

    private Map<String, Object> orderList(Map<String, String> q) {
        Integer uid = intOf(q.get("user_id"));
        if (!users.containsKey(uid)) {
            return r(1);
        }
        List<Object> states = q.containsKey("order_states") ? jsonList(q.get("order_states")) : null;
        if (q.containsKey("order_states") && states == null) {
            return r(2);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            if (uid.equals(o.get("user_id")) && (states == null || states.contains(o.get("state")))) {
                out.add(0, o);
            }
        }
        return r(0, "order_list", out);
    }

    private Map<String, Object> orderCancel(Map<String, String> q) {
        Map<String, Object> o = orders.get(intOf(q.get("order_id")));
        if (o == null || !o.get("user_id").equals(intOf(q.get("user_id")))) {
            return r(1);
        }
        if (!"NOT_PAY".equals(o.get("state"))) {
            return r(2);
        }
        setState(o, "CANCEL", now());
        return r(0, "order", o);
    }

    private Map<String, Object> expressesQuery(Map<String, String> q) {
        Object e = q.get("express_code") == null ? null : expresses.get(q.get("express_code"));
        if (e == null) {
            return r(1);
        }
        if (!empty(q.get("express_name")) && !q.get("express_name").equals(map(e).get("express_name"))) {
            return r(2);
        }
        return r(0, "express_data", obj("status", map(e).get("status"), "message", map(e).get("message"), "data", map(e).get("data")));
    }

    // ---- coupons ----

    private Map<String, Object> couponJson(Map<String, Object> c) {
        Map<String, Object> t = couponTypes.get(num(c.get("coupon_type_id")));
        return obj("id", c.get("id"), "used_count", c.get("used_count"), "description", t.get("description"), "state", c.get("state"),
                "coupon_type", obj("id", t.get("id"), "super_type_name", t.get("super_type_name"), "super_type", t.get("super_type"),
                        "description", t.get("description"), "strategy", t.get("strategy")),
                "code", c.get("code"), "coupon_type_id", c.get("coupon_type_id"));
    }

    private Map<String, Object> coupon(String code) {
        for (Map<String, Object> c : coupons) {
            if (c.get("code").equals(code)) {
                return c;
            }
        }
        return null;
    }

    private Map<String, Object> couponList(Map<String, String> q) {
        Integer uid = intOf(q.get("user_id"));
        if (!users.containsKey(uid)) {
            return r(1);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : coupons) {
            if (uid.equals(num(c.get("user_id"))) || boundCoupons.get(uid).contains(num(c.get("id")))) {
                out.add(couponJson(c));
            }
        }
        return r(0, "coupons", out);
    }

    private Map<String, Object> bindCoupon(Map<String, String> q) {
        Integer uid = intOf(q.get("user_id"));
        Map<String, Object> c = coupon(q.get("code"));
        if (!users.containsKey(uid)) {
            return r(8);
        }
        if (c == null) {
            return r(1);
        }
        Map<String, Object> t = couponTypes.get(num(c.get("coupon_type_id")));
        int owner = num(c.get("user_id"));
        if (!"VALID".equals(c.get("state"))) {
            return r(2);
        }
        if (!inTime(t)) {
            return r(4);
        }
        if (owner != 0 && owner != uid) {
            return r(6);
        }
        if (Boolean.TRUE.equals(c.get("shared"))) {
            if (!boundCoupons.get(uid).contains(num(c.get("id")))) {
                boundCoupons.get(uid).add(num(c.get("id")));
            }
        } else {
            c.put("user_id", uid);
        }
        return r(0, "coupon", couponJson(c));
    }

    /** Results as PayActivity reads them: 1 no such code, 2 coupon not valid, 3 used up, 4 out of its dates,
     * 5 not for these products, 6 another user's, 7 not for this app; 8 no unpaid order of that id. */
    private Map<String, Object> useCoupon(Map<String, String> q) {
        Map<String, Object> o = orders.get(intOf(q.get("order_id")));
        if (o == null || !"NOT_PAY".equals(o.get("state"))) {
            return r(8);
        }
        Map<String, Object> c = coupon(q.get("code"));
        if (c == null) {
            return r(1);
        }
        Map<String, Object> t = couponTypes.get(num(c.get("coupon_type_id")));
        if (!"VALID".equals(c.get("state"))) {
            return r(2);
        }
        boolean applied = false;
        for (Object oc : list(o.get("coupons"))) {
            applied |= map(oc).get("id").equals(c.get("id"));
        }
        if (applied || num(c.get("used_count")) >= num(t.get("use_limit"))) {
            return r(3);
        }
        if (!inTime(t)) {
            return r(4);
        }
        List<Object> allowed = list(t.get("product_categories"));
        boolean fits = allowed.isEmpty();
        for (Object p : list(o.get("products"))) {
            fits |= allowed.contains(map(p).get("product_category"));
        }
        if (!fits) {
            return r(5);
        }
        int owner = num(c.get("user_id"));
        if (owner != 0 && owner != num(o.get("user_id"))) {
            return r(6);
        }
        if (!list(t.get("platforms")).contains(o.get("platform"))) {
            return r(7);
        }
        c.put("used_count", num(c.get("used_count")) + 1);
        list(o.get("coupons")).add(couponJson(c));
        double price = dbl(o.get("original_price")), express = dbl(o.get("express_price"));
        StringBuilder desc = new StringBuilder(fmt(price - express) + " + express " + fmt(express));
        for (Object oc : list(o.get("coupons"))) {
            Map<String, Object> ct = map(map(oc).get("coupon_type"));
            double value = Double.parseDouble((String) ct.get("strategy")), before = price;
            price = money(Math.max(0, "DISCOUNT_COUPON".equals(ct.get("super_type")) ? price * (100 - value) / 100 : price - value));
            desc.append(" - coupon ").append(map(oc).get("code")).append(' ').append(fmt(before - price));
        }
        o.put("price", price);
        o.put("price_description", desc.toString());
        if (price <= 0) {
            setState(o, "PAY_NOT_UPLOAD", now());
            if (uploadedUnpaid.remove(o.get("id"))) {
                setState(o, "PROCESSING", now());
            }
        }
        return r(0, "order", o);
    }

    private static boolean inTime(Map<String, Object> type) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return today.compareTo((String) type.get("start")) >= 0 && today.compareTo((String) type.get("end")) <= 0;
    }

    // ---- upload ----

    private Map<String, Object> checkUpload(Map<String, String> q) {
        List<Object> names = jsonList(q.get("pictures_list"));
        if (empty(q.get("bucket")) || names == null) {
            return r(2, "upload_error_list", new ArrayList<>());
        }
        List<Object> missing = new ArrayList<>();
        for (Object n : names) {
            if (!storage.containsKey(q.get("bucket") + "/" + n)) {
                missing.add(obj("key", n));
            }
        }
        return missing.isEmpty() ? r(0) : r(1, "upload_error_list", missing);
    }

    private Map<String, Object> uploadProducts(Map<String, String> q) {
        Map<String, Object> o = orders.get(intOf(q.get("order_id")));
        if (o == null || !("NOT_PAY".equals(o.get("state")) || "PAY_NOT_UPLOAD".equals(o.get("state")) || "RECOVERABLE_ERROR".equals(o.get("state")))) {
            return r(1);
        }
        Map<String, Object> data;
        try {
            data = map(Json.parse(q.get("products_data")));
        } catch (RuntimeException e) {
            return r(2);
        }
        List<Object> missing = new ArrayList<>();
        Map<Map<String, Object>, Object> printData = new LinkedHashMap<>();
        for (Object po : list(o.get("products"))) {
            Object items = data.get(String.valueOf(map(po).get("id")));
            if (!(items instanceof List) || list(items).isEmpty()) {
                return r(2);
            }
            for (Object item : list(items)) {
                Map<String, Object> target = null;
                for (Object io : list(map(po).get("items"))) {
                    if (item instanceof Map && map(io).get("id").equals(intOf(map(item).get("item_id")))) {
                        target = map(io);
                    }
                }
                if (target == null || !(map(item).get("pictures_list") instanceof List)) {
                    return r(2);
                }
                for (Object n : list(map(item).get("pictures_list"))) {
                    if (!storage.containsKey(map(item).get("bucket") + "/" + n)) {
                        missing.add(obj("key", n));
                    }
                }
                printData.put(target, item);
            }
        }
        if (!missing.isEmpty()) {
            return r(3, "upload_error_list", missing);
        }
        for (Map.Entry<Map<String, Object>, Object> e : printData.entrySet()) {
            e.getKey().put("detail_info", Json.write(e.getValue()));
        }
        if ("NOT_PAY".equals(o.get("state"))) {
            uploadedUnpaid.add((Integer) o.get("id"));
        } else {
            setState(o, "PROCESSING", now());
        }
        return r(0);
    }

    private Map<String, Object> reportError(Map<String, String> q) {
        if (empty(q.get("msg"))) {
            return r(1);
        }
        errorReports.add(new LinkedHashMap<>(q));
        return r(0);
    }

    private void storageUpload(HttpExchange ex, byte[] body) throws IOException {
        String bucket = ex.getRequestHeaders().getFirst("X-Bucket");
        String key = ex.getRequestHeaders().getFirst("X-Key");
        Map<String, Object> policy;
        try {
            policy = map(Json.parse(new String(Base64.getUrlDecoder().decode(ex.getRequestHeaders().getFirst("Authorization")), StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            send(ex, 401, "application/json", Json.write(obj("error", "bad token")));
            return;
        }
        if (bucket == null || !bucket.equals(policy.get("scope")) || !(policy.get("deadline") instanceof Number)
                || ((Number) policy.get("deadline")).longValue() <= System.currentTimeMillis() / 1000) {
            send(ex, 401, "application/json", Json.write(obj("error", "token refused")));
            return;
        }
        if (empty(key)) {
            send(ex, 400, "application/json", Json.write(obj("error", "no key")));
            return;
        }
        storage.put(bucket + "/" + key, body);
        try {
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
                hash.append(String.format("%02x", b & 0xff));
            }
            send(ex, 200, "application/json", Json.write(obj("key", key, "hash", hash.toString())));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- payment and sharing ----

    private Map<String, Object> pay(String name, Map<String, String> q, String base) {
        Map<String, Object> o = orders.get(intOf(q.get("order_id")));
        if (o == null || !"NOT_PAY".equals(o.get("state")) || dbl(o.get("price")) <= 0) {
            return r(1);
        }
        String page = base + "/misc/pay.html?order_id=" + o.get("id") + "&channel=";
        if (name.equals("GetSecurePay")) {
            return r(0, "order_spec", "partner=\"standin\"&out_trade_no=\"" + o.get("id") + "\"&subject=\"Vimi order " + o.get("id")
                    + "\"&total_fee=\"" + fmt(dbl(o.get("price"))) + "\"&notify_url=\"" + page + "alipay\"");
        }
        return r(0, "url", page + (name.equals("GetWapPay") ? "wap" : "paypal"));
    }

    private Map<String, Object> addShareHistory(Map<String, String> q) {
        Integer uid = intOf(q.get("user_id"));
        if (!users.containsKey(uid)) {
            return r(1);
        }
        String type = q.get("share_type"), id = q.get("share_id");
        Map<String, Object> order = "share_order".equals(type) ? orders.get(intOf(id)) : null;
        // a cart's share id (shared before it is ordered) is no order number
        boolean known = "share_coupon".equals(type) ? coupon(id) != null
                : order != null ? uid.equals(order.get("user_id")) : !empty(id) && intOf(id) == null;
        if (!known || empty(q.get("share_site"))) {
            return r(2);
        }
        shares.add(obj("user_id", uid, "share_type", type, "share_site", q.get("share_site"), "share_id", id,
                "content", q.getOrDefault("content", ""), "created_at", now()));
        return r(0);
    }

    // ---- Instagram ----

    /**
     * Instagram's sign-in (implicit grant) and media list: GET /oauth/authorize/ names the client and
     * links to /oauth/authorize/confirm, which redirects to the redirect_uri with "#access_token=" a
     * token it issues; GET /v1/users/self/media/recent/ gives that token's account's media
     * (instagram.json), at most "count" of them, or Instagram's error form for an unknown token.
     */
    private void instagram(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        // Any non-empty client_id and redirect_uri are accepted here, and response_type is never
        // read, so every sign-in ends in a token in the fragment; Instagram's real authorize
        // endpoint rejects a client_id it has not registered and a redirect_uri that does not
        // match the registered one.
        String client = q.get("client_id"), redirect = q.get("redirect_uri");
        if (path.startsWith("/v1/")) {
            if (!instagramTokens.contains(q.get("access_token"))) {
                send(ex, 400, "application/json; charset=utf-8", Json.write(obj("meta", obj("error_type", "OAuthAccessTokenException",
                        "code", 400, "error_message", "The access_token provided is invalid."))));
                return;
            }
            List<Object> data = new ArrayList<>();
            for (Object o : list(instagram.get("media"))) {
                Map<String, Object> m = map(o);
                String url = base + "/misc/img/" + m.get("image") + ".png";
                // Each media entry carries only a thumbnail and a standard_resolution URL, both
                // for the same placeholder picture and with no width or height; Instagram's real
                // media objects also give a low_resolution image and the size of each image.
                data.add(obj("id", m.get("id"), "type", m.get("type"), "caption", obj("text", m.get("caption")),
                        "user", obj("username", instagram.get("username")),
                        "images", obj("thumbnail", obj("url", url), "standard_resolution", obj("url", url))));
            }
            Integer count = intOf(q.get("count"));
            send(ex, 200, "application/json; charset=utf-8", Json.write(obj("meta", obj("code", 200),
                    "data", count == null || count >= data.size() ? data : data.subList(0, Math.max(count, 0)))));
        } else if (empty(client) || empty(redirect)) {
            send(ex, 400, "text/html; charset=utf-8", "<html><body><h1>Invalid client_id or redirect_uri</h1></body></html>");
        } else if (path.equals("/oauth/authorize/confirm")) {
            // The token is issued as soon as the confirm link is followed, with no sign-in step;
            // on Instagram a user has to be logged in before the authorize page grants access.
            String token = UUID.randomUUID().toString().replace("-", "");
            instagramTokens.add(token);
            ex.getResponseHeaders().set("Location", redirect + "#access_token=" + token);
            send(ex, 302, "text/plain", "");
        } else if (path.equals("/oauth/authorize/")) {
            String confirm = "/oauth/authorize/confirm?client_id=" + URLEncoder.encode(client, StandardCharsets.UTF_8)
                    + "&redirect_uri=" + URLEncoder.encode(redirect, StandardCharsets.UTF_8);
            send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>Instagram</title></head><body><h1>Authorize "
                    + esc(client) + "</h1><p>" + esc(client) + " asks to see the photos of " + esc((String) instagram.get("username"))
                    + ".</p><p><a href=\"" + esc(confirm) + "\">Authorize</a> <a href=\"" + esc(redirect)
                    + "?error=access_denied\">Cancel</a></p></body></html>");
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    // ---- pages ----

    private void page(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        String body;
        if (name.equals("about.html")) {
            body = "<h1>Vimi</h1><p>Photo books, cards and phone cases printed from your photos.</p><p>Your version: "
                    + esc(q.getOrDefault("version", "?")) + " (" + esc(q.getOrDefault("device", "?")) + "). Latest version: "
                    + esc(String.valueOf(version.get("latest_version_name"))) + ".</p>";
        } else if (name.equals("share_coupons.html") && coupon(q.get("coupon")) != null) {
            Map<String, Object> c = couponJson(coupon(q.get("coupon")));
            body = "<h1>A Vimi coupon for you</h1><p>Code <b>" + esc((String) c.get("code")) + "</b>: "
                    + esc((String) c.get("description")) + "</p><p><a href=\"vimi://coupon?code=" + esc((String) c.get("code"))
                    + "\">Add it in the Vimi app</a></p>";
        } else if (name.equals("pay.html") && orders.containsKey(intOf(q.get("order_id")))) {
            Map<String, Object> o = orders.get(intOf(q.get("order_id")));
            body = "<h1>Pay order " + o.get("id") + "</h1><p>Amount: " + fmt(dbl(o.get("price"))) + " (" + esc(q.getOrDefault("channel", ""))
                    + ")</p><p>Payment is not available here: the order stays unpaid (" + o.get("state") + ").</p>";
        } else {
            send(ex, 404, "text/html; charset=utf-8", "<html><body><h1>Not found</h1></body></html>");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>Vimi</title></head><body>" + body + "</body></html>");
    }

    /** A solid placeholder picture whose colour follows its name: a disc on a plain ground. */
    private static byte[] image(String name) throws IOException {
        boolean banner = name.startsWith("banner"), design = name.matches("case_\\d+");
        // a designer case's design is portrait, as the app's mock-up windows (778x1564) expect
        BufferedImage img = new BufferedImage(banner ? 640 : design ? 389 : 240, banner ? 380 : design ? 782 : 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65536f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.getHSBColor(hue, 0.25f, 0.97f));
        int d = Math.min(img.getWidth(), img.getHeight()) / 2;
        g.fillOval((img.getWidth() - d) / 2, (img.getHeight() - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- seed ----

    private void seedUsers() throws IOException {
        for (Object o : list(load("users.json").get("users"))) {
            Map<String, Object> s = map(o);
            Map<String, Object> u = newUser(obj("email", s.get("email"), "password", s.get("password"), "name", s.get("name")));
            List<Map<String, Object>> own = new ArrayList<>();
            for (Object a : list(s.get("addresses"))) {
                Map<String, Object> addr = obj("id", nextAddress++, "user_id", u.get("id"));
                for (String f : ADDRESS_FIELDS) {
                    addr.put(f, map(a).get(f));
                }
                addresses.put((Integer) addr.get("id"), addr);
                own.add(addr);
            }
            for (Object so : list(s.get("orders"))) {
                Map<String, Object> seed = map(so);
                Map<String, Object> order = buildOrder((Integer) u.get("id"), own.get(num(seed.get("address"))), "android", "seed", list(seed.get("product_list")));
                String time = (String) seed.get("created_at");
                for (Object p : list(order.get("products"))) { // its cover is in the storage, as its upload left it
                    Map<String, Object> thumb = map(map(Json.parse((String) map(p).get("description"))).get("thumbnail"));
                    storage.put(thumb.get("bucket") + "/" + thumb.get("cover_key"), image((String) thumb.get("cover_key")));
                }
                map(list(order.get("state_history")).get(0)).put("created_at", time);
                for (String state : List.of("PAY_NOT_UPLOAD", "PROCESSING", "EXPRESS_SENT")) {
                    if (!order.get("state").equals(seed.get("state"))) {
                        setState(order, state, time);
                    }
                }
                if (seed.get("express_code") != null) {
                    Map<String, Object> e = map(expresses.get(seed.get("express_code")));
                    for (Object p : list(order.get("products"))) {
                        map(p).put("express", obj("id", e.get("id"), "express_code", seed.get("express_code"),
                                "express_name", e.get("express_name"), "description", e.get("description")));
                    }
                }
            }
        }
    }

    // ---- helpers ----

    private static Map<String, Object> load(String name) {
        try (InputStream in = ServerStandIn.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing data file " + name);
            }
            return map(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> r(int result, Object... kv) {
        Map<String, Object> m = obj(kv);
        Map<String, Object> reply = obj("result", result);
        reply.putAll(m);
        return reply;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("not an object: " + o);
        }
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /** The JSON array a param holds, or null when it holds none. */
    private static List<Object> jsonList(String text) {
        try {
            Object v = Json.parse(text);
            return v instanceof List ? list(v) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An int from a param or JSON value, or null when it is none. */
    private static Integer intOf(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? null : Integer.valueOf(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int num(Object v) {
        return ((Number) v).intValue();
    }

    private static double dbl(Object v) {
        return ((Number) v).doubleValue();
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String fmt(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String abs(String base, String url) {
        return url == null || url.isEmpty() || !url.startsWith("/") ? (url == null ? "" : url) : base + url;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
