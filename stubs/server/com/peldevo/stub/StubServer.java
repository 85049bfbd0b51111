/*
 * Stand-in for the app's servers (not part of the app, used by tests and the start command):
 * a small working replacement of the PeldeVoAPI on api.reader.example, api.newsreader.example,
 * api.feedhub.example and api.feedreader.example, of the image proxy (proxyImg.php on
 * proxy.example / proxy.images.example), of the static images on feedhub.example, of the Google
 * Reader login and session pages (i/google/...), and of the sign-in providers' OAuth 1
 * request/access token and OAuth 2 token endpoints (api.weibo.com, open.t.qq.com, api.t.sohu.com,
 * api.t.163.com, api.kaixin001.com, and graph.renren.com over https on port 443, with the key store
 * that javax.net.ssl.keyStore names; the build makes it with keytool).
 * The host name is only looked at for the OAuth endpoints; stubs/hosts maps all of them to
 * 127.0.0.1.
 *
 * The whole state is one JSON object shaped like the data file (stubs/data/sample.json); it starts
 * from that file and grows by what the app sends. Its keys:
 *   sections   {id, type (SectionType value), title, screen_name, avatar, description, img,
 *              tags [{id, title}] (topics), sub [ids] (groups), folders [{id, name, feeds [{id, name}]}]
 *              (readers; folder "0" is the root), user (the person or user owning an account section),
 *              invalid_token (its items answer "invalid_access_token" until the account is bound again)}
 *   items      {id, section, time, text (a status) | title, description, content, link (an article),
 *              image, author, author_id, avatar, tag (topic tag id), feed (reader feed id), hot,
 *              retweet (item id)}
 *   users      {userid, username, email, password, screen_name, avatar, sectionid (own section, type 3),
 *              reader, sections [{sectionid, sectiontype, parentid}], sectionversion, friends, followers,
 *              sns [account section ids]}
 *   people     provider users {id, type, screen_name, avatar, description, followers_count, verified,
 *              friends, followers}
 *   groups     the catalogue: section ids or literal {id, type, title, avatar, description, sub}
 *   recommend  section ids for a first install; cover {img, content}; catalogueVersion
 *   favorites  {owner section id: [{item, fav_time}]}; comments {item id: [{id, content, time, user}]}
 *   reads [article ids]; staytime [records]; follows [{sectionid, sectiontype}]; tokens {issued: type}
 * Times <= 0 in the file are seconds before the server's start. Images are the files next to the
 * data file, served as /static/<name>. JSON replies are ASCII (other characters as \\u escapes),
 * because the app decodes replies with the platform charset.
 */
