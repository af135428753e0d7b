/*
 * Stand-in server (stubs/stubserver): stands in for the designated-driver gateway (/gateway, methods
 * lj.*). The method is named by the "method" query parameter (with "v" and, for calls that need
 * login, "token"), which the app adds to the address; the body holds the request fields.
 * Replies are {"code":200,"data":{...}} on success, {"code":N,"msg":"..."} otherwise. Order states:
 * 1 new, 2 cancelled, 3 timed out, 4 accepted, 5 arrived, 6 in service, 7 service ended,
 * 8 fee submitted (unpaid), 9 paid. State changes are also pushed over the drive TCP channel.
 * Pay state and cancel type are given from the order's state, the pay type (1, online) once a fee
 * is paid: a cancel after the driver arrived costs the base fare; "cancelledBy" in the order's
 * request (driver, service) tells who else cancelled. The driver's waiting time runs from his
 * arrival to the passenger's boarding; past the free wait (stubserver.freeWaitMs, read at each
 * call, 10 minutes by default) each minute begun costs 1.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Order;
import stubserver.Store.User;

final class DriveApi {

    private final StubServer server;
    private final Store store;
    /** Invoiced fen per passenger. */
    private final Map<String, Long> invoiced = new java.util.concurrent.ConcurrentHashMap<String, Long>();

    DriveApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    Map<String, Object> handle(String method, Map<String, Object> req, Map<String, String> query) {
        if (method == null || method.isEmpty()) return fail(404, "no method named");
        String token = query.get("token");
        User user = store.byToken(token);
        if (user == null) user = store.byPid(Json.str(req, "pid"));
        if (token != null && !token.isEmpty() && store.byToken(token) == null) {
            return fail(999601, "token expired");
        }
        Order o = store.order(oid(req));
        if (o != null && !"drive".equals(o.kind)) o = null;
        switch (method) {
            case "lj.u.p.login": {
                String mob = Json.str(req, "mob");
                User u = mob == null ? null : store.byMob(mob);
                if (u == null) u = store.byToken(Json.str(req, "ticket"));
                if (u == null) return fail(1, "not registered");
                return ok(Json.map("token", store.issueDriveToken(u), "mob", u.mob, "pid", u.idx));
            }
            case "lj.o.p.publish": return ok(publish(req, user));
            case "lj.o.status":
                if (o == null) return fail(1, "no such order");
                poll(o);
                return ok(Json.map("did", did(o), "state", o.status, "pbTime", o.created, "payState", payState(o)));
            case "lj.o.p.getAcceptDriver":
                return o == null ? fail(1, "no such order") : ok(Json.map("num", o.status >= 4 ? 1 : 3, "toast", ""));
            case "lj.o.getWaitFee": case "lj.o.p.getWaitInfo": {
                if (o == null) return fail(1, "no such order");
                long waited = o.arrivedAt == 0 ? 0 : (o.aboardAt > 0 ? o.aboardAt : System.currentTimeMillis()) - o.arrivedAt;
                long past = waited - Long.getLong("stubserver.freeWaitMs", 600000L);
                return ok(Json.map("waitTime", waited / 1000, "waitFee", past < 0 ? 0.0 : past / 60000 + 1.0));
            }
            case "lj.o.detail": return o == null ? fail(1, "no such order") : ok(detail(o));
            case "lj.o.getPayDetail": case "lj.p.u.queryOrderBill":
                return o == null ? fail(1, "no such order") : ok(bill(o));
            case "lj.o.p.last.uncomplish": {
                Order last = store.lastOrder("drive", user == null ? null : user.pid);
                if (last == null || last.status == 2 || last.status == 3 || last.status == 9) return ok(Json.map());
                return ok(Json.map("oid", Long.parseLong(last.oid), "did", did(last), "sendTime", last.created,
                        "orderState", last.status, "payState", payState(last)));
            }
            case "lj.c.p.k.getOverDueOrder": return ok(overDue(user));
            case "lj.p.u.canReceiptAmount": return ok(receiptAmount(user));
            case "lj.o.p.lastDestination": {
                Order last = store.lastOrder("drive", user == null ? null : user.pid);
                if (last == null || last.tlat == 0 && last.tlng == 0) return ok(Json.map());
                return ok(Json.map("poiName", last.to, "poiAddress", last.to, "lat", last.tlat, "lng", last.tlng));
            }
            case "lj.c.p.k.getGlobalConfig":
                return ok(Json.map("FREE_INVOICE_AMOUNT", "200", "queryInterval", "2", "orderWaitTimeout", "150",
                        "LIMIT_DRIVE_AMOUNT", "1000", "MINIMUM_INVOICE_AMOUNT", "1", "autopay_box_rate", 30, "autopay_promotion", ""));
            case "lj.o.p.prePrice": {
                Order probe = new Order();
                probe.flat = Json.dbl(req, "startLat", 0);
                probe.flng = Json.dbl(req, "startLng", 0);
                probe.tlat = Json.dbl(req, "endLat", 0);
                probe.tlng = Json.dbl(req, "endLng", 0);
                double total = Store.fare(probe), km = Store.distanceKm(probe);
                return ok(Json.map("totalMoney", total, "mileage", (long) (km * 1000), "totalTIme", (long) (km * 120), "memo", "",
                        "feeItems", Json.list(Json.map("label", "Driving fee", "detail", String.format("%.1f km", km), "money", total))));
            }
            case "lj.o.p.remark": {
                if (o == null) return fail(1, "no such order");
                o.star = (int) Json.num(req, "star", 5);
                o.comment = Json.str(req, "context");
                String tags = Json.str(req, "tagId");
                server.taxi.record(o, "rate " + o.star + (tags == null || tags.isEmpty() ? "" : " tags " + tags));
                return ok(Json.map("code", 0));
            }
            case "lj.o.p.complain": {
                if (o == null) return fail(1, "no such order");
                o.comment = Json.str(req, "context");
                server.taxi.record(o, "complain " + (long) Json.num(req, "type", 0));
                return ok(Json.map("code", 0));
            }
            case "lj.o.p.listOrders": {
                // the unfinished trips first, then the finished ones, each newest first, as the records
                // list heads them; a page goes on after the trip of the oid sent (the list's last row)
                long before = (long) Json.num(req, "oid", 0);
                int num = (int) Json.num(req, "num", 10);
                List<Order> mine = store.ordersOf("drive", user == null ? null : user.pid);
                mine.sort(java.util.Comparator.comparing(DriveApi::finished).thenComparing(d -> -Long.parseLong(d.oid)));
                Order last = before > 0 ? store.order(String.valueOf(before)) : null;
                List<Object> rows = new ArrayList<Object>();
                for (Order d : mine) {
                    long id = Long.parseLong(d.oid);
                    if (last != null && (finished(d) == finished(last) ? id >= before : !finished(d))) continue;
                    if (rows.size() >= num) break;
                    rows.add(Json.map("oid", id, "startPoiName", d.from, "endPoiName", d.to, "stime", d.created,
                            "payState", payState(d), "orderState", d.status, "star", d.star, "sendType", 0));
                }
                return ok(Json.map("orders", rows));
            }
            case "lj.m.share.getConfig": case "lj.m.share.content": {
                long status = (long) Json.num(req, "param", 0);
                String link = "http://share.stand-in/drive?order=" + (long) Json.num(req, "pid", 0) + "&status=" + status;
                return ok(Json.map("stitle", "Share this trip", "subtitle", "Status " + status, "surl", link, "sbutton", "Share", "stype", 0,
                        "weixing", Json.map("type", 0, "index", 2, "title", "My drive", "subTitle", "Status " + status, "url", link, "iconUrl", ""),
                        "weixingFriendster", Json.map("type", 0, "index", 1, "title", "My drive", "subTitle", "Status " + status, "url", link, "iconUrl", ""),
                        "sinaWeibo", Json.map("type", 0, "index", 0, "content", "My drive " + link),
                        "sharesms", Json.map("index", 3, "content", "My drive " + link)));
            }
            case "lj.p.u.applyInvoice": {
                long amount = (long) Json.num(req, "amount", 0);
                Map<String, Object> left = receiptAmount(user);
                boolean ok = amount > 0 && amount <= (Long) left.get("amount");
                if (ok && user != null) invoiced.merge(user.pid, amount, Long::sum);
                return ok(Json.map("isOk", ok, "code", ok ? 0 : 1, "msg", ok ? "" : "amount not available"));
            }
            case "lj.i.listRemarkTags": { // the rating tags of a city
                List<Object> stars = new ArrayList<Object>();
                for (int star = 1; star <= 5; star++) {
                    List<Object> tags = new ArrayList<Object>();
                    for (int k = 1; k <= 3; k++) tags.add(Json.map("id", star * 10 + k, "name", (star >= 4 ? "Good " : "Poor ") + k));
                    stars.add(Json.map("star", star, "starLabel", star + " stars", "tags", tags));
                }
                return ok(Json.map("pageLabel", "Rate your driver", "finishPageLabel", "Thanks for rating", "tagAll", stars));
            }
            case "lj.i.queryUserIcon": return ok(Json.map("pics", Json.list()));
            case "lj.u.p.getDriverBase": case "lj.u.p.getDriverDetail": case "lj.u.p.getDriverDetailInfo": {
                Order d = store.orderByDriver(req.get("did") == null ? null : String.valueOf((long) Json.num(req, "did", 0)));
                return d == null ? fail(1, "no such driver") : ok(driver(d));
            }
            case "lj.o.d.loc": {
                if (o == null) return fail(1, "no such order");
                double[] at = at(o);
                return ok(Json.map("positions", Json.list(Json.map("lng", at[1], "lat", at[0], "time", System.currentTimeMillis()))));
            }
            case "lj.o.p.getDrivingInfo":
                return o == null ? fail(1, "no such order") : ok(Json.map("fee", Store.fare(o), "distance", (int) (Store.distanceKm(o) * 1000)));
            case "lj.o.p.contact": return o == null ? fail(1, "no such order") : ok(Json.map());
            case "lj.p.u.onlinePay": { // signs the payment; the order stays unpaid
                if (o == null) return fail(1, "no such order");
                server.taxi.record(o, "sign " + Json.num(req, "payChannel", 0));
                String tno = "d" + o.oid + "-" + store.next();
                String os = "out_trade_no=" + tno + "&total_fee=" + o.fee;
                return ok(Json.map("code", 0, "tno", tno, "os", os, "orderString", os, "payByVoucher", 0, "oid", o.oid,
                        "appId", "stand-in", "mchId", "stand-in", "prepayId", tno, "nonceStr", Long.toHexString(store.next()),
                        "packageStr", "Sign=WXPay", "sign", Integer.toHexString(os.hashCode()), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
            }
            case "lj.p.p.queryFastPayStatus":
                return ok(Json.map("orderId", o == null ? 0 : Long.parseLong(o.oid), "status", o != null && o.status == 9 ? 1 : 0,
                        "text", o != null && o.status == 9 ? "paid" : "unpaid"));
            case "lj.p.p.getFastPayStatus": // no auto-pay channel bound, none to open
                return ok(Json.map("channelType", 0, "bindFastPay", false, "firstFastPay", false, "allowOpen", false));
            case "lj.p.p.fastPayGeneralize": return ok(Json.map("imgUrl", ""));
            case "lj.p.u.changeVoucher": {
                if (o == null) return fail(1, "no such order");
                long vid = (long) Json.num(req, "voucherId", 0);
                double money = 0;
                for (Object v : vouchers(user)) {
                    if (((Number) ((Map<?, ?>) v).get("voucherId")).longValue() == vid) money = (Double) ((Map<?, ?>) v).get("money");
                }
                double total = o.fee > 0 ? o.fee : Store.fare(o);
                o.voucherId = money > 0 ? String.valueOf(vid) : null;
                o.voucherValue = Math.min(total, money);
                return ok(Json.map("shouldPay", Math.max(0, total - money), "voucherMoney", Math.min(total, money), "voucherId", vid));
            }
            case "lj.o.p.cancel": {
                if (o == null) return fail(1, "no such order");
                if (o.status >= 6) return fail(2, "order in service");
                // a driver who has come to the start is paid the base fare for his way
                if (o.status == 5) o.fee = 10;
                o.status = 2;
                server.taxi.record(o, "cancel");
                return ok(Json.map("isSucc", 0, "waitFee", o.fee, "waitTime", 0));
            }
            case "lj.o.p.cancelReasons": case "lj.i.listCancelReasons":
                return ok(reasons());
            case "lj.vm.orderVoucherList": case "lj.vm.availableVoucherList":
                return ok(Json.map("vouchers", vouchers(user)));
            case "lj.i.homeAdPopups": case "lj.m.ad.info.banner":
                return ok(Json.map("activityList", Json.list(), "adverts", Json.list()));
            case "lj.m.v.bo.blockedOutDaiJ": case "lj.u.c.recordDeviceToken":
                return ok(Json.map());
            case "lj.i.supportCity": { // the city of the nearest place in the map stand-in's place table
                com.amap.api.services.core.Places.Place near = com.amap.api.services.core.Places.nearest(
                        Json.dbl(req, "lat", 0), Json.dbl(req, "lng", 0)).get(0);
                return ok(Json.map("bizSwitch", 1, "cityId", Integer.parseInt(near.cityAdCode()), "cityName", near.city,
                        "driveringCountSwitch", 1, "warmUpSwitch", 0, "daiJiaoSwitch", 1));
            }
            case "lj.i.reGeocode": {
                double lat = Json.dbl(req, "lat", 0), lng = Json.dbl(req, "lng", 0);
                Map<String, Object> data = Store.place(lat, lng);
                data.put("city", com.amap.api.services.core.Places.nearest(lat, lng).get(0).city);
                return ok(data);
            }
            case "lj.u.p.getAroundDrivers": return ok(around(req));
            default:
                return fail(404, "no such method " + method);
        }
    }

    /** The oldest order still waiting for its fee, in the shape the app reads (money in fen). */
    private Map<String, Object> overDue(User user) {
        for (Order d : store.ordersOf("drive", user == null ? null : user.pid)) {
            if (d.status == 8) {
                return Json.map("unPayed", Json.map("orderId", Long.parseLong(d.oid), "orderTime", d.created,
                        "accuredMoney", Math.round(d.fee * 100), "alertMsg", "Please pay the fee of your last drive"));
            }
        }
        return Json.map();
    }

    /** Paid drive fares not invoiced yet, in fen. */
    private Map<String, Object> receiptAmount(User user) {
        long paid = 0;
        for (Order d : store.ordersOf("drive", user == null ? null : user.pid)) {
            if (payState(d) == 2) paid += Math.round(d.paid * 100);
        }
        long left = Math.max(0, paid - (user == null ? 0 : invoiced.getOrDefault(user.pid, 0L)));
        return Json.map("amount", left, "hasReceipt", left > 0 ? 1 : 0);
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
        String contact = Json.str(req, "contactMob");
        server.taxi.record(o, contact == null || contact.isEmpty() ? "publish" : "publish for " + contact);
        long sid = user != null ? user.idx : 0;
        server.later(server.acceptDelayMs, () -> accept(o, sid));
        return Json.map("toast", "", "status", 0, "oid", Long.parseLong(o.oid), "pbTime", o.created);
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
                if (o.status == 5) o.arrivedAt = System.currentTimeMillis();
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

    /** Finished as the app's records count it: cancelled, timed out or fee submitted, with nothing left to pay. */
    private static boolean finished(Order o) {
        return (o.status == 2 || o.status == 3 || o.status == 8) && payState(o) > 1;
    }

    /** 0 nothing to pay yet, 1 a fee to pay, 2 paid, 3 closed without a fee. */
    private static int payState(Order o) {
        if ((o.status == 8 || o.status == 2) && o.fee > o.paid) return 1;
        if (o.status == 9 || (o.status == 8 || o.status == 2) && o.fee > 0) return 2;
        return o.status == 2 || o.status == 3 ? 3 : 0;
    }

    private Map<String, Object> driver(Order o) {
        return Json.map("did", did(o), "driveringAge", 8, "driveringCount", 1200, "name", o.driverName,
                "starLevel", 4.9, "mob", o.driverMob, "headTitleUrl", "");
    }

    private Map<String, Object> detail(Order o) {
        Map<String, Object> m = Json.map("did", did(o), "startLng", o.flng, "startLat", o.flat, "startPoiName", o.from,
                "startPoiAddress", o.from, "publishLng", o.flng, "publishLat", o.flat, "endLng", o.tlng, "endLat", o.tlat,
                "endPoiName", o.to, "endPoiAddress", o.to, "orderState", o.status, "pbTime", o.created,
                "totalFee", o.fee, "paiedFee", o.paid, "payState", payState(o), "payType", o.paid > 0 ? 1 : 0, "star", o.star, "channel", 1,
                "cancelType", o.status != 2 ? 0 : "driver".equals(o.request.get("cancelledBy")) ? 3
                        : "service".equals(o.request.get("cancelledBy")) ? 1 : 2);
        if (o.did != null) m.put("driverInfo", driver(o));
        return m;
    }

    private Map<String, Object> bill(Order o) {
        double total = o.fee > 0 ? o.fee : Store.fare(o);
        long minutes = o.finishedAt > o.aboardAt && o.aboardAt > 0 ? (o.finishedAt - o.aboardAt) / 60000 : 0;
        return Json.map("code", 0, "totalMoney", total, "mileage", (int) (Store.distanceKm(o) * 1000), "driveTime", minutes,
                "feeItems", Json.list(o.status == 2 ? Json.map("type", 2, "label", "Cancel fee", "money", total, "detail", "(driver had come)")
                        : Json.map("type", 1, "label", "Driving fee", "money", total, "detail", "")),
                "channelItems", Json.list(Json.map("type", 1, "text", "Online", "des", "")),
                "voucherId", o.voucherId == null ? 0 : Long.parseLong(o.voucherId), "voucherAmount", o.voucherValue,
                "shouldPayFee", Math.max(0, total - o.paid - o.voucherValue), "paiedFee", o.paid, "notNeedPay", false);
    }

    private Map<String, Object> around(Map<String, Object> req) {
        double lat = Json.dbl(req, "lat", 0), lng = Json.dbl(req, "lng", 0);
        List<Object> drivers = new ArrayList<Object>();
        // east of the passenger, then south-west and south-east: clear of the pickup bubble above him, each with room above for its popup
        double[] north = {0.0009, -0.003, -0.0034}, east = {0.0022, -0.0023, 0.0022};
        for (int k = 0; k < 3; k++) {
            drivers.add(Json.map("lat", lat + north[k], "lng", lng + east[k], "name", "Driver " + (k + 1),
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
