// Stand-in for the work-order server, written for tests and local runs (the real back-end can't be had).
// Speaks the framed TCP protocol of ../shared/PROTOCOL.md (sec. 2-6) on 127.0.0.1 and answers the widget's
// SOAP queryLoopCount over HTTP. State lives in memory, loaded from a seed JSON file (stubs/seed.json).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.*;
import org.w3c.dom.*;

public class StandInServer {
    static final Charset GBK = Charset.forName("GBK");
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** Keys of the list rows, in the client's parse order; "#" marks numbers (ListResponse, IOMMobileIptv). */
    static final String IFM_ROW = "address custName custPhone deadline overFlag# phoneNumber tresult status# workId# ratio# "
            + "piaType# rtime isSpeedNoTrue# balkNo custTypeId#";
    static final String IOM_ROW = "overFlag# workId# ratio# phoneNumber adslNo actionType busiName address custName custPhone "
            + "nettypeNew adslNettypeNew rateidNew workType prodName addrDescNew deadline repDate rtime applyDate status# sixFlag#";
    static final String IPTV_ROW = "mosWorkSeq# workId# iptvProdId# iptvNumber iptvPassword iptvChgText iptvChgFlag "
            + "iptvRecycleFlag iptvRecycleText iptvBoxId";
    static final String[] IFM_LISTS = {"", "未签收派修单", "未预约派修单", "未回复派修单", "被驳回派修单", "被催修派修单", "告警中派修单", "快速查询", "已回复派修单"};
    static final String[] IOM_LISTS = {"", "未签收工单", "未预约工单", "未回复工单", "告警工单", "快速查询", "已回复工单"};
    static final String[] PIA_TYPE = {"", "PSTN", "ISDN", "ADSL", "模拟专线"};
    static final String[] IFM_STATUS = {"", "未签收", "已签收", "已退单", "被驳回", "已回复"};
    static final String[] IOM_STATUS = {"未签收", "已签收", "已完工", "已退单"};
    static boolean verbose;

    private final JSONArray users;
    private final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    private final JSONArray configs;
    private final JSONObject defaults;
    private final Map<String, JSONObject> lastReq = new HashMap<>();
    private final Map<String, List<byte[]>> lastAtt = new HashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private int curVersion, minVersion, nextUcId = 1, nextNotifyId = 1;
    private ServerSocket tcp;
    private Thread acceptor;
    private HttpServer http;

    private StandInServer(JSONObject seed) throws Exception {
        users = seed.getJSONArray("users");
        configs = seed.optJSONArray("configs") != null ? seed.getJSONArray("configs") : new JSONArray();
        defaults = seed.optJSONObject("defaults") != null ? seed.getJSONObject("defaults") : new JSONObject();
        curVersion = seed.optInt("curVersion", 1);
        minVersion = seed.optInt("minVersion", 1);
        for (int i = 0; i < configs.length(); i++) nextUcId = Math.max(nextUcId, configs.getJSONObject(i).getInt("id") + 1);
        JSONArray list = seed.getJSONArray("orders");
        for (int i = 0; i < list.length(); i++) addOrder(list.getJSONObject(i));
    }

    // ------------------------------------------------------------------ public API (for tests and main)

    /** Loads the seed and listens on 127.0.0.1 (port 0 = any free port, see tcpPort()/httpPort()). */
    public static StandInServer start(String seedPath, int tcpPort, int httpPort) throws Exception {
        StandInServer s = new StandInServer(new JSONObject(Files.readString(Path.of(seedPath), StandardCharsets.UTF_8)));
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.tcp = new ServerSocket(tcpPort, 50, lo);
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        s.http.createContext("/IFMServiceImp/IFMServiceImp", s::soap);
        s.http.start();
        s.acceptor = new Thread(s::acceptLoop, "standin-accept");
        s.acceptor.setDaemon(true);
        s.acceptor.start();
        return s;
    }

    /** Returns once the port is free again: a socket closed while accept() waits is released by the accepting thread. */
    public void stop() throws InterruptedException {
        try { tcp.close(); } catch (IOException ignored) { }
        acceptor.join();
        for (Conn c : conns) c.close();
        http.stop(0);
    }

