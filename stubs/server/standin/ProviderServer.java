/*
 * Stand-in for the internet provider's account server, which cannot be had here (see README.md,
 * "Stand-ins"). Plain JDK HTTP server on 127.0.0.1; state in memory, seeded by seed(); every reply
 * is computed from that state and the request. It also answers the directions requests that the
 * app sends to the public directions service, reached through the JVM's HTTP proxy setting.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProviderServer {

    public static final int PORT = 7799;
    static final String BASE = "/billing/user/androidcontroller/android/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    public static class User {
        public String uname, pass, uid, cid, name, fname, mobile, mobile1, email, email1, datatype, sts;
        public String wallet, fupBalance, pkgid, subid, expiration, lastRenew, ipadr, protocol, lastLogoff;
        public String lat = "", lon = "";
        String authHash, code;
    }

    public static class Invoice {
        public String id, uid, branch, dateadded, expire;
        public double amount, paid;

        String status() {
            return paid >= amount ? "3" : paid > 0 ? "2" : "1";
        }
    }

    public static class Plan {
        public String id, name, uprate, downrate, fuplimit;
        public double price;
        public final List<Plan> subs = new ArrayList<>();

        Plan(String id, String name, double price) {
            this.id = id; this.name = name; this.price = price;
        }
    }

    public static class Complaint {
        public String uid, maintype, subtype, comment, date, sts;
    }

    public static class Session {
        String uid;
        LocalDate login;
        long down, up;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Invoice> invoices = new LinkedHashMap<>();
    public final Map<String, Plan> packages = new LinkedHashMap<>();
    public final Map<String, Plan> topups = new LinkedHashMap<>();
    public final Map<String, Plan> complaintTypes = new LinkedHashMap<>();
    public final List<Complaint> complaints = new ArrayList<>();
    public final List<Session> sessions = new ArrayList<>();
    public final Map<String, Map<String, String>> connectionRequests = new LinkedHashMap<>();
    public final List<String[]> staff = new ArrayList<>();
    /** The last request of each action, as received: a run can see what the app sent. */
    public final Map<String, Map<String, String>> lastRequest = new LinkedHashMap<>();
    /** The query string (the part a URL log holds) of each action's last request. */
    public final Map<String, String> lastQuery = new LinkedHashMap<>();

    private HttpServer http;

    public static void main(String[] args) throws IOException {
        ProviderServer server = new ProviderServer();
        server.start();
        server.printUsers();
    }

    public ProviderServer() {
        seed();
    }

    public ProviderServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public void printUsers() {
        System.out.println("Stand-in server on 127.0.0.1:" + PORT + "; it accepts these users:");
        for (User u : users.values()) {
            System.out.println("  " + u.uname + " / " + u.pass + " (datatype " + u.datatype + ")");
        }
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(users, invoices, packages, topups, complaintTypes, connectionRequests, lastRequest, lastQuery)) {
            m.clear();
        }
        complaints.clear();
        sessions.clear();
        staff.clear();
        seed();
    }

    void seed() {
        user("ravi", "ravi123", "101", "Ravi Kumar", "Ravi", "9800000001", "1", "1", "2", "21");
        user("meena", "meena123", "102", "Meena Iyer", "Meena", "9800000002", "0", "0", "1", "11");
        invoice("5001", "101", 800, 800, "2026-10-01", "2026-11-01");
        invoice("5002", "101", 800, 0, "2026-11-01", "2026-12-01");
        invoice("5003", "101", 1400, 400, "2026-12-01", "2027-03-01");
        invoice("5004", "102", 500, 0, "2026-12-01", "2027-01-01");
        Plan basic = plan(packages, "1", "Basic 20", 0);
        basic.uprate = "5 Mbps"; basic.downrate = "20 Mbps"; basic.fuplimit = "100 GB";
        plan(basic.subs, "11", "1 month", 500);
        plan(basic.subs, "12", "3 months", 1400);
        Plan home = plan(packages, "2", "Home 50", 0);
        home.uprate = "10 Mbps"; home.downrate = "50 Mbps"; home.fuplimit = "300 GB";
        plan(home.subs, "21", "1 month", 800);
        plan(home.subs, "22", "6 months", 4500);
        plan(topups, "31", "10 GB", 100);
        plan(topups, "32", "25 GB", 220);
        plan(plan(complaintTypes, "1", "No connection", 0).subs, "11", "Cable cut", 0);
        plan(complaintTypes.get("1").subs, "12", "Router down", 0);
        plan(plan(complaintTypes, "2", "Slow speed", 0).subs, "21", "Peak hours", 0);
        plan(complaintTypes.get("2").subs, "22", "All day", 0);
        complaint("101", "1", "11", "Line cut near the gate", "2026-11-20", "0");
        complaint("101", "2", "21", "Slow in the evening", "2026-12-08", "2");
        session("101", "2026-12-01", 1_572_864_000L, 209_715_200L);
        session("101", "2026-12-03", 734_003_200L, 104_857_600L);
        session("101", "2026-12-10", 2_147_483_648L, 314_572_800L);
        session("102", "2026-12-02", 524_288_000L, 52_428_800L);
        staff.add(new String[] { "Suresh", "12.9716", "77.5946" });
        staff.add(new String[] { "Anil", "12.9352", "77.6245" });
        Map<String, String> request = new LinkedHashMap<>();
        request.put("cname", "Kiran Rao");
        request.put("status", "Installed");
        connectionRequests.put("REF100", request);
    }

    private void user(String uname, String pass, String uid, String name, String fname, String mobile,
            String datatype, String sts, String pkgid, String subid) {
        User u = new User();
        u.uname = uname; u.pass = pass; u.uid = uid; u.cid = "1"; u.name = name; u.fname = fname;
        u.mobile = mobile; u.mobile1 = "98100" + uid; u.email = uname + "@example.com";
        u.email1 = uname + ".home@example.com"; u.datatype = datatype; u.sts = sts; u.wallet = "250.00";
        u.fupBalance = "42.5 GB"; u.pkgid = pkgid; u.subid = subid; u.expiration = "2027-01-15";
        u.lastRenew = "2026-12-15"; u.ipadr = "100.64.0." + uid.substring(2); u.protocol = "PPPoE";
        u.lastLogoff = "2026-12-16 22:10";
        users.put(uname, u);
    }

    private void invoice(String id, String uid, double amount, double paid, String added, String expire) {
        Invoice i = new Invoice();
        i.id = id; i.uid = uid; i.amount = amount; i.paid = paid; i.branch = "Main";
        i.dateadded = added; i.expire = expire;
        invoices.put(id, i);
    }

    private static Plan plan(Map<String, Plan> into, String id, String name, double price) {
        Plan p = new Plan(id, name, price);
        into.put(id, p);
        return p;
    }

    private static void plan(List<Plan> into, String id, String name, double price) {
        into.add(new Plan(id, name, price));
    }

    private void complaint(String uid, String main, String sub, String comment, String date, String sts) {
        Complaint c = new Complaint();
        c.uid = uid; c.maintype = main; c.subtype = sub; c.comment = comment; c.date = date; c.sts = sts;
        complaints.add(c);
    }

    private void session(String uid, String day, long down, long up) {
        Session s = new Session();
        s.uid = uid; s.login = LocalDate.parse(day); s.down = down; s.up = up;
        sessions.add(s);
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String type = "application/json";
        String body;
        int code = 200;
        if (path.equals("/maps/api/directions/xml")) {
            type = "application/xml";
            body = directions(q.get("origin"), q.get("destination"));
        } else if (path.startsWith(BASE)) {
            String acode = path.substring(BASE.length());
            lastRequest.put(acode, q);
            lastQuery.put(acode, String.valueOf(ex.getRequestURI().getRawQuery()));
            if (acode.equals("pg_request")) {
                type = "text/html";
                body = paymentPage(q);
            } else {
                Map<String, Object> reply = action(acode, q);
                body = reply == null ? "not found" : json(List.of(reply));
                code = reply == null ? 404 : 200;
            }
        } else {
            body = "not found";
            code = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    // ---------------------------------------------------------------- actions

    synchronized Map<String, Object> action(String acode, Map<String, String> q) {
        Map<String, Object> r = new LinkedHashMap<>();
        User u = null;
        for (User each : users.values()) {
            if (each.uid.equals(q.get("uid")) && each.cid.equals(q.get("cid"))) {
                u = each;
            }
        }
        switch (acode) {
            case "login": {
                User l = users.get(q.getOrDefault("uname", ""));
                if (l == null || !l.pass.equals(q.get("pass"))) {
                    return error(r, "201");
                }
                l.authHash = Long.toHexString(Double.doubleToLongBits(Math.random()));
                l.code = Long.toHexString(System.nanoTime());
                r.put("uid", l.uid);
                r.put("cid", l.cid);
                r.put("auth_hash", l.authHash);
                r.put("code", l.code);
                r.put("username", l.uname);
                r.put("usr_username", l.name);
                r.put("datatype", l.datatype);
                return success(r);
            }
            case "reset_pass": {
                User l = users.get(q.getOrDefault("uname", ""));
                if (l == null || !l.mobile.equals(q.get("mobile"))) {
                    return error(r, "203");
                }
                System.out.println("SMS to " + l.mobile + ": your password is " + l.pass);
                return success(r);
            }
            case "new_connection": {
                Map<String, String> request = new LinkedHashMap<>(q);
                request.put("status", "Pending");
                connectionRequests.put(q.getOrDefault("referal", ""), request);
                return success(r);
            }
            case "connection_stat": {
                Map<String, String> request = connectionRequests.get(q.getOrDefault("referal", ""));
                if (request == null) {
                    return error(r, "201");
                }
                r.put("connection_status", request.get("status"));
                return success(r);
            }
            case "paid_status":
            case "unpaid_status": {
                String key = acode.equals("paid_status") ? "paid_invoice_list_view" : "unpaid_invoice_list_view";
                Invoice i = invoices.get(q.getOrDefault("invno", ""));
                if (i == null) {
                    return error(r, "203");
                }
                r.put(key, json(List.of(invoiceView(i))));
                return success(r);
            }
            case "complaint_mainlist": {
                r.put("complaint_main_type", items(complaintTypes.values()));
                return success(r);
            }
        }
        if (u == null) {
            // every other action belongs to a logged-in user: uid and cid name one
            return error(r, "202");
        }
        switch (acode) {
            case "contact_info": {
                Map<String, Object> m = new LinkedHashMap<>();
                Plan pkg = packages.get(u.pkgid);
                m.put("id", u.uid); m.put("acno", u.uid); m.put("uname", u.uname); m.put("name", u.name);
                m.put("fname", u.fname); m.put("sts", u.sts); m.put("ac_status", u.sts.equals("1") ? "Active" : "Inactive");
                m.put("mobile", u.mobile); m.put("mobile1", u.mobile1); m.put("email", u.email); m.put("email1", u.email1);
                m.put("walletcredit", u.wallet); m.put("fupcurbal", u.fupBalance); m.put("pkgname", pkg.name);
                m.put("subpkg", find(pkg.subs, u.subid).name); m.put("expiration", u.expiration);
                m.put("last_renew", u.lastRenew); m.put("ipadr", u.ipadr);
                r.put("user_list", m);
                return success(r);
            }
            case "radius_info": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ipadr", u.ipadr); m.put("protocol", u.protocol); m.put("lastlogoff", u.lastLogoff);
                r.put("user_list", m);
                return success(r);
            }
            case "change_pass": {
                if (!q.getOrDefault("pass", "").equals(q.get("repass")) || q.get("pass").isEmpty()) {
                    return error(r, "203");
                }
                if (!q.getOrDefault("psessid", "").equals(u.authHash)) {
                    return error(r, "202");
                }
                u.pass = q.get("pass");
                return success(r);
            }
            case "paid_list":
            case "unpaid_list": {
                boolean paid = acode.equals("paid_list");
                List<Object> list = new ArrayList<>();
                for (Invoice i : invoices.values()) {
                    if (i.uid.equals(u.uid) && i.status().equals("3") == paid) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", i.id); m.put("expire", i.expire);
                        m.put("finalamount", money(i.amount)); m.put("cubal", money(i.amount - i.paid));
                        list.add(m);
                    }
                }
                r.put(paid ? "paid_invoice_list" : "unpaid_invoice_list", list);
                return success(r);
            }
            case "invoice_user": {
                Invoice i = invoices.get(q.getOrDefault("invno", ""));
                if (i == null || !i.uid.equals(u.uid)) {
                    return error(r, "203");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uname", u.uname); m.put("invid", i.id); m.put("sts", i.status());
                m.put("finalinv", money(i.amount)); m.put("paidamt", money(i.paid));
                m.put("current_bal", money(i.amount - i.paid)); m.put("cubal", money(i.amount - i.paid));
                m.put("inv_date", i.dateadded); m.put("renew_date", i.expire);
                r.put("invoice_list", m);
                return success(r);
            }
            case "getpackage_list":
            case "gettopup_list": {
                List<Object> list = new ArrayList<>();
                for (Plan p : (acode.equals("getpackage_list") ? packages : topups).values()) {
                    list.add(Map.of("id", p.id, "pkgname", p.name));
                }
                r.put("package_list", list);
                return success(r);
            }
            case "getsubpackage_list": {
                Plan p = packages.get(q.getOrDefault("pkgid", ""));
                if (p == null) {
                    return error(r, "203");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("pkgname", p.name); m.put("uprate", p.uprate); m.put("downrate", p.downrate);
                m.put("fuplimit", p.fuplimit);
                r.put("pkg_obj", m);
                r.put("sub_package_list", items(p.subs));
                return success(r);
            }
            case "package_amount": {
                Plan p = packages.get(q.getOrDefault("pid", q.getOrDefault("pkgid", "")));
                Plan sub = p == null ? null : find(p.subs, q.get("sid"));
                if (sub == null) {
                    return error(r, "203");
                }
                r.put("inv_cal", amounts(sub.price));
                return success(r);
            }
            case "topup_amount": {
                Plan t = topups.get(q.getOrDefault("topupid", ""));
                if (t == null) {
                    return error(r, "203");
                }
                r.put("package_list", amounts(t.price));
                return success(r);
            }
            case "traffic_list": {
                LocalDate from, to;
                try {
                    from = LocalDate.parse(q.getOrDefault("fromdate", ""), DAY);
                    to = LocalDate.parse(q.getOrDefault("todate", ""), DAY);
                } catch (RuntimeException e) {
                    return error(r, "203");
                }
                List<Object> list = new ArrayList<>();
                for (Session s : sessions) {
                    if (s.uid.equals(u.uid) && !s.login.isBefore(from) && !s.login.isAfter(to)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("uname", u.uname); m.put("acno", u.uid); m.put("pkgid", u.pkgid);
                        m.put("login_date", s.login.toString()); m.put("logout_date", s.login.plusDays(1).toString());
                        m.put("download_data", String.valueOf(s.down)); m.put("upload_data", String.valueOf(s.up));
                        m.put("ipadr", u.ipadr); m.put("accounttype", u.protocol);
                        list.add(m);
                    }
                }
                if (list.isEmpty()) {
                    return error(r, "201");
                }
                r.put("traffic_report", list);
                return success(r);
            }
            case "complaint_sublist": {
                Plan type = complaintTypes.get(q.getOrDefault("maintype", ""));
                if (type == null) {
                    return error(r, "203");
                }
                r.put("complaint_sub_type", items(type.subs));
                return success(r);
            }
            case "complaint_save": {
                Plan type = complaintTypes.get(q.getOrDefault("maintype", ""));
                if (type == null || find(type.subs, q.get("subtype")) == null) {
                    return error(r, "203");
                }
                complaint(u.uid, type.id, q.get("subtype"), q.getOrDefault("comment", ""),
                        LocalDate.now().toString(), "1");
                // the word the complaint screen checks
                r.put("status", "sucess");
                return r;
            }
            case "complaint_list": {
                List<Object> list = new ArrayList<>();
                for (Complaint c : complaints) {
                    if (c.uid.equals(u.uid)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("username", u.uname); m.put("dad", c.date); m.put("sts", c.sts);
                        m.put("sub_type", find(complaintTypes.get(c.maintype).subs, c.subtype).name);
                        list.add(m);
                    }
                }
                r.put("complaint_list", list);
                return success(r);
            }
            case "location_update": {
                try {
                    Double.parseDouble(q.get("lat"));
                    Double.parseDouble(q.get("lon"));
                } catch (RuntimeException e) {
                    return error(r, "203");
                }
                u.lat = q.get("lat");
                u.lon = q.get("lon");
                return success(r);
            }
            case "tracking_emp": {
                List<Object> list = new ArrayList<>();
                for (String[] s : staff) {
                    list.add(Map.of("name", s[0], "lat", s[1], "lon", s[2]));
                }
                r.put("emp_list", list);
                return success(r);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> invoiceView(Invoice i) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (User each : users.values()) {
            if (each.uid.equals(i.uid)) {
                m.put("uname", each.uname);
            }
        }
        m.put("id", i.id); m.put("status", i.status()); m.put("finalamount", money(i.amount));
        m.put("branch", i.branch); m.put("finalcredit", money(i.paid)); m.put("cubal", money(i.amount - i.paid));
        m.put("dateadded", i.dateadded); m.put("expire", i.expire);
        return m;
    }

    /** A price with service tax 14 %, Swachh Bharat 0.5 % and Krishi Kalyan 0.5 %. */
    static Map<String, Object> amounts(double price) {
        double service = price * 0.14, swachh = price * 0.005, krishi = price * 0.005;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pkg_amt", money(price));
        m.put("total_service_tax", money(service));
        m.put("swatch_bharath", money(swachh));
        m.put("krisi_kalyan", money(krishi));
        m.put("final_amt", money(price + service + swachh + krishi));
        return m;
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static List<Object> items(Iterable<Plan> plans) {
        List<Object> list = new ArrayList<>();
        for (Plan p : plans) {
            list.add(Map.of("id", p.id, "name", p.name));
        }
        return list;
    }

    static Plan find(List<Plan> plans, String id) {
        for (Plan p : plans) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    static Map<String, Object> success(Map<String, Object> r) {
        r.put("status", "success");
        return r;
    }

    static Map<String, Object> error(Map<String, Object> r, String code) {
        r.put("status", "error");
        r.put("error_code", code);
        return r;
    }

    // ---------------------------------------------------------------- payment page and directions

    /** The gateway's page: it lists what was asked and takes no payment. */
    String paymentPage(Map<String, String> q) {
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!e.getKey().equals("x8o02m92829382a1l07")) {
                rows.append("<tr><td>").append(html(e.getKey())).append("</td><td>")
                        .append(html(e.getValue())).append("</td></tr>");
            }
        }
        return "<html><body><h2>Payment request</h2><table>" + rows
                + "</table><p>Status: unpaid. This stand-in gateway takes no payment.</p></body></html>";
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A route of two steps: north or south to the destination's latitude, then east or west. */
    static String directions(String origin, String destination) {
        // Unlike the public directions service, which routes along roads and gives each step a
        // distance, a duration and instructions, this answers every parsable request with status
        // OK and one leg of two straight steps that meet at the corner point c, which has the
        // destination's latitude and the origin's longitude. For origin "12.97,77.59" and
        // destination "12.93,77.62", the steps run from (12.97, 77.59) to (12.93, 77.59) and then
        // to (12.93, 77.62). An origin or destination that is missing, or is not two
        // comma-separated numbers, throws here, whereas the public service reports a bad location
        // through the status in its reply.
        String[] o = origin.split(","), d = destination.split(",");
        double[] a = { Double.parseDouble(o[0]), Double.parseDouble(o[1]) };
        double[] c = { Double.parseDouble(d[0]), Double.parseDouble(o[1]) };
        double[] b = { Double.parseDouble(d[0]), Double.parseDouble(d[1]) };
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><leg>"
                + step(a, c) + step(c, b) + "</leg></route></DirectionsResponse>\n";
    }

    static String step(double[] from, double[] to) {
        // Each step's polyline holds only three points: its two ends and their midpoint. The
        // public service's polyline follows the road with as many points as the road needs.
        double[] mid = { (from[0] + to[0]) / 2, (from[1] + to[1]) / 2 };
        return "<step><start_location>" + latLng(from) + "</start_location><polyline><points>"
                + html(encode(new double[][] { from, mid, to })) + "</points></polyline><end_location>"
                + latLng(to) + "</end_location></step>";
    }

    static String latLng(double[] p) {
        return "<lat>" + p[0] + "</lat><lng>" + p[1] + "</lng>";
    }

    /** The encoded polyline format: zigzag deltas of 1e-5 degrees, 5 bits a character. */
    static String encode(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[] { lat - lastLat, lng - lastLng }) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- JSON

    static String json(Object v) {
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(json(o));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : String.valueOf(v).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
