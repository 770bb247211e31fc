/*
 * QddServer: a stand-in for the server of the 企点点 app (com.evdedor.qdd), and for the SMS
 * gateway that server would use: each verification code it "sends" is printed to the console
 * as "[sms] <mobile> 验证码 <code>".
 *
 * One file on the JDK alone. Run it as a single-file program:
 *     java stubs/server/QddServer.java [port] [version]      (defaults 8080 and 1.0)
 * Maven also compiles it as a test source, and tests start it in-process:
 *     QddServer server = QddServer.start(0);   ...   server.port()   ...   server.stop();
 *
 * Protocol: every call is a form-encoded POST (or GET) to /appapi/<endpoint>.html, with
 * parameter names in any case. The answer is UTF-8 JSON: "result":"0" and the keys of the
 * app's model on success, another result code and a Chinese "msg" on failure (never 9999,
 * which the app takes for a session timeout). Every call after login must carry the caller's
 * UserID and the usercode that login gave him.
 * Pictures go up as Base64 text and are served back at http://<host>/pic/<id>.jpg.
 * The finance figures come from a plain data file (see finance.txt beside this file), the path in
 * system property qdd.finance, else stubs/server/finance.txt: read at start, and again when the
 * property names another file or the file changes.
 * All state is in memory, per server instance.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class QddServer {

    // Result codes of failed calls; each failure also carries its own msg.
    static final String BAD_PARAM = "10001";       // 参数错误 and other refused input
    static final String SIGNED_OUT = "10002";      // 登录已失效，请重新登录
    static final String MOBILE_TAKEN = "10003";    // 手机号已注册
    static final String MOBILE_UNKNOWN = "10004";  // 手机号未注册
    static final String WRONG_CODE = "10005";      // 验证码错误
    static final String WRONG_LOGIN = "10006";     // 用户名或密码错误
    static final String WRONG_PASSWORD = "10007";  // 原密码错误
    static final String NOT_FOUND = "10008";       // 用户不存在, 群组不存在, ...
    static final String NO_RIGHT = "10009";        // not a member, not the administrator
    static final String ALREADY = "10010";         // 已经是好友, 已在该群组中
    static final String REFUSED = "10011";         // 不允许加入, 至少需要一名管理员
    static final String NO_BOOKS = "10051";        // the enterprise has no books for that month

    static final String JSON = "application/json;charset=utf-8";
    static final String[] COLUMNS = {"subject", "amount", "beforeamount", "afteramount", "debtoramount", "lenderamount"};
    static final int ENTERPRISE = 0, YEAR = 1, MONTH = 2, KIND = 3, TYPE = 4, SUBJECT = 5, AMOUNT = 6;
    static final Set<String> KINDS = Set.of("tax", "taxpaid", "report", "accounts", "service");
    static final String[] REPORTS = {"资产负债表", "利润表", "现金流量表", "所有者权益变动表"};
    static final String[] VERIFY_TYPES = {"允许任何人加入", "需要验证", "不允许加入"};
    static final String[] CHAT_TYPES = {"财务咨询", "税务咨询", "工商咨询", "其他"};
    static final int ADMIN = 1, MEMBER = 4;
    static final Set<String> OPEN = Set.of("sendmessage", "register", "findpassword", "login",
            "getappversion", "getverifytype", "getchattype");

    static final class User {
        int id, photo;
        String mobile, password, usercode, token = "", nickname = "", gender = "", email = "";
        final Map<Integer, String> friends = new LinkedHashMap<>(); // friend id -> my remark
    }

    static final class Member {
        int role;
        boolean viewReport;
    }

    static final class Group {
        int id, type, verify;
        String name;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        final Set<String> viewed = new HashSet<>(); // "year-month" whose report was checked
    }

    /** A friend request from one user to another (target); status 0 waiting, 1 accepted. */
    static final class Request {
        int id, from, target, status;
        String remark;
    }

    /** A bill (year, month set) or an invoice (status set) of an enterprise. */
    static final class Paper {
        int id, group, year, month, pic, status;
        String statusname, addtime;
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    static Fail fail(String code, String msg) {
        return new Fail(code, msg);
    }

    /** One call: its parameters (names lower-cased), the Host it came to, and the caller. */
    static final class Call {
        final Map<String, String> params;
        final String host;
        User me;

        Call(Map<String, String> params, String host) {
            this.params = params;
            this.host = host;
        }

        String text(String name) {
            String v = params.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v.trim();
        }

        String need(String name) {
            String v = text(name);
            if (v.isEmpty()) throw fail(BAD_PARAM, "参数错误");
            return v;
        }

        int num(String name) {
            try {
                return Integer.parseInt(need(name));
            } catch (NumberFormatException e) {
                throw fail(BAD_PARAM, "参数错误");
            }
        }

        int num(String name, int min, int max) {
            int v = num(name);
            if (v < min || v > max) throw fail(BAD_PARAM, "参数错误");
            return v;
        }

        int year() {
            return num("Year", 1900, 9999);
        }

        int month() {
            return num("Month", 1, 12);
        }

        String url(String path) {
            return "http://" + host + path;
        }

        String pic(int id) {
            return id == 0 ? "" : url("/pic/" + id + ".jpg");
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private String version;
    private List<String[]> figures;
    private String figuresRead = ""; // path and modification time of the data file read
    private final Map<String, Function<Call, Map<String, Object>>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Map<Integer, Request> requests = new LinkedHashMap<>();
    private final Map<Integer, Paper> bills = new LinkedHashMap<>();
    private final Map<Integer, Paper> invoices = new LinkedHashMap<>();
    private final Map<Integer, byte[]> pictures = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();   // mobile -> last code sent
    private final Map<String, String> openCodes = new HashMap<>();   // mobile -> "smstype:code" not yet used
    private final List<int[]> chatTopics = new ArrayList<>();        // {user, friend, chat type}
    private final List<String> feedback = new ArrayList<>();
    private int next = 1;

    /** Starts a server on the port (0 = any free port) answering getappversion with the version. */
    public QddServer(int port, String version) throws IOException {
        this.version = version;
        figures();
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    public static QddServer start(int port) {
        return start(port, "1.0");
    }

    public static QddServer start(int port, String version) {
        try {
            return new QddServer(port, version);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to the number, or null. */
    public synchronized String smsCode(String mobile) {
        return sentCodes.get(mobile);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        QddServer server = start(port, args.length > 1 ? args[1] : "1.0");
        System.out.println("[qdd] server on http://localhost:" + server.port() + "/appapi/, version "
                + server.version + ", " + server.figures.size() + " finance figures");
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            if (path.startsWith("/appapi/") && path.endsWith(".html")) {
                Map<String, String> params = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), params);
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                String name = path.substring(8, path.length() - 5).toLowerCase(Locale.ROOT);
                Map<String, Object> answer = answer(name, new Call(params, host));
                if (answer == null) {
                    send(ex, 404, JSON, json(obj("result", "404", "msg", "接口不存在")));
                } else {
                    send(ex, 200, JSON, json(answer));
                }
            } else if (path.matches("/pic/\\d+\\.jpg")) {
                byte[] bytes = picture(Integer.parseInt(path.substring(5, path.length() - 4)));
                if (bytes == null) {
                    send(ex, 404, "text/plain;charset=utf-8", "no such picture".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, imageType(bytes), bytes);
                }
            } else if (path.matches("/analysis/\\d+/\\d+/\\d+/\\d+\\.html")) {
                String[] p = path.substring(10, path.length() - 5).split("/");
                String page = analysisPage(Integer.parseInt(p[0]), Integer.parseInt(p[1]),
                        Integer.parseInt(p[2]), Integer.parseInt(p[3]));
                if (page == null) {
                    send(ex, 404, "text/plain;charset=utf-8", "no such page".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "image/jpeg";
    }

    /** The answer of an endpoint, or null for an unknown one. */
    private synchronized Map<String, Object> answer(String name, Call c) {
        Function<Call, Map<String, Object>> route = routes.get(name);
        if (route == null) return null;
        try {
            if (!OPEN.contains(name)) c.me = signedIn(c);
            return route.apply(c);
        } catch (Fail f) {
            return obj("result", f.code, "msg", f.getMessage());
        }
    }

    private synchronized byte[] picture(int id) {
        return pictures.get(id);
    }

    // ---- JSON

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, Object> done(String msg) {
        return obj("result", "0", "msg", msg);
    }

    static byte[] json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char ch : v.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        }
    }

    // ---- routes

    private void routes() {
        // account
        routes.put("sendmessage", this::sendMessage);
        routes.put("register", this::register);
        routes.put("findpassword", this::findPassword);
        routes.put("login", this::login);
        routes.put("gettoken", this::getToken);
        routes.put("getuserinfo", this::getUserInfo);
        routes.put("updateuserinfo", this::updateUserInfo);
        routes.put("modifyuserphoto", this::modifyUserPhoto);
        routes.put("modifypassword", this::modifyPassword);
        routes.put("feedback", this::feedback);
        routes.put("getappversion", this::getAppVersion);
        // contacts
        routes.put("getfriendlist", this::getFriendList);
        routes.put("findmyfriend", this::findMyFriend);
        routes.put("findfriend", this::findFriend);
        routes.put("joinvalidate", this::joinValidate);
        routes.put("joinvalidatehistory", this::joinValidateHistory);
        routes.put("addfriend", this::addFriend);
        routes.put("getchattype", c -> typeList(CHAT_TYPES));
        routes.put("addchattopic", this::addChatTopic);
        routes.put("modifyfriendremark", this::modifyFriendRemark);
        routes.put("deletefriend", this::deleteFriend);
        // groups and enterprises
        routes.put("getverifytype", c -> typeList(VERIFY_TYPES));
        routes.put("createusergroup", this::createUserGroup);
        routes.put("getusergroup", this::getUserGroup);
        routes.put("findusergroup", this::findUserGroup);
        routes.put("userjoingroup", this::userJoinGroup);
        routes.put("getusergrouplist", this::getUserGroupList);
        routes.put("getuserrights", this::getUserRights);
        routes.put("userleavegroup", this::userLeaveGroup);
        routes.put("dropusergroup", this::dropUserGroup);
        routes.put("getgrouproletype", this::getGroupRoleType);
        routes.put("setgrouprole", this::setGroupRole);
        routes.put("setviewreport", this::setViewReport);
        // finance
        routes.put("uploadbill", this::uploadBill);
        routes.put("getbilllist", this::getBillList);
        routes.put("deletebill", this::deleteBill);
        routes.put("getaccountdetail", this::getAccountDetail);
        routes.put("paytaxreport", this::payTaxReport);
        routes.put("queryreport", this::queryReport);
        routes.put("checkreport", this::checkReport);
        routes.put("accountspayablereport", this::accountsPayableReport);
        routes.put("getinvoicelist", this::getInvoiceList);
        routes.put("openinvoice", this::openInvoice);
        routes.put("deleteinvoice", this::deleteInvoice);
        routes.put("gettotalservice", c -> services(c, 0, 0));
        routes.put("getyearservice", c -> services(c, c.year(), 0));
        routes.put("getmonthservice", c -> services(c, c.year(), c.month()));
        routes.put("statisticalanalysis", this::statisticalAnalysis);
    }

    // ---- account

    private User signedIn(Call c) {
        User u = null;
        try {
            u = users.get(Integer.parseInt(c.text("UserID")));
        } catch (NumberFormatException e) {
            // no user
        }
        if (u == null || !u.usercode.equals(c.text("usercode"))) throw fail(SIGNED_OUT, "登录已失效，请重新登录");
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User user(int id) {
        User u = users.get(id);
        if (u == null) throw fail(NOT_FOUND, "用户不存在");
        return u;
    }

    private static String mobile(Call c) {
        String mobile = c.text("Mobile");
        if (mobile.isEmpty()) throw fail(BAD_PARAM, "手机号码不能为空");
        if (!mobile.matches("1\\d{10}")) throw fail(BAD_PARAM, "手机号码格式不正确");
        return mobile;
    }

    private static String password(Call c, String name) {
        String password = c.text(name);
        if (password.length() < 6 || password.length() > 12) throw fail(BAD_PARAM, "请输入6-12位的密码");
        return password;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void useCode(String mobile, String smsType, String code) {
        if (!(smsType + ":" + code).equals(openCodes.get(mobile))) throw fail(WRONG_CODE, "验证码错误");
        openCodes.remove(mobile);
    }

    private Map<String, Object> sendMessage(Call c) {
        String mobile = mobile(c);
        String type = c.need("SmsTypeID");
        if (type.equals("1")) {
            if (byMobile(mobile) != null) throw fail(MOBILE_TAKEN, "手机号已注册");
        } else if (type.equals("2")) {
            if (byMobile(mobile) == null) throw fail(MOBILE_UNKNOWN, "手机号未注册");
        } else {
            throw fail(BAD_PARAM, "参数错误");
        }
        String code = String.format("%04d", random.nextInt(10000));
        sentCodes.put(mobile, code);
        openCodes.put(mobile, type + ":" + code);
        System.out.println("[sms] " + mobile + " 验证码 " + code);
        return done("验证码已发送");
    }

    private Map<String, Object> register(Call c) {
        String mobile = mobile(c);
        String password = password(c, "Password");
        if (byMobile(mobile) != null) throw fail(MOBILE_TAKEN, "手机号已注册");
        useCode(mobile, "1", c.text("validatecode"));
        User u = new User();
        u.id = next++;
        u.mobile = mobile;
        u.password = password;
        u.usercode = hex(16);
        u.token = hex(16);
        users.put(u.id, u);
        return done("注册成功");
    }

    private Map<String, Object> findPassword(Call c) {
        String mobile = mobile(c);
        String password = password(c, "Password");
        User u = byMobile(mobile);
        if (u == null) throw fail(MOBILE_UNKNOWN, "手机号未注册");
        useCode(mobile, "2", c.text("validatecode"));
        u.password = password;
        return done("密码重置成功");
    }

    private Map<String, Object> loginKeys(Call c, User u) {
        return obj("result", "0", "userid", String.valueOf(u.id), "nickname", u.nickname,
                "userphoto", c.pic(u.photo), "email", u.email, "usercode", u.usercode, "token", u.token);
    }

    private Map<String, Object> login(Call c) {
        User u = byMobile(c.text("Mobile"));
        if (u == null || !u.password.equals(c.text("Password"))) throw fail(WRONG_LOGIN, "用户名或密码错误");
        return loginKeys(c, u);
    }

    /** The chat service drops the user's token: login answers none until gettoken makes a new one. */
    public synchronized void dropToken(String mobile) {
        byMobile(mobile).token = "";
    }

    private Map<String, Object> getToken(Call c) {
        c.me.token = hex(16);
        return loginKeys(c, c.me);
    }

    private Map<String, Object> getUserInfo(Call c) {
        User u = c.me;
        return obj("result", "0", "mobile", u.mobile, "nickname", u.nickname, "gender", u.gender, "email", u.email);
    }

    private Map<String, Object> updateUserInfo(Call c) {
        String nickname = c.text("Nickname");
        String gender = c.text("Gender");
        String email = c.text("Email");
        if (nickname.isEmpty()) throw fail(BAD_PARAM, "昵称不能为空");
        if (!gender.isEmpty() && !gender.equals("男") && !gender.equals("女")) throw fail(BAD_PARAM, "参数错误");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(BAD_PARAM, "邮箱格式不正确");
        c.me.nickname = nickname;
        c.me.gender = gender;
        c.me.email = email;
        return done("修改成功");
    }

    private Map<String, Object> modifyUserPhoto(Call c) {
        int old = c.me.photo;
        c.me.photo = savePicture(c, "UserPhoto");
        pictures.remove(old);
        return loginKeys(c, c.me);
    }

    private Map<String, Object> modifyPassword(Call c) {
        if (!c.me.password.equals(c.text("OldPassword"))) throw fail(WRONG_PASSWORD, "原密码错误");
        c.me.password = password(c, "Password");
        return done("密码修改成功");
    }

    private Map<String, Object> feedback(Call c) {
        String content = c.text("Content");
        if (content.isEmpty()) throw fail(BAD_PARAM, "反馈内容不能为空");
        feedback.add(c.me.id + "\t" + content);
        return done("提交成功");
    }

    /** The feedback texts the user sent, oldest first. */
    public synchronized List<String> feedbackOf(String userid) {
        List<String> texts = new ArrayList<>();
        for (String f : feedback) if (f.startsWith(userid + "\t")) texts.add(f.substring(userid.length() + 1));
        return texts;
    }

    /** Publishes a new release: getappversion answers this version from now on. */
    public synchronized void publish(String version) {
        this.version = version;
    }

    private Map<String, Object> getAppVersion(Call c) {
        return obj("result", "0", "versionname", version, "downloadurl", c.url("/download/qdd.apk"));
    }

    /** Stores the Base64 picture of the parameter, read untrimmed: a raw '+' arrives as a space. */
    private int savePicture(Call c, String name) {
        String text = c.params.getOrDefault(name.toLowerCase(Locale.ROOT), "").replace(' ', '+').strip();
        if (text.isEmpty()) throw fail(BAD_PARAM, "参数错误");
        if (text.startsWith("data:") && text.indexOf(',') > 0) text = text.substring(text.indexOf(',') + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw fail(BAD_PARAM, "图片数据错误");
        }
        if (bytes.length == 0) throw fail(BAD_PARAM, "图片数据错误");
        int id = next++;
        pictures.put(id, bytes);
        return id;
    }

    // ---- contacts

    private Map<String, Object> friendRow(Call c, User f, String remark) {
        return obj("friendid", String.valueOf(f.id), "nickname", remark.isEmpty() ? f.nickname : remark,
                "userphoto", c.pic(f.photo));
    }

    private Map<String, Object> getFriendList(Call c) {
        List<Object> list = new ArrayList<>();
        c.me.friends.forEach((id, remark) -> list.add(friendRow(c, users.get(id), remark)));
        return obj("result", "0", "userlist", list);
    }

    private Map<String, Object> findMyFriend(Call c) {
        String text = c.need("FindContent");
        List<Object> list = new ArrayList<>();
        c.me.friends.forEach((id, remark) -> {
            User f = users.get(id);
            if (f.mobile.contains(text) || f.nickname.contains(text) || remark.contains(text)) {
                list.add(friendRow(c, f, remark));
            }
        });
        return obj("result", "0", "userlist", list);
    }

    /** Nothing found gives an empty list (the screens then say 该用户还未注册企点点), with msg 用户不存在. */
    private Map<String, Object> findFriend(Call c) {
        String text = c.need("FindContent");
        List<Object> list = new ArrayList<>();
        for (User u : users.values()) {
            String remark = c.me.friends.getOrDefault(u.id, "");
            boolean named = !u.nickname.isEmpty() && u.nickname.contains(text) || !remark.isEmpty() && remark.contains(text);
            if (u != c.me && (u.mobile.equals(text) || named)) {
                list.add(obj("userid", u.id, "nickname", u.nickname, "userphoto", c.pic(u.photo)));
            }
        }
        Map<String, Object> answer = obj("result", "0", "userlist", list);
        if (list.isEmpty()) answer.put("msg", "用户不存在");
        return answer;
    }

    /** Records a waiting request of the caller (a new one, or the earlier one sent again). */
    private void apply(User from, int target, String remark) {
        for (Request r : requests.values()) {
            if (r.from == from.id && r.target == target) {
                r.status = 0;
                r.remark = remark;
                return;
            }
        }
        Request r = new Request();
        r.id = next++;
        r.from = from.id;
        r.target = target;
        r.remark = remark;
        requests.put(r.id, r);
    }

    private Map<String, Object> joinValidate(Call c) {
        if (!c.text("JoinType").isEmpty()) c.num("JoinType", 1, 1);
        User target = user(c.num("JoinID"));
        if (target == c.me) throw fail(REFUSED, "不能添加自己为好友");
        if (c.me.friends.containsKey(target.id)) throw fail(ALREADY, "对方已经是您的好友");
        apply(c.me, target.id, c.text("Remark"));
        return done("添加请求已发送");
    }

    /** Friend requests sent to me; newest first. */
    private Map<String, Object> joinValidateHistory(Call c) {
        List<Object> list = new ArrayList<>();
        for (Request r : requests.values()) {
            if (r.target != c.me.id) continue;
            User from = users.get(r.from);
            list.add(0, obj("senduserid", String.valueOf(from.id), "nickname", from.nickname,
                    "userphoto", c.pic(from.photo), "status", r.status, "remark", r.remark,
                    "joinid", r.target, "joinname", c.me.nickname, "jointype", 1));
        }
        return obj("result", "0", "applylist", list);
    }

    /** Accepts the waiting request of FriendID to me: both become friends. */
    private Map<String, Object> addFriend(Call c) {
        User from = user(c.num("FriendID"));
        boolean accepted = false;
        for (Request r : requests.values()) {
            if (r.from != from.id || r.status != 0 || r.target != c.me.id) continue;
            c.me.friends.putIfAbsent(from.id, "");
            from.friends.putIfAbsent(c.me.id, "");
            r.status = 1;
            accepted = true;
        }
        if (!accepted) {
            if (c.me.friends.containsKey(from.id)) throw fail(ALREADY, "对方已经是您的好友");
            throw fail(NOT_FOUND, "没有该好友请求");
        }
        return done("添加成功");
    }

    private User friend(Call c) {
        User f = user(c.num("FriendID"));
        if (!c.me.friends.containsKey(f.id)) throw fail(NOT_FOUND, "对方不是您的好友");
        return f;
    }

    private Map<String, Object> addChatTopic(Call c) {
        User f = friend(c);
        int type = c.num("ChatTypeID", 1, CHAT_TYPES.length);
        chatTopics.add(new int[] {c.me.id, f.id, type});
        return done("话题已添加");
    }

    /** The chat type of the last topic the user opened with the friend, or 0. */
    public synchronized int chatTopic(int user, int friend) {
        int type = 0;
        for (int[] t : chatTopics) if (t[0] == user && t[1] == friend) type = t[2];
        return type;
    }

    private Map<String, Object> modifyFriendRemark(Call c) {
        User f = friend(c);
        c.me.friends.put(f.id, c.text("Remark"));
        return done("修改成功");
    }

    private Map<String, Object> deleteFriend(Call c) {
        User f = friend(c);
        c.me.friends.remove(f.id);
        f.friends.remove(c.me.id);
        return done("删除好友成功");
    }

    private static Map<String, Object> typeList(String[] names) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) list.add(obj("typeid", i + 1, "typename", names[i]));
        return obj("result", "0", "typelist", list);
    }

    // ---- groups and enterprises

    /** Roles by id: an enterprise (type 1) has four, a chat group (type 2) two. */
    private static Map<Integer, String> roles(int groupType) {
        Map<Integer, String> roles = new LinkedHashMap<>();
        if (groupType == 1) {
            roles.put(ADMIN, "管理员");
            roles.put(2, "会计");
            roles.put(3, "出纳");
            roles.put(MEMBER, "普通成员");
        } else {
            roles.put(ADMIN, "群主");
            roles.put(MEMBER, "群成员");
        }
        return roles;
    }

    private Group group(int id) {
        Group g = groups.get(id);
        if (g == null) throw fail(NOT_FOUND, "群组不存在");
        return g;
    }

    private Group group(Call c) {
        return group(c.num("UserGroupID"));
    }

    private static Member member(Group g, User u) {
        Member m = g.members.get(u.id);
        if (m == null) throw fail(NO_RIGHT, "您不是该群组成员");
        return m;
    }

    private static void admin(Group g, User u) {
        if (member(g, u).role != ADMIN) throw fail(NO_RIGHT, "只有管理员可以进行此操作");
    }

    private static Member target(Group g, Call c) {
        Member m = g.members.get(c.num("JoinUserID"));
        if (m == null) throw fail(NOT_FOUND, "该用户不在群组中");
        return m;
    }

    /** Refuses to take the role (or the membership) from the group's last administrator. */
    private static void keepAdmin(Group g, Member m, String msg) {
        long admins = g.members.values().stream().filter(x -> x.role == ADMIN).count();
        if (m.role == ADMIN && admins == 1) throw fail(REFUSED, msg);
    }

    private static void addMember(Group g, User u, int role, boolean viewReport) {
        Member m = new Member();
        m.role = role;
        m.viewReport = viewReport;
        g.members.putIfAbsent(u.id, m);
    }

    private static Map<String, Object> groupRow(Group g) {
        return obj("usergroupid", g.id, "groupname", g.name);
    }

    private Map<String, Object> createUserGroup(Call c) {
        int type = c.num("GroupTypeID", 1, 2);
        int verify = c.num("VerifyTypeID", 1, VERIFY_TYPES.length);
        String name = c.text("GroupName");
        if (name.isEmpty()) throw fail(BAD_PARAM, "群组名称不能为空");
        if (name.length() > 20) throw fail(BAD_PARAM, "名称不能超过20个字符");
        Group g = new Group();
        g.id = next++;
        g.type = type;
        g.verify = verify;
        g.name = name;
        addMember(g, c.me, ADMIN, true);
        groups.put(g.id, g);
        return obj("result", "0", "msg", "创建成功", "usergroupid", g.id, "groupname", g.name);
    }

    private Map<String, Object> getUserGroup(Call c) {
        int type = c.text("GroupTypeID").isEmpty() ? 0 : c.num("GroupTypeID", 1, 2);
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if ((type == 0 || g.type == type) && g.members.containsKey(c.me.id)) list.add(groupRow(g));
        }
        return obj("result", "0", "grouplist", list, "userid", c.me.id);
    }

    /** Nothing found gives an empty list (SearchGroupActivity then says so), with msg 没有找到该群组. */
    private Map<String, Object> findUserGroup(Call c) {
        String text = c.need("GroupName");
        int type = c.text("GroupTypeID").isEmpty() ? 0 : c.num("GroupTypeID", 1, 2);
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if ((type == 0 || g.type == type) && g.name.contains(text)) list.add(groupRow(g));
        }
        Map<String, Object> answer = obj("result", "0", "grouplist", list, "userid", c.me.id);
        if (list.isEmpty()) answer.put("msg", "没有找到该群组");
        return answer;
    }

    private Map<String, Object> userJoinGroup(Call c) {
        return joinGroup(c, group(c), user(c.num("JoinUserID")));
    }

    /**
     * An administrator adds the joiner, or the joiner joins himself, which a group that admits
     * no one (不允许加入) refuses.
     */
    private Map<String, Object> joinGroup(Call c, Group g, User joiner) {
        if (joiner != c.me) admin(g, c.me);
        if (g.members.containsKey(joiner.id)) throw fail(ALREADY, "已在该群组中");
        if (joiner == c.me && g.verify == 3) throw fail(REFUSED, "该群组不允许加入");
        addMember(g, joiner, MEMBER, false);
        return done("加入成功");
    }

    private Map<String, Object> getUserGroupList(Call c) {
        Group g = group(c);
        member(g, c.me);
        Map<Integer, String> roles = roles(g.type);
        List<Object> list = new ArrayList<>();
        g.members.forEach((id, m) -> {
            User u = users.get(id);
            list.add(obj("userid", u.id, "mobile", u.mobile, "nickname", u.nickname, "userphoto", c.pic(u.photo),
                    "gender", u.gender, "isviewreport", m.viewReport, "grouproleid", m.role,
                    "powername", roles.get(m.role)));
        });
        return obj("result", "0", "usergroupid", g.id, "groupuserlist", list);
    }

    private Map<String, Object> getUserRights(Call c) {
        Group g = group(c);
        member(g, c.me);
        Member m = c.text("JoinUserID").isEmpty() ? member(g, c.me) : target(g, c);
        return obj("result", "0", "grouproleid", m.role, "isviewreport", m.viewReport);
    }

    private Map<String, Object> userLeaveGroup(Call c) {
        Group g = group(c);
        int who = c.num("JoinUserID");
        if (who != c.me.id) admin(g, c.me);
        Member m = target(g, c);
        keepAdmin(g, m, "管理员不能退出，请解散群组");
        g.members.remove(who);
        return done(who == c.me.id ? "已退出群组" : "已将该成员移出群组");
    }

    private Map<String, Object> dropUserGroup(Call c) {
        Group g = group(c);
        admin(g, c.me);
        groups.remove(g.id);
        for (Map<Integer, Paper> papers : List.of(bills, invoices)) {
            papers.values().removeIf(p -> {
                if (p.group == g.id) pictures.remove(p.pic);
                return p.group == g.id;
            });
        }
        return done("群组已解散");
    }

    private Map<String, Object> getGroupRoleType(Call c) {
        Map<Integer, String> roles = roles(c.num("GroupTypeID", 1, 2));
        List<Object> list = new ArrayList<>();
        roles.forEach((id, name) -> list.add(obj("typeid", id, "typename", name)));
        return obj("result", "0", "typelist", list);
    }

    private Map<String, Object> setGroupRole(Call c) {
        Group g = group(c);
        admin(g, c.me);
        Member m = target(g, c);
        int role = c.num("GroupRoleID");
        if (!roles(g.type).containsKey(role)) throw fail(BAD_PARAM, "参数错误");
        if (role != ADMIN) keepAdmin(g, m, "群组至少需要一名管理员");
        m.role = role;
        return done("设置成功");
    }

    private Map<String, Object> setViewReport(Call c) {
        Group g = group(c);
        admin(g, c.me);
        Member m = target(g, c);
        m.viewReport = c.num("ViewReportID", 0, 1) == 1;
        return done("设置成功");
    }

    // ---- finance

    /** The enterprise of UserGroupID, of which the caller must be a member. */
    private Group enterprise(Call c) {
        Group g = groups.get(c.num("UserGroupID"));
        if (g == null || g.type != 1) throw fail(NOT_FOUND, "企业不存在");
        member(g, c.me);
        return g;
    }

    /** Like enterprise(c), for the report screens: the caller needs the right to view reports. */
    private Group reports(Call c) {
        Group g = enterprise(c);
        Member m = g.members.get(c.me.id);
        if (m.role != ADMIN && !m.viewReport) throw fail(NO_RIGHT, "您没有查看报表的权限");
        return g;
    }

    private Paper paper(Map<Integer, Paper> papers, Group g, Call c, String idName, String missing) {
        Paper p = papers.get(c.num(idName));
        if (p == null || p.group != g.id) throw fail(NOT_FOUND, missing);
        return p;
    }

    private Map<String, Object> uploadBill(Call c) {
        Group g = enterprise(c);
        Paper p = new Paper();
        p.year = c.year();
        p.month = c.month();
        p.pic = savePicture(c, "BillPic");
        p.id = next++;
        p.group = g.id;
        bills.put(p.id, p);
        return obj("result", "0", "msg", "上传票据成功", "billid", p.id);
    }

    private Map<String, Object> getBillList(Call c) {
        Group g = enterprise(c);
        int year = c.year(), month = c.month();
        List<Object> list = new ArrayList<>();
        for (Paper p : bills.values()) {
            if (p.group == g.id && p.year == year && p.month == month) {
                list.add(obj("billid", p.id, "billurl", c.pic(p.pic)));
            }
        }
        return obj("result", "0", "billlist", list);
    }

    private Map<String, Object> deleteBill(Call c) {
        Group g = enterprise(c);
        Paper p = paper(bills, g, c, "BillId", "票据不存在");
        bills.remove(p.id);
        pictures.remove(p.pic);
        return done("删除票据成功");
    }

    private Map<String, Object> getInvoiceList(Call c) {
        Group g = enterprise(c);
        List<Object> list = new ArrayList<>();
        for (Paper p : invoices.values()) {
            if (p.group == g.id) {
                list.add(obj("invoiceid", p.id, "invoiceurl", c.pic(p.pic), "status", p.status,
                        "statusname", p.statusname, "addtime", p.addtime));
            }
        }
        return obj("result", "0", "usergroupid", String.valueOf(g.id), "invoicelist", list);
    }

    private Map<String, Object> openInvoice(Call c) {
        Group g = enterprise(c);
        Paper p = new Paper();
        p.pic = savePicture(c, "InvoicePic");
        p.id = next++;
        p.group = g.id;
        p.status = 0;
        p.statusname = "待开票";
        p.addtime = LocalDate.now().toString();
        invoices.put(p.id, p);
        return obj("result", "0", "msg", "申请开票成功", "invoiceid", p.id);
    }

    private Map<String, Object> deleteInvoice(Call c) {
        Group g = enterprise(c);
        Paper p = paper(invoices, g, c, "InvoiceId", "发票不存在");
        invoices.remove(p.id);
        pictures.remove(p.pic);
        return done("删除发票成功");
    }

    // ---- finance figures from the data file

    private static List<String[]> readFigures(Path file) {
        List<String[]> rows = new ArrayList<>();
        if (!Files.exists(file)) {
            System.out.println("[qdd] no finance figures: " + file.toAbsolutePath() + " not found");
            return rows;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = Arrays.copyOf(line.split("\\|", -1), SUBJECT + COLUMNS.length);
            for (int k = 0; k < f.length; k++) f[k] = f[k] == null ? "" : f[k].trim();
            boolean ok = f[YEAR].matches("\\d{4}") && f[MONTH].matches("\\d{1,2}") && KINDS.contains(f[KIND])
                    && (!f[KIND].equals("service") || f[AMOUNT].matches("\\d+"));
            if (!ok) throw new IllegalArgumentException(file + " line " + (i + 1) + ": " + line);
            f[MONTH] = String.valueOf(Integer.parseInt(f[MONTH]));
            rows.add(f);
        }
        return rows;
    }

    /** The figures of the data file, read again when qdd.finance names another file or it changed. */
    private List<String[]> figures() {
        Path file = Path.of(System.getProperty("qdd.finance", "stubs/server/finance.txt"));
        String read = file.toAbsolutePath() + "@" + file.toFile().lastModified();
        if (!read.equals(figuresRead)) {
            figures = readFigures(file);
            figuresRead = read;
        }
        return figures;
    }

    /** The figures of an enterprise; year or month 0, or type null, match any. */
    private List<String[]> figures(Group g, int year, int month, String kind, String type) {
        List<String[]> rows = new ArrayList<>();
        for (String[] f : figures()) {
            if (f[ENTERPRISE].equals(g.name) && f[KIND].equals(kind)
                    && (year == 0 || f[YEAR].equals(String.valueOf(year)))
                    && (month == 0 || f[MONTH].equals(String.valueOf(month)))
                    && (type == null || f[TYPE].equals(type))) {
                rows.add(f);
            }
        }
        return rows;
    }

    private boolean hasBooks(Group g, int year, int month) {
        for (String kind : List.of("tax", "taxpaid", "report", "accounts")) {
            if (!figures(g, year, month, kind, null).isEmpty()) return true;
        }
        return false;
    }

    private void books(Group g, int year, int month) {
        if (!hasBooks(g, year, month)) throw fail(NO_BOOKS, "该月暂无账目");
    }

    /** A figure as an answer row: its non-empty columns under the model's keys. */
    private static Map<String, Object> row(String[] f) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < COLUMNS.length; i++) {
            if (!f[SUBJECT + i].isEmpty()) row.put(COLUMNS[i], f[SUBJECT + i]);
        }
        return row;
    }

    private static List<Object> rows(List<String[]> figures) {
        List<Object> rows = new ArrayList<>();
        for (String[] f : figures) rows.add(row(f));
        return rows;
    }

    private static String date(int year, int month) {
        return String.format("%d-%02d", year, month);
    }

    private Map<String, Object> getAccountDetail(Call c) {
        Group g = enterprise(c);
        int year = c.year(), month = c.month();
        books(g, year, month);
        int paid = 0;
        for (String[] f : figures(g, year, month, "taxpaid", null)) paid = f[AMOUNT].equals("1") ? 1 : 0;
        int stage = figures(g, year, month, "report", null).isEmpty() ? 0
                : g.viewed.contains(year + "-" + month) ? 2 : 1;
        return obj("result", "0", "paytaxstage", paid, "reportstage", stage);
    }

    /** The tax items, then the total row (AccountMangerActivity shows the last row as the total). */
    private Map<String, Object> payTaxReport(Call c) {
        Group g = enterprise(c);
        int year = c.year(), month = c.month();
        List<String[]> tax = figures(g, year, month, "tax", "item");
        tax.addAll(figures(g, year, month, "tax", "total"));
        Map<String, Object> answer = obj("result", "0", "date", date(year, month), "projectlist", rows(tax));
        if (tax.isEmpty()) answer.put("msg", "暂无数据");
        return answer;
    }

    /** No rows is an empty list, which ReportQueryActivity shows as its no-data panel. */
    private Map<String, Object> queryReport(Call c) {
        Group g = reports(c);
        int type = c.num("ReportType", 1, REPORTS.length);
        List<String[]> report = figures(g, c.year(), c.month(), "report", String.valueOf(type));
        Map<String, Object> answer = obj("result", "0", "projectlist", rows(report));
        if (report.isEmpty()) answer.put("msg", "暂无数据");
        return answer;
    }

    private Map<String, Object> checkReport(Call c) {
        Group g = reports(c);
        int year = c.year(), month = c.month();
        if (figures(g, year, month, "report", null).isEmpty()) throw fail(NO_BOOKS, "该月报表尚未生成");
        g.viewed.add(year + "-" + month);
        return done("报表已查看");
    }

    /** The month asked for, or else the latest month with balances of that type. */
    private Map<String, Object> accountsPayableReport(Call c) {
        Group g = reports(c);
        String type = String.valueOf(c.num("ReportType", 1, 2));
        int year = 0, month = 0;
        if (!c.text("Year").isEmpty() && !c.text("Month").isEmpty()) {
            year = c.year();
            month = c.month();
        } else {
            for (String[] f : figures(g, 0, 0, "accounts", type)) {
                int y = Integer.parseInt(f[YEAR]), m = Integer.parseInt(f[MONTH]);
                if (y * 100 + m > year * 100 + month) {
                    year = y;
                    month = m;
                }
            }
        }
        List<String[]> balances = year == 0 ? List.of() : figures(g, year, month, "accounts", type);
        Map<String, Object> answer = obj("result", "0", "date", year == 0 ? "" : date(year, month),
                "projectlist", rows(balances));
        if (balances.isEmpty()) answer.put("msg", "暂无数据");
        return answer;
    }

    /** Counts for every project the enterprise has figures for, over all time, a year or a month. */
    private Map<String, Object> services(Call c, int year, int month) {
        Group g = enterprise(c);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String[] f : figures(g, 0, 0, "service", null)) counts.putIfAbsent(f[SUBJECT], 0);
        int total = 0;
        for (String[] f : figures(g, year, month, "service", null)) {
            counts.merge(f[SUBJECT], Integer.parseInt(f[AMOUNT]), Integer::sum);
            total += Integer.parseInt(f[AMOUNT]);
        }
        List<Object> list = new ArrayList<>();
        counts.forEach((name, n) -> list.add(obj("projectname", name, "projectnum", n)));
        return obj("result", "0", "totalnum", total, "projectlist", list);
    }

    private Map<String, Object> statisticalAnalysis(Call c) {
        Group g = reports(c);
        int year = c.year(), month = c.month();
        int type = c.num("ReportType", 1, REPORTS.length);
        books(g, year, month);
        return obj("result", "0", "pageurl", c.url("/analysis/" + g.id + "/" + year + "/" + month + "/" + type + ".html"));
    }

    private synchronized String analysisPage(int groupId, int year, int month, int type) {
        Group g = groups.get(groupId);
        if (g == null || g.type != 1 || type < 1 || type > REPORTS.length) return null;
        String title = esc(g.name) + " " + year + "年" + month + "月 " + REPORTS[type - 1];
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>");
        List<String[]> report = figures(g, year, month, "report", String.valueOf(type));
        if (report.isEmpty()) {
            sb.append("<p>暂无数据</p>");
        } else {
            sb.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr><th>项目</th><th>金额</th></tr>");
            for (String[] f : report) {
                sb.append("<tr><td>").append(esc(f[SUBJECT])).append("</td><td align=\"right\">")
                        .append(esc(f[AMOUNT])).append("</td></tr>");
            }
            sb.append("</table>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
