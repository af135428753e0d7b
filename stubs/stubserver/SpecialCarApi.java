/*
 * Stand-in server (stubs/stubserver): stands in for the special-car API (/dfcar/request/json).
 * Requests are flat JSON objects; the call is named by "cmd" (the request's priority, which the app
 * puts in the URL's query; a body may carry it too). A request whose bean names no priority comes
 * with cmd=0 and is answered from the order it names, else echoed. Replies are
 * {"code":0,"msg":"","result":...}.
 * Order states, as the app numbers them: 1 waiting, 4 accepted, 10 driver arrived, 5 in service,
 * 6 service done (unpaid), 8 paid, 3 cancelled.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Order;
import stubserver.Store.User;

final class SpecialCarApi {

    static final int WAITING = 1, ACCEPTED = 4, ARRIVED = 10, SERVING = 5, DONE = 6, PAID = 8, CANCELLED = 3;

    private final StubServer server;
    private final Store store;

    SpecialCarApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> handle(int cmd, Map<String, Object> req) {
        String uid = Json.str(req, "uid");
        User user = store.byPid(uid);
        Order o = store.order(Json.str(req, "oid"));
        switch (cmd) {
            case 76801: { // cities: the stand-in's own, then those of the map stand-in's place table
                List<Object> cities = Json.list(
                        Json.map("city_id", 1, "name", "Stand-in City", "en_name", "Stand-in City", "abbr", "SC",
                                "center_loc", Json.map("lat", 30.0, "lng", 120.0, "addr", "Center"),
                                "products", Json.list(products(0).toArray())));
                java.util.Set<String> named = new java.util.HashSet<String>();
                for (com.amap.api.services.core.Places.Place p : com.amap.api.services.core.Places.ALL) {
                    if (p.city.isEmpty() || !named.add(p.city)) continue;
                    cities.add(Json.map("city_id", Integer.parseInt(p.cityAdCode()), "name", p.city, "en_name", p.city,
                            "abbr", p.cityCode, "center_loc", Json.map("lat", p.lat, "lng", p.lng, "addr", p.name),
                            "products", Json.list(products(0).toArray())));
                }
                return TaxiApi.reply(cmd, 0, "", Json.map("citys", cities));
            }
            case 76803: { // fee estimate from the route the request names
                double km = km(req);
                List<Object> products = products(km);
                if (uid != null) {
                    // the passenger's vouchers go with each car type, whose fare they can lower
                    for (Object p : products) {
                        ((Map<String, Object>) p).put("vouchers", vouchers(uid));
                        ((Map<String, Object>) p).put("surpport_cupon", 0);
                    }
                }
                return TaxiApi.reply(cmd, 0, "", Json.map("products", products));
            }
            case 76804: return sendOrder(cmd, req, user);
            case 76806: { // cancel ("try": only asks the fee); once a driver has taken it it costs the base fare
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                double fee = o.status == ACCEPTED || o.status == ARRIVED || o.status == SERVING ? baseFare(o) : 0;
                if (!Boolean.TRUE.equals(req.get("try"))) {
                    o.status = CANCELLED;
                    o.fee = fee;
                    o.request.put("cancel_desc", Json.str(req, "reason"));
                    server.taxi.record(o, "cancel " + fee);
                    // the fee is charged to no card here: the deduction's result, a moment later, says it is still owed
                    if (fee > 0) server.later(1000, () -> server.push.pushTaxi(o.pid, 8805, Json.map("oid", o.oid, "ofee", fee,
                            "pfee", o.paid, "need_fee", fee - o.paid, "order_status", o.status)));
                }
                Map<String, Object> r = status(o);
                r.put("fee", fee);
                return TaxiApi.reply(cmd, 0, "", r);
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
                        "card_infos", cardsOf(uid), "bill_balance", invoiceable(uid), "dfcar_used", !store.ordersOf("special", uid).isEmpty(),
                        "vouchers", vouchers(uid));
                return TaxiApi.reply(cmd, 0, "", info);
            }
            case 76805: // cancel before a driver took it; an order already taken answers with its driver
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                synchronized (o) {
                    if (o.status == WAITING) {
                        o.status = CANCELLED;
                        server.taxi.record(o, "cancel");
                        return TaxiApi.reply(cmd, 0, "", null);
                    }
                }
                poll(o);
                return TaxiApi.reply(cmd, 0, "", status(o));
            case 76807: // the order's status: each poll moves an accepted order on
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                poll(o);
                return TaxiApi.reply(cmd, 0, "", status(o));
            case 76808: // the order's fee, without moving the order on
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                return TaxiApi.reply(cmd, 0, "", fee(o));
            case 76802: { // special cars around the point the request names
                double lat = Json.dbl(req, "lat", 0), lng = Json.dbl(req, "lng", 0);
                List<Object> cars = new ArrayList<Object>();
                int n = 3 + (int) Math.abs(Math.round(lat * 1000 + lng * 1000) % 4);
                for (int k = 0; k < n; k++) {
                    double a = k * 2 * Math.PI / n, r = 0.002 + 0.001 * k;
                    cars.add(Json.map("lat", lat + r * Math.sin(a), "lng", lng + r * Math.cos(a), "driver_type", 1,
                            "car_type", k % 3 + 1, "driver_id", 30000L + k + Math.abs(Math.round(lat * 100) % 100) * 10));
                }
                return TaxiApi.reply(cmd, 0, "", Json.map("count", n, "cars", cars));
            }
            case 76809: { // the passenger doubts the fee: the order is held for review
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                o.comment = Json.str(req, "desc");
                server.taxi.record(o, "doubt " + req.get("type"));
                return TaxiApi.reply(cmd, 0, "", null);
            }
            case 76825: // charge the bound card for what is still owed: the stand-in takes no money
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                server.taxi.record(o, "card charge " + Json.dbl(req, "amount", 0));
                return TaxiApi.reply(cmd, 1, "payment not made", null);
            case 76834: // the payment channel's result, reported; the order stays as the server knows it
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                server.taxi.record(o, "pay report " + Json.str(req, "pres"));
                return TaxiApi.reply(cmd, 0, "", Json.map("oid", o.oid, "paied_fee", o.paid));
            case 76813: // banks whose cards can be bound
                return TaxiApi.reply(cmd, 0, "", Json.map("banks", banks()));
            case 76838: { // what the card number says about the card
                // a number sent encrypted ("safe") cannot be read here: its kind is the channel asked for
                boolean sealed = Json.num(req, "safe", 0) == 1;
                String number = sealed ? "" : digits(Json.str(req, "card_number"));
                if (!sealed && (number.length() < 12 || !luhn(number))) return TaxiApi.reply(cmd, 1, "card number not valid", null);
                Map<String, Object> bank = bankOf(number);
                int channel = (int) Json.num(req, "channel", 0);
                int type = channel == 1 || channel == 8 ? channel : sealed ? 1 : number.charAt(0) == '4' ? 2 : number.charAt(0) == '5' ? 3 : 1;
                return TaxiApi.reply(cmd, 0, "", Json.map("card_type", type, "card_img", "", "bname", bank.get("name"),
                        "bcode", bank.get("code"), "required_fields", type == 1 // a UnionPay card is checked against its holder too
                                ? Json.list("card_cvv", "card_expiry_date", "account_name", "id_number", "umob")
                                : Json.list("card_cvv", "card_expiry_date")));
            }
            case 76815: { // applying to bind a card sends a code to the phone given
                Map<String, Object> apply = new LinkedHashMap<String, Object>(req);
                apply.put("code", store.issueCode(Json.str(req, "umob")));
                pendingCodes.put(String.valueOf(uid), apply);
                return TaxiApi.reply(cmd, 0, "", null);
            }
            case 76816: { // the code sent binds the card applied for
                Map<String, Object> apply = pendingCodes.get(String.valueOf(uid));
                if (apply == null || !String.valueOf(apply.get("code")).equals(Json.str(req, "vcode"))) {
                    return TaxiApi.reply(cmd, 1, "verification code not valid", null);
                }
                pendingCodes.remove(String.valueOf(uid));
                bindCard(uid, apply, 1);
                return TaxiApi.reply(cmd, 0, "", null);
            }
            case 76839: // an international card binds at once; a sealed number cannot be checked here
                if (Json.num(req, "safe", 0) != 1 && digits(Json.str(req, "card_number")).length() < 12) {
                    return TaxiApi.reply(cmd, 1, "card number not valid", null);
                }
                bindCard(uid, req, 8);
                return TaxiApi.reply(cmd, 0, "", null);
            case 76817: // unbind the passenger's card
                cards.remove(String.valueOf(uid));
                return TaxiApi.reply(cmd, 0, "", null);
            case 76826: { // paying an order by card starts with a code sent to the card's phone
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                long payer = Math.abs((uid + "/" + o.oid).hashCode()) % 1000000L + 1;
                server.log("card payment code " + store.issueCode(Json.str(req, "umob")) + " for " + o.oid);
                return TaxiApi.reply(cmd, 0, "", Json.map("paymentuser_id", payer));
            }
            case 76830: // the card payment itself: the stand-in takes no money
                return TaxiApi.reply(cmd, 1, "payment not made", null);
            case 76835: { // cards bound on the designated-driver side that could be shared: none are kept here
                return TaxiApi.reply(cmd, 0, "", Json.map("binding_status", 0));
            }
            case 76836: // sync a card bound on the designated-driver side: none are kept here
                return TaxiApi.reply(cmd, 1, "no card to sync", null);
            case 76837: { // paid trips that can go on an invoice, a page at a time
                String who = uid != null ? uid : "";
                List<Object> trips = new ArrayList<Object>();
                int start = (int) Json.num(req, "start", 0), size = (int) Json.num(req, "size", 10);
                int k = 0;
                for (Order t : store.ordersOf("special", who)) {
                    if (t.status != PAID && t.paid <= 0 || t.request.containsKey("invoice")) continue;
                    if (k++ < start) continue;
                    if (trips.size() >= size) break;
                    trips.add(Json.map("oid", t.oid, "start_loc", Json.map("addr", t.from, "lat", t.flat, "lng", t.flng),
                            "end_loc", Json.map("addr", t.to, "lat", t.tlat, "lng", t.tlng),
                            "order_time", time(t.created),
                            "paied_fee", t.paid, "voice_url", ""));
                }
                return TaxiApi.reply(cmd, 0, "", Json.map("trips", trips));
            }
            case 76812: // invoice applied for: the amount is kept against the trips named
                return invoice(cmd, req);
            case 76831: // the coupon chosen for an order
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                o.voucherId = Json.str(req, "cupon_id");
                return TaxiApi.reply(cmd, 0, "", fee(o));
            case 76841: { // rating tags of the city, five sets by stars
                int cid = (int) Json.num(req, "city_id", 0);
                Map<String, Object> tags = Json.map("cid", cid);
                String[] words = {"Late", "Rude", "Dirty car", "Long way", "On time", "Polite", "Clean car", "Smooth ride"};
                for (int star = 1; star <= 5; star++) {
                    List<Object> l = new ArrayList<Object>();
                    for (int k = 0; k < 4; k++) {
                        int w = star <= 3 ? k : 4 + k;
                        l.add(Json.map("id", (long) (1 << (w + (star - 1) * 8 % 24)), "text", words[w]));
                    }
                    tags.put("star" + star, l);
                }
                return TaxiApi.reply(cmd, 0, "", tags);
            }
            case 76842: // a remark added to a sent order
                if (o == null) return TaxiApi.reply(cmd, 1, "no such order", null);
                o.request.put("user_remark", Json.str(req, "user_remark"));
                o.request.put("remark_ids", req.get("remark_ids"));
                return TaxiApi.reply(cmd, 0, "", null);
            case 76843: { // common remark tags: the pieces passengers sent most often, each with the bit of its place as its id
                List<Object> tags = new ArrayList<Object>();
                for (String p : store.remarksSent(null)) {
                    if (store.remarks.indexOf(p) < 63) tags.add(Json.map("pos", tags.size(), "text", p, "id", 1L << store.remarks.indexOf(p)));
                }
                return TaxiApi.reply(cmd, 0, "", Json.map("remarks", tags));
            }
            case 76844: // the passenger's own remark pieces, less the common ones
                return TaxiApi.reply(cmd, 0, "", Json.map("remarks", store.ownRemarks(String.valueOf(uid))));
            case 76819: // the older version's trip history: newest first, a page at a time (start, size)
                return TaxiApi.reply(cmd, 0, "", Json.map("orders", history(String.valueOf(uid), req)));
            case 0: // a bean that names no priority
                return unnamed(req, uid, o);
            default:
                return TaxiApi.reply(cmd, 1, "unknown cmd " + cmd, null);
        }
    }

    /**
     * The special-car beans that carry no priority (cmd=0) are told apart by their own fields:
     * IsCanUseCar, QueryGlobalConfig and NearbySpecialCarCount (uid, lat, lng: answered together),
     * NearbyCar (lat, lng, num), ApplyInvoice (title, amount), ListHistoryOrder (start, size),
     * GetPartialPayOrder (uid alone); a request naming an order answers with its status and fee.
     * Every request also carries locale and country_code.
     */
    private Map<String, Object> unnamed(Map<String, Object> req, String uid, Order o) {
        if (req.containsKey("num") && req.containsKey("lat")) {
            return handle(76802, req);
        }
        if (uid != null && req.containsKey("lat") && req.containsKey("lng")) {
            Map<String, Object> ctl = Json.map("addPrice", false, "noAddPrice", true, "userProp", false);
            Map<String, Object> r = Json.map("home_ctl", true, "fast_ctl", true, "fast_btn_tip", false,
                    "corder_ctl", false, "rorder_ctl", ctl, "aorder_ctl", ctl, "redirect_time", 0, "voucher_guide_money", 0);
            r.putAll(Json.obj(Json.write(handle(76802, req).get("result"))));
            return TaxiApi.reply(0, 0, "", r);
        }
        if (req.containsKey("title") && req.containsKey("amount")) {
            return invoice(0, req);
        }
        if (o != null && "special".equals(o.kind)) {
            poll(o);
            Map<String, Object> r = status(o);
            r.putAll(fee(o));
            return TaxiApi.reply(0, 0, "", r);
        }
        java.util.Set<String> own = new java.util.HashSet<String>(req.keySet());
        own.removeAll(java.util.Arrays.asList("country_code", "locale", "clientEnvInfo", "cmd"));
        if (uid != null && req.containsKey("start")) {
            return TaxiApi.reply(0, 0, "", Json.map("orders", history(uid, req)));
        }
        if (uid != null && own.size() == 1) {
            List<Object> orders = new ArrayList<Object>();
            for (Order t : store.ordersOf("special", uid)) {
                if (!owes(t)) continue;
                Map<String, Object> m = status(t);
                m.put("use_car_time", time(t.created));
                m.put("not_pay_fee", fee(t).get("not_pay_fee"));
                m.put("start_loc", Json.map("addr", t.from));
                m.put("end_loc", Json.map("addr", t.to));
                orders.add(m);
            }
            return TaxiApi.reply(0, 0, "", Json.map("orders", orders));
        }
        Map<String, Object> echo = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : req.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String || v instanceof Number || v instanceof Boolean) echo.put(e.getKey(), v);
        }
        if (req.containsKey("lat")) {
            echo.put("count", 5);
        }
        return TaxiApi.reply(0, 0, "", echo);
    }

    /** The passenger's trips, newest first, a page at a time (start, size), each with what the trip list reads of it. */
    private List<Object> history(String uid, Map<String, Object> req) {
        List<Order> all = store.ordersOf("special", uid);
        List<Object> orders = new ArrayList<Object>();
        int start = (int) Json.num(req, "start", 0), size = (int) Json.num(req, "size", 10);
        for (int k = all.size() - 1 - start; k >= 0 && orders.size() < size; k--) {
            Order t = all.get(k);
            Map<String, Object> m = status(t);
            Map<String, Object> f = fee(t);
            int type = (int) Json.num(t.request, "order_type", 1);
            long booked = (long) Json.num(t.request, "order_time", 0);
            m.put("order_type", type);
            m.put("order_time", time(type == 2 && booked > 0 ? booked : t.created));
            m.put("publish_time", time(t.created));
            m.put("accept_time", time(t.acceptedAt));
            m.put("service_time", time(t.aboardAt));
            m.put("cur_time", time(System.currentTimeMillis()));
            m.put("start_loc", Json.map("addr", t.from, "lat", t.flat, "lng", t.flng));
            m.put("end_loc", Json.map("addr", t.to, "lat", t.tlat, "lng", t.tlng));
            m.put("car_no", t.carNo);
            m.put("car_desc", m.get("cdesc"));
            m.put("dcode", m.get("dmob_code"));
            m.put("cid", Json.num(t.request, "city_id", 0));
            m.put("product_id", t.productId);
            m.put("product_desc", Json.str(t.request, "product_name"));
            m.put("timeout", 120);
            m.put("total_fee", f.get("totoal_fee"));
            m.put("actual_fee", f.get("actual_fee"));
            m.put("paied_fee", t.paid);
            m.put("cupon_id", f.get("cupon_id"));
            m.put("cupon_val", f.get("cupon_fee"));
            m.put("distance", f.get("distance"));
            m.put("time_span", f.get("time_usage"));
            m.put("voice_url", "");
            // rated: 0 a good rating, 1 a poor one; -1 not rated yet
            m.put("star", t.star);
            m.put("comment", t.star == 0 ? -1 : t.star >= 4 ? 0 : 1);
            m.put("comment_desc", t.comment);
            m.put("cancel_desc", Json.str(t.request, "cancel_desc"));
            orders.add(m);
        }
        return orders;
    }

    /** A time as the special-car API writes it; none for a time not reached. */
    private static String time(long ms) {
        return ms > 0 ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(ms)) : null;
    }

    /** An invoice applied for the trips named ("A#B"): each is recorded with the title and leaves the invoiceable balance. */
    private Map<String, Object> invoice(int cmd, Map<String, Object> req) {
        String ids = Json.str(req, "invoiceIds");
        for (String id : (ids != null ? ids : "").split("#")) {
            Order t = store.order(id);
            if (t == null) continue;
            t.request.put("invoice", Json.str(req, "title"));
            server.taxi.record(t, "invoice " + Json.str(req, "title") + " " + req.get("amount"));
        }
        return TaxiApi.reply(cmd, 0, "", null);
    }

    /** What the passenger paid for special-car trips not yet on an invoice. */
    private double invoiceable(String uid) {
        double sum = 0;
        for (Order t : store.ordersOf("special", String.valueOf(uid))) {
            if (!t.request.containsKey("invoice")) sum += t.paid;
        }
        return sum;
    }

    /** A finished or cancelled order with fare still owed. */
    private static boolean owes(Order t) {
        return (t.status == DONE || t.status == CANCELLED && t.fee > 0) && t.paid < (t.fee > 0 ? t.fee : Store.fare(t));
    }

    private Map<String, Object> sendOrder(int cmd, Map<String, Object> req, User user) {
        String pid = user != null ? user.pid : Json.str(req, "uid");
        for (Order t : store.ordersOf("special", pid)) {
            if (owes(t)) return TaxiApi.reply(cmd, 11007, "an earlier trip is not paid", null);
        }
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
        m.put("carLat", at[0]);
        m.put("carLng", at[1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> fee(Order o) {
        // a cancelled order costs what its cancel cost (nothing when free)
        double total = o.fee > 0 || o.status == CANCELLED ? o.fee : Store.fare(o);
        // the voucher chosen for the order (one of the passenger's) lowers what is to be paid
        double coupon = 0;
        for (Object v : vouchers(o.pid)) {
            if (String.valueOf(((Map<?, ?>) v).get("vid")).equals(o.voucherId)) coupon = Math.min(total, Json.num((Map<String, Object>) v, "value", 0));
        }
        double actual = Math.round((total - coupon) * 100) / 100.0;
        double notPaid = o.status == PAID ? 0 : actual - o.paid;
        return Json.map("totoal_fee", total, "cupon_fee", coupon, "actual_fee", actual, "cupon_id", o.voucherId,
                "vouchers", vouchers(o.pid), "time_usage",
                o.finishedAt > o.aboardAt && o.aboardAt > 0 ? (o.finishedAt - o.aboardAt) / 60000.0 : 0.0,
                "distance", Math.round(Store.distanceKm(o) * 10) / 10.0, "paied_fee", o.paid, "returned_fee", 0.0,
                "not_pay_fee", notPaid, "need_pay_again", notPaid > 0 ? 1 : 0, "support_coupon", 0, "can_alipay", 1,
                "feed_items", Json.list("Fare#/#" + total), "final_items", Json.list("To pay#/#" + notPaid),
                // the passenger's bound card as kept (its last digits, or masked), which the card channel offers
                "card_number", cardsOf(o.pid).isEmpty() ? null : ((Map<?, ?>) cardsOf(o.pid).get(0)).get("card_number"));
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

    /** The fare of the order's car type for no distance. */
    private double baseFare(Order o) {
        return Math.round(15 * (1 + (Math.max(o.productId, 1) - 1) * 0.5) * 100) / 100.0;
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
    /** Cards applied for, with the code sent, by passenger. */
    private final Map<String, Map<String, Object>> pendingCodes = new java.util.concurrent.ConcurrentHashMap<String, Map<String, Object>>();
    /** Cards bound, by passenger. */
    private final Map<String, List<Object>> cards = new java.util.concurrent.ConcurrentHashMap<String, List<Object>>();

    /**
     * Binds the card of the request as the passenger's card of the kind (1 UnionPay, bound with a code; 8 international).
     * A request sent sealed ("safe" 1) carries the number and the bank encrypted with a key whose private half this
     * server does not hold: the card is kept with no bank and its number masked whole.
     */
    private void bindCard(String uid, Map<String, Object> req, int type) {
        boolean sealed = Json.num(req, "safe", 0) == 1;
        String number = sealed ? "" : digits(Json.str(req, "card_number"));
        String shown = sealed ? "****" : number.length() >= 4 ? number.substring(number.length() - 4) : number;
        List<Object> l = cards.get(String.valueOf(uid));
        if (l == null) {
            l = new ArrayList<Object>();
            cards.put(String.valueOf(uid), l);
        }
        l.clear();
        Map<String, Object> bank = sealed ? Json.map("name", "", "code", "") : bankOf(number);
        l.add(Json.map("type", type, "status", 1,
                "bname", !sealed && Json.str(req, "bname") != null ? Json.str(req, "bname") : bank.get("name"),
                "bcode", !sealed && Json.str(req, "bcode") != null ? Json.str(req, "bcode") : bank.get("code"),
                "blogo", "", "card_number", shown, "card_img", ""));
    }

    private List<Object> cardsOf(String uid) {
        List<Object> l = cards.get(String.valueOf(uid));
        return l != null ? l : Json.list();
    }

    private static final String[][] BANKS = {{"4", "VISA", "Visa"}, {"5", "MASTER", "MasterCard"}, {"6", "UNION", "UnionPay"}, {"3", "JCB", "JCB"}};

    /** The banks, each with a logo that this server serves. */
    private List<Object> banks() {
        List<Object> l = new ArrayList<Object>();
        for (String[] b : BANKS) {
            l.add(Json.map("name", b[2], "code", b[1], "logo", "http://127.0.0.1:" + server.httpPort() + "/share/bank_" + b[1] + ".png", "pre_auth", 0,
                    "required_fields", Json.list("card_cvv", "card_expiry_date"), "bg_img", "", "card_type", "6".equals(b[0]) ? 1 : 2));
        }
        return l;
    }

    /** The bank a card number belongs to, from its first digit. */
    private static Map<String, Object> bankOf(String number) {
        for (String[] b : BANKS) {
            if (number.startsWith(b[0])) return Json.map("name", b[2], "code", b[1]);
        }
        return Json.map("name", "Bank", "code", "BANK");
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** The check digit test card numbers pass. */
    private static boolean luhn(String number) {
        int sum = 0;
        boolean dbl = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }
}
