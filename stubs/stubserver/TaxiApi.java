/*
 * Stand-in server (stubs/stubserver): stands in for the taxi HTTP API (/taxi/a/js.do,
 * /taxi/p/js.do, /taxi/p/form.do, /taxi/f/js.do). Requests carry {"cmd":N,"request":{...}};
 * replies are {"cmd":N,"code":C,"msg":"...","result":...}, code 0 meaning success.
 * Calls it tells by cmd: 10020/10021 login code, 10022 login, 71202 change mobile, 71209 login with
 * passport tickets, 10033/10201 user, 20002 nickname, 30001/30015 new order, 30002 cancel, 50307/50309/50338 order
 * state (code 3 accepted, 4 expired or cancelled), 50302/50317/50318/50337 taxis nearby, 50330 add
 * to the price (the new total; the older client's step), 10034 a city's client config, 30009/30010/50301 rating and complaint, 50300/76833 payment signing, 71206
 * pick-up points, 50333 cities served, 50316 travel records, 76836 vouchers, 50351 rating tags, 50344 quick
 * chat phrases, 50355 voice message to the driver, 10031 version check, 10010 a city's popular places, 50342 a remark
 * added to an order, 50345/50348 remark tags (common / the passenger's own), 70100 a share step. Any other cmd gets a success carrying the request's own fields, its user and,
 * when it names an order, that order as it now stands (a poll moves the order on).
 * A driver takes a new order once it has waited the server's accept delay (system property
 * stubserver.acceptDelayMs, read when the server starts): at that time, or at the first poll after it.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Order;
import stubserver.Store.User;

final class TaxiApi {

    /** Taxi order states kept by the server. */
    static final int WAITING = 0, ACCEPTED = 1, ARRIVED = 2, DRIVING = 3, FINISHED = 4, PAID = 5,
            RATED = 6, CANCELLED = -1, EXPIRED = -2;

    /** Rating codes that tell why the passenger did not board (complaint, cancels, no-show, late, trip changed, too far). */
    private static final java.util.Set<Integer> UNABOARD = new java.util.HashSet<Integer>(
            java.util.Arrays.asList(3, 5, 6, 7, 8, 9, 16, 20, 22, 23));
    /** Of those, the code of a cancel by the passenger: a cancel while waiting, or a reason with none picked. */
    private static final int PASSENGER_CANCEL = 7;

    /** The least time between two moves of an order. */
    static final long STEP_MS = Long.getLong("stubserver.stepMs", 1500L);
    /** The build number of the newest passenger build the version check offers. */
    static final int LATEST_BVER = 900;

    private final StubServer server;
    private final Store store;

    TaxiApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** The reply to a request, carrying back its time stamp (ts), which the older client checks. */
    Map<String, Object> answer(int cmd, Map<String, Object> req, Map<String, String> query) {
        Map<String, Object> r = handle(cmd, req, query);
        if (req.containsKey("ts")) r.put("ts", req.get("ts"));
        return r;
    }

    Map<String, Object> handle(int cmd, Map<String, Object> req, Map<String, String> query) {
        String token = query.get("token") != null ? query.get("token") : query.get("tkn");
        if (token != null && !token.isEmpty() && store.byToken(token) == null) {
            // a token this server did not issue
            return reply(cmd, -3, "token expired", null);
        }
        User user = userOf(req, query);
        switch (cmd) {
            case 10020: // sms code
            case 10021: // voice code
            case 10030:
            case 71201: {
                String mob = Json.str(req, "mob");
                if (mob == null || Store.plainMob(mob).isEmpty()) return reply(cmd, 1, "mobile missing", null);
                String code = store.issueCode(mob);
                server.log("login code for " + mob + ": " + code);
                return reply(cmd, 0, "", Json.map("mob", mob, "vtype", Json.num(req, "vtype", 0)));
            }
            case 10022: { // login with the code
                String mob = Json.str(req, "mob");
                if (!store.takeCode(mob, Json.str(req, "verify"))) {
                    return reply(cmd, 1, "wrong verification code", null);
                }
                return reply(cmd, 0, "", userInfo(store.login(mob)));
            }
            case 71202: { // change mobile
                String mob = Json.str(req, "mob");
                if (user == null) return reply(cmd, -3, "not logged in", null);
                if (!store.takeCode(mob, Json.str(req, "verify"))) return reply(cmd, 1, "wrong verification code", null);
                synchronized (store) {
                    store.usersByMob.remove(user.mob);
                    user.mob = Store.plainMob(mob);
                    user.countryCode = Store.areaCode(mob);
                    store.usersByMob.put(user.mob, user);
                }
                return reply(cmd, 0, "", Json.map("pid", user.pid, "mob", user.countryCode + "#" + user.mob));
            }
            case 71209: { // login with passport tickets
                User u = store.byTicket(Json.str(req, "tticket"));
                if (u == null) u = store.byTicket(Json.str(req, "ticket"));
                if (u == null) return reply(cmd, 1, "ticket invalid", null);
                return reply(cmd, 0, "", userInfo(store.login(u.countryCode + "#" + u.mob)));
            }
            case 20002: // profile: the passenger's nickname, given back in the user info
                if (user != null && Json.str(req, "name") != null) user.name = Json.str(req, "name");
                return generic(cmd, req, user);
            case 10033: // token check
            case 10201: // user info
                if (user == null) return reply(cmd, -3, "not logged in", null);
                return reply(cmd, 0, "", userInfo(user));
            case 30001: // order now
            case 30015: // book an order
                return reply(cmd, 0, "", createOrder(req, user));
            case 30002: { // cancel
                Order o = store.order(Json.str(req, "oid"));
                if (o == null) return reply(cmd, 1, "no such order", null);
                // 3003: a driver already took it; the reply carries the order as it now stands
                if (o.status >= ACCEPTED) return reply(cmd, 3003, "order already accepted", orderInfo(o));
                o.status = CANCELLED;
                cancelledWith.put(o.oid, PASSENGER_CANCEL);
                record(o, "cancel");
                return reply(cmd, 0, "", orderInfo(o));
            }
            case 50307: case 50309: case 50338: { // order state / detail / driver
                Order o = store.order(Json.str(req, "oid"));
                if (o == null) o = store.lastOrder("taxi", user == null ? null : user.pid);
                if (o == null) return reply(cmd, 1, "no such order", null);
                poll(o);
                // 3: taken by a driver, 4: expired or cancelled, else still waiting
                int code = o.status >= ACCEPTED ? 3 : (o.status < 0 ? 4 : 0);
                return reply(cmd, code, "", orderInfo(o));
            }
            case 50302: case 50317: case 50318: case 50337: // taxis nearby
                return reply(cmd, 0, "", nearby(req));
            case 50330: { // add to the price
                Order o = store.order(Json.str(req, "oid"));
                if (o == null) return reply(cmd, 1, "no such order", null);
                // the app sends the new total it added; the older client (the one that sends its
                // time stamp) sends the step it adds
                int price = (int) Json.num(req, "price", 0);
                o.extra = query.containsKey("ts") ? o.extra + price : price;
                return reply(cmd, 0, "", Json.map("oid", o.oid, "price", o.extra));
            }
            case 10034: // the city's client config: adding to the price (50330) and remarks (50342) on
                return reply(cmd, 0, "", Json.map("penb", 1, "remark_enable", 1, "pricesection", Json.list(5, 10, 20),
                        "plimit", 50, "ltips", "You have added the most you can"));
            case 71206: { // recommended pick-up points around where the passenger is
                double lat = req.containsKey("gcjlat") ? Json.dbl(req, "gcjlat", 0) : Json.dbl(req, "bdlat", 0);
                double lng = req.containsKey("gcjlng") ? Json.dbl(req, "gcjlng", 0) : Json.dbl(req, "bdlng", 0);
                List<Object> around = Store.placesAround(lat, lng, 4);
                // the city and district of the nearest place in the map stand-in's place table
                com.amap.api.services.core.Places.Place near = com.amap.api.services.core.Places.nearest(lat, lng).get(0);
                return reply(cmd, 0, "", Json.map("city", near.city, "district", near.district, "addr", Store.place(lat, lng),
                        "recomaddr", around.get(0), "nbaddrnum", around.size(), "nbaddrs", around,
                        "nbpois", Store.placesAround(lat, lng, 6)));
            }
            case 76836: { // the passenger's vouchers, as taxi vouchers (vtype 0)
                User owner = user != null ? user : store.byPid(Json.str(req, "userId"));
                if (owner == null) return reply(cmd, 1, "no such passenger", null);
                List<Object> vouchers = new ArrayList<Object>();
                for (Map<String, Object> v : owner.vouchers) {
                    Map<String, Object> t = new LinkedHashMap<String, Object>(v);
                    t.put("vtype", 0);
                    vouchers.add(t);
                }
                return reply(cmd, 0, "", Json.map("list", vouchers));
            }
            case 50316: { // travel records: the passenger's taxi orders, newest first, older than the last one the app holds (oid)
                List<Object> orders = new ArrayList<Object>();
                String after = Json.str(req, "oid");
                boolean take = after == null || after.isEmpty();
                List<Order> mine = store.ordersOf("taxi", user == null ? Json.str(req, "pid") : user.pid);
                java.util.Collections.reverse(mine);
                for (Order o : mine) {
                    if (take && orders.size() < Json.num(req, "num", 10)) orders.add(history(o));
                    if (o.oid.equals(after)) take = true;
                }
                return reply(cmd, 0, "", Json.map("orders", orders));
            }
            case 10010: { // a city's popular places: where its taxi orders went, most often first
                final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (Order o : store.ordersOf("taxi", null)) {
                    if (!o.to.isEmpty() && o.city.equals(Json.str(req, "city"))) counts.merge(o.to, 1, Integer::sum);
                }
                List<String> places = new ArrayList<String>(counts.keySet());
                places.sort((a, b) -> counts.get(b) - counts.get(a));
                return reply(cmd, 0, "", places);
            }
            case 50333: { // the cities served: those of the map stand-in's place table, with their pinyin
                Map<String, Object> cities = new LinkedHashMap<String, Object>();
                for (com.amap.api.services.core.Places.Place p : com.amap.api.services.core.Places.ALL) {
                    if (p.city.isEmpty() || cities.containsKey(p.city)) continue;
                    StringBuilder py = new StringBuilder();
                    for (char ch : p.city.toCharArray()) {
                        String[] r = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch);
                        py.append(r == null ? String.valueOf(ch) : r[0].replaceAll("\\d", ""));
                    }
                    cities.put(p.city, Json.map("cityid", Integer.parseInt(p.cityAdCode()),
                            "cityname", p.city, "citypy", py.toString()));
                }
                return reply(cmd, 0, "", Json.map("cityinfo", new ArrayList<Object>(cities.values())));
            }
            case 50351: // rating tags, by the stars given
                return reply(cmd, 0, "", Json.map("star1", Json.list("Rude", "Unsafe driving"), "star2", Json.list("Late", "Detour"),
                        "star3", Json.list("Late", "Car not clean"), "star4", Json.list("On time", "Clean car"),
                        "star5", Json.list("Friendly", "Clean car", "Knew the way")));
            case 70100: // a share step: kept for received("/taxi/70100")
                server.remember("/taxi/70100", Json.write(req));
                return generic(cmd, req, user);
            case 50344: // quick chat phrases
                return reply(cmd, 0, "", Json.list("I am at the pick-up point", "Please wait a moment", "Where are you?"));
            case 50355: { // a voice message to the driver: the clip (base64 "data") is kept with the order
                Order o = store.order(Json.str(req, "oid"));
                if (o == null || o.did == null) return reply(cmd, 1, "no driver for the order", null);
                String data = Json.str(req, "data");
                int bytes = data == null ? 0 : java.util.Base64.getDecoder().decode(data).length;
                record(o, "voice message " + Json.num(req, "length", 0) + " s, " + bytes + " bytes, to " + o.did);
                return reply(cmd, 0, "", Json.map("oid", o.oid, "did", o.did, "length", Json.num(req, "length", 0)));
            }
            case 50342: { // a remark added to a waiting order: its tags (remark) and typed remark (customremark) replace those it had
                Order o = store.order(Json.str(req, "oid"));
                if (o == null) return reply(cmd, 1, "no such order", null);
                o.request.put("remark", req.get("remark"));
                o.request.put("customremark", req.get("customremark"));
                return reply(cmd, 0, "", Json.map("oid", o.oid));
            }
            case 50345: case 50348: { // remark tags: the pieces passengers sent most often, or the passenger's own less those
                List<String> tags = cmd == 50345 ? store.remarksSent(null) : store.ownRemarks(user != null ? user.pid : "");
                List<Object> items = new ArrayList<Object>();
                for (String p : tags) items.add(Json.map("bcode", store.remarks.indexOf(p), "remark", p));
                return reply(cmd, 0, "", Json.map("items", items));
            }
            case 30009: case 30010: case 50301: // rating, complaint
                return rate(cmd, req);
            case 50300: case 76833: // payment: sign the trade
                return pay(cmd, req);
            case 10031: // version check: the newest build this server holds, downloaded from it
                return reply(cmd, 0, "", Json.map("ver", "9.0", "bver", String.valueOf(LATEST_BVER), "forced", 0,
                        "desc", "Stand-in build", "url", "http://127.0.0.1:" + server.httpPort() + "/download/passenger_" + LATEST_BVER + ".apk"));
            default:
                return generic(cmd, req, user);
        }
    }

    /** The many simple calls: success with the request's own data, its user and its order. */
    private Map<String, Object> generic(int cmd, Map<String, Object> req, User user) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : req.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String || v instanceof Number || v instanceof Boolean) result.put(e.getKey(), v);
        }
        if (user != null) {
            result.putAll(userInfo(user));
            result.put("list", user.vouchers);
        }
        Order o = store.order(Json.str(req, "oid"));
        if (o != null && "taxi".equals(o.kind)) {
            if (req.containsKey("eval") || req.containsKey("star") || req.containsKey("score")) {
                return rate(cmd, req);
            }
            poll(o);
            result.putAll(orderInfo(o));
            // the driver's track since the last position the app asked from (sid)
            long sid = Json.num(req, "sid", 0);
            result.put("ls", Json.list(Json.map("la", result.get("lat"), "ln", result.get("lng"), "tp", 1,
                    "lt", System.currentTimeMillis())));
            result.put("sid", (int) sid + 1);
            if (req.get("txt") != null && o.did != null) {
                // a chat message to the driver: the driver's answer comes back as push 8006
                final String txt = Json.str(req, "txt");
                server.later(500, () -> server.push.pushTaxi(o.pid, 8006, Json.map("oid", o.oid, "did", o.did,
                        "pid", o.pid, "name", o.driverName, "title", o.driverName, "type", 1,
                        "txt", "Received: " + txt, "upt", System.currentTimeMillis())));
            }
        }
        if (req.containsKey("lat") || req.containsKey("curlat")) result.putAll(nearby(req));
        if (req.containsKey("stype")) result.putAll(shareConfig(o));
        Map<String, Object> r = reply(cmd, 0, "", result);
        r.put("id", store.next());
        return r;
    }

    private User userOf(Map<String, Object> req, Map<String, String> query) {
        User u = store.byToken(query.get("token"));
        if (u == null) u = store.byPid(Json.str(req, "pid"));
        if (u == null) u = store.byPid(query.get("idx"));
        if (u == null) u = store.byPid(Json.str(req, "uid"));
        return u;
    }

    static Map<String, Object> reply(int cmd, int code, String msg, Object result) {
        Map<String, Object> m = Json.map("cmd", cmd, "code", code, "msg", msg);
        if (result != null) m.put("result", result);
        return m;
    }

    static Map<String, Object> userInfo(User u) {
        Map<String, Object> passenger = Json.map("id", u.pid, "name", u.name, "countrycode", u.countryCode,
                "mob", u.mob, "level", 1, "integrity", 100, "exp", 0, "nextexp", 100, "ptype", 0,
                "taxicount", 0, "credit", 100, "title", "", "tc", "");
        return Json.map("pid", u.pid, "idx", u.idx, "status", 0, "info", "", "token", u.token, "tb", "",
                "passengerinfo", passenger);
    }

    Map<String, Object> createOrder(Map<String, Object> req, User user) {
        Order o = store.newOrder("taxi", user != null ? user.pid : Json.str(req, "pid"));
        o.from = String.valueOf(req.containsKey("from") ? req.get("from") : "");
        o.to = String.valueOf(req.containsKey("to") ? req.get("to") : "");
        o.flat = Json.dbl(req, "flat", 0);
        o.flng = Json.dbl(req, "flng", 0);
        o.tlat = Json.dbl(req, "tlat", 0);
        o.tlng = Json.dbl(req, "tlng", 0);
        o.extra = (int) Json.num(req, "price", 0);
        o.city = String.valueOf(req.containsKey("city") ? req.get("city") : "");
        o.request.putAll(req);
        // stime: minutes ahead for an order now, the time picked (epoch ms) for a booked one
        long stime = Json.num(req, "stime", 0);
        record(o, "publish from " + o.from + " to " + o.to
                + (stime > 1000000000000L ? " booked for " + java.time.Instant.ofEpochMilli(stime) : "")
                + (req.get("fileId") != null ? " with a voice clip (file " + req.get("fileId") + ")" : ""));
        // a driver takes it once it has waited the accept delay: at this timer, or a poll that comes later
        server.later(server.acceptDelayMs, () -> accept(o));
        return Json.map("oid", o.oid, "upt", o.created, "pd", 3, "expire", 300);
    }

    /** Moves a waiting order to accepted and pushes the accept (cmd 8003) to the passenger. */
    void accept(Order o) {
        synchronized (o) {
            if (o.status != WAITING) return;
            Store.assignDriver(o);
            o.status = ACCEPTED;
            movedAt.put(o.oid, System.currentTimeMillis());
        }
        int n = server.push.pushTaxi(o.pid, 8003, orderInfo(o));
        record(o, "accept, pushed over tcp to " + n + " connection(s)");
    }

    /** The un-aboard code each cancelled order was cancelled with, which the travel records send as its evaluate. */
    private final Map<String, Integer> cancelledWith = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

    /** When each order last moved on. */
    private final Map<String, Long> movedAt = new java.util.concurrent.ConcurrentHashMap<String, Long>();

    private long movedAt(Order o) {
        Long t = movedAt.get(o.oid);
        return t == null ? 0 : t;
    }

    /**
     * A poll of an accepted order moves it one state on, up to finished, once STEP_MS have passed
     * since it last moved (a screen that opens sends several requests naming the order at once).
     */
    private void poll(Order o) {
        synchronized (o) {
            o.polls++;
            if (o.status == WAITING) {
                // accepted below, outside the lock, once it has waited long enough
            } else if (o.status >= ACCEPTED && o.status < FINISHED
                    && System.currentTimeMillis() - movedAt(o) >= STEP_MS) {
                movedAt.put(o.oid, System.currentTimeMillis());
                o.status++;
                if (o.status == DRIVING) o.aboardAt = System.currentTimeMillis();
                if (o.status == FINISHED) {
                    o.finishedAt = System.currentTimeMillis();
                    o.fee = Store.fare(o);
                }
                record(o, "state " + o.status);
            }
        }
        if (o.status == WAITING) {
            if (System.currentTimeMillis() - o.created >= server.acceptDelayMs) accept(o);
        } else if (o.status == ARRIVED && o.polls > 0 && !o.nearbyPushed) {
            // the driver is at the pick-up point
            o.nearbyPushed = true;
            server.push.pushTaxi(o.pid, 8013, Json.map("oid", o.oid, "txt", o.driverName + " is at " + o.from));
        }
    }

    Map<String, Object> orderInfo(Order o) {
        double[] at;
        switch (o.status) {
            case ACCEPTED: at = new double[]{o.flat + 0.004, o.flng + 0.004}; break;
            case DRIVING: at = Store.along(o, 0.5); break;
            case FINISHED: case PAID: case RATED: at = Store.along(o, 1); break;
            default: at = new double[]{o.flat, o.flng};
        }
        Map<String, Object> m = Json.map("oid", o.oid, "did", o.did, "name", o.driverName, "mob", o.driverMob,
                "carno", o.carNo, "company", o.did == null ? null : "Stand-in Taxi Co.", "level", 3, "integrity", 100,
                "price", o.extra, "carpool", 0, "dpchannel", 0, "acpn", 0, "goodn", 0, "countrycode", "86",
                "advid", 0, "addscore", 0, "pd", 3, "cartype", 0, "isfree", 0, "lat", at[0], "lng", at[1],
                "queryinterval", 5, "smoothinterval", 6, "star", 4.8, "expire", 300, "disablerecommend", 1,
                "ostate", o.status, "status", o.payStatus, "fee", o.status >= FINISHED ? o.fee : 0, "money", o.paid,
                "from", o.from, "to", o.to, "upt", o.created);
        m.values().removeIf(v -> v == null);
        return m;
    }

    /** An order as the travel records list it; one that no driver took has an empty driver id, as the app expects. */
    private Map<String, Object> history(Order o) {
        Map<String, Object> m = Json.map("oid", o.oid, "did", o.did == null ? "" : o.did, "city", o.city, "ordertype", 0, "from", o.from,
                "fromlat", o.flat, "fromlng", o.flng, "to", o.to, "tolat", o.tlat, "tolng", o.tlng,
                "ordergentime", o.created, "orderbargintime", o.created, "orderaccepttime", o.acceptedAt,
                "pickuptime", o.aboardAt, "dname", o.driverName, "dmobile", o.driverMob, "dregioncode", "86",
                "dcarno", o.carNo, "dcompany", o.did == null ? null : "Stand-in Taxi Co.", "dstar", 4.8, "price", o.extra,
                "canpay", 1, "payedchannel", o.paid > 0 ? 1 : 0, "payedtime", o.paidAt, "payedvalue", o.paid,
                "evaluate", cancelledWith.getOrDefault(o.oid, o.star > 0 ? 1 : 0), "ostar", o.star, "evaluatedesc", o.comment);
        m.values().removeIf(v -> v == null);
        return m;
    }

    private Map<String, Object> nearby(Map<String, Object> req) {
        double lat = req.containsKey("lat") ? Json.dbl(req, "lat", 0) : Json.dbl(req, "curlat", 0);
        double lng = req.containsKey("lng") ? Json.dbl(req, "lng", 0) : Json.dbl(req, "curlng", 0);
        List<Object> taxis = new ArrayList<Object>();
        for (int k = 0; k < 5; k++) {
            double a = k * 2 * Math.PI / 5;
            taxis.add(Json.map("did", String.valueOf(30000 + k), "lat", lat + 0.003 * Math.sin(a) * (k + 1),
                    "lng", lng + 0.003 * Math.cos(a) * (k + 1)));
        }
        return Json.map("dripos", taxis, "dripn", taxis.size());
    }

    /** What each share channel offers, with an image this server draws. */
    private Map<String, Object> shareConfig(Order o) {
        String text = o == null ? "Ride with us" : "My ride from " + o.from + " to " + o.to;
        String img = server.baseUrl() + "/share/image.png";
        String url = server.baseUrl() + "/m/share" + (o == null ? "" : "?oid=" + o.oid);
        return Json.map("sharesina", Json.map("type", 1, "content", text, "imgurl", img),
                "sharetimeline", Json.map("type", 1, "title", text, "subtitle", "", "url", url, "iconurl", img, "imgurl", img),
                "sharefriend", Json.map("type", 1, "title", text, "subtitle", "", "url", url, "iconurl", img, "imgurl", img),
                "sharesms", Json.map("type", 1, "content", text + " " + url));
    }

    private Map<String, Object> rate(int cmd, Map<String, Object> req) {
        Order o = store.order(Json.str(req, "oid"));
        if (o == null) return reply(cmd, 1, "no such order", null);
        int eval = (int) Json.num(req, "eval", Json.num(req, "star", Json.num(req, "score", 5)));
        o.comment = Json.str(req, "desc") != null ? Json.str(req, "desc") : Json.str(req, "reason");
        if (o.status >= WAITING && o.status < DRIVING && !req.containsKey("tags") && (eval == 0 || UNABOARD.contains(eval))) {
            // a reason for not boarding (the reason page and its complaint send no tags, the rating page
            // always does), listed or none picked (0), before the trip ends: the passenger cancels the taken order
            o.status = CANCELLED;
            cancelledWith.put(o.oid, UNABOARD.contains(eval) ? eval : PASSENGER_CANCEL);
            record(o, "cancel reason " + eval + " " + o.comment);
            return reply(cmd, 0, "", Json.map("oid", o.oid, "eval", eval, "did", o.did));
        }
        o.star = eval;
        if (o.status >= FINISHED) o.status = Math.max(o.status, RATED);
        record(o, "rate " + o.star);
        return reply(cmd, 0, "", Json.map("oid", o.oid, "eval", o.star, "did", o.did));
    }

    /** Signs a payment for the order's fare; the order stays unpaid until a paid report comes. */
    private Map<String, Object> pay(int cmd, Map<String, Object> req) {
        Order o = store.order(Json.str(req, req.containsKey("orderId") ? "orderId" : "oid"));
        if (o == null) return reply(cmd, 1, "no such order", null);
        double money = Json.dbl(req, req.containsKey("feeAmount") ? "feeAmount" : "money", o.fee);
        if (o.fee == 0) o.fee = money;
        if (o.status >= ACCEPTED && o.status < FINISHED) {
            // the passenger pays the fare: the trip is over
            o.status = FINISHED;
            o.finishedAt = System.currentTimeMillis();
            if (o.aboardAt == 0) o.aboardAt = o.finishedAt;
        }
        String tno = "t" + o.oid + "-" + store.next();
        record(o, "pay sign " + money);
        return reply(cmd, 0, "", Json.map("tno", tno, "partnerid", "stand-in", "paccount", "stand-in",
                "subject", "Taxi fare " + o.oid, "body", "Taxi fare", "notifyurl", "", "sign", Integer.toHexString(tno.hashCode()),
                "signtype", "RSA", "os", "out_trade_no=" + tno + "&total_fee=" + money, "pchannel", (int) Json.num(req, "chantype", 1),
                "oid", o.oid, "status", o.payStatus, "money", money));
    }

    void record(Order o, String what) {
        synchronized (store) {
            store.records.add(Json.map("oid", o.oid, "kind", o.kind, "what", what, "time", System.currentTimeMillis()));
        }
        server.log(o.kind + " order " + o.oid + ": " + what);
    }
}
