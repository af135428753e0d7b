/*
 * Stand-in server (stubs/stubserver): the state the stand-in for the app's servers keeps in memory
 * (users, the login codes and tokens it issued, taxi, special-car and drive orders, vouchers, the remark pieces sent).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    /** A passenger account, keyed by its mobile number without the area code. */
    public static final class User {
        public String pid;
        public long idx;
        public String mob;
        public String countryCode = "86";
        public String name = "";
        public String token;
        public String ticket;
        public String tticket;
        public String driveToken;
        /** Taxi vouchers given with the account. */
        public final List<Map<String, Object>> vouchers = new ArrayList<Map<String, Object>>();
    }

    /** An order of any of the three lines of business; status numbers are per line. */
    public static final class Order {
        public String kind;
        public String oid;
        public String pid;
        public String from = "";
        public String to = "";
        public double flat, flng, tlat, tlng;
        public int extra;
        public String city = "";
        public long created = System.currentTimeMillis();
        public long acceptedAt, arrivedAt, aboardAt, finishedAt;
        public int status;
        public int polls;
        public boolean nearbyPushed;
        public String did;
        public String driverName;
        public String driverMob;
        public String carNo;
        public double fee;
        public double paid;
        /** When the fee was paid (epoch ms), set with paid; 0 while unpaid. */
        public long paidAt;
        public int payStatus;
        public int star;
        public String comment;
        public int productId;
        public String voucherId;
        public double voucherValue;
        public Map<String, Object> request = new LinkedHashMap<String, Object>();
    }

    /** Ids start from a number of this run, so ids kept by the app from an earlier run are not known. */
    private final AtomicLong seq = new AtomicLong((System.currentTimeMillis() / 1000 % 100000) * 1000);
    private final Random random = new Random();
    public final Map<String, User> usersByMob = new LinkedHashMap<String, User>();
    public final Map<String, String> codes = new LinkedHashMap<String, String>();
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    public final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    /** Remark pieces in the order first sent; a piece's id as a special-car tag is the bit of its place. */
    public final List<String> remarks = new ArrayList<String>();

    public long next() {
        return seq.incrementAndGet();
    }

    /** Strips an area code ("86#138..." or "+86#138...") to the plain number. */
    public static String plainMob(String mob) {
        if (mob == null) return "";
        int i = mob.indexOf('#');
        return i >= 0 ? mob.substring(i + 1) : mob;
    }

    public static String areaCode(String mob) {
        if (mob == null) return "86";
        int i = mob.indexOf('#');
        return i > 0 ? mob.substring(0, i).replace("+", "") : "86";
    }

    /** Issues a new login code for a mobile number; only the last code issued is accepted. */
    public synchronized String issueCode(String mob) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(plainMob(mob), code);
        return code;
    }

    public synchronized String lastCode(String mob) {
        return codes.get(plainMob(mob));
    }

    /** True when the code is the one last issued to the number; a code is used once. */
    public synchronized boolean takeCode(String mob, String code) {
        String want = codes.get(plainMob(mob));
        if (want != null && want.equals(code)) {
            codes.remove(plainMob(mob));
            return true;
        }
        return false;
    }

    /** The account of a number, created on its first login; each login issues a new token. */
    public synchronized User login(String mob) {
        String plain = plainMob(mob);
        User u = usersByMob.get(plain);
        if (u == null) {
            u = new User();
            u.idx = next();
            u.pid = "p" + u.idx;
            u.mob = plain;
            u.countryCode = areaCode(mob);
            long now = System.currentTimeMillis();
            for (int k = 1; k <= 2; k++) {
                u.vouchers.add(Json.map("vid", "v" + u.idx + k, "value", 5 * k, "condition", 10 * k, "title", (5 * k) + " off",
                        "desc", "For fares from " + (10 * k), "startline", now, "deadline", now + 30L * 86400000L,
                        "state", 0, "useState", 0, "vtype", 1, "icon", ""));
            }
            usersByMob.put(plain, u);
        }
        u.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(u.idx);
        return u;
    }

    /** Issues the account's designated-driver token, kept apart from its taxi token. */
    public synchronized String issueDriveToken(User u) {
        u.driveToken = "d" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(u.idx);
        return u.driveToken;
    }

    public synchronized User byMob(String mob) {
        return usersByMob.get(plainMob(mob));
    }

    public synchronized User byPid(String pid) {
        if (pid == null) return null;
        for (User u : usersByMob.values()) {
            if (pid.equals(u.pid) || pid.equals(String.valueOf(u.idx))) return u;
        }
        return null;
    }

    public synchronized User byToken(String token) {
        if (token == null) return null;
        for (User u : usersByMob.values()) {
            if (token.equals(u.token) || token.equals(u.driveToken)) return u;
        }
        return null;
    }

    public synchronized User byTicket(String ticket) {
        if (ticket == null) return null;
        for (User u : usersByMob.values()) {
            if (ticket.equals(u.ticket) || ticket.equals(u.tticket)) return u;
        }
        return null;
    }

    public synchronized Order newOrder(String kind, String pid) {
        Order o = new Order();
        o.kind = kind;
        long n = next();
        // drive order ids are numbers on the wire
        o.oid = "drive".equals(kind) ? String.valueOf(n) : kind.charAt(0) + String.valueOf(n);
        o.pid = pid;
        orders.put(o.oid, o);
        return o;
    }

    public synchronized Order order(String oid) {
        return oid == null ? null : orders.get(oid);
    }

    /** The newest order a driver took, or null. */
    public synchronized Order orderByDriver(String did) {
        Order last = null;
        for (Order o : orders.values()) {
            if (did != null && did.equals(o.did)) last = o;
        }
        return last;
    }

    /** The newest order of a kind for a passenger, or null. */
    public synchronized Order lastOrder(String kind, String pid) {
        Order last = null;
        for (Order o : orders.values()) {
            if (o.kind.equals(kind) && (pid == null || pid.equals(o.pid))) last = o;
        }
        return last;
    }

    public synchronized List<Order> ordersOf(String kind, String pid) {
        List<Order> l = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (o.kind.equals(kind) && (pid == null || pid.equals(o.pid))) l.add(o);
        }
        return l;
    }

    /**
     * The remark pieces of an order, sent with it or added later: the taxi's tags (remark) and typed remark
     * (customremark); the special car's tags by their bits (remark_ids, at first remarkIds) and typed remark
     * (user_remark, at first userRemark). Commas of either width part the pieces.
     */
    public synchronized List<String> remarksOf(Order o) {
        Map<String, Object> r = o.request;
        List<String> sent = new ArrayList<String>();
        for (String key : new String[] {"remark", "customremark", r.containsKey("user_remark") ? "user_remark" : "userRemark"}) {
            if (r.get(key) != null) sent.addAll(java.util.Arrays.asList(String.valueOf(r.get(key)).split("[,，]")));
        }
        long ids = Json.num(r, r.containsKey("remark_ids") ? "remark_ids" : "remarkIds", 0);
        for (int k = 0; k < remarks.size() && k < 63; k++) {
            if ((ids >> k & 1) == 1) sent.add(remarks.get(k));
        }
        List<String> pieces = new ArrayList<String>();
        for (String p : sent) {
            if (!p.trim().isEmpty() && !pieces.contains(p.trim())) pieces.add(p.trim());
        }
        return pieces;
    }

    /** The ten remark pieces sent most often with the passenger's orders (pid null: everyone's), each given its place. */
    public synchronized List<String> remarksSent(String pid) {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Order o : orders.values()) {
            if (pid != null && !pid.equals(o.pid)) continue;
            for (String p : remarksOf(o)) {
                counts.merge(p, 1, Integer::sum);
                if (!remarks.contains(p)) remarks.add(p);
            }
        }
        List<String> l = new ArrayList<String>(counts.keySet());
        l.sort((a, b) -> counts.get(b) - counts.get(a));
        return new ArrayList<String>(l.subList(0, Math.min(10, l.size())));
    }

    /** The passenger's own remark pieces, less the common ones (everyone's most sent). */
    public synchronized List<String> ownRemarks(String pid) {
        List<String> own = remarksSent(pid);
        own.removeAll(remarksSent(null));
        return own;
    }

    /** Gives an accepted order a driver, made up from the order's own id and start point. */
    public static void assignDriver(Order o) {
        int n = Math.abs(o.oid.hashCode() % 900) + 100;
        o.did = String.valueOf(20000 + n);
        o.driverName = "Driver " + n;
        o.driverMob = "1390000" + String.format("%04d", n);
        o.carNo = "A" + String.format("%05d", n * 37 % 100000);
        o.acceptedAt = System.currentTimeMillis();
    }

    /** Straight-line distance in km between the order's start and end. */
    public static double distanceKm(Order o) {
        if (o.tlat == 0 && o.tlng == 0) return 0;
        double r = 6371.0;
        double dLat = Math.toRadians(o.tlat - o.flat);
        double dLng = Math.toRadians(o.tlng - o.flng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(o.flat)) * Math.cos(Math.toRadians(o.tlat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Fare: a base of 10 and 2.3 a km, plus the passenger's extra, to two decimals. */
    public static double fare(Order o) {
        double f = 10 + 2.3 * distanceKm(o) + o.extra;
        return Math.round(f * 100) / 100.0;
    }

    /** A place named from its coordinates: the same point always gets the same name. */
    public static Map<String, Object> place(double lat, double lng) {
        int block = (int) Math.abs(Math.round(lat * 1000) * 31 + Math.round(lng * 1000)) % 97;
        String name = "Block " + block;
        String address = (block % 20 + 1) + " Road " + (char) ('A' + block % 26);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("name", name);
        m.put("address", address);
        m.put("displayname", name);
        m.put("lat", lat);
        m.put("lng", lng);
        return m;
    }

    /** Places around a point, 150 m apart. */
    public static List<Object> placesAround(double lat, double lng, int n) {
        List<Object> l = new ArrayList<Object>();
        for (int k = 0; k < n; k++) {
            double a = k * 2 * Math.PI / n;
            l.add(place(lat + 0.0015 * Math.sin(a), lng + 0.0015 * Math.cos(a)));
        }
        return l;
    }

    /** A point between the start and the end, t from 0 to 1; the start itself when no end. */
    public static double[] along(Order o, double t) {
        if (o.tlat == 0 && o.tlng == 0) return new double[]{o.flat, o.flng};
        return new double[]{o.flat + (o.tlat - o.flat) * t, o.flng + (o.tlng - o.flng) * t};
    }
}