    public int tcpPort() { return tcp.getLocalPort(); }
    public int httpPort() { return http.getAddress().getPort(); }
    /** Status of an order, or -1 when there is no such order. */
    public synchronized int status(long workId) { JSONObject o = orders.get(workId); return o == null ? -1 : o.optInt("status"); }
    /** A copy of an order's state (seed fields plus what the requests recorded: reserved, rtime, sign, progress, finish...). */
    public synchronized JSONObject order(long workId) { return copy(orders.get(workId)); }
    /** The body of the last request of this type (e.g. "savePos", "finish", "custSign"), or null. */
    public synchronized JSONObject lastRequest(String type) { return copy(lastReq.get(type)); }
    /** The binary attachments of the last request of this type (finish: IOM signature, fillProgress: photo). */
    public synchronized List<byte[]> lastAttachments(String type) { return lastAtt.getOrDefault(type, List.of()); }
    /** A Base64 field of the last request of this type, decoded (the client's Base64 has CRLF every 60 chars). */
    public synchronized byte[] lastBase64(String type, String key) {
        JSONObject q = lastReq.get(type);
        return q == null || q.isNull(key) ? null : Base64.getMimeDecoder().decode(q.optString(key));
    }
    public synchronized String password(String userName) { JSONObject u = user(userName); return u == null ? null : u.optString("password"); }
    public synchronized JSONArray configs() { return copyArray(configs); }
    public synchronized int[] versions() { return new int[] {curVersion, minVersion}; }
    public synchronized void setVersions(int cur, int min) { curVersion = cur; minVersion = min; }

