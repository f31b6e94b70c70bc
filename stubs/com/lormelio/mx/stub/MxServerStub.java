/*
 * STAND-IN (stubs/): a small working replacement for the remote file server that the file
 * manager's remote accounts talk to (com.lormelio.mx.engine.remote). It answers the requests
 * whose paths ServerData names, over HTTP on this machine, and keeps its user accounts, files,
 * shares and registrations in a folder. Requests are checked for an OAuth 1.0a (HMAC-SHA1)
 * signature with an access token that this server issued.
 *
 * Start: java -cp CLASSPATH com.lormelio.mx.stub.MxServerStub PORT FOLDER   (see README)
 * or, in a test, new MxServerStub(folder).start(0) on a free port; the client's address is the
 * setting mx.server (ServerData.SERVER_PROPERTY), e.g. http://127.0.0.1:8085.
 */
package com.lormelio.mx.stub;

import com.lormelio.mx.engine.EncodeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MxServerStub {

    /** The consumer this server knows; the client's ServerData holds the same pair. */
    public static final String CONSUMER_KEY = "mx-android";
    public static final String CONSUMER_SECRET = "mx-android-secret";
    public static final String SERVICE_ID = "mxdrive";
    public static final String DIRECTORY = "application/directory";
    static final String ROOT = "root";
    /** Items in one page of a listing or a search. */
    public static final int PAGE = 50;

    private final File folder;
    private final File usersFile;
    private HttpServer server;
    private String base;

    /** OAuth request tokens and access tokens, each with its secret. */
    private final Map<String, String> requestTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    /** Upload slots: account access of the slot -> slot folder. */
    private final Map<String, File> uploadSlots = new ConcurrentHashMap<String, File>();

    public MxServerStub(File folder) {
        this.folder = folder;
        this.usersFile = new File(folder, "users.json");
        new File(folder, "files").mkdirs();
        new File(folder, "staging").mkdirs();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        File folder = new File(args.length > 1 ? args[1] : "mxserver");
        MxServerStub stub = new MxServerStub(folder);
        stub.start(port);
        System.out.println("MX server stand-in at " + stub.getUrl() + ", data in " + folder.getAbsolutePath());
    }

    /** Listens on 127.0.0.1 at the given port (0: a free one). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return base;
    }

    /** Forgets every OAuth access token, as when tokens expire; clients must sign in again. */
    public void expireTokens() {
        accessTokens.clear();
    }

    // ---------------------------------------------------------------------------------------
    // Dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/register")) {
                register(ex, query);
            } else if (path.startsWith("/icons/")) {
                send(ex, 200, "image/png", png(48, 48, new Color(0x2e, 0x6d, 0xb4)));
            } else if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
            } else if (path.startsWith("/upload/")) {
                upload(ex, path.substring("/upload/".length()), body);
            } else if (path.equals("/service/login")) {
                serviceLogin(ex, query, body);
            } else if (path.equals("/api/init")) {
                init(ex, new JSONObject(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/oauth/request_token")) {
                oauthToken(ex, body, false);
            } else if (path.equals("/oauth/access_token")) {
                oauthToken(ex, body, true);
            } else if (path.startsWith("/api/")) {
                if (!verifySignature(ex, query, accessTokens)) {
                    // an error without a service: the client takes it for an expired token
                    error(ex, 401, 1084, "Token expired");
                    return;
                }
                api(ex, path.substring("/api/".length()), query, body);
            } else {
                error(ex, 404, 1007, "No such address " + path);
            }
        } catch (ApiError e) {
            if (e.status == 401) {
                JSONObject err = new JSONObject();
                put(err, "service_id", SERVICE_ID);
                put(err, "message", e.getMessage());
                sendJson(ex, 401, put(new JSONObject(), "error", err));
            } else {
                error(ex, e.status, e.code, e.getMessage());
            }
        } catch (Exception e) {
            error(ex, 500, 1001, String.valueOf(e));
        }
    }

    private void api(HttpExchange ex, String call, Map<String, String> query, byte[] body) throws Exception {
        JSONObject in = body.length > 0 && "POST".equals(ex.getRequestMethod()) && !call.equals("replace_file")
                ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
        switch (call) {
            case "login": sendJson(ex, 200, login(in, false)); break;
            case "account": sendJson(ex, 200, login(in, true)); break;
            case "services": sendJson(ex, 200, services()); break;
            case "service/login": sendJson(ex, 200, put(new JSONObject(), "url", base + "/service/login?service_id="
                    + enc(in.optString("service_id")))); break;
            case "properties": sendJson(ex, 200, properties(in)); break;
            case "list": sendJson(ex, 200, list(in)); break;
            case "search": sendJson(ex, 200, search(in)); break;
            case "folder": sendJson(ex, 200, createFolder(in)); break;
            case "rename": sendJson(ex, 200, rename(in)); break;
            case "delete": sendJson(ex, 200, delete(in)); break;
            case "get": sendJson(ex, 200, get(in)); break;
            case "upload": sendJson(ex, 200, uploadSlot(in)); break;
            case "copy": sendJson(ex, 200, copyMove(in, "copy")); break;
            case "move": sendJson(ex, 200, copyMove(in, "move")); break;
            case "replace": sendJson(ex, 200, copyMove(in, "replace")); break;
            case "share": sendJson(ex, 200, share(in)); break;
            case "cover": send(ex, 200, "image/png", cover(in)); break;
            case "root": sendJson(ex, 200, root(query)); break;
            case "copymove": sendJson(ex, 200, copyMoveByQuery(query)); break;
            case "replace_file": sendJson(ex, 200, replaceFile(query, body)); break;
            default: throw new ApiError(404, 1007, "No such call " + call);
        }
    }

    // ---------------------------------------------------------------------------------------
    // OAuth 1.0a

    private void init(HttpExchange ex, JSONObject in) throws Exception {
        if (!"anonymous".equals(in.optString("auth_service_id"))) {
            throw new ApiError(400, 1002, "Unknown auth service");
        }
        JSONObject out = new JSONObject();
        put(out, "requestTokenEndpoint", base + "/oauth/request_token");
        put(out, "accessTokenEndpoint", base + "/oauth/access_token");
        sendJson(ex, 200, out);
    }

    private void oauthToken(HttpExchange ex, byte[] body, boolean access) throws Exception {
        Map<String, String> known = access ? requestTokens : new HashMap<String, String>();
        if (!verifySignature(ex, parseQuery(ex.getRequestURI().getRawQuery()), access ? known : null)) {
            throw new ApiError(401, 1084, "Bad signature");
        }
        Map<String, String> oauth = oauthParams(ex);
        if (access) {
            // Any non-null oauth_verifier is accepted here, and a request token needs no user
            // approval before it is exchanged. An OAuth 1.0a provider checks the verifier against
            // the one it issued when the user approved that request token.
            if (oauth.get("oauth_verifier") == null) {
                throw new ApiError(400, 1084, "No verifier");
            }
            requestTokens.remove(oauth.get("oauth_token"));
        }
        String token = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString();
        (access ? accessTokens : requestTokens).put(token, secret);
        String answer = "oauth_token=" + token + "&oauth_token_secret=" + secret
                + (access ? "" : "&oauth_callback_confirmed=true");
        send(ex, 200, "application/x-www-form-urlencoded", answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks the consumer key, the token (when tokens is given) and the HMAC-SHA1 signature of
     * the request's Authorization header.
     */
    private boolean verifySignature(HttpExchange ex, Map<String, String> query, Map<String, String> tokens) {
        Map<String, String> oauth = oauthParams(ex);
        if (!CONSUMER_KEY.equals(oauth.get("oauth_consumer_key")) || oauth.get("oauth_signature") == null) {
            return false;
        }
        String tokenSecret = "";
        if (tokens != null) {
            tokenSecret = oauth.get("oauth_token") == null ? null : tokens.get(oauth.get("oauth_token"));
            if (tokenSecret == null) {
                return false;
            }
        }
        // Only the Authorization header's parameters and the query parameters enter the signature
        // base string here. OAuth 1.0a also signs the parameters of a body sent as
        // application/x-www-form-urlencoded, so a client that signs such a body would fail this
        // check.
        TreeMap<String, List<String>> params = new TreeMap<String, List<String>>();
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) {
                params.computeIfAbsent(enc(e.getKey()), k -> new ArrayList<String>()).add(enc(e.getValue()));
            }
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            params.computeIfAbsent(enc(e.getKey()), k -> new ArrayList<String>()).add(enc(e.getValue()));
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            List<String> values = e.getValue();
            java.util.Collections.sort(values);
            for (String v : values) {
                normalized.append(normalized.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(v);
            }
        }
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath();
        String baseString = ex.getRequestMethod() + "&" + enc(url) + "&" + enc(normalized.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((enc(CONSUMER_SECRET) + "&" + enc(tokenSecret)).getBytes(StandardCharsets.UTF_8),
                    "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(oauth.get("oauth_signature"));
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> oauthParams(HttpExchange ex) {
        Map<String, String> result = new HashMap<String, String>();
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return result;
        }
        for (String part : header.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                result.put(part.substring(0, eq).trim(), dec(value));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // Users, services, registration

    private synchronized JSONObject users() throws Exception {
        return usersFile.exists() ? new JSONObject(new String(Files.readAllBytes(usersFile.toPath()), StandardCharsets.UTF_8))
                : new JSONObject();
    }

    private synchronized void saveUsers(JSONObject users) throws Exception {
        Files.write(usersFile.toPath(), users.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Signs a user in, or with create makes the user first; the user name, password and key come in
     * the JSON body. Answers a new account access token.
     */
    private synchronized JSONObject login(JSONObject in, boolean create) throws Exception {
        String user = in.optString("user", null);
        String password = in.optString("password", null);
        if (user == null || user.isEmpty() || password == null
                || !EncodeUtils.genareteMxServerKey(user + password).equals(in.optString("key", null))) {
            throw new ApiError(400, 1008, "Bad request key");
        }
        JSONObject users = users();
        JSONObject record = users.optJSONObject(user);
        if (create) {
            if (record != null) {
                throw new ApiError(409, 1077, "The user " + user + " exists");
            }
            record = new JSONObject();
            put(record, "password", password);
            put(record, "tokens", new JSONArray());
            put(users, user, record);
            new File(new File(folder, "files"), user).mkdirs();
        } else if (record == null || !password.equals(record.optString("password"))) {
            throw new ApiError(403, 1016, "Wrong user name or password");
        }
        String token = UUID.randomUUID().toString();
        record.optJSONArray("tokens").put(token);
        saveUsers(users);
        JSONObject out = new JSONObject();
        put(out, "token", token);
        put(out, "message", (create ? "Created " : "Signed in ") + user);
        return out;
    }

    private JSONObject services() {
        JSONObject service = new JSONObject();
        put(service, "service_id", SERVICE_ID);
        put(service, "name", "MX Drive");
        put(service, "actions", new JSONArray(Arrays.asList("explore_list", "explore_read", "explore_download",
                "explore_preview", "explore_write", "explore_addFolder", "explore_delete", "explore_rename",
                "explore_copy", "explore_move", "explore_searchFilename")));
        put(service, "metadata", new JSONArray(Arrays.asList("comment")));
        put(service, "upload_types", put(new JSONObject(), "*", "102400"));
        put(service, "icon", base + "/icons/" + SERVICE_ID + ".png");
        put(service, "icon_large", base + "/icons/" + SERVICE_ID + "_large.png");
        return put(new JSONObject(), "services", new JSONArray().put(service));
    }

    /**
     * The service's login page (GET) and its form (POST): a user who signs in gets a new account
     * access and is led on to mxlogin://done with it.
     */
    private void serviceLogin(HttpExchange ex, Map<String, String> query, byte[] body) throws Exception {
        String service = query.getOrDefault("service_id", SERVICE_ID);
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = parseQuery(new String(body, StandardCharsets.UTF_8));
            JSONObject record = users().optJSONObject(form.getOrDefault("user", ""));
            if (record != null && record.optString("password").equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                synchronized (this) {
                    JSONObject users = users();
                    users.optJSONObject(form.get("user")).optJSONArray("tokens").put(token);
                    saveUsers(users);
                }
                ex.getResponseHeaders().set("Location", "mxlogin://done?service_id=" + enc(service) + "&account_id="
                        + enc(form.get("user")) + "&account_access=" + enc(token));
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
        }
        send(ex, 200, "text/html", ("<html><body>" + ("POST".equals(ex.getRequestMethod())
                ? "<p>Wrong user name or password</p>" : "") + "<form method='post' action='/service/login?service_id="
                + enc(service) + "'><input name='user'/><input name='password' type='password'/>"
                + "<input type='submit'/></form></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void register(HttpExchange ex, Map<String, String> query) throws Exception {
        String email = query.get("email");
        if (email == null || !email.contains("@")) {
            throw new ApiError(400, 1002, "No e-mail address");
        }
        Files.write(new File(folder, "registrations.txt").toPath(), (email + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        sendJson(ex, 200, put(new JSONObject(), "message", "Registered " + email));
    }

    // ---------------------------------------------------------------------------------------
    // Stores: a user's files, or an upload slot. Item ids are the URL-safe Base64 of the item's
    // path inside its store; the store's top folder is "root".

    /** The store that an account access token opens. */
    private final class Store {
        final String user;
        final File top;

        Store(String user, File top) {
            this.user = user;
            this.top = top;
        }

        File file(String id) {
            if (id == null || id.isEmpty()) {
                throw new ApiError(400, 1002, "No id");
            }
            if (ROOT.equals(id)) {
                return top;
            }
            String path;
            try {
                path = new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new ApiError(404, 1007, "Not found");
            }
            File f = new File(top, path);
            if (path.contains("..") || !f.exists()) {
                throw new ApiError(404, 1007, "Not found");
            }
            return f;
        }

        String id(File f) {
            String path = top.toURI().relativize(f.toURI()).getPath();
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            return path.isEmpty() ? ROOT : Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(path.getBytes(StandardCharsets.UTF_8));
        }

        String uri(File f) {
            return "mx://" + SERVICE_ID + "/" + enc(user) + "/" + id(f);
        }

        JSONObject describe(File f) {
            JSONObject item = new JSONObject();
            put(item, "id", id(f));
            put(item, "name", f.equals(top) ? user : f.getName());
            put(item, "type", f.isDirectory() ? DIRECTORY : mimeType(f.getName()));
            put(item, "modified", date(f.lastModified()));
            put(item, "created", date(f.lastModified()));
            if (f.isFile()) {
                put(item, "size", String.valueOf(f.length()));
            }
            return item;
        }
    }

    private synchronized Store store(String access) throws Exception {
        if (access != null) {
            File slot = uploadSlots.get(access);
            if (slot != null) {
                return new Store("upload", slot);
            }
            JSONObject users = users();
            for (java.util.Iterator<String> it = users.keys(); it.hasNext();) {
                String user = it.next();
                JSONArray tokens = users.optJSONObject(user).optJSONArray("tokens");
                for (int i = 0; tokens != null && i < tokens.length(); i++) {
                    if (access.equals(tokens.optString(i))) {
                        File top = new File(new File(folder, "files"), user);
                        top.mkdirs();
                        return new Store(user, top);
                    }
                }
            }
        }
        throw new ApiError(401, 1057, "Service authentication failed");
    }

    private JSONObject properties(JSONObject in) throws Exception {
        Store store = store(in.optString("account_access", null));
        File f;
        if (in.has("service_id")) {
            if (!SERVICE_ID.equals(in.optString("service_id")) || !store.user.equals(in.optString("account_id"))) {
                throw new ApiError(404, 1007, "No such account");
            }
            f = store.top;
        } else {
            f = store.file(in.optString("id"));
        }
        JSONObject out = store.describe(f);
        JSONArray parents = new JSONArray();
        if (!f.equals(store.top)) {
            parents.put(store.uri(f.getParentFile()));
        }
        put(out, "parents", parents);
        return out;
    }

    private JSONObject list(JSONObject in) throws Exception {
        Store store = store(in.optString("account_access", null));
        File dir = store.file(in.optString("id"));
        if (!dir.isDirectory()) {
            throw new ApiError(400, 1002, "Not a folder");
        }
        File[] children = dir.listFiles();
        Arrays.sort(children);
        int from = in.has("next") ? Integer.parseInt(in.optString("next")) : 0;
        JSONArray items = new JSONArray();
        for (int i = from; i < children.length && i < from + PAGE; i++) {
            items.put(store.describe(children[i]));
        }
        JSONObject out = put(new JSONObject(), "items", items);
        if (from + PAGE < children.length) {
            put(out, "next", String.valueOf(from + PAGE));
        }
        return out;
    }

    private JSONObject search(JSONObject in) throws Exception {
        Store store = store(in.optString("account_access", null));
        String pattern = in.optString("pattern").toLowerCase(Locale.ROOT);
        List<File> found = new ArrayList<File>();
        collect(store.file(in.optString("id")), pattern, found);
        int from = in.has("next") ? Integer.parseInt(in.optString("next")) : 0;
        JSONArray items = new JSONArray();
        for (int i = from; i < found.size() && i < from + PAGE; i++) {
            items.put(store.describe(found.get(i)));
        }
        JSONObject out = put(new JSONObject(), "items", items);
        if (from + PAGE < found.size()) {
            put(out, "next", String.valueOf(from + PAGE));
        }
        return out;
    }

    private static void collect(File dir, String pattern, List<File> found) {
        File[] children = dir.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().toLowerCase(Locale.ROOT).contains(pattern)) {
                found.add(child);
            }
            if (child.isDirectory()) {
                collect(child, pattern, found);
            }
        }
    }

    private JSONObject createFolder(JSONObject in) throws Exception {
        Store store = store(in.optString("account_access", null));
        File parent = store.file(in.optString("id"));
        File dir = new File(parent, checkName(in.optString("name")));
        if (dir.exists()) {
            throw new ApiError(409, 1077, "\"" + dir.getName() + "\" exists");
        }
        dir.mkdir();
        return put(new JSONObject(), "id", store.id(dir));
    }

    private JSONObject rename(JSONObject in) throws Exception {
        Store store = store(in.optString("account_access", null));
        File f = store.file(in.optString("id"));
        if (f.equals(store.top)) {
            throw new ApiError(400, 5000, "The top folder keeps its name");
        }
        File target = new File(f.getParentFile(), checkName(in.optString("name")));
        if (target.exists()) {
            throw new ApiError(409, 1077, "\"" + target.getName() + "\" exists");
        }
        Files.move(f.toPath(), target.toPath());
        return put(new JSONObject(), "id", store.id(target));
    }

    private JSONObject delete(JSONObject in) throws Exception {
        Store store = store(in.optString("account_access", null));
        File f = store.file(in.optString("id"));
        if (f.equals(store.top)) {
            throw new ApiError(400, 5000, "The top folder stays");
        }
        deleteTree(f);
        return new JSONObject();
    }

    /** Makes a download copy of a file and answers its one-time address. */
    private JSONObject get(JSONObject in) throws Exception {
        Store store = store(in.optString("account_access", null));
        File f = store.file(in.optString("id"));
        if (f.isDirectory()) {
            throw new ApiError(400, 1075, "A folder cannot be opened");
        }
        JSONObject slot = newSlot();
        File copy = new File(slotFolder(slot), f.getName());
        Files.copy(f.toPath(), copy.toPath());
        Store slotStore = store(slot.optString("account_access"));
        put(slot, "id", slotStore.id(copy));
        put(slot, "download_url", base + "/download/" + slot.optString("slot") + "/" + slotStore.id(copy));
        return slot;
    }

    /** An upload slot for one file; the file is PUT to its address and then moved or copied. */
    private JSONObject uploadSlot(JSONObject in) throws Exception {
        String name = checkName(in.optString("filename"));
        JSONObject slot = newSlot();
        Store slotStore = store(slot.optString("account_access"));
        put(slot, "id", slotStore.id(new File(slotFolder(slot), name)));
        put(slot, "upload_url", base + "/upload/" + slot.optString("slot") + "/" + enc(name));
        return slot;
    }

    private JSONObject newSlot() {
        String slot = UUID.randomUUID().toString();
        File dir = new File(new File(folder, "staging"), slot);
        dir.mkdirs();
        String access = "slot-" + UUID.randomUUID();
        uploadSlots.put(access, dir);
        JSONObject out = new JSONObject();
        put(out, "slot", slot);
        put(out, "account_access", access);
        return out;
    }

    private File slotFolder(JSONObject slot) {
        return new File(new File(folder, "staging"), slot.optString("slot"));
    }

    private void download(HttpExchange ex, String rest) throws Exception {
        String[] parts = rest.split("/", 2);
        File dir = new File(new File(folder, "staging"), parts[0]);
        if (parts.length < 2 || parts[0].contains("..") || !dir.isDirectory()) {
            throw new ApiError(404, 1007, "Not found");
        }
        File f = new Store("upload", dir).file(parts[1]);
        send(ex, 200, mimeType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    private void upload(HttpExchange ex, String rest, byte[] body) throws Exception {
        String[] parts = rest.split("/", 2);
        File dir = new File(new File(folder, "staging"), parts[0]);
        if (!"PUT".equals(ex.getRequestMethod()) || parts.length < 2 || parts[0].contains("..") || !dir.isDirectory()) {
            throw new ApiError(404, 1007, "Not found");
        }
        Files.write(new File(dir, checkName(dec(parts[1]))).toPath(), multipartData(body));
        sendJson(ex, 200, new JSONObject());
    }

    /**
     * Copy, move or replace between two stores: copy and move put the source into the
     * destination folder under its name (an item of that name is replaced), replace writes the
     * source's content over the destination file.
     */
    private JSONObject copyMove(JSONObject in, String operation) throws Exception {
        JSONObject source = in.optJSONObject("source");
        JSONObject destination = in.optJSONObject("destination");
        if (source == null || destination == null) {
            throw new ApiError(400, 1002, "No source or destination");
        }
        Store from = store(source.optString("account_access", null));
        Store to = store(destination.optString("account_access", null));
        File src = from.file(source.optString("id"));
        File dst = to.file(destination.optString("id"));
        File result = transfer(src, dst, operation);
        return put(new JSONObject(), "id", to.id(result));
    }

    private File transfer(File src, File dst, String operation) throws Exception {
        if (operation.equals("replace")) {
            if (dst.isDirectory() || src.isDirectory()) {
                throw new ApiError(400, 1002, "Only a file replaces a file");
            }
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return dst;
        }
        if (!dst.isDirectory()) {
            throw new ApiError(400, 1002, "The destination is no folder");
        }
        File target = new File(dst, src.getName());
        if (target.getCanonicalPath().startsWith(src.getCanonicalPath() + File.separator)) {
            throw new ApiError(400, 1002, "A folder cannot go into itself");
        }
        if (target.exists()) {
            throw new ApiError(409, 1077, "\"" + target.getName() + "\" exists");
        }
        if (operation.equals("move")) {
            Files.move(src.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            copyTree(src, target);
        }
        return target;
    }

    private JSONObject copyMoveByQuery(Map<String, String> query) throws Exception {
        Store from = store(query.get("source_access"));
        Store to = store(query.get("target_access"));
        File result = transfer(from.file(query.get("source")), to.file(query.get("target")),
                "true".equals(query.get("copy")) ? "copy" : "move");
        return put(new JSONObject(), "item", put(new JSONObject(), "uri", to.uri(result)));
    }

    private JSONObject replaceFile(Map<String, String> query, byte[] body) throws Exception {
        Store store = store(query.get("account_access"));
        File f = store.file(query.get("id"));
        if (f.isDirectory()) {
            throw new ApiError(400, 1002, "Only a file can be replaced");
        }
        Files.write(f.toPath(), multipartData(body));
        return put(new JSONObject(), "uri", store.uri(f));
    }

    private JSONObject root(Map<String, String> query) throws Exception {
        URI repository = URI.create(query.get("uri"));
        String[] path = repository.getPath().split("/");
        String user = dec(path.length > 1 ? path[1] : "");
        File top = new File(new File(folder, "files"), user);
        if (user.isEmpty() || !top.isDirectory()) {
            throw new ApiError(404, 1007, "No such repository");
        }
        Store store = new Store(user, top);
        File f = path.length > 2 ? store.file(path[path.length - 1]) : top;
        for (String segment : query.getOrDefault("path", "").split("/")) {
            if (!segment.isEmpty()) {
                f = new File(f, segment);
            }
        }
        if (!f.isDirectory()) {
            throw new ApiError(404, 1007, "No such folder");
        }
        return put(new JSONObject(), "root", store.uri(f));
    }

    /** Sends a share: the message and the shared items are written to the server's outbox. */
    private JSONObject share(JSONObject in) throws Exception {
        Store sender = store(in.optString("account_access", null));
        String to = in.optString("to");
        if (to.isEmpty() || !to.contains("@")) {
            throw new ApiError(400, 1002, "No recipient");
        }
        JSONArray content = in.optJSONArray("content");
        if (content == null || content.length() == 0) {
            throw new ApiError(400, 1002, "Nothing to share");
        }
        JSONArray names = new JSONArray();
        for (int i = 0; i < content.length(); i++) {
            JSONObject item = content.optJSONObject(i);
            names.put(store(item.optString("account_access", null)).file(item.optString("id")).getName());
        }
        JSONObject mail = new JSONObject();
        put(mail, "sender", sender.user);
        put(mail, "from", in.optString("from"));
        put(mail, "to", to);
        put(mail, "subject", in.optString("subject"));
        put(mail, "message", in.optString("msg"));
        put(mail, "files", names);
        File outbox = new File(folder, "outbox");
        outbox.mkdirs();
        Files.write(new File(outbox, UUID.randomUUID() + ".json").toPath(), mail.toString(2).getBytes(StandardCharsets.UTF_8));
        return put(new JSONObject(), "message", "Shared " + names.length() + " file(s) with " + to);
    }

    /** A PNG cover: the image itself, scaled, for image files; a blank page for others. */
    private byte[] cover(JSONObject in) throws Exception {
        URI uri = URI.create(in.optString("source"));
        String[] path = uri.getPath().split("/");
        File top = new File(new File(folder, "files"), dec(path.length > 1 ? path[1] : ""));
        if (path.length < 3 || !top.isDirectory()) {
            throw new ApiError(404, 1007, "Not found");
        }
        File f = new Store(dec(path[1]), top).file(path[path.length - 1]);
        String[] size = in.optString("size", "96x96").split("x");
        int w = Integer.parseInt(size[0]);
        int h = Integer.parseInt(size[1]);
        BufferedImage image = f.isFile() ? ImageIO.read(f) : null;
        if (image == null) {
            return png(w, h, Color.WHITE);
        }
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return png(scaled);
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static String checkName(String name) {
        if (name == null || name.trim().isEmpty() || name.contains("/") || name.contains("\\") || name.equals("..")
                || name.equals(".")) {
            throw new ApiError(400, 1002, "Bad name \"" + name + "\"");
        }
        return name;
    }

    /** The data of the first part of a multipart body; the boundary is the body's first line. */
    static byte[] multipartData(byte[] body) {
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (lineEnd < 0) {
            throw new ApiError(400, 1002, "No multipart body");
        }
        byte[] closing = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), lineEnd) + 4;
        int end = indexOf(body, closing, start);
        if (start < 4 || end < 0) {
            throw new ApiError(400, 1002, "Broken multipart body");
        }
        return Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void deleteTree(File f) throws Exception {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        Files.delete(f.toPath());
    }

    private static void copyTree(File src, File dst) throws Exception {
        if (src.isDirectory()) {
            dst.mkdirs();
            for (File child : src.listFiles()) {
                copyTree(child, new File(dst, child.getName()));
            }
        } else {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String mimeType(String name) {
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "pdf": return "application/pdf";
            case "txt": return "text/plain";
            case "csv": return "text/csv";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static byte[] png(int w, int h, Color color) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> result = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
                }
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void error(HttpExchange ex, int status, int code, String message) throws IOException {
        JSONObject err = new JSONObject();
        put(err, "code", code);
        put(err, "message", message);
        sendJson(ex, status, put(new JSONObject(), "error", err));
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
        }
        ex.close();
    }
}
