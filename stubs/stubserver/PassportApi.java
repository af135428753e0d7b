/*
 * Stand-in server (stubs/stubserver): stands in for the passport API (/passport/<method>, body
 * "q=<json>&sig=<signature>"). Replies carry errno 0 on success, with the code, ticket or tticket
 * that the call asks for.
 */
package stubserver;

import java.util.Map;

import stubserver.Store.User;

final class PassportApi {

    private final StubServer server;
    private final Store store;

    PassportApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    Map<String, Object> handle(String method, Map<String, Object> q) {
        String m = method == null || method.isEmpty() || method.equals("/") ? guess(q) : method;
        if (m.endsWith("smsMt")) { // send a login code by SMS
            String cell = Json.str(q, "cell");
            if (cell == null || cell.isEmpty() || "null".equals(cell)) return err(1, "cell missing");
            server.log("login code for " + cell + ": " + store.issueCode(cell));
            return Json.map("errno", 0, "error", "", "code", "0");
        }
        if (m.endsWith("getloginsms")) { // the passenger sends the code up by SMS
            String phone = Json.str(q, "phone");
            if (phone == null || phone.isEmpty()) return err(1, "phone missing");
            String code = store.issueCode(phone);
            return Json.map("errno", 0, "error", "", "code", "0", "content", code, "target_number", "10690000");
        }
        if (m.endsWith("getTTicket")) {
            User u = store.byTicket(Json.str(q, "ticket"));
            if (u == null) return err(2, "ticket invalid");
            u.tticket = "tt" + Long.toHexString(store.next() * 7919L) + u.idx;
            return Json.map("errno", 0, "error", "", "tticket", u.tticket);
        }
        if (m.endsWith("sms")) { // log in with the code
            String cell = Json.str(q, "cell");
            if (!store.takeCode(cell, Json.str(q, "code"))) return err(3, "wrong code");
            User u = store.login(cell);
            u.ticket = "tk" + Long.toHexString(store.next() * 104729L) + u.idx;
            return Json.map("errno", 0, "error", "", "ticket", u.ticket);
        }
        return Json.map("errno", 0, "error", "");
    }

    /** Tells the call from its fields when the address does not name it. */
    private static String guess(Map<String, Object> q) {
        if (q.containsKey("phone")) return "/getloginsms";
        if (q.containsKey("cell") && q.containsKey("code")) return "/login/sms";
        if (q.containsKey("cell")) return "/user/smsMt";
        if (q.containsKey("ticket")) return "/login/getTTicket";
        return "";
    }

    private static Map<String, Object> err(int errno, String error) {
        return Json.map("errno", errno, "error", error);
    }
}