    /** Hands a new unsigned order to the user's first group in sysId and pushes `notify` to the user's live connections. Returns how many got it. */
    public synchronized int notifyNewOrder(String userName, int sysId, long workId) {
        try {
            JSONObject g = group(user(userName), sysId);
            if (g == null) throw new IllegalArgumentException("no user " + userName + " with a group in system " + sysId);
            String deadline = new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() + 86_400_000L));
            addOrder(new JSONObject().put("workId", workId).put("userId", g.getInt("userId")).put("deadline", deadline)
                    .put("status", sysId == 1 ? 1 : 0).put("address", "新派单地址" + workId).put("phoneNumber", "0755" + workId)
                    .put("balkNo", "N" + workId));
            int id = nextNotifyId++;
            JSONObject n = new JSONObject().put("type", "notify").put("sequence", 0).put("id", id).put("sysId", sysId)
                    .put("notifyType", 1).put("workId", workId).put("user", sysId == 1 ? (Object) g.getInt("userId") : userName)
                    .put("group", g.getInt("groupId")).put("msg", (sysId == 1 ? "新故障单 " : "新工单 ") + workId).put("workSeq", id);
            int sent = 0;
            for (Conn c : conns) if (userName.equals(c.user) && c.send(n)) sent++;
            return sent;
        } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    /** Ends the user's login: the next request on those connections gets `needLogin`. */
    public synchronized void endLogin(String userName) { for (Conn c : conns) if (userName.equals(c.user)) c.user = null; }

    public static void main(String[] args) throws Exception {
        verbose = true;
        String seed = args.length > 0 ? args[0] : "stubs/seed.json";
        StandInServer s = start(seed, args.length > 1 ? Integer.parseInt(args[1]) : 7061, args.length > 2 ? Integer.parseInt(args[2]) : 9090);
        System.out.println("stand-in server: TCP 127.0.0.1:" + s.tcpPort() + ", SOAP http://127.0.0.1:" + s.httpPort()
                + "/IFMServiceImp/IFMServiceImp, seed " + seed);
        System.out.println("commands: notify <userName> <sysId> <workId> | logout <userName> | version <cur> <min> | status <workId> | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+");
            try {
                switch (a[0]) {
                    case "notify" -> System.out.println("pushed to " + s.notifyNewOrder(a[1], Integer.parseInt(a[2]), Long.parseLong(a[3])) + " connection(s)");
                    case "logout" -> { s.endLogin(a[1]); System.out.println("logged out " + a[1]); }
                    case "version" -> { s.setVersions(Integer.parseInt(a[1]), Integer.parseInt(a[2])); System.out.println("versions " + a[1] + "/" + a[2]); }
                    case "status" -> System.out.println(a[1] + ": " + s.order(Long.parseLong(a[1])));
                    case "quit" -> { s.stop(); System.exit(0); }
                    case "" -> { }
                    default -> System.out.println("unknown command: " + line);
                }
            } catch (RuntimeException e) { System.out.println("error: " + e); }
        }
        Thread.currentThread().join(); // stdin closed: keep serving
    }

    // ------------------------------------------------------------------ TCP framing (PROTOCOL sec. 2)

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Conn c = new Conn(tcp.accept());
                conns.add(c);
                Thread t = new Thread(c, "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) { if (!tcp.isClosed()) log("accept: " + e); }
        }
    }

    private final class Conn implements Runnable {
        final Socket sock;
        final DataOutputStream out;
        volatile String user;      // logged-in user name, null before login / after logout
        String lastQueryCon = "";  // for the list type that re-runs a quick query (IFM 7, IOM 5)

        Conn(Socket s) throws IOException {
            sock = s;
            s.setTcpNoDelay(true);
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        }

        public void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()))) {
                while (true) {
                    int size = in.readInt();
                    byte[] t = new byte[16];
                    in.readFully(t);
                    String type = new String(t, GBK).trim();
                    int seq = in.readInt(), len = in.readInt();
                    if (len < 0 || len != size - 28) throw new IOException("bad frame: size " + size + ", bodyLen " + len);
                    byte[] body = new byte[len];
                    in.readFully(body);
                    List<byte[]> att = new ArrayList<>();
                    for (int n = in.readInt(); n > 0; n--) {
                        byte[] a = new byte[in.readInt()];
                        in.readFully(a);
                        att.add(a);
                    }
                    String text = new String(body, GBK);
                    log("<- " + type + " #" + seq + " " + (text.length() > 300 ? text.substring(0, 300) + "…" : text) + (att.isEmpty() ? "" : " +" + att.size() + " att"));
                    JSONObject reply;
                    try {
                        synchronized (StandInServer.this) { reply = handle(this, type, seq, text.isBlank() ? new JSONObject() : new JSONObject(text), att); }
                    } catch (Exception e) {
                        reply = new JSONObject().put("type", "ERROR").put("sequence", seq).put("msg", "服务器错误: " + e.getMessage());
                    }
                    if (reply != null) send(reply);
                }
            } catch (EOFException | SocketException e) {
                // client went away
            } catch (Exception e) {
                log("connection: " + e);
            } finally {
                conns.remove(this);
                close();
            }
        }

        /** Writes a reply or push: size=bodyLen+24, sequence, 16-byte type, bodyLen, GBK body. Header type/seq come from the body. */
        synchronized boolean send(JSONObject body) {
            try {
                String type = body.getString("type");
                byte[] b = body.toString().getBytes(GBK);
                out.writeInt(b.length + 24);
                out.writeInt(body.getInt("sequence"));
                out.write(String.format("%16s", type).getBytes(GBK));
                out.writeInt(b.length);
                out.write(b);
                out.flush();
                log("-> " + type + " #" + body.getInt("sequence"));
                return true;
            } catch (Exception e) { log("send: " + e); return false; }
        }

        void close() { try { sock.close(); } catch (IOException ignored) { } }
    }

    // ------------------------------------------------------------------ requests (PROTOCOL sec. 6)

    private JSONObject handle(Conn c, String type, int seq, JSONObject q, List<byte[]> att) throws Exception {
        lastReq.put(type, q);
        lastAtt.put(type, att);
        JSONObject r = new JSONObject().put("type", type).put("sequence", seq);
        if (type.equals("login")) return login(c, q, r);
        if (!type.matches("queryUc|addUc|editUc|delUc") && c.user == null) return new JSONObject().put("type", "needLogin").put("sequence", 0);
        switch (type) {
            case "queryHome": case "queryLoop": {
                String[] k = q.optString("key").split("\\|");
                int sysId = Integer.parseInt(k[0]), userId = Integer.parseInt(k[2]);
                JSONArray counts = new JSONArray();
                for (int lt = 1; lt < lists(sysId).length; lt++) counts.put(select(userId, sysId, lt, null).size());
                return r.put("key", q.optString("key")).put("loopCount", counts);
            }
            case "list": {
                int sysId = q.optInt("sysId"), lt = q.optInt("listType");
                if (lt < 1 || lt >= lists(sysId).length) return r.put("type", "ERROR").put("msg", "没有该列表: " + lt);
                List<JSONObject> hits = select(q.optInt("userId"), sysId, lt, c.lastQueryCon);
                return page(r, hits, sysId, lt, q.optInt("curPage", 1), q.optInt("perCount", 8));
            }
            case "quickQuery": {
                c.lastQueryCon = str(q, "queryCon");
                int sysId = q.optInt("sysId");
                List<JSONObject> hits = select(q.optInt("userId"), sysId, sysId == 1 ? 7 : 5, c.lastQueryCon);
                return page(r.put("type", "list"), hits, sysId, 100, q.optInt("page", 1), 8);
            }
            case "showDetail": return detail(q, r);
            case "sign": case "reserve": case "reject": case "confirm": case "finish": case "fillProgress": case "custSign": case "rejectIom": {
                long id = q.optLong("workId");
                JSONObject o = orders.get(id);
                String err = o == null ? "工单不存在" : operate(type, o, q, att);
                return r.put("workId", id).put("successFlag", err == null).put("retMessage", err == null ? "" : err)
                        .put("operationType", q.optInt("operationType"));
            }
            case "rejectQuery": {
                long id = q.optLong("workId");
                JSONObject o = orders.get(id);
                String why = o == null ? "工单不存在" : o.optInt("sysId") != 2 || o.optInt("status") > 1
                        ? "工单状态为" + statusName(o) + "，不能退单" : str(o, "noAllowDesc");
                r.put("workId", id).put("operationType", q.optInt("operationType")).put("relaWorkId", o == null || str(o, "relaWorkId").isEmpty() ? "" + id : str(o, "relaWorkId"))
                        .put("coorWrokId", "").put("isAllowFlag", why.isEmpty() ? 0 : 1).put("noAllowDesc", why);
                for (String k : new String[] {"relaWordIdforAdsl", "relaWordIdforPstn", "isWait", "errorReasonCode"}) r.put(k, o == null ? "" : str(o, k));
                return r;
            }
            case "queryIptv": {
                long id = q.optLong("workId");
                JSONObject o = orders.get(id);
                JSONArray items = new JSONArray(), seedItems = o == null ? null : o.optJSONArray("listIptv");
                for (int i = 0; seedItems != null && i < seedItems.length(); i++) items.put(pick(seedItems.getJSONObject(i).put("workId", id), IPTV_ROW));
                return r.put("workId", id).put("operationType", q.optInt("operationType")).put("listIptv", items);
            }
            case "changepwd": {
                JSONObject u = user(str(q, "loginNo"));
                String np = str(q, "newPWD"), msg = u == null ? "用户不存在" : !u.getString("password").equals(str(q, "oldPWD")) ? "原密码错误"
                        : !goodPassword(np) ? "新密码至少8位，须含大写字母、小写字母和数字" : "";
                if (msg.isEmpty()) u.put("password", np);
                return r.put("reslult", msg.isEmpty() ? 1 : 0).put("msg", msg);
            }
            case "checkVersion": return r.put("curVersion", "" + curVersion).put("minVersion", "" + minVersion);
            case "queryUc": return r.put("listUserConfig", configs);
            case "addUc": case "editUc": {
                JSONObject u = user(str(q, "loginNo"));
                String msg = u == null || !u.getString("password").equals(str(q, "password")) ? "用户名或密码错误"
                        : group(u, q.optInt("sysId")) == null ? "该用户没有此系统的权限" : "";
                JSONObject cfg = type.equals("addUc") ? new JSONObject().put("configUerId", str(q, "ucConfigUserId")) : config(q.optInt("ucId"));
                if (cfg == null) msg = "配置不存在";
                if (msg.isEmpty()) {
                    cfg.put("sysId", q.optInt("sysId")).put("loginNo", str(q, "loginNo")).put("password", str(q, "password")).put("staffName", u.getString("staffName"));
                    if (type.equals("addUc")) configs.put(cfg.put("id", nextUcId++));
                }
                r.put("reslult", msg.isEmpty() ? 1 : 0).put("msg", msg);
                return type.equals("addUc") ? r.put("ucId", msg.isEmpty() ? cfg.getInt("id") : 0).put("staffName", msg.isEmpty() ? u.getString("staffName") : "") : r;
            }
            case "delUc": {
                JSONObject cfg = config(q.optInt("ucId"));
                for (int i = 0; i < configs.length(); i++) if (configs.get(i) == cfg) configs.remove(i);
                return r.put("reslult", cfg != null ? 1 : 0).put("msg", cfg != null ? "" : "配置不存在");
            }
            case "savePos": case "returnnotify": return null; // recorded above, never answered
            default: return new JSONObject().put("type", "ERROR").put("sequence", seq).put("msg", "不支持的请求: " + type);
        }
    }

    private JSONObject login(Conn c, JSONObject q, JSONObject r) throws Exception {
        String name = str(q, "userName");
        int sysId = q.optInt("sysId", 1);
        JSONObject u = user(name);
        String msg = u == null || !u.getString("password").equals(str(q, "password")) ? "用户名或密码错误"
                : group(u, sysId) == null ? "该用户没有" + (sysId == 1 ? "IFM" : "IOM") + "系统的权限" : "";
        JSONArray list = new JSONArray();
        if (msg.isEmpty()) { // groups of the chosen system first: the client takes listUser[0] as its current group
            JSONArray gs = u.getJSONArray("groups");
            for (int pass = 0; pass < 2; pass++)
                for (int i = 0; i < gs.length(); i++) {
                    JSONObject g = gs.getJSONObject(i);
                    if ((g.getInt("systemId") == sysId) == (pass == 0))
                        list.put(new JSONObject().put("systemId", g.getInt("systemId")).put("userName", name).put("password", u.getString("password"))
                                .put("groupId", g.getInt("groupId")).put("userId", g.getInt("userId")).put("groupName", g.getString("groupName"))
                                .put("staffName", u.getString("staffName")));
                }
        }
        c.user = msg.isEmpty() ? name : null;
        return r.put("successFlag", msg.isEmpty()).put("retMessage", msg).put("retCode", msg.isEmpty() ? 0 : 1)
                .put("minVersion", "" + minVersion).put("curVersion", "" + curVersion).put("silent", q.optInt("silent"))
                .put("userName", name).put("password", msg.isEmpty() ? u.getString("password") : "").put("sysId", sysId)
                .put("listUser", list).put("listFailure", new JSONArray());
    }

    /** Orders of a user-group entry (userId) in a system that belong to a list type; the quick-query type searches queryCon. */
    private List<JSONObject> select(int userId, int sysId, int lt, String queryCon) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.optInt("userId") != userId || o.optInt("sysId") != sysId) continue;
            boolean quick = lt == 100 || lt == (sysId == 1 ? 7 : 5);
            if (quick ? queryCon != null && !queryCon.isEmpty() && (("" + o.optLong("workId")).contains(queryCon)
                    || str(o, "phoneNumber").contains(queryCon) || str(o, "balkNo").contains(queryCon)) : inList(o, lt)) hits.add(o);
        }
        return hits;
    }

    /** List membership (PROTOCOL sec. 6.3): IFM 1 unsigned, 2 signed and not reserved, 3 signed, 4 rejected back, 5 dunned, 6 warning, 8 replied;
     *  IOM 1 unsigned, 2 signed and not reserved, 3 signed, 4 warning, 6 finished. */
    private static boolean inList(JSONObject o, int lt) {
        int st = o.optInt("status");
        boolean ifm = o.optInt("sysId") == 1, open = ifm ? st == 1 || st == 2 || st == 4 : st <= 1, signed = st == (ifm ? 2 : 1);
        boolean warn = overFlag(o) == 1;
        if (ifm) return switch (lt) {
            case 1 -> st == 1; case 2 -> signed && !o.optBoolean("reserved"); case 3 -> signed; case 4 -> st == 4;
            case 5 -> open && o.optInt("dun") > 0; case 6 -> open && warn; case 8 -> st == 5; default -> false; };
        return switch (lt) {
            case 1 -> st == 0; case 2 -> signed && !o.optBoolean("reserved"); case 3 -> signed; case 4 -> open && warn;
            case 6 -> st == 2; default -> false; };
    }

    /** The names of a system's lists, indexed by listType (0 unused). */
    static String[] lists(int sysId) { return sysId == 1 ? IFM_LISTS : IOM_LISTS; }

    private JSONObject page(JSONObject r, List<JSONObject> hits, int sysId, int lt, int curPage, int per) throws Exception {
        per = Math.max(1, per);
        int total = hits.size(), pages = Math.max(1, (total + per - 1) / per);
        curPage = Math.min(Math.max(1, curPage), pages);
        JSONArray items = new JSONArray();
        for (int i = (curPage - 1) * per; i < Math.min(total, curPage * per); i++) items.put(pick(hits.get(i), sysId == 1 ? IFM_ROW : IOM_ROW));
        String[] names = lists(sysId);
        return r.put("curPage", curPage).put("listName", lt == 100 ? "查询结果" : lt >= 0 && lt < names.length ? names[lt] : "")
                .put("perCount", per).put("totalCount", total).put("totalPage", pages).put("listType", lt).put("sysId", sysId).put("listItem", items);
    }

    private JSONObject detail(JSONObject q, JSONObject r) throws Exception {
        JSONObject o = orders.get(q.optLong("workId"));
        if (o == null) return r.put("type", "ERROR").put("msg", "工单不存在: " + q.optLong("workId"));
        boolean ifm = o.getInt("sysId") == 1, simple = q.optInt("localData") > 0;
        if (simple) r.put("type", "showDetailSimple");
        else {
            StringBuilder b = new StringBuilder("<p>");
            row(b, "工单号", "" + o.getLong("workId"));
            String[] keys = ifm ? new String[] {"故障号码", "phoneNumber", "障碍单号", "balkNo", "业务类型", "piaName"}
                    : new String[] {"业务号码", "phoneNumber", "宽带账号", "adslNo", "业务", "busiName", "产品", "prodName", "动作", "actionType", "工单类型", "workType"};
            for (int i = 0; i < keys.length; i += 2)
                row(b, keys[i], keys[i + 1].equals("piaName") ? PIA_TYPE[Math.min(4, Math.max(0, o.optInt("piaType")))] : str(o, keys[i + 1]));
            row(b, "客户", str(o, "custName"));
            row(b, "联系电话", str(o, "custPhone"));
            row(b, "地址", str(o, "address"));
            r.put("basic1", b.append("</p>").toString()).put("peixian", "<p>" + or(str(o, "peixian"), "暂无配线信息") + "</p>")
                    .put("adsl", "<p>" + or(str(o, "adsl"), "暂无ADSL信息") + "</p>");
        }
        StringBuilder b = new StringBuilder("<p>");
        row(b, "状态", statusName(o));
        row(b, "处理时限", str(o, "deadline") + (overdue(o) ? "（已超时）" : ""));
        if (o.optBoolean("reserved")) row(b, "预约时间", str(o, "rtime"));
        if (!str(o, "tresult").isEmpty()) row(b, "测试结果", str(o, "tresult"));
        JSONArray prog = o.optJSONArray("progress");
        for (int i = 0; prog != null && i < prog.length(); i++) row(b, "处理过程" + (i + 1), prog.getString(i));
        String[] phones = Arrays.stream(str(o, "custPhone").split(",")).filter(p -> !p.isBlank()).limit(3).toArray(String[]::new);
        return r.put("basic2", b.append("</p>").toString()).put("dun", o.optInt("dun") > 0 ? "<p>催修次数：" + o.optInt("dun") + "<br/>" + str(o, "dunText") + "</p>" : "<p>无催修记录</p>")
                .put("workId", o.getLong("workId")).put("status", o.optInt("status")).put("crId", o.optInt("crId")).put("piaType", o.optInt("piaType"))
                .put("isSpeedNoTrue", o.optInt("isSpeedNoTrue")).put("phone", String.join(",", phones)).put("balkNo", str(o, "balkNo"))
                .put("fBalkNo", str(o, "fBalkNo")).put("balkPhone", str(o, "phoneNumber")).put("sign", str(o, "sign"))
                .put("ratio", o.optDouble("ratio", 0)).put("action", q.optInt("action")).put("sysId", o.getInt("sysId")).put("custTypeId", o.optInt("custTypeId"));
    }

    /** Applies an operation to an order; null = success, else the retMessage ("999" = overdue without an overtime reason). */
    private String operate(String type, JSONObject o, JSONObject q, List<byte[]> att) throws Exception {
        boolean ifm = o.getInt("sysId") == 1;
        int st = o.getInt("status"), unsigned = ifm ? 1 : 0, signed = ifm ? 2 : 1;
        String bad = "工单状态为" + statusName(o) + "，不能执行此操作";
        if (q.has("sysId") && q.optInt("sysId") != o.getInt("sysId")) return "工单不属于当前系统";
        switch (type) {
            case "sign": if (st != unsigned) return bad; o.put("status", signed); return null;
            case "reserve":
                if (st != unsigned && st != signed) return bad;
                o.put("reserved", true).put("rtime", str(q, "reservTime")).put("reservePhone", str(q, "phoneNumber")).put("reserveReason", str(q, "reason"));
                return null;
            case "confirm": if (st != 4) return bad; o.put("status", 2); return null;
            case "reject":
                if (!ifm || (st != 1 && st != 2)) return bad;
                if (overdue(o) && str(q, "overTimeReason").isEmpty()) return "999";
                o.put("status", 3).put("rejectReason", str(q, "rejectReason")).put("rejectContent", str(q, "rejectContent")).put("overTimeReason", str(q, "overTimeReason"));
                return null;
            case "finish":
                if (st != signed) return bad;
                if (overdue(o) && str(q, "overTimeReason").isEmpty()) return "999";
                if (ifm && o.optInt("isSpeedNoTrue") == 1 && str(q, "fCSpeed").isEmpty()) return "该工单须复测速率";
                o.put("status", ifm ? 5 : 2).put("ratio", 1).put("overTimeReason", str(q, "overTimeReason")).put("overTimeContent", str(q, "overTiemContent"));
                if (!att.isEmpty()) o.put("signature", Base64.getEncoder().encodeToString(att.get(0)));
                if (!str(q, "attFileContent").isEmpty()) o.put("photo", str(q, "attFileContent").replaceAll("\\s", ""));
                JSONArray boxes = q.optJSONArray("iptvList"), stb = o.optJSONArray("listIptv");
                for (int i = 0; boxes != null && stb != null && i < boxes.length(); i++)
                    for (int j = 0; j < stb.length(); j++)
                        if (stb.getJSONObject(j).optLong("iptvProdId") == boxes.getJSONObject(i).optLong("IptvProdId"))
                            stb.getJSONObject(j).put("iptvBoxId", str(boxes.getJSONObject(i), "IptvBoxId"));
                return null;
            case "fillProgress":
                if (ifm || st != 1) return bad;
                if (str(q, "intro").isEmpty()) return "处理过程不能为空";
                if (o.optJSONArray("progress") == null) o.put("progress", new JSONArray());
                o.getJSONArray("progress").put(str(q, "intro") + (att.isEmpty() ? "" : "（附图 " + att.get(0).length + " 字节）"));
                return null;
            case "custSign":
                if (ifm ? st != 2 && st != 5 : st != 1) return bad;
                o.put("sign", str(q, "fileContent").replaceAll("\\s", "")).put("satisfied", q.optInt("satisfied"));
                return null;
            case "rejectIom": {
                if (ifm || st > 1 || !str(o, "noAllowDesc").isEmpty()) return bad;
                JSONArray items = q.optJSONArray("listItem");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject it = items.getJSONObject(i), rel = orders.get(it.optLong("workId"));
                    if (rel != null && rel.optInt("sysId") == 2 && rel.optInt("status") <= 1)
                        rel.put("status", 3).put("errorReason", str(it, "errorReasonCode")).put("rejectRemark", str(it, "remark"));
                }
                o.put("status", 3);
                return null;
            }
            default: return bad;
        }
    }

    // ------------------------------------------------------------------ SOAP queryLoopCount (AccessServer.queryLoopCount / parseReponseValue)

    /** Body/queryLoopCountResponse/return holds 9 child elements: flag "97" and eight counts (slot k: see IFMWidget.updateView). */
    private void soap(HttpExchange ex) throws IOException {
        String xml;
        int code = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
            Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0), call = body == null ? null : firstElement(body.getFirstChild());
            if (call == null || !"queryLoopCount".equals(call.getLocalName())) throw new IllegalArgumentException("not a SOAP queryLoopCount request");
            String name = text(call, "userName"), pw = text(call, "password");
            List<String> vals = new ArrayList<>();
            synchronized (this) {
                JSONObject u = user(name);
                if (u == null || !u.getString("password").equals(pw)) vals.addAll(List.of("0", "用户名或密码错误", "0", "0", "0", "0"));
                else {
                    List<JSONObject> mine = new ArrayList<>();
                    for (JSONObject o : orders.values()) if (name.equals(o.optString("userName")) && o.optInt("sysId") == 1) mine.add(o);
                    // slots: 1 未签收, 2 未回复, 3 退单, 4 被驳回, 5 已回复, 6 告警, 7 被催修, 8 未预约
                    int[] lists = {1, 3, -3, 4, 8, 6, 5, 2};
                    vals.add("97");
                    for (int lt : lists) vals.add("" + mine.stream().filter(o -> lt < 0 ? o.optInt("status") == -lt : inList(o, lt)).count());
                }
            }
            String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>")
                    .append("<ns:queryLoopCountResponse xmlns:ns=\"").append(ns).append("\"><return>");
            for (String v : vals) b.append("<string>").append(v).append("</string>");
            xml = b.append("</return></ns:queryLoopCountResponse></soapenv:Body></soapenv:Envelope>").toString();
        } catch (Exception e) {
            code = 500;
            xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + e.toString().replace("&", "&amp;").replace("<", "&lt;")
                    + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
        }
        log("SOAP -> " + code + " " + xml.replaceAll(".*<return>|</return>.*", ""));
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static String text(Element parent, String localName) {
        for (Element e = firstElement(parent.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
            if (localName.equals(e.getLocalName()) || localName.equals(e.getNodeName())) return e.getTextContent().trim();
        return "";
    }

    // ------------------------------------------------------------------ helpers

    /** Seed or new order: fills the system's defaults and takes sysId/groupId/userName from the owning user-group entry (userId). */
    private void addOrder(JSONObject o) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONArray gs = users.getJSONObject(i).getJSONArray("groups");
            for (int j = 0; j < gs.length(); j++)
                if (gs.getJSONObject(j).getInt("userId") == o.getInt("userId"))
                    o.put("sysId", gs.getJSONObject(j).getInt("systemId")).put("groupId", gs.getJSONObject(j).getInt("groupId"))
                            .put("userName", users.getJSONObject(i).getString("userName"));
        }
        JSONObject d = defaults.optJSONObject("" + o.optInt("sysId"));
        for (Iterator<String> it = d == null ? Collections.emptyIterator() : d.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!o.has(k)) o.put(k, d.get(k));
        }
        orders.put(o.getLong("workId"), o);
    }

    private JSONObject user(String name) {
        for (int i = 0; i < users.length(); i++) if (users.optJSONObject(i).optString("userName").equals(name)) return users.optJSONObject(i);
        return null;
    }

    private static JSONObject group(JSONObject user, int sysId) {
        JSONArray gs = user == null ? null : user.optJSONArray("groups");
        for (int i = 0; gs != null && i < gs.length(); i++) if (gs.optJSONObject(i).optInt("systemId") == sysId) return gs.optJSONObject(i);
        return null;
    }

    private JSONObject config(int id) {
        for (int i = 0; i < configs.length(); i++) if (configs.optJSONObject(i).optInt("id") == id) return configs.optJSONObject(i);
        return null;
    }

    /** A row in the client's key order: strings default to "", numbers ("#") to 0; overFlag is computed. */
    private static JSONObject pick(JSONObject o, String spec) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : spec.split(" ")) {
            if (k.equals("overFlag#")) r.put("overFlag", overFlag(o));
            else if (k.endsWith("#")) r.put(k = k.substring(0, k.length() - 1), o.opt(k) instanceof Number ? o.opt(k) : 0);
            else r.put(k, str(o, k));
        }
        return r;
    }

    private static int overFlag(JSONObject o) { return o.optInt("warn") == 1 || overdue(o) ? 1 : 0; }

    private static boolean overdue(JSONObject o) {
        try { return !str(o, "deadline").isEmpty() && new SimpleDateFormat(TIME).parse(str(o, "deadline")).before(new Date()); }
        catch (java.text.ParseException e) { return false; }
    }

    private static String statusName(JSONObject o) {
        String[] n = o.optInt("sysId") == 1 ? IFM_STATUS : IOM_STATUS;
        int st = o.optInt("status");
        return st >= 0 && st < n.length ? n[st] : "" + st;
    }

    static boolean goodPassword(String p) { return p.length() >= 8 && p.matches(".*[A-Z].*") && p.matches(".*[a-z].*") && p.matches(".*[0-9].*"); }
    private static String str(JSONObject o, String k) { return o == null || o.isNull(k) ? "" : o.optString(k); }
    private static String or(String a, String b) { return a.isEmpty() ? b : a; }
    private static void row(StringBuilder b, String label, String value) { b.append("<b>").append(label).append("：</b>").append(value).append("<br/>"); }
    private static JSONObject copy(JSONObject o) { try { return o == null ? null : new JSONObject(o.toString()); } catch (JSONException e) { throw new IllegalStateException(e); } }
    private static JSONArray copyArray(JSONArray a) { try { return new JSONArray(a.toString()); } catch (JSONException e) { throw new IllegalStateException(e); } }
    private static void log(String s) { if (verbose) System.out.println(s); }
}
