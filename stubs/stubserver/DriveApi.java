/*
 * Stand-in server (stubs/stubserver): stands in for the designated-driver gateway (/gateway, methods
 * lj.*). The method is named by the "method" (or "api") query parameter, header or body field.
 * Replies are {"code":200,"data":{...}} on success, {"code":N,"msg":"..."} otherwise. Order states:
 * 1 new, 2 cancelled, 3 timed out, 4 accepted, 5 arrived, 6 in service, 7 service ended,
 * 8 fee submitted (unpaid), 9 paid. State changes are also pushed over the drive TCP channel.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Order;
import stubserver.Store.User;

final class DriveApi {

    private final StubServer server;
    private final Store store;

    DriveApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    Map<String, Object> handle(String method, Map<String, Object> req, Map<String, String> query) {
        if (method == null || method.isEmpty()) method = guess(req);
        String token = query.get("token") != null ? query.get("token") : Json.str(req, "token");
        User user = store.byToken(token);
        if (user == null) user = store.byPid(Json.str(req, "pid"));
        if (token != null && !token.isEmpty() && store.byToken(token) == null && !method.contains("login")) {
            return fail(999601, "token expired");
        }
        Order o = store.order(oid(req));
        if (o != null && !"drive".equals(o.kind)) o = null;
        if (method.contains("login")) {
            String mob = Json.str(req, "mob") != null ? Json.str(req, "mob") : Json.str(req, "phone");
            if (user == null && mob != null) user = store.byMob(mob);
            if (user == null) return fail(1, "not registered");
            return ok(Json.map("token", store.issueDriveToken(user), "mob", user.mob, "pid", user.idx));
        }
        switch (method) {
            case "lj.o.p.publish": return ok(publish(req, user));
            case "pid+oid": { // status, accepted drivers, waiting fee and fee detail share these fields
                if (o == null) return fail(1, "no such order");
                poll(o);
                Map<String, Object> data = bill(o);
                data.putAll(Json.map("did", did(o), "state", o.status, "pbTime", o.created, "payState", payState(o),
                        "num", o.status >= 4 ? 1 : 3, "toast", "", "waitTime", 0, "waitFee", 0.0));
                return ok(data);
            }
            case "oid": { // order detail, or its payment status
                if (o == null) return fail(1, "no such order");
                Map<String, Object> data = detail(o);
                data.putAll(Json.map("orderId", Long.parseLong(o.oid), "status", payState(o), "text", o.status == 9 ? "paid" : "unpaid"));
                return ok(data);
            }
            case "orderId": { // the bill, and the cancel reasons
                if (o == null) return fail(1, "no such order");
                Map<String, Object> data = bill(o);
                data.putAll(reasons());
                return ok(data);
            }
            case "lj.o.status":
                if (o == null) return fail(1, "no such order");
                poll(o);
                return ok(Json.map("did", did(o), "state", o.status, "pbTime", o.created, "payState", payState(o)));
            case "lj.o.detail": return o == null ? fail(1, "no such order") : ok(detail(o));
            case "lj.o.p.last.uncomplish": {
                Order last = store.lastOrder("drive", user == null ? null : user.pid);
                if (last == null || last.status == 2 || last.status == 3 || last.status == 9) return ok(Json.map());
                return ok(Json.map("oid", Long.parseLong(last.oid), "did", did(last), "sendTime", last.created,
                        "orderState", last.status, "payState", payState(last)));
            }
            case "lj.c.p.k.getOverDueOrder": {
                List<Object> due = new ArrayList<Object>();
                for (Order d : store.ordersOf("drive", user == null ? null : user.pid)) {
                    if (d.status == 8) due.add(Json.map("oid", Long.parseLong(d.oid), "fee", d.fee));
                }
                return ok(Json.map("orders", due));
            }
            case "lj.u.p.getDriverBase": case "lj.u.p.getDriverDetail": case "lj.u.p.getDriverDetailInfo":
                if (o == null) o = store.orderByDriver(req.get("did") == null ? null : String.valueOf(Json.num(req, "did", 0)));
                return o == null ? fail(1, "no such driver") : ok(driver(o));
            case "lj.o.p.getAcceptDriver":
                return ok(Json.map("num", o != null && o.status >= 4 ? 1 : 3, "toast", ""));
            case "lj.o.d.loc": {
                if (o == null) return fail(1, "no such order");
                double[] at = at(o);
                return ok(Json.map("positions", Json.list(Json.map("lng", at[1], "lat", at[0], "time", System.currentTimeMillis()))));
            }
            case "lj.o.p.getDrivingInfo":
                return o == null ? fail(1, "no such order") : ok(Json.map("fee", Store.fare(o), "distance", (int) (Store.distanceKm(o) * 1000)));
            case "lj.o.getWaitFee": case "lj.o.p.getWaitInfo":
                return ok(Json.map("waitTime", 0, "waitFee", 0.0));
            case "lj.o.getPayDetail": case "lj.p.u.queryOrderBill":
                return o == null ? fail(1, "no such order") : ok(bill(o));
            case "lj.p.u.onlinePay": { // signs the payment; the order stays unpaid
                if (o == null) return fail(1, "no such order");
                String tno = "d" + o.oid + "-" + store.next();
                return ok(Json.map("code", 0, "tno", tno, "os", "out_trade_no=" + tno + "&total_fee=" + o.fee, "oid", o.oid));
            }
            case "lj.p.p.queryFastPayStatus": case "lj.p.p.getFastPayStatus":
                return ok(Json.map("orderId", o == null ? 0 : Long.parseLong(o.oid), "status", o != null && o.status == 9 ? 1 : 0,
                        "text", o != null && o.status == 9 ? "paid" : "unpaid"));
            case "lj.o.p.cancel": {
                if (o == null) return fail(1, "no such order");
                if (o.status >= 6) return fail(2, "order in service");
                o.status = 2;
                server.taxi.record(o, "cancel");
                return ok(Json.map("isSucc", 1, "waitFee", 0.0, "waitTime", 0));
            }
            case "lj.o.p.cancelReasons": case "lj.i.listCancelReasons":
                return ok(reasons());
            case "lj.vm.orderVoucherList": case "lj.vm.availableVoucherList":
                return ok(Json.map("vouchers", vouchers(user)));
            case "lj.i.homeAdPopups": case "lj.m.ad.info.banner": case "lj.m.v.bo.blockedOutDaiJ":
                return ok(Json.map("activityList", Json.list(), "adverts", Json.list()));
            default:
                if (method.contains("supportcity") || method.contains("city")) {
                    return ok(Json.map("bizSwitch", 1, "cityId", (int) Json.num(req, "cityId", 1), "cityName", "Stand-in City",
                            "driveringCountSwitch", 1, "warmUpSwitch", 0, "daiJiaoSwitch", 1));
                }
                if (method.contains("around") || req.containsKey("lat") && req.containsKey("lng") && o == null) {
                    // drivers around the point, and what the point is
                    double lat = Json.dbl(req, "lat", 0), lng = Json.dbl(req, "lng", 0);
                    Map<String, Object> data = around(req);
                    data.putAll(Store.place(lat, lng));
                    data.put("city", "Stand-in City");
                    data.put("pois", Store.placesAround(lat, lng, 5));
                    return ok(data);
                }
                if (o != null && (req.containsKey("star") || req.containsKey("level"))) {
                    o.star = (int) Json.num(req, "star", Json.num(req, "level", 5));
                    server.taxi.record(o, "rate " + o.star);
                }
                Map<String, Object> echo = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, Object> e : req.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof String || v instanceof Number || v instanceof Boolean) echo.put(e.getKey(), v);
                }
                return ok(echo);
        }
    }

    /** Tells the method from the request's fields when the address does not name it. */
    private static String guess(Map<String, Object> r) {
        boolean oid = r.containsKey("oid"), orderId = r.containsKey("orderId"), pid = r.containsKey("pid");
        if (r.containsKey("startLat") || r.containsKey("publishLat")) return "lj.o.p.publish";
        if (r.containsKey("mob") || r.containsKey("phone") || r.containsKey("ticket")) return "login";
        if (r.containsKey("did") && !oid) return "lj.u.p.getDriverDetailInfo";
        if (oid && r.containsKey("payChannel")) return "lj.p.u.onlinePay";
        if (oid && (r.containsKey("reason") || r.containsKey("when"))) return "lj.o.p.cancel";
        if (oid && r.containsKey("context")) return "lj.o.p.complain";
        if (oid && r.containsKey("time")) return "lj.o.d.loc";
        if (oid && r.containsKey("did")) return "lj.o.p.getDrivingInfo";
        if (oid && r.containsKey("lat")) return "lj.o.p.contact";
        if (oid && pid) return "pid+oid";
        if (oid) return "oid";
        if (orderId && r.containsKey("voucherId")) return "lj.p.u.changeVoucher";
        if (r.containsKey("passengerId")) return "lj.vm.availableVoucherList";
        if (orderId && !r.containsKey("aidType")) return "orderId";
        if (r.containsKey("bizType") || r.containsKey("aidType")) return "lj.i.homeAdPopups";
        if (r.containsKey("deviceToken")) return "lj.u.c.recordDeviceToken";
        if (pid && !r.containsKey("lat")) return "lj.c.p.k.getOverDueOrder";
        if (r.containsKey("cityId") && r.size() == 1) return "supportcity";
        if (r.isEmpty()) return "lj.o.p.last.uncomplish";
        return "";
    }

    private Map<String, Object> publish(Map<String, Object> req, User user) {
        Order o = store.newOrder("drive", user != null ? user.pid : Json.str(req, "pid"));
        o.flat = Json.dbl(req, "startLat", Json.dbl(req, "lat", 0));
        o.flng = Json.dbl(req, "startLng", Json.dbl(req, "lng", 0));
        o.tlat = Json.dbl(req, "endLat", 0);
        o.tlng = Json.dbl(req, "endLng", 0);
        o.from = String.valueOf(req.getOrDefault("startPoiName", req.getOrDefault("startAddr", "")));
        o.to = String.valueOf(req.getOrDefault("endPoiName", ""));
        o.status = 1;
        o.request.putAll(req);
        server.taxi.record(o, "publish");
        long sid = user != null ? user.idx : 0;
        server.later(server.acceptDelayMs, () -> accept(o, sid));
        return Json.map("toast", "", "status", 1, "oid", Long.parseLong(o.oid), "pbTime", o.created);
    }

    private void accept(Order o, long sid) {
        synchronized (o) {
            if (o.status != 1) return;
            Store.assignDriver(o);
            o.status = 4;
        }
        server.taxi.record(o, "accept");
        server.push.pushDrive(sid, 1006, Json.map("oid", Long.parseLong(o.oid), "driverNum", 1, "memo", ""));
        Map<String, Object> m = position(o);
        m.put("pid", sid);
        server.push.pushDrive(sid, 2001, m);
    }

    /** Each status poll moves an accepted order on, up to the fee being submitted. */
    private void poll(Order o) {
        int push = 0;
        synchronized (o) {
            o.polls++;
            if (o.status >= 4 && o.status < 8) {
                o.status++;
                push = 2000 + o.status - 2; // 5 -> 2003, 6 -> 2004, 7 -> 2005, 8 -> 2006
                if (o.status == 6) o.aboardAt = System.currentTimeMillis();
                if (o.status == 7) {
                    o.finishedAt = System.currentTimeMillis();
                    o.fee = Store.fare(o);
                }
            }
        }
        if (o.status == 1) accept(o, sidOf(o));
        if (push != 0) {
            server.taxi.record(o, "state " + o.status);
            server.push.pushDrive(sidOf(o), push, position(o));
        }
    }

    private long sidOf(Order o) {
        User u = store.byPid(o.pid);
        return u == null ? 0 : u.idx;
    }

    private Map<String, Object> position(Order o) {
        double[] at = at(o);
        return Json.map("oid", Long.parseLong(o.oid), "did", did(o), "driverLat", at[0], "driverLng", at[1]);
    }

    private static double[] at(Order o) {
        switch (o.status) {
            case 4: return new double[]{o.flat + 0.004, o.flng + 0.004};
            case 6: return Store.along(o, 0.5);
            case 7: case 8: case 9: return Store.along(o, 1);
            default: return new double[]{o.flat, o.flng};
        }
    }

    private static Map<String, Object> reasons() {
        return Json.map("memo", "", "reasons", Json.list(Json.map("id", 1, "scence", 1, "name", "Plans changed"),
                Json.map("id", 2, "scence", 1, "name", "Waited too long"), Json.map("id", 100, "scence", 1, "name", "Other")));
    }

    private static long did(Order o) {
        return o.did == null ? 0 : Long.parseLong(o.did);
    }

    private static int payState(Order o) {
        return o.status == 9 ? 1 : 0;
    }

    private Map<String, Object> driver(Order o) {
        return Json.map("did", did(o), "driveringAge", 8, "driveringCount", 1200, "name", o.driverName,
                "starLevel", 4.9, "mob", o.driverMob, "headTitleUrl", "");
    }

    private Map<String, Object> detail(Order o) {
        Map<String, Object> m = Json.map("did", did(o), "startLng", o.flng, "startLat", o.flat, "startPoiName", o.from,
                "startPoiAddress", o.from, "publishLng", o.flng, "publishLat", o.flat, "endLng", o.tlng, "endLat", o.tlat,
                "endPoiName", o.to, "endPoiAddress", o.to, "orderState", o.status, "pbTime", o.created,
                "totalFee", o.fee, "paiedFee", o.paid, "payState", payState(o), "star", o.star, "channel", 1);
        if (o.did != null) m.put("driverInfo", driver(o));
        return m;
    }

    private Map<String, Object> bill(Order o) {
        double total = o.fee > 0 ? o.fee : Store.fare(o);
        long minutes = o.finishedAt > o.aboardAt && o.aboardAt > 0 ? (o.finishedAt - o.aboardAt) / 60000 : 0;
        return Json.map("code", 0, "totalMoney", total, "mileage", (int) (Store.distanceKm(o) * 1000), "driveTime", minutes,
                "feeItems", Json.list(Json.map("type", 1, "label", "Driving fee", "money", total, "detail", "")),
                "channelItems", Json.list(Json.map("type", 1, "text", "Online", "des", "")),
                "shouldPayFee", total - o.paid, "paiedFee", o.paid, "notNeedPay", false);
    }

    private Map<String, Object> around(Map<String, Object> req) {
        double lat = Json.dbl(req, "lat", 0), lng = Json.dbl(req, "lng", 0);
        List<Object> drivers = new ArrayList<Object>();
        for (int k = 0; k < 3; k++) {
            drivers.add(Json.map("lat", lat + 0.002 * (k + 1), "lng", lng - 0.002 * k, "name", "Driver " + (k + 1),
                    "drivingCount", 100 * (k + 1), "driveingAge", 5 + k, "starLever", 4.8, "mob", "1380000000" + k));
        }
        return Json.map("driverCount", drivers.size(), "driverArrivalTime", 5, "drivers", drivers);
    }

    private List<Object> vouchers(User u) {
        long uid = u == null ? 0 : u.idx;
        return Json.list(Json.map("voucherId", uid * 10 + 1, "name", "10 off", "money", 10.0, "conditionMoney", 0.0,
                "status", 0, "userId", uid, "vouchType", 1));
    }

    private static String oid(Map<String, Object> req) {
        for (String k : new String[]{"oid", "orderId", "orderid"}) {
            if (req.get(k) != null) return String.valueOf(Json.num(req, k, 0));
        }
        return null;
    }

    static Map<String, Object> ok(Object data) {
        return Json.map("code", 200, "msg", "", "data", data);
    }

    static Map<String, Object> fail(int code, String msg) {
        return Json.map("code", code, "msg", msg);
    }
}