package com.peldevo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer implements HttpHandler {
    /** The whole state, in the data file's format. Read it while holding the server's lock. */
    public final JSONObject data;
    /** "METHOD host path?query" of every request, in arrival order. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private static final String STATIC = "http://feedhub.example/static/";
    private final File dataDir;
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private final Map<String, int[]> imageSizes = new HashMap<String, int[]>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private long nextId = 100000;

    private StubServer(File dataFile) throws IOException, JSONException {
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        // times <= 0 in the file are relative to now, so the sample always looks recent
        for (JSONObject it : list(arr("items"))) fixTime(it, "time");
        for (JSONArray favs : values(obj("favorites"))) for (JSONObject f : list(favs)) fixTime(f, "fav_time");
        for (JSONArray cs : values(obj("comments"))) for (JSONObject c : list(cs)) fixTime(c, "time");
    }

    /** Serves the data file until stop(), on the address that the hosts file gives the app's API (127.0.0.1). */
    public static StubServer start(int port, File dataFile) throws IOException {
        StubServer s;
        try {
            s = new StubServer(dataFile);
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        System.setProperty("java.awt.headless", "true");
        InetAddress address;
        try {
            address = InetAddress.getByName("api.reader.example");
        } catch (java.net.UnknownHostException e) {
            address = InetAddress.getLoopbackAddress();
        }
        s.http = HttpServer.create(new InetSocketAddress(address, port), 50);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s);
        s.http.start();
        String keyStore = System.getProperty("javax.net.ssl.keyStore");
        if (keyStore != null) {
            s.https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("graph.renren.com"), 443), 50);
            s.https.setHttpsConfigurator(new HttpsConfigurator(tls(keyStore, System.getProperty("javax.net.ssl.keyStorePassword", ""))));
            s.https.setExecutor(s.executor);
            s.https.createContext("/", s);
            s.https.start();
        }
        return s;
    }

    private static SSLContext tls(String keyStore, String password) throws IOException {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(new File(keyStore), password.toCharArray()), password.toCharArray());
            // the default provider: under Robolectric, Conscrypt (SunJSSE fails to start behind its EC parameters)
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("bad key store " + keyStore, e);
        }
    }

    public void stop() {
        http.stop(0);
        if (https != null) https.stop(0);
        executor.shutdownNow();
    }

    /** Usage: StubServer [dataFile [port]]; defaults stubs/data/sample.json and 80. */
    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 0 ? args[0] : "stubs/data/sample.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        StubServer server = start(port, file);
        System.out.println("stub server on " + server.http.getAddress() + " with " + file);
    }

    // ---- HTTP plumbing ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            Map<String, String> p = new HashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            parseForm(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) {
                Matcher m = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(auth);
                while (m.find()) p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
            }
            log.add(ex.getRequestMethod() + " " + host + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            if (path.equals("/proxyImg.php")) {
                send(ex, 200, "image/png", proxyImage(p));
            } else if (path.startsWith("/static/")) {
                byte[] b = staticFile(path);
                send(ex, b == null ? 404 : 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", b == null ? new byte[0] : b);
            } else if (!path.startsWith("/i/")) {
                Object r;
                synchronized (this) {
                    r = oauth(host, path, p);
                }
                if (r instanceof URI) {
                    ex.getResponseHeaders().set("Location", r.toString());
                    send(ex, 302, "text/html", new byte[0]);
                } else if (r == null) {
                    send(ex, 404, "text/plain", "not found".getBytes());
                } else {
                    send(ex, 200, r instanceof JSONObject ? "application/json" : "text/plain", ascii(r.toString()));
                }
            } else {
                Object r;
                synchronized (this) {
                    r = api(path, p, files);
                }
                if (r == null) {
                    send(ex, 404, "text/plain", "not found".getBytes());
                } else {
                    send(ex, 200, r instanceof String && ((String) r).startsWith("<") ? "text/html" : "application/json", ascii(r.toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] ascii(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 0x80) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            p.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (head.contains("filename=")) files.put(name.group(1), content);
                    else p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- images ----

    private byte[] staticFile(String path) throws IOException {
        path = path.replaceFirst("\\.png/\\d+$", ".png"); // QQ avatars: the app appends the size ("/50")
        byte[] b = uploads.get(path);
        if (b != null) return b;
        File f = new File(dataDir, path.substring(path.lastIndexOf('/') + 1));
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private byte[] load(String url) throws IOException {
        String path = URI.create(url).getPath();
        if (path != null && path.startsWith("/static/")) return staticFile(path);
        URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** proxyImg.php?u=url&w=|h=: the image scaled down to that width or height, as PNG. */
    private byte[] proxyImage(Map<String, String> p) throws IOException {
        byte[] src = load(p.get("u"));
        BufferedImage img = src == null ? null : ImageIO.read(new ByteArrayInputStream(src));
        if (img == null) throw new IOException("no image at " + p.get("u"));
        double scale = 1;
        if (num(p.get("w"), 0) > 0) scale = Math.min(scale, num(p.get("w"), 0) / (double) img.getWidth());
        if (num(p.get("h"), 0) > 0) scale = Math.min(scale, num(p.get("h"), 0) / (double) img.getHeight());
        int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    private String upload(byte[] bytes) {
        String name = "upload/" + newId() + ".png";
        uploads.put("/static/" + name, bytes);
        return STATIC + name;
    }

    private JSONObject imageInfo(String url) throws JSONException {
        JSONObject o = new JSONObject().put("originalurl", url == null ? "" : url);
        if (url != null && url.startsWith("http")) {
            int[] size = imageSizes.get(url);
            if (size == null) {
                try {
                    String path = URI.create(url).getPath();
                    byte[] b = path != null && path.startsWith("/static/") ? staticFile(path) : null;
                    BufferedImage img = b == null ? null : ImageIO.read(new ByteArrayInputStream(b));
                    size = img == null ? new int[0] : new int[] { img.getWidth(), img.getHeight() };
                } catch (IOException | IllegalArgumentException e) {
                    size = new int[0];
                }
                imageSizes.put(url, size);
            }
            if (size.length == 2) o.put("width", size[0]).put("height", size[1]);
        }
        return o;
    }

    // ---- OAuth providers and the Google Reader session page ----

    private static final String[][] PROVIDERS = { { "api.weibo.com", "4" }, { "open.t.qq.com", "5" },
            { "api.t.sohu.com", "6" }, { "api.t.163.com", "7" }, { "api.kaixin001.com", "8" }, { "graph.renren.com", "9" } };

    /**
     * Every string handed out is recorded in "tokens" with its provider's section type, so that
     * i/section/add and the SNS logins accept what the flow produced and nothing else.
     */
    private Object oauth(String host, String path, Map<String, String> p) throws JSONException {
        int type = 0;
        for (String[] pr : PROVIDERS) if (pr[0].equals(host)) type = Integer.parseInt(pr[1]);
        if (type == 0) return null;
        JSONObject tokens = obj("tokens");
        if (path.endsWith("request_token")) {
            String t = "rt" + newId();
            tokens.put(t, type);
            if (p.containsKey("oauth_callback")) tokens.put("callback:" + t, p.get("oauth_callback"));
            return "oauth_token=" + t + "&oauth_token_secret=rs" + t + "&oauth_callback_confirmed=true";
        }
        // OAuth 2 token endpoints (JSON replies): Weibo's /oauth2/access_token, Renren's /oauth/token
        boolean oauth2 = path.equals("/oauth2/access_token") || path.equals("/oauth/token");
        if (path.endsWith("access_token") || oauth2) {
            String given = p.containsKey("code") ? p.get("code") : p.get("oauth_token");
            if (given == null || tokens.optInt(given) != type) return new JSONObject().put("error", "invalid_request");
            String t = "at" + newId();
            tokens.put(t, type).put("as" + t, type);
            if (oauth2) {
                return new JSONObject().put("access_token", t).put("expires_in", 86400).put("uid", accountSection(type).optString("user"));
            }
            return "oauth_token=" + t + "&oauth_token_secret=as" + t;
        }
        if (path.endsWith("authorize") || path.endsWith("authenticate")) {
            String token = p.get("oauth_token");
            String cb = p.containsKey("redirect_uri") ? p.get("redirect_uri")
                    : p.containsKey("oauth_callback") ? p.get("oauth_callback")
                    : tokens.optString("callback:" + token, "peldevo://com.peldevo.tv.oauth");
            String grant = token != null ? "oauth_token=" + token + "&oauth_verifier=v" + newId() : "code=c" + newId();
            tokens.put(grant.substring(grant.lastIndexOf('=') + 1), type);
            return URI.create(cb + (cb.contains("?") ? "&" : "?") + grant);
        }
        return null;
    }

    // ---- the API ----

    private Object api(String path, Map<String, String> p, Map<String, byte[]> files) throws JSONException, IOException {
        String sid = p.get("sectionid");
        // the app addresses an account's PeldeVo reader (sectiontype 1) by the account's own section id
        JSONObject owner = find("users", "sectionid", sid);
        if ("1".equals(p.get("sectiontype")) && owner != null && owner.has("reader")) p.put("sectionid", sid = owner.optString("reader"));
        switch (path) {
            // items of sections
            case "/i/status/get.json":
            case "/i/status/hometimeline.json":
            case "/i/status/mentions.json":
            case "/i/favorites/getfavorites.json":
            case "/i/trends/get.json":
            case "/i/trends/hotstatus.json":
                return statusList(path, p);
            case "/i/reader/articlelistwithfolder.json":
                return articleList(p);
            case "/i/reader/allfolder.json":
                return folders(section(sid));
            case "/i/reader/markcurrentarticleread.json":
                return markRead(p.get("articleid"));
            case "/i/reader/markarticleidlist.json":
                return markRead(p.get("articleidlist"));
            case "/i/google/login":
                return "<html><body><a href=\"http://api.newsreader.example/i/google/session\">Google Reader</a></body></html>";
            case "/i/google/session":
                String session = "gs" + newId();
                obj("tokens").put(session, 2);
                return "<html><body><div id=\"google-session\">" + session + "</div></body></html>";
            // posting
            case "/i/statuses/update.json":
                return postStatus(p, files);
            case "/i/statuses/forward.json":
                return forward(p);
            case "/i/comments/show.json":
                return comments(p.get("status_id"));
            case "/i/comments/create.json":
                return comment(p);
            case "/i/favorites/create.json":
            case "/i/favorites/destroy.json":
                return favorite(path.contains("create"), sid, p.get("status_id"), num(p.get("fav_time"), now()));
            case "/i/favorites/addlink.json":
                return addLink(sid, p.get("url"), p.get("content"));
            // sections
            case "/i/section/add.json":
                return addSection(p);
            case "/i/section/syncsections.json":
                return syncSections(p);
            case "/i/section/showall.json":
                return catalogue(p.get("sectionversion"));
            case "/i/section/search.json":
                return search(p.get("keyword"));
            case "/i/section/userdefined.json":
                return userDefined(p);
            case "/i/user/recommend.json":
                JSONArray rec = new JSONArray();
                for (String id : strings(arr("recommend"))) rec.put(sectionInfo(id, sectionType(id), null));
                return rec;
            case "/i/trends/hot.json":
                return hotCover();
            case "/i/coverpage/get.json":
                return obj("cover");
            // users
            case "/i/user/login.json":
                JSONObject u = login(p.get("username"), p.get("password"));
                return u == null ? fail("用户名或密码错误") : ok().put("user", userInfo(u));
            case "/i/user/register.json":
                return register(p, files.get("avatar"));
            case "/i/user/snslogin.json":
            case "/i/user/snsaccountlogin.json":
                return snsLogin(path.contains("account"), p);
            case "/i/user/finduserid.json":
                return findUser(p.get("username"));
            case "/i/user/follow.json":
                arr("follows").put(new JSONObject().put("sectionid", sid).put("sectiontype", p.get("sectiontype")));
                return ok();
            case "/i/friendships/friends.json":
            case "/i/friendships/followers.json":
                return friends(path.contains("followers") ? "followers" : "friends", p);
            case "/i/user/staytime.json":
                return stayTime(p);
            default:
                return null;
        }
    }

    private Object statusList(String path, Map<String, String> p) throws JSONException {
        String sid = String.valueOf(p.get("sectionid"));
        String first = sid.contains("$") ? sid.substring(0, sid.indexOf('$')) : sid;
        JSONObject sec = section(first);
        if (sec != null && sec.optBoolean("invalid_token")) return "\"invalid_access_token\"";
        int count = (int) num(p.get("count"), 20);
        if (path.endsWith("getfavorites.json")) {
            List<JSONObject> favs = list(obj("favorites").optJSONArray(sid));
            favs.sort(Comparator.comparingLong((JSONObject f) -> f.optLong("fav_time")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject f : favs) {
                JSONObject it = item(f.optString("item"));
                if (it == null || (p.containsKey("maxid") && f.optLong("fav_time") >= num(p.get("maxid"), 0))) continue;
                if (out.length() == count) break;
                JSONObject s = status(it);
                JSONObject owner = section(it.optString("section"));
                s.put("section_id", it.optString("section")).put("section_type", owner == null ? 0 : owner.optInt("type"))
                        .put("section_title", owner == null ? "" : owner.optString("title")).put("fav_time", f.optLong("fav_time"));
                out.put(s);
            }
            return out;
        }
        Predicate<JSONObject> filter;
        if (path.endsWith("hotstatus.json")) {
            filter = it -> it.optBoolean("hot");
        } else if (path.endsWith("trends/get.json")) {
            String tag = p.get("subtag");
            filter = it -> it.optString("section").equals(sid) && (tag == null || tag.equals(it.optString("tag")));
        } else if (path.endsWith("mentions.json")) {
            String name = "@" + (sec == null ? "\u0000" : sec.optString("screen_name"));
            filter = it -> it.optString("text").contains(name);
        } else if (p.containsKey("userid") || sid.contains("$")) {
            String user = p.containsKey("userid") ? p.get("userid") : sid.substring(sid.indexOf('$') + 1);
            filter = it -> it.optString("author_id").equals(user);
        } else {
            Set<String> ids = new HashSet<String>();
            ids.add(sid);
            if (sec != null && sec.optInt("type") == 100) ids.addAll(strings(sec.optJSONArray("sub")));
            if (sec != null && path.endsWith("hometimeline.json")) ids.addAll(strings(sec.optJSONArray("follows")));
            filter = it -> ids.contains(it.optString("section"));
        }
        JSONArray out = new JSONArray();
        for (JSONObject it : page(items(filter), p.get("maxid"), p.get("sinceid"), count)) {
            JSONObject s = status(it);
            JSONObject topic = section(it.optString("section"));
            if (path.endsWith("hotstatus.json") && topic != null && topic.optInt("type") == 32) {
                s.put("section_type", "32").put("topics", new JSONObject().put("section_id", topic.optString("id"))
                        .put("title", topic.optString("title")).put("img", topic.optString("img"))
                        .put("description", topic.optString("description")).put("topic_tags", tags(topic)));
            }
            out.put(s);
        }
        return out;
    }

    /** An item in the shape FeedApi.parseItem reads. */
    private JSONObject status(JSONObject it) throws JSONException {
        String id = it.optString("id");
        JSONObject owner = section(it.optString("section"));
        JSONObject s = new JSONObject().put("id", id).put("time", it.optLong("time")).put("cursor_id", id).put("next", id)
                .put("content", it.has("text") ? it.optString("text") : it.optString("description"))
                .put("owner_id", it.optString("author_id")).put("image", imageInfo(it.optString("image", null)))
                .put("user", new JSONObject().put("id", it.optString("author_id")).put("username", it.optString("author"))
                        .put("avatar", it.optString("avatar", owner == null ? "" : owner.optString("avatar"))).put("type", "2"));
        if (it.has("link")) s.put("originalurl", it.optString("link"));
        if (it.has("title")) {
            s.put("linkcontent", new JSONObject().put("title", it.optString("title")).put("originalurl", it.optString("link"))
                    .put("content", it.optString("content")).put("description", it.optString("description")));
        }
        JSONObject orig = it.has("retweet") ? item(it.optString("retweet")) : null;
        if (orig != null) s.put("retweeted_status", status(orig));
        return s;
    }

    private Object articleList(Map<String, String> p) throws JSONException {
        String sid = p.get("sectionid");
        String folder = p.get("folderid");
        Set<String> feeds = new HashSet<String>();
        JSONObject sec = section(sid);
        for (JSONObject f : list(sec == null ? null : sec.optJSONArray("folders"))) {
            for (JSONObject feed : list(f.optJSONArray("feeds"))) {
                if (folder == null || folder.equals(feed.optString("id")) || ("1".equals(p.get("flag")) && folder.equals(f.optString("id")))) {
                    feeds.add(feed.optString("id"));
                }
            }
        }
        String max = p.containsKey("continue") ? p.get("continue") : p.get("maxid");
        String since = p.containsKey("timestamp") ? p.get("timestamp") : p.get("sinceid");
        List<JSONObject> items = items(it -> it.optString("section").equals(sid) && (folder == null || feeds.contains(it.optString("feed"))));
        Set<String> reads = new HashSet<String>(strings(arr("reads")));
        JSONArray out = new JSONArray();
        for (JSONObject it : page(items, max, since, (int) num(p.get("count"), 20))) {
            String id = it.optString("id");
            out.put(new JSONObject().put("articleid", id).put("continuation", id).put("createtime", it.optLong("time"))
                    .put("feedname", feedName(sec, it.optString("feed"))).put("title", it.optString("title"))
                    .put("description", it.optString("description")).put("content", it.optString("content"))
                    .put("originalurl", it.optString("link")).put("thumbnailurl", it.optString("image"))
                    .put("is_fav", isFavorite(id) ? "1" : "0").put("isread", reads.contains(id) ? "1" : "0"));
        }
        return out;
    }

    private Object folders(JSONObject sec) throws JSONException {
        JSONArray out = new JSONArray();
        Set<String> reads = new HashSet<String>(strings(arr("reads")));
        for (JSONObject f : list(sec == null ? null : sec.optJSONArray("folders"))) {
            JSONArray sub = new JSONArray();
            int unread = 0;
            for (JSONObject feed : list(f.optJSONArray("feeds"))) {
                String feedId = feed.optString("id");
                int n = items(it -> it.optString("section").equals(sec.optString("id")) && it.optString("feed").equals(feedId)
                        && !reads.contains(it.optString("id"))).size();
                unread += n;
                sub.put(new JSONObject().put("folderid", feedId).put("name", feed.optString("name")).put("unreadnumber", String.valueOf(n)));
            }
            out.put(new JSONObject().put("folderid", f.optString("id")).put("name", f.optString("name"))
                    .put("unreadnumber", String.valueOf(unread)).put("SubFolder", sub));
        }
        return out;
    }

    private String feedName(JSONObject sec, String feedId) {
        for (JSONObject f : list(sec == null ? null : sec.optJSONArray("folders"))) {
            for (JSONObject feed : list(f.optJSONArray("feeds"))) if (feed.optString("id").equals(feedId)) return feed.optString("name");
        }
        return "";
    }

    private Object markRead(String ids) throws JSONException {
        if (ids == null || ids.isEmpty()) return fail("no article");
        List<String> reads = strings(arr("reads"));
        for (String id : ids.split("[$,]")) if (!reads.contains(id)) arr("reads").put(id);
        return ok();
    }

    private Object postStatus(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        String text = p.get("status");
        String image = files.containsKey("picture") ? upload(files.get("picture")) : p.get("picurl");
        boolean posted = false;
        for (String id : String.valueOf(p.get("idlist")).split(",")) {
            JSONObject sec = section(id);
            if (sec == null || text == null || text.trim().isEmpty()) continue;
            JSONObject it = newItem(sec).put("text", text);
            if (image != null && !image.isEmpty()) it.put("image", image);
            posted = true;
        }
        return posted ? ok() : fail("发布失败");
    }

    private Object forward(Map<String, String> p) throws JSONException {
        JSONObject sec = section(p.get("sectionid"));
        JSONObject orig = item(p.get("status_id"));
        if (sec == null || orig == null) return fail("转发失败");
        newItem(sec).put("text", p.containsKey("status") ? p.get("status") : "").put("retweet", orig.optString("id"));
        return ok();
    }

    /** A new item in section sec, written by the section's owner. */
    private JSONObject newItem(JSONObject sec) throws JSONException {
        JSONObject it = new JSONObject().put("id", newId()).put("section", sec.optString("id")).put("time", now())
                .put("author", sec.optString("screen_name", sec.optString("title"))).put("avatar", sec.optString("avatar"))
                .put("author_id", authorId(sec));
        arr("items").put(it);
        return it;
    }

    /** How others see a section's owner: a PeldeVo user by the section id, a provider account by its person id. */
    private static String authorId(JSONObject sec) {
        return sec.optInt("type") == 3 ? sec.optString("id") : sec.optString("user", sec.optString("id"));
    }

    private Object comments(String itemId) throws JSONException {
        List<JSONObject> list = list(obj("comments").optJSONArray(itemId));
        Collections.reverse(list);
        return new JSONArray(list);
    }

    private Object comment(Map<String, String> p) throws JSONException {
        JSONObject sec = section(p.get("sectionid"));
        String text = p.get("comment");
        String itemId = p.get("status_id");
        if (sec == null || item(itemId) == null || text == null || text.trim().isEmpty()) return fail("评论失败");
        if (!obj("comments").has(itemId)) obj("comments").put(itemId, new JSONArray());
        obj("comments").getJSONArray(itemId).put(new JSONObject().put("id", newId()).put("content", text).put("time", now())
                .put("user", new JSONObject().put("id", authorId(sec)).put("username", sec.optString("screen_name", sec.optString("title")))
                        .put("avatar", sec.optString("avatar"))));
        return ok();
    }

    private Object favorite(boolean add, String owner, String itemId, long time) throws JSONException {
        if (owner == null || item(itemId) == null) return fail("没有这篇文章");
        JSONArray favs = obj("favorites").optJSONArray(owner);
        if (favs == null) obj("favorites").put(owner, favs = new JSONArray());
        for (int i = 0; i < favs.length(); i++) {
            if (favs.getJSONObject(i).optString("item").equals(itemId)) {
                if (add) return ok();
                favs.remove(i);
                return ok();
            }
        }
        if (add) favs.put(new JSONObject().put("item", itemId).put("fav_time", time));
        return ok();
    }

    private boolean isFavorite(String itemId) {
        for (JSONArray favs : values(obj("favorites"))) for (JSONObject f : list(favs)) if (f.optString("item").equals(itemId)) return true;
        return false;
    }

    /** A link saved from another app: an article in the user's own section, and a favourite. */
    private Object addLink(String owner, String url, String text) throws JSONException {
        JSONObject sec = section(owner);
        if (sec == null || url == null || !url.startsWith("http")) return fail("没有链接");
        String title = text == null || text.trim().isEmpty() ? url : text.trim().split("\n")[0];
        JSONObject it = newItem(sec).put("title", title.length() > 40 ? title.substring(0, 40) : title).put("link", url)
                .put("description", text == null ? "" : text).put("content", "<p><a href=\"" + url + "\">" + url + "</a></p>");
        return favorite(true, owner, it.optString("id"), now());
    }

    // ---- sections ----

    private Object addSection(Map<String, String> p) throws JSONException {
        int type = (int) num(p.get("sectiontype"), -1);
        JSONObject sec = null;
        if (type == 3 || type == 1) {
            JSONObject u = login(p.get("username"), p.get("password"));
            if (u != null && type == 1 && section(u.optString("reader")) == null) {
                JSONObject reader = new JSONObject().put("id", newId()).put("type", 1).put("title", "PeldeVo阅读器").put("folders", new JSONArray());
                arr("sections").put(reader);
                u.put("reader", reader.optString("id"));
            }
            if (u != null) sec = section(u.optString(type == 3 ? "sectionid" : "reader"));
        } else if (obj("tokens").optInt(String.valueOf(p.get("secret"))) == type) {
            sec = accountSection(type);
        }
        JSONArray out = new JSONArray();
        if (sec != null) {
            sec.remove("invalid_token");
            out.put(new JSONObject().put("section_id", sec.optString("id")).put("screenName", sec.optString("screen_name", sec.optString("title")))
                    .put("avatar", sec.optString("avatar")).put("section_type", type));
        }
        return out;
    }

    /** The account section of a provider: the first of its type, or a new one. */
    private JSONObject accountSection(int type) throws JSONException {
        for (JSONObject s : list(arr("sections"))) if (s.optInt("type") == type) return s;
        JSONObject s = new JSONObject().put("id", newId()).put("type", type).put("title", "帐号" + type)
                .put("screen_name", "用户" + nextId).put("avatar", STATIC + "avatar.png");
        arr("sections").put(s);
        return s;
    }

    private Object snsLogin(boolean account, Map<String, String> p) throws JSONException {
        int type = (int) num(p.get("sectiontype"), -1);
        if (obj("tokens").optInt(String.valueOf(p.get("secret"))) != type) return account ? fail("授权失败") : new JSONObject();
        JSONObject sec = accountSection(type);
        sec.remove("invalid_token");
        JSONObject r = new JSONObject().put("sns_section_id", sec.optString("id")).put("screen_name", sec.optString("screen_name"))
                .put("avatar", sec.optString("avatar"));
        if (!account) return r;
        JSONObject user = null;
        for (JSONObject u : list(arr("users"))) if (strings(u.optJSONArray("sns")).contains(sec.optString("id"))) user = u;
        if (user == null) {
            user = newUser("sns" + sec.optString("id"), null, null, sec.optString("screen_name"), sec.optString("avatar"));
            user.put("sns", new JSONArray().put(sec.optString("id")));
        }
        return r.put("result", true).put("user", userInfo(user));
    }

    /**
     * Section list sync. With the server's list version the client's list wins; with an older
     * version the server's list wins; without a version (first login) the two are merged. A
     * changed list gets a new version.
     */
    private Object syncSections(Map<String, String> p) throws JSONException {
        JSONArray client = new JSONArray();
        if (p.containsKey("idlist")) client = new JSONArray(new String(Base64.getMimeDecoder().decode(p.get("idlist")), StandardCharsets.UTF_8));
        JSONObject user = find("users", "userid", p.get("xianguoaccount"));
        JSONArray list = client;
        JSONObject r = new JSONObject();
        if (user != null) {
            JSONArray stored = user.has("sections") ? user.getJSONArray("sections") : new JSONArray();
            String version = String.valueOf(user.optInt("sectionversion", 1));
            if (!p.containsKey("sectionversion")) {
                list = new JSONArray(stored.toString());
                for (JSONObject c : list(client)) if (indexOf(list, c) < 0) list.put(c);
            } else if (!version.equals(p.get("sectionversion"))) {
                list = stored;
            }
            if (!list.toString().equals(stored.toString())) {
                user.put("sections", list).put("sectionversion", user.optInt("sectionversion", 1) + 1);
            }
            r.put("sectionversion", String.valueOf(user.optInt("sectionversion", 1)));
        }
        JSONArray out = new JSONArray();
        for (JSONObject s : list(list)) {
            if (s.has("parentid")) continue;
            List<JSONObject> children = new ArrayList<JSONObject>();
            for (JSONObject c : list(list)) if (c.optString("parentid").equals(s.optString("sectionid"))) children.add(c);
            out.put(sectionInfo(s.optString("sectionid"), s.optInt("sectiontype"), children));
        }
        return r.put("data", out);
    }

    private static int indexOf(JSONArray list, JSONObject entry) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.optJSONObject(i);
            if (e.optString("sectionid").equals(entry.optString("sectionid")) && e.optInt("sectiontype") == entry.optInt("sectiontype")
                    && e.optString("parentid").equals(entry.optString("parentid"))) return i;
        }
        return -1;
    }

    /** A section in the shape SectionSyncer / SectionFetcher read; children null means the group's own. */
    private JSONObject sectionInfo(String id, int type, List<JSONObject> children) throws JSONException {
        JSONObject sec = section(id);
        String title = id, avatar = "", screen = "";
        if (sec != null) {
            title = sec.optString("title");
            avatar = sec.optString("avatar");
            screen = sec.optString("screen_name");
        } else if (id.contains("$")) {
            String second = id.substring(id.indexOf('$') + 1);
            JSONObject person = find("people", "id", second);
            title = person != null ? person.optString("screen_name") : feedOrFolderName(section(id.substring(0, id.indexOf('$'))), second);
            avatar = person != null ? person.optString("avatar") : "";
        }
        JSONObject s = new JSONObject().put("sectionid", id).put("sectiontype", type).put("section_title", title)
                .put("screen_name", screen).put("avatar", avatar).put("type", "2");
        if (sec != null) {
            s.put("img", sec.optString("img")).put("description", sec.optString("description"));
            if (sec.has("tags")) s.put("topic_tags", tags(sec));
            if (children == null || children.isEmpty()) {
                children = new ArrayList<JSONObject>();
                for (String sub : strings(sec.optJSONArray("sub"))) children.add(new JSONObject().put("sectionid", sub).put("sectiontype", sectionType(sub)));
            }
        }
        if (children != null && !children.isEmpty()) {
            JSONArray data = new JSONArray();
            for (JSONObject c : children) data.put(sectionInfo(c.optString("sectionid"), c.optInt("sectiontype"), new ArrayList<JSONObject>()));
            s.put("SubSection", new JSONObject().put("data", data));
        }
        return s;
    }

    private String feedOrFolderName(JSONObject reader, String id) {
        for (JSONObject f : list(reader == null ? null : reader.optJSONArray("folders"))) if (f.optString("id").equals(id)) return f.optString("name");
        String feed = feedName(reader, id);
        return feed.isEmpty() ? id : feed;
    }

    private Object catalogue(String version) throws JSONException {
        String current = data.optString("catalogueVersion", "1");
        if (current.equals(version)) return "\"ok\"";
        JSONArray groups = new JSONArray();
        for (int i = 0; i < arr("groups").length(); i++) groups.put(group(arr("groups").get(i)));
        return new JSONObject().put("sectionversion", current).put("data", groups);
    }

    /** A catalogue entry: a section id, or a literal group whose "sub" holds more entries. */
    private JSONObject group(Object entry) throws JSONException {
        JSONObject src = entry instanceof JSONObject ? (JSONObject) entry : section(entry.toString());
        if (src == null) src = new JSONObject().put("id", entry.toString()).put("title", entry.toString());
        JSONObject g = new JSONObject().put("title", src.optString("title")).put("avatar", src.optString("avatar"))
                .put("section_id", src.optString("id", "")).put("section_type", src.optInt("type"))
                .put("description", src.optString("description")).put("img", src.optString("img"));
        if (src.has("tags")) g.put("topic_tags", tags(src));
        JSONArray sub = src.optJSONArray("sub");
        if (sub != null && entry instanceof JSONObject) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < sub.length(); i++) out.put(group(sub.get(i)));
            g.put("SubSection", out);
        }
        return g;
    }

    private Object search(String keyword) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : matching(keyword, 0, 31, 32, 100)) {
            out.put(new JSONObject().put("section_id", s.optString("id")).put("title", s.optString("title"))
                    .put("avatar", s.optString("avatar")).put("section_type", s.optInt("type")));
        }
        return out.length() == 0 ? "\"no result\"" : out;
    }

    private List<JSONObject> matching(String keyword, int... types) {
        String k = keyword == null ? "" : keyword.toLowerCase();
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : list(arr("sections"))) {
            boolean typeOk = false;
            for (int t : types) typeOk |= s.optInt("type") == t;
            if (typeOk && (s.optString("title").toLowerCase().contains(k) || s.optString("description").toLowerCase().contains(k))) out.add(s);
        }
        return out;
    }

    /**
     * Custom sections: type 0 searches blog/RSS sections, 4 and 5 the people of the bound Sina/QQ
     * account (sectionid), 51 QQ spaces. pi is the page index.
     */
    private Object userDefined(Map<String, String> p) throws JSONException {
        int type = (int) num(p.get("type"), 0);
        int count = (int) num(p.get("count"), 20);
        int from = (int) num(p.get("pi"), 0) * count;
        String k = String.valueOf(p.get("keyword")).toLowerCase();
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (type == 0) {
            for (JSONObject s : matching(k, 0)) {
                found.add(new JSONObject().put("section_id", "0").put("id", s.optString("id")).put("section_type", 0)
                        .put("title", s.optString("title")).put("avatar", s.optString("avatar"))
                        .put("description", s.optString("description")).put("followers_count", s.optInt("followers_count")));
            }
        } else {
            int personType = type == 51 ? 5 : type;
            for (JSONObject person : list(arr("people"))) {
                if (person.optInt("type") != personType || !(person.optString("screen_name").toLowerCase().contains(k)
                        || person.optString("description").toLowerCase().contains(k))) continue;
                found.add(new JSONObject().put("section_id", type == 51 ? "qzone" : String.valueOf(p.get("sectionid")))
                        .put("id", person.optString("id")).put("section_type", type == 4 ? 41 : type == 5 ? 51 : 52)
                        .put("title", person.optString("screen_name")).put("avatar", person.optString("avatar"))
                        .put("verified", person.optBoolean("verified")).put("description", person.optString("description"))
                        .put("followers_count", person.optInt("followers_count")));
            }
        }
        if (found.isEmpty()) return "\"no result\"";
        return new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + count, found.size())));
    }

    private Object hotCover() throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> hot = items(it -> it.optBoolean("hot"));
        if (!hot.isEmpty()) {
            JSONObject it = hot.get(0);
            out.put(new JSONObject().put("title", it.optString("title", it.optString("text"))).put("img", it.optString("image"))
                    .put("description", it.optString("description", it.optString("text"))));
        }
        return out;
    }

    // ---- users ----

    private JSONObject login(String name, String password) {
        for (JSONObject u : list(arr("users"))) {
            if ((u.optString("username").equals(name) || u.optString("email").equals(name)) && u.has("password")
                    && u.optString("password").equals(password)) return u;
        }
        return null;
    }

    private Object register(Map<String, String> p, byte[] avatar) throws JSONException {
        String name = p.get("username"), email = p.get("email"), password = p.get("password");
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) return fail("请填写用户名和密码");
        if (find("users", "username", name) != null) return fail("用户名已被注册");
        if (email != null && find("users", "email", email) != null) return fail("邮箱已被注册");
        JSONObject u = newUser(name, email, password, name, avatar == null ? STATIC + "avatar.png" : upload(avatar));
        return ok().put("user", userInfo(u));
    }

    /** A user and the user's own section (type 3). */
    private JSONObject newUser(String name, String email, String password, String screenName, String avatar) throws JSONException {
        String userId = newId();
        JSONObject sec = new JSONObject().put("id", newId()).put("type", 3).put("title", screenName).put("screen_name", screenName)
                .put("avatar", avatar).put("user", userId);
        arr("sections").put(sec);
        JSONObject u = new JSONObject().put("userid", userId).put("username", name).put("screen_name", screenName)
                .put("avatar", avatar).put("sectionid", sec.optString("id")).put("sections", new JSONArray());
        if (email != null) u.put("email", email);
        if (password != null) u.put("password", password);
        arr("users").put(u);
        return u;
    }

    private static JSONObject userInfo(JSONObject u) throws JSONException {
        return new JSONObject().put("userid", u.optString("userid")).put("sectionid", u.optString("sectionid"))
                .put("username", u.optString("username")).put("screen_name", u.optString("screen_name")).put("avatar", u.optString("avatar"));
    }

    /** A user by screen or user name: PeldeVo users answer with their section id, others with their person id. */
    private Object findUser(String name) throws JSONException {
        for (JSONObject u : list(arr("users"))) {
            if (u.optString("screen_name").equals(name) || u.optString("username").equals(name)) {
                return new JSONObject().put("id", u.optString("sectionid")).put("type", "2");
            }
        }
        JSONObject person = find("people", "screen_name", name);
        return person == null ? new JSONObject() : new JSONObject().put("id", person.optString("id")).put("type", "2");
    }

    /** Friends or followers of a PeldeVo user (by section id) or of a provider's person. pi is the page index. */
    private Object friends(String key, Map<String, String> p) throws JSONException {
        String who = p.containsKey("userid") ? p.get("userid") : p.get("sectionid");
        JSONObject user = find("users", "sectionid", who);
        List<JSONObject> people = new ArrayList<JSONObject>();
        if (user != null) {
            for (String sid : strings(user.optJSONArray(key))) {
                JSONObject f = find("users", "sectionid", sid);
                if (f != null) people.add(new JSONObject().put("id", sid).put("screen_name", f.optString("screen_name")).put("avatar", f.optString("avatar")));
            }
        } else {
            JSONObject sec = section(who);
            JSONObject person = find("people", "id", sec != null ? sec.optString("user") : who);
            for (String id : strings(person == null ? null : person.optJSONArray(key))) {
                JSONObject f = find("people", "id", id);
                if (f != null) people.add(new JSONObject().put("id", id).put("screen_name", f.optString("screen_name")).put("avatar", f.optString("avatar")));
            }
        }
        int count = (int) num(p.get("count"), 20), from = (int) num(p.get("pi"), 0) * count;
        JSONArray out = new JSONArray();
        for (JSONObject f : people.subList(Math.min(from, people.size()), Math.min(from + count, people.size()))) out.put(f.put("type", "2"));
        return new JSONObject().put("list", out);
    }

    private Object stayTime(Map<String, String> p) throws JSONException {
        JSONArray records;
        try {
            records = new JSONArray(new String(Base64.getMimeDecoder().decode(String.valueOf(p.get("behaviorlist"))), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return fail("bad behaviorlist");
        }
        for (JSONObject r : list(records)) {
            arr("staytime").put(r.put("xianguoaccount", p.get("xianguoaccount")).put("devicemodel", p.get("devicemodel")));
        }
        return ok();
    }

    // ---- state helpers ----

    private JSONArray arr(String key) {
        try {
            if (!data.has(key)) data.put(key, new JSONArray());
            return data.getJSONArray(key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject obj(String key) {
        try {
            if (!data.has(key)) data.put(key, new JSONObject());
            return data.getJSONObject(key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject find(String array, String field, String value) {
        for (JSONObject o : list(arr(array))) if (value != null && o.has(field) && o.optString(field).equals(value)) return o;
        return null;
    }

    private JSONObject section(String id) {
        return find("sections", "id", id);
    }

    private int sectionType(String id) {
        JSONObject s = section(id);
        return s == null ? 0 : s.optInt("type");
    }

    private JSONObject item(String id) {
        return find("items", "id", id);
    }

    private JSONArray tags(JSONObject sec) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject t : list(sec.optJSONArray("tags"))) out.put(new JSONObject().put("id", t.optString("id")).put("title", t.optString("title")));
        return out;
    }

    /** Items that pass, newest first. */
    private List<JSONObject> items(Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject it : list(arr("items"))) if (filter.test(it)) out.add(it);
        out.sort(Comparator.comparingLong((JSONObject it) -> it.optLong("time")).thenComparingLong(it -> num(it.optString("id"), 0)).reversed());
        return out;
    }

    /**
     * maxid: items older than the item with that id (or, for a time cursor, older than that time);
     * sinceid: newer ones. The first count of them.
     */
    private static List<JSONObject> page(List<JSONObject> items, String max, String since, int count) {
        List<JSONObject> out = new ArrayList<JSONObject>(items);
        if (max != null) out = cut(out, max, true);
        else if (since != null) out = cut(out, since, false);
        return out.subList(0, Math.min(count, out.size()));
    }

    private static List<JSONObject> cut(List<JSONObject> items, String cursor, boolean older) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).optString("id").equals(cursor)) return older ? items.subList(i + 1, items.size()) : items.subList(0, i);
        }
        long t = num(cursor, older ? Long.MAX_VALUE : Long.MIN_VALUE);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject it : items) if (older ? it.optLong("time") < t : it.optLong("time") > t) out.add(it);
        return out;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    private static List<JSONArray> values(JSONObject o) {
        List<JSONArray> out = new ArrayList<JSONArray>();
        JSONArray names = o.names();
        for (int i = 0; names != null && i < names.length(); i++) if (o.optJSONArray(names.optString(i)) != null) out.add(o.optJSONArray(names.optString(i)));
        return out;
    }

    private static void fixTime(JSONObject o, String key) {
        try {
            if (o.optLong(key) <= 0) o.put(key, now() + o.optLong(key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long num(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", true);
    }

    private static JSONObject fail(String why) throws JSONException {
        return new JSONObject().put("result", false).put("error", why);
    }
}
