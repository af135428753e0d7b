/*
 * Stand-in server (stubs/stubserver): stands in for the special-car API (/dfcar/request/json).
 * Requests are flat JSON objects; the call is named by "cmd" (query or body) and, when neither
 * carries it, told from the request's own fields. Replies are {"code":0,"msg":"","result":...}.
 * Order states: 1 waiting, 4 accepted, 10 driver arrived, 5 in service, 6 service done
 * (unpaid), 3 paid, 7 cancelled.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Order;
import stubserver.Store.User;

final class SpecialCarApi {

    static final int WAITING = 1, ACCEPTED = 4, ARRIVED = 10, SERVING = 5, DONE = 6, PAID = 3, CANCELLED = 7;

    private final StubServer server;
    private final Store store;

    SpecialCarApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    Map<String, Object> handle(int cmd, Map<String, Object> req) {
        if (cmd <= 0) cmd = guess(req);
        String uid = Json.str(req, "uid");
        User user = store.byPid(uid);
        Order o = store.order(Json.str(req, "oid"));
        switch (cmd) {
            case 76801: // cities
                return TaxiApi.reply(cmd, 0, "", Json.map("cities", Json.list(
                        Json.map("city_id", 1, "name", "Stand-in City", "en_name", "Stand-in City", "abbr", "SC",
                                "center_loc", Json.map("lat", 30.0, "lng", 120.0, "addr", "Center"),
                                "products", Json.list(products(0).toArray())))));
            case 76803: { // fee estimate from the route the request names
                double km = km(req);
                return TaxiApi.reply(cmd, 0, "", Json.map("products", products(km)));
            }
            case 76804: return sendOrder(cmd, req, user);
            case 76806: { // cancel
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                if (!Boolean.TRUE.equals(req.get("try"))) o.status = CANCELLED;
                return TaxiApi.reply(cmd, 0, "", status(o));
            }
            case 76833: { // pay: signs the trade, the order stays unpaid until paid
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                double money = Json.dbl(req, "money", o.fee);
                String tno = "s" + o.oid + "-" + store.next();
                return TaxiApi.reply(cmd, 0, "", Json.map("os", "out_trade_no=" + tno + "&total_fee=" + money,
                        "tno", tno, "oid", o.oid, "money", money));
            }
            case 76840: { // rating
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                o.star = (int) Json.num(req, "star", 5);
                o.comment = Json.str(req, "comment");
                server.taxi.record(o, "rate " + o.star);
                return TaxiApi.reply(cmd, 0, "", Json.map("oid", o.oid, "star", o.star));
            }
            case 76014: { // the passenger's special-car profile
                Map<String, Object> info = Json.map("uid", uid, "umob", user != null ? user.mob : Json.str(req, "umob"),
                        "card_infos", Json.list(), "bill_balance", 0.0, "dfcar_used", !store.ordersOf("special", uid).isEmpty(),
                        "vouchers", vouchers(uid));
                return TaxiApi.reply(cmd, 0, "", info);
            }
            default:
                if (o != null && "special".equals(o.kind)) {
                    poll(o);
                    Map<String, Object> r = status(o);
                    r.putAll(fee(o));
                    return TaxiApi.reply(cmd, 0, "", r);
                }
                Map<String, Object> echo = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, Object> e : req.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof String || v instanceof Number || v instanceof Boolean) echo.put(e.getKey(), v);
                }
                if (req.containsKey("lat") || req.containsKey("cur_loc")) {
                    echo.put("count", 5);
                }
                return TaxiApi.reply(cmd, 0, "", echo);
        }
    }

    /** Tells the call from its fields when no cmd names it. */
    private static int guess(Map<String, Object> req) {
        java.util.Set<String> own = new java.util.HashSet<String>(req.keySet());
        own.removeAll(java.util.Arrays.asList("country_code", "locale", "clientEnvInfo"));
        if (own.isEmpty()) return 76801;
        if (java.util.Arrays.asList("uid", "umob").containsAll(own)) return 76014;
        if (req.containsKey("start_loc") && (req.containsKey("pmob") || req.containsKey("umob") || req.containsKey("pname"))) return 76804;
        if (req.containsKey("start_loc")) return 76803;
        if (req.containsKey("oid") && req.containsKey("star")) return 76840;
        if (req.containsKey("oid") && req.containsKey("money")) return 76833;
        if (req.containsKey("oid") && (req.containsKey("reason") || req.containsKey("try"))) return 76806;
        return 0;
    }

    private Map<String, Object> sendOrder(int cmd, Map<String, Object> req, User user) {
        Order o = store.newOrder("special", user != null ? user.pid : Json.str(req, "uid"));
        Map<String, Object> start = loc(req, "start_loc"), end = loc(req, "end_loc");
        o.from = String.valueOf(start.getOrDefault("addr", ""));
        o.to = String.valueOf(end.getOrDefault("addr", ""));
        o.flat = Json.dbl(start, "lat", 0);
        o.flng = Json.dbl(start, "lng", 0);
        o.tlat = Json.dbl(end, "lat", 0);
        o.tlng = Json.dbl(end, "lng", 0);
        o.productId = (int) Json.num(req, "product_id", 1);
        o.status = WAITING;
        o.request.putAll(req);
        server.taxi.record(o, "publish");
        server.later(server.acceptDelayMs, () -> accept(o));
        return TaxiApi.reply(cmd, 0, "", Json.map("oid", o.oid, "timeout", 120, "send_count", 5));
    }

    /** A driver takes the order; pushed over TCP as 8801. */
    void accept(Order o) {
        synchronized (o) {
            if (o.status != WAITING) return;
            Store.assignDriver(o);
            o.status = ACCEPTED;
        }
        server.taxi.record(o, "accept");
        server.push.pushTaxi(o.pid, 8801, driverInfo(o));
    }

    /** Each status poll moves an accepted order on: arrived, in service, done; pushed as well. */
    private void poll(Order o) {
        int push = 0;
        synchronized (o) {
            o.polls++;
            switch (o.status) {
                case ACCEPTED: o.status = ARRIVED; push = 8803; break;
                case ARRIVED: o.status = SERVING; o.aboardAt = System.currentTimeMillis(); push = 8804; break;
                case SERVING: o.status = DONE; o.finishedAt = System.currentTimeMillis(); o.fee = Store.fare(o); push = 8806; break;
                default: break;
            }
        }
        if (o.status == WAITING) accept(o);
        if (push != 0) {
            server.taxi.record(o, "state " + o.status);
            Map<String, Object> r = driverInfo(o);
            r.putAll(status(o));
            server.push.pushTaxi(o.pid, push, r);
        }
    }

    private Map<String, Object> driverInfo(Order o) {
        return Json.map("oid", o.oid, "dname", o.driverName, "dmob", o.driverMob, "dphoto", "",
                "dstard", 4.9, "car_color", "black", "cno", o.carNo, "cdesc", "Sedan", "pre_auth_result", 0,
                "dmob_code", "86", "acceptTime", String.valueOf(o.acceptedAt), "interval", 5);
    }

    private Map<String, Object> status(Order o) {
        double[] at = o.status == SERVING ? Store.along(o, 0.5) : o.status == DONE || o.status == PAID ? Store.along(o, 1)
                : new double[]{o.flat, o.flng};
        Map<String, Object> m = driverInfo(o);
        m.put("order_status", o.status);
        m.put("orderStatus", o.status);
        m.put("status", o.status);
        m.put("lat", at[0]);
        m.put("lng", at[1]);
        return m;
    }

    private Map<String, Object> fee(Order o) {
        double total = o.fee > 0 ? o.fee : Store.fare(o);
        double notPaid = o.status == PAID ? 0 : total - o.paid;
        return Json.map("totoal_fee", total, "cupon_fee", 0.0, "actual_fee", total, "time_usage",
                o.finishedAt > o.aboardAt && o.aboardAt > 0 ? (o.finishedAt - o.aboardAt) / 60000.0 : 0.0,
                "distance", Math.round(Store.distanceKm(o) * 10) / 10.0, "paied_fee", o.paid, "returned_fee", 0.0,
                "not_pay_fee", notPaid, "need_pay_again", notPaid > 0 ? 1 : 0, "support_coupon", 1, "can_alipay", 1,
                "feed_items", Json.list("Fare: " + total), "final_items", Json.list("To pay: " + notPaid));
    }

    private List<Object> products(double km) {
        List<Object> l = new ArrayList<Object>();
        String[] names = {"Comfort", "Business", "Luxury"};
        for (int k = 0; k < names.length; k++) {
            double price = Math.round((15 + (3 + k) * km) * (1 + k * 0.5) * 100) / 100.0;
            l.add(Json.map("id", k + 1, "name", names[k], "photo", "", "price", price, "est_time_span", (int) (km * 3) + 5,
                    "est_distance", Math.round(km * 10) / 10.0, "attr", Json.list(), "detail", Json.list("Base 15"),
                    "currency", 0, "surpport_cupon", 1));
        }
        return l;
    }

    private List<Object> vouchers(String uid) {
        return Json.list(Json.map("vid", "v" + Math.abs(String.valueOf(uid).hashCode() % 1000), "value", 10,
                "title", "10 off", "deadline", System.currentTimeMillis() + 7L * 86400000L));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> loc(Map<String, Object> req, String key) {
        Object v = req.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
    }

    private static double km(Map<String, Object> req) {
        Order tmp = new Order();
        Map<String, Object> s = loc(req, "start_loc"), e = loc(req, "end_loc");
        tmp.flat = Json.dbl(s, "lat", 0);
        tmp.flng = Json.dbl(s, "lng", 0);
        tmp.tlat = Json.dbl(e, "lat", 0);
        tmp.tlng = Json.dbl(e, "lng", 0);
        return Store.distanceKm(tmp);
    }
}
