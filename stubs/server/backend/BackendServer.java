// Stand-in for the app's backend (the URLs in url/HttpUrl.java): an in-memory store loaded from
// stubs/server/seed.json, served on 127.0.0.1 by the JDK's HttpServer, replies as in GAPS.md §5.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final int PAGE_SIZE = 10;
    public static final String BIND_TAKEN = "要绑定的账号已注册或关联了其他账号";

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File seedFile;
    private final byte[] placeholder;
    private final Map<String, Part> uploads = new HashMap<>();
    private Store store;
    private int nextId;

    // ===== store, filled from seed.json by Gson =====

    static class Store {
        List<User> users;
        List<Label> labels;
        List<Shop> shops;
        List<Goods> goods;
        List<Show> shows;
        List<Comment> comments;
        List<News> news;
        List<Rel> follows;  // uid follows id (a user)
        List<Rel> favs;     // uid favours id (a shop)
        List<Rel> wishes;   // uid wishes id (goods)
        List<Rel> boughts;  // uid bought id (goods)
        List<Rel> praises;  // uid praised id (a show)
    }

    static class User {
        String _id, name, desc, avatar, alipay, weibo, weiboid, qq, qqid;
        int gender;
    }

    static class Label {
        String _id, name;
    }

    static class Tag {
        String _id, name, color;  // color is hex without '#'
    }

    static class Shop {
        String _id, name, owner, logo, desc;
        List<Tag> tags;
    }

    static class Goods {
        String _id, name, price, desc, taobaoid, shop, createdate;
        List<String> labels, pics;
    }

    static class Pic {
        String url;
        int width, height;
    }

    static class Show {
        String _id, user, name, text, goods, content, createdate;
        List<Pic> pics;
    }

    static class Comment {
        String _id, target, uid, content, replyid, createdate;
    }

    static class News {
        String _id, uid, username, title, content, id, createdate;
        int type;
        boolean isRead;
    }

    static class Rel {
        String uid, id, createdate;
    }

    static class Part {
        String type, filename;
        byte[] data;
    }

    // ===== life cycle =====

    private BackendServer(int port) throws IOException {
        String seedPath = System.getProperty("backend.seed", "stubs/server/seed.json");
        seedFile = new File(seedPath);
        File png = new File(seedFile.getAbsoluteFile().getParentFile(), "placeholder.png");
        if (!png.exists()) {
            png = new File("stubs/server/placeholder.png");
        }
        placeholder = Files.readAllBytes(png.toPath());
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void reset() {
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            store = gson.fromJson(r, Store.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        uploads.clear();
        nextId = 100;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println(s.baseUrl());
    }

    // ===== HTTP =====

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder);
                return;
            }
            if (path.startsWith("/upload/")) {
                Part part;
                synchronized (this) {
                    part = uploads.get(path.substring("/upload/".length()));
                }
                if (part == null) {
                    sendJson(ex, 404, err(1004, "not found"));
                } else {
                    send(ex, 200, part.type, part.data);
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, Part> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, ct, p, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            Object reply;
            synchronized (this) {
                reply = route(path, p, files);
            }
            if (reply == null) {
                sendJson(ex, 404, err(1004, "no such path"));
            } else {
                sendJson(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, err(1005, String.valueOf(e)));
        }
    }

    private void sendJson(HttpExchange ex, int status, Object reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /**
     * Reads a=b&c=d. Each char below 0x100 is taken as one byte (the server reads the request line
     * as Latin-1), %XX is a byte and + a space; the bytes are then read as UTF-8. So percent-encoded
     * UTF-8, raw UTF-8 bytes and stray '%' all come through.
     */
    static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c < 0x100) {
                out.write(c);
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp) - 1;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("[;\\s]filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\s;]+)");

    static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, Part> files) {
        String boundary = null;
        for (String s : contentType.split(";")) {
            s = s.trim();
            if (s.startsWith("boundary=")) {
                boundary = s.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                Matcher filename = FILENAME.matcher(head);
                if (filename.find()) {
                    Part part = new Part();
                    Matcher type = TYPE.matcher(head);
                    part.type = type.find() ? type.group(1) : "application/octet-stream";
                    part.filename = filename.group(1);
                    part.data = data;
                    files.put(name.group(1), part);
                } else {
                    fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ===== routes =====

    private Object route(String path, Map<String, String> p, Map<String, Part> files) {
        switch (path) {
            case "/newgoods":
                return ok(page(goodsItems(store.goods), p));
            case "/search":
                return search(p);
            case "/classify":
                return classify();
            case "/shop":
                return shopList(p);
            case "/shows":
                return showList(p);
            case "/shopgoods":
                return shopGoods(p);
            case "/detail":
                return detail(p);
            case "/bought":
                return toggle(p, store.boughts, "goodsid", "bought");
            case "/wish":
                return toggle(p, store.wishes, "goodsid", "wish");
            case "/goodscomment":
                return comment(p, "goodsid");
            case "/shopdetail":
                return shopDetail(p);
            case "/fav":
                return toggle(p, store.favs, "id", "fav");
            case "/showdetail":
                return showDetail(p);
            case "/showcomment":
                return comment(p, "showid");
            case "/praise":
                return toggle(p, store.praises, "id", "praise");
            case "/userauth":
                return userAuth(p);
            case "/homepage":
                return homepage(p);
            case "/activity":
                return activity(p);
            case "/user":
                return individual(p);
            case "/followmanage":
                return toggle(p, store.follows, "target", "isFollow");
            case "/follows":
                return followList(p, true);
            case "/fans":
                return followList(p, false);
            case "/news":
                return news(p);
            case "/myshop":
                return myShop(p);
            case "/favshops":
                return favShops(p);
            case "/userinfo":
                return userInfo(p);
            case "/uploadavatar":
                return uploadAvatar(p, files);
            case "/modify/nickname":
                return modify(p, "nickname");
            case "/modify/gender":
                return modify(p, "gender");
            case "/modify/alipay":
                return modify(p, "alipay");
            case "/bind":
                return bind(p);
            default:
                return null;
        }
    }

    private Object search(Map<String, String> p) {
        String q = opt(p, "q");
        String cl = opt(p, "cl");
        List<Goods> hits = new ArrayList<>();
        for (Goods g : store.goods) {
            boolean byName = q == null || g.name.toLowerCase().contains(q.toLowerCase());
            boolean byLabel = cl == null || g.labels.contains(cl);
            if (byName && byLabel) {
                hits.add(g);
            }
        }
        return ok(page(goodsItems(hits), p));
    }

    private Object classify() {
        List<Object> list = new ArrayList<>();
        for (Label l : store.labels) {
            list.add(m("_id", l._id, "name", l.name));
        }
        return ok(list);
    }

    private Object shopList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Shop s : store.shops) {
            list.add(m("_id", s._id, "name", s.name, "logo", logo(s), "goodstotal", goodstotal(s), "tags", tags(s, true)));
        }
        return ok(page(list, p));
    }

    private Object showList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Show w : store.shows) {
            List<Object> pics = new ArrayList<>();
            for (int i = 0; i < w.pics.size(); i++) {
                Pic pic = w.pics.get(i);
                pics.add(m("_id", w._id + "-p" + (i + 1), "url", url(pic.url), "width", pic.width, "height", pic.height));
            }
            list.add(m("_id", w._id, "name", w.name, "createdate", w.createdate, "text", w.text,
                    "user", userObj(user(w.user)), "pics", pics));
        }
        return ok(page(list, p));
    }

    private Object shopGoods(Map<String, String> p) {
        Shop s = shop(opt(p, "id"));
        if (s == null) {
            return notFound();
        }
        List<Goods> list = new ArrayList<>();
        for (Goods g : store.goods) {
            if (s._id.equals(g.shop)) {
                list.add(g);
            }
        }
        return ok(page(goodsItems(list), p));
    }

    private Object detail(Map<String, String> p) {
        Goods g = goods(opt(p, "id"));
        if (g == null) {
            return notFound();
        }
        String uid = opt(p, "uid");
        Shop s = shop(g.shop);
        List<Object> shows = new ArrayList<>();
        for (Show w : store.shows) {
            if (g._id.equals(w.goods)) {
                List<Object> pics = new ArrayList<>();
                for (int i = 0; i < w.pics.size(); i++) {
                    Pic pic = w.pics.get(i);
                    pics.add(m("_id", w._id + "-p" + (i + 1), "url", url(pic.url),
                            "width", String.valueOf(pic.width), "height", String.valueOf(pic.height)));
                }
                shows.add(m("_id", w._id, "name", w.name, "text", w.text, "pics", pics));
            }
        }
        return ok(m(
                "user", m("bought", has(store.boughts, uid, g._id), "wish", has(store.wishes, uid, g._id)),
                "goods", m("_id", g._id, "name", g.name, "price", g.price, "desc", g.desc, "taobaoid", g.taobaoid,
                        "pics", goodsPics(g)),
                "shop", m("_id", s._id, "name", s.name, "goodstotal", goodstotal(s), "logo", logo(s)),
                "shows", shows,
                "comments", commentsFor(g._id),
                "wishtotal", String.valueOf(count(store.wishes, null, g._id))));
    }

    private Object comment(Map<String, String> p, String targetKey) {
        User u = user(opt(p, "uid"));
        String target = opt(p, targetKey);
        boolean known = "goodsid".equals(targetKey) ? goods(target) != null : show(target) != null;
        String content = p.get("content");
        if (u == null || !known) {
            return notFound();
        }
        if (content == null) {
            return missing("content");
        }
        String replyid = opt(p, "replyid");
        if (replyid != null && comment(replyid) == null) {
            return notFound();
        }
        Comment c = new Comment();
        c._id = "c" + nextId++;
        c.target = target;
        c.uid = u._id;
        c.content = content;
        c.replyid = replyid == null ? "" : replyid;
        c.createdate = String.valueOf(System.currentTimeMillis());
        store.comments.add(c);
        return ok(commentObj(c));
    }

    private Object shopDetail(Map<String, String> p) {
        Shop s = shop(opt(p, "id"));
        if (s == null) {
            return notFound();
        }
        String uid = opt(p, "uid");
        return ok(m("user", s.owner == null ? "" : s.owner, "fav", has(store.favs, uid, s._id),
                "shop", shopObj(s)));
    }

    private Object showDetail(Map<String, String> p) {
        Show w = show(opt(p, "id"));
        if (w == null) {
            return notFound();
        }
        String uid = opt(p, "uid");
        Goods g = goods(w.goods);
        Shop s = shop(g.shop);
        List<Object> pic = new ArrayList<>();
        for (int i = 0; i < w.pics.size(); i++) {
            pic.add(m("_id", w._id + "-p" + (i + 1), "url", url(w.pics.get(i).url)));
        }
        return ok(m(
                "praisetotal", count(store.praises, null, w._id),
                "praise", has(store.praises, uid, w._id),
                "show", m("_id", w._id, "name", w.name, "content", w.content, "createdate", w.createdate, "pic", pic),
                "user", userObj(user(w.user)),
                "shop", m("_id", s._id, "name", s.name),
                "comments", commentsFor(w._id),
                "goods", goodsItem(g)));
    }

    /** /bought, /wish, /fav, /praise, /followmanage: type "1" adds (uid, target), "0" removes it. */
    private Object toggle(Map<String, String> p, List<Rel> rels, String targetKey, String flag) {
        User u = user(opt(p, "uid"));
        String target = opt(p, targetKey);
        boolean known;
        if (rels == store.favs) {
            known = shop(target) != null;
        } else if (rels == store.praises) {
            known = show(target) != null;
        } else if (rels == store.follows) {
            known = user(target) != null && !target.equals(u == null ? null : u._id);
        } else {
            known = goods(target) != null;
        }
        if (u == null || !known) {
            return notFound();
        }
        String type = p.get("type");
        if (!"1".equals(type) && !"0".equals(type)) {
            return missing("type");
        }
        boolean on = "1".equals(type);
        Rel found = null;
        for (Rel r : rels) {
            if (r.uid.equals(u._id) && r.id.equals(target)) {
                found = r;
            }
        }
        if (on && found == null) {
            Rel r = new Rel();
            r.uid = u._id;
            r.id = target;
            r.createdate = String.valueOf(System.currentTimeMillis());
            rels.add(r);
        } else if (!on && found != null) {
            rels.remove(found);
        }
        return ok(m(flag, on));
    }

    private Object userAuth(Map<String, String> p) {
        String type = p.get("type");
        String id = opt(p, "id");
        if (!"1".equals(type) && !"0".equals(type)) {
            return missing("type");
        }
        if (id == null) {
            return missing("id");
        }
        User u = account(type, id);
        if (u == null) {
            String nickname = p.get("nickname") == null ? "" : p.get("nickname");
            u = new User();
            u._id = "u" + nextId++;
            u.name = nickname;
            u.desc = "";
            u.avatar = p.get("avatar") == null ? "" : p.get("avatar");
            u.gender = "1".equals(p.get("gender")) ? 1 : "2".equals(p.get("gender")) ? 2 : 0;
            u.alipay = "";
            u.weibo = "1".equals(type) ? nickname : "";
            u.weiboid = "1".equals(type) ? id : "";
            u.qq = "0".equals(type) ? nickname : "";
            u.qqid = "0".equals(type) ? id : "";
            store.users.add(u);
        }
        return ok(m("_id", u._id));
    }

    private Object homepage(Map<String, String> p) {
        User u = user(opt(p, "uid"));
        if (u == null) {
            return notFound();
        }
        List<Object> unread = new ArrayList<>();
        for (News n : newsFor(u._id)) {
            if (!n.isRead) {
                unread.add(newsObj(n));
            }
        }
        return ok(m("user", userObj(u), "followstotal", count(store.follows, u._id, null),
                "fanstotal", count(store.follows, null, u._id), "news", unread));
    }

    /**
     * The host's activity feed, newest first. Row types follow MineListAdapter: 0 posted a show,
     * 4 praised a show (photo rows), 1 wishes, 2 bought goods (goods rows), 3 favours a shop (shop
     * rows).
     */
    private Object activity(Map<String, String> p) {
        User host = user(opt(p, "host"));
        if (host == null) {
            return notFound();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Show w : store.shows) {
            if (host._id.equals(w.user)) {
                rows.add(showRow(w, 0, "发布了照片", w.createdate));
            }
        }
        for (Rel r : store.praises) {
            if (host._id.equals(r.uid) && show(r.id) != null) {
                rows.add(showRow(show(r.id), 4, "赞了照片", r.createdate));
            }
        }
        for (Rel r : store.wishes) {
            if (host._id.equals(r.uid) && goods(r.id) != null) {
                rows.add(goodsRow(goods(r.id), 1, "想要", r.createdate));
            }
        }
        for (Rel r : store.boughts) {
            if (host._id.equals(r.uid) && goods(r.id) != null) {
                rows.add(goodsRow(goods(r.id), 2, "已拥有", r.createdate));
            }
        }
        for (Rel r : store.favs) {
            Shop s = shop(r.id);
            if (host._id.equals(r.uid) && s != null) {
                Map<String, Object> row = row(s._id, 3, s.name, url(s.logo), "关注了弯店", r.createdate);
                row.put("goodstotal", goodstotal(s));
                row.put("tags", tags(s, false));
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(time((String) b.get("createdate")), time((String) a.get("createdate")));
            }
        });
        return ok(page(rows, p));
    }

    private Map<String, Object> showRow(Show w, int type, String text, String createdate) {
        Map<String, Object> row = row(w._id, type, w.name, url(w.pics.get(0).url), text, createdate);
        row.put("pictotal", w.pics.size());
        row.put("content", w.text);
        return row;
    }

    private Map<String, Object> goodsRow(Goods g, int type, String text, String createdate) {
        Map<String, Object> row = row(g._id, type, g.name, url(g.pics.get(0)), text, createdate);
        row.put("price", g.price);
        row.put("shop", shop(g.shop) == null ? "" : shop(g.shop).name);
        return row;
    }

    private static Map<String, Object> row(String id, int type, String name, String pic, String text, String createdate) {
        return m("id", id, "type", type, "name", name, "pic", pic, "text", text, "createdate", createdate);
    }

    private Object individual(Map<String, String> p) {
        User host = user(opt(p, "host"));
        if (host == null) {
            return notFound();
        }
        String uid = opt(p, "uid");
        return ok(m("isFollow", has(store.follows, uid, host._id), "isSelf", host._id.equals(uid),
                "fanstotal", count(store.follows, null, host._id),
                "followstotal", count(store.follows, host._id, null),
                "user", userObj(host)));
    }

    /** /follows lists whom host follows, /fans who follows host; newest relation first. */
    private Object followList(Map<String, String> p, boolean follows) {
        User host = user(opt(p, "host"));
        if (host == null) {
            return notFound();
        }
        String uid = opt(p, "uid");
        List<Rel> rels = new ArrayList<>();
        for (Rel r : store.follows) {
            if (host._id.equals(follows ? r.uid : r.id)) {
                rels.add(r);
            }
        }
        sortNewest(rels);
        List<Object> list = new ArrayList<>();
        for (Rel r : rels) {
            User u = user(follows ? r.id : r.uid);
            if (u != null) {
                list.add(m("_id", u._id, "char", charObj(u), "isFollow", has(store.follows, uid, u._id),
                        "isSelf", u._id.equals(uid)));
            }
        }
        return ok(m("self", host._id.equals(uid), "list", page(list, p)));
    }

    private Object news(Map<String, String> p) {
        User u = user(opt(p, "uid"));
        if (u == null) {
            return notFound();
        }
        List<Object> list = new ArrayList<>();
        for (News n : newsFor(u._id)) {
            list.add(newsObj(n));
        }
        return ok(page(list, p));
    }

    private Object myShop(Map<String, String> p) {
        User u = user(opt(p, "uid"));
        if (u == null) {
            return notFound();
        }
        for (Shop s : store.shops) {
            if (u._id.equals(s.owner)) {
                return ok(shopObj(s));
            }
        }
        return err(1001, "no shop");
    }

    private Object favShops(Map<String, String> p) {
        User u = user(opt(p, "uid"));
        if (u == null) {
            return notFound();
        }
        List<Rel> rels = new ArrayList<>();
        for (Rel r : store.favs) {
            if (u._id.equals(r.uid) && shop(r.id) != null) {
                rels.add(r);
            }
        }
        sortNewest(rels);
        List<Object> list = new ArrayList<>();
        for (Rel r : rels) {
            Shop s = shop(r.id);
            list.add(m("_id", s._id, "name", s.name, "goodstotal", goodstotal(s), "logo", logo(s)));
        }
        return ok(m("shops", page(list, p)));
    }

    private Object userInfo(Map<String, String> p) {
        User u = user(opt(p, "uid"));
        if (u == null) {
            return notFound();
        }
        return ok(m("_id", u._id, "alipay", u.alipay, "weibo", u.weibo, "qq", u.qq, "char", charObj(u)));
    }

    private Object uploadAvatar(Map<String, String> p, Map<String, Part> files) {
        User u = user(opt(p, "uid"));
        if (u == null) {
            return notFound();
        }
        Part part = files.get("myfiles");
        if (part == null) {
            return missing("myfiles");
        }
        String name = "avatar-" + u._id + "-" + nextId++ + (part.type.contains("png") ? ".png" : ".jpg");
        uploads.put(name, part);
        u.avatar = "/upload/" + name;
        return ok(m("avatar", url(u.avatar)));
    }

    private Object modify(Map<String, String> p, String key) {
        User u = user(opt(p, "uid"));
        if (u == null) {
            return notFound();
        }
        String v = p.get(key);
        if (v == null) {
            return missing(key);
        }
        if (key.equals("nickname")) {
            u.name = v;
        } else if (key.equals("alipay")) {
            u.alipay = v;
        } else if (v.equals("0") || v.equals("1") || v.equals("2")) {
            u.gender = Integer.parseInt(v);
        } else {
            return missing(key);
        }
        return ok(m(key, v));
    }

    private Object bind(Map<String, String> p) {
        String type = p.get("type");
        User u = user(opt(p, "uid"));
        String id = opt(p, "id");
        if (u == null) {
            return err(1001, "用户不存在");
        }
        if ((!"1".equals(type) && !"0".equals(type)) || id == null) {
            return err(1002, "参数错误");
        }
        User owner = account(type, id);
        if (owner != null && owner != u) {
            return err(1003, BIND_TAKEN);
        }
        String nickname = p.get("nickname") == null ? "" : p.get("nickname");
        if ("1".equals(type)) {
            u.weiboid = id;
            u.weibo = nickname;
        } else {
            u.qqid = id;
            u.qq = nickname;
        }
        return m("code", 1000, "mes", "绑定成功");
    }

    // ===== lookups and JSON pieces =====

    private User user(String id) {
        if (id != null) {
            for (User u : store.users) {
                if (u._id.equals(id)) {
                    return u;
                }
            }
        }
        return null;
    }

    private User account(String type, String id) {
        for (User u : store.users) {
            if (id.equals("1".equals(type) ? u.weiboid : u.qqid)) {
                return u;
            }
        }
        return null;
    }

    private Shop shop(String id) {
        if (id != null) {
            for (Shop s : store.shops) {
                if (s._id.equals(id)) {
                    return s;
                }
            }
        }
        return null;
    }

    private Goods goods(String id) {
        if (id != null) {
            for (Goods g : store.goods) {
                if (g._id.equals(id)) {
                    return g;
                }
            }
        }
        return null;
    }

    private Show show(String id) {
        if (id != null) {
            for (Show w : store.shows) {
                if (w._id.equals(id)) {
                    return w;
                }
            }
        }
        return null;
    }

    private Comment comment(String id) {
        for (Comment c : store.comments) {
            if (c._id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Whether (uid, id) is in rels; false when uid is null. */
    private static boolean has(List<Rel> rels, String uid, String id) {
        return uid != null && count(rels, uid, id) > 0;
    }

    /** Counts rels matching uid and id; a null argument matches any. */
    private static int count(List<Rel> rels, String uid, String id) {
        int n = 0;
        for (Rel r : rels) {
            if ((uid == null || uid.equals(r.uid)) && (id == null || id.equals(r.id))) {
                n++;
            }
        }
        return n;
    }

    private static void sortNewest(List<Rel> rels) {
        Collections.reverse(rels);
        Collections.sort(rels, new Comparator<Rel>() {
            @Override
            public int compare(Rel a, Rel b) {
                return Long.compare(time(b.createdate), time(a.createdate));
            }
        });
    }

    private static long time(String createdate) {
        try {
            return Long.parseLong(createdate);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int goodstotal(Shop s) {
        int n = 0;
        for (Goods g : store.goods) {
            if (s._id.equals(g.shop)) {
                n++;
            }
        }
        return n;
    }

    private List<News> newsFor(String uid) {
        List<News> list = new ArrayList<>();
        for (News n : store.news) {
            if (uid.equals(n.uid)) {
                list.add(n);
            }
        }
        Collections.reverse(list);
        Collections.sort(list, new Comparator<News>() {
            @Override
            public int compare(News a, News b) {
                return Long.compare(time(b.createdate), time(a.createdate));
            }
        });
        return list;
    }

    private static Object newsObj(News n) {
        return m("username", n.username, "createdate", n.createdate, "title", n.title, "type", n.type,
                "content", n.content, "id", n.id, "isRead", n.isRead);
    }

    /** Comments on a goods item or show, newest first. */
    private List<Object> commentsFor(String target) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : store.comments) {
            if (target.equals(c.target)) {
                list.add(c);
            }
        }
        Collections.reverse(list);
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(time(b.createdate), time(a.createdate));
            }
        });
        List<Object> out = new ArrayList<>();
        for (Comment c : list) {
            out.add(commentObj(c));
        }
        return out;
    }

    private Map<String, Object> commentObj(Comment c) {
        User u = user(c.uid);
        Map<String, Object> o = m("_id", c._id, "user", u == null ? "" : u.name, "createdate", c.createdate,
                "content", c.content);
        if (c.replyid != null && !c.replyid.isEmpty()) {
            Comment r = comment(c.replyid);
            User ru = r == null ? null : user(r.uid);
            o.put("replyuser", ru == null ? "" : ru.name);
        }
        return o;
    }

    private Map<String, Object> shopObj(Shop s) {
        return m("_id", s._id, "name", s.name, "logo", logo(s), "desc", s.desc, "tags", tags(s, false),
                "goodstotal", goodstotal(s));
    }

    private Map<String, Object> logo(Shop s) {
        return m("_id", s._id + "-logo", "url", url(s.logo));
    }

    /** Tags; the colour gets '#' only for /shop. */
    private static List<Object> tags(Shop s, boolean hash) {
        List<Object> list = new ArrayList<>();
        for (Tag t : s.tags) {
            list.add(m("_id", t._id, "name", t.name, "color", (hash ? "#" : "") + t.color));
        }
        return list;
    }

    private List<Object> goodsItems(List<Goods> goods) {
        List<Object> list = new ArrayList<>();
        for (Goods g : goods) {
            list.add(goodsItem(g));
        }
        return list;
    }

    private Map<String, Object> goodsItem(Goods g) {
        return m("_id", g._id, "name", g.name, "price", g.price, "pics", goodsPics(g));
    }

    private List<Object> goodsPics(Goods g) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < g.pics.size(); i++) {
            list.add(m("_id", g._id + "-p" + (i + 1), "url", url(g.pics.get(i))));
        }
        return list;
    }

    private Map<String, Object> userObj(User u) {
        return m("_id", u._id, "char", charObj(u));
    }

    private Map<String, Object> charObj(User u) {
        return m("name", u.name, "desc", u.desc, "gender", u.gender, "avatar", url(u.avatar));
    }

    /** Seed paths ("/img/x.png") get this server's base URL; absolute URLs stay as they are. */
    private String url(String path) {
        if (path == null || path.isEmpty() || !path.startsWith("/")) {
            return path == null ? "" : path;
        }
        return baseUrl() + path;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.get("page").trim()));
        } catch (RuntimeException e) {
            // missing or not a number: page 1
        }
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** A parameter, or null when absent, empty or the text "null". */
    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object data) {
        return m("code", 1000, "data", data);
    }

    private static Map<String, Object> err(int code, String mes) {
        return m("code", code, "mes", mes);
    }

    private static Map<String, Object> notFound() {
        return err(1001, "not found");
    }

    private static Map<String, Object> missing(String key) {
        return err(1002, "bad parameter: " + key);
    }
}
