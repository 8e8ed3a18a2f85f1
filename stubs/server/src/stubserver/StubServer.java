/*
 * Stand-in for the app's server (see the README): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers every endpoint the app calls (/api/<name>) from the data in
 * stubs/server/seed.json, and serves the images under /images/<folder>/<file>.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every answer is computed from the live data and the request body. Tests start it in-process,
 * change data() for a case and read lastRequest() to see what the app sent.
 */
public class StubServer {

    // Newest first: by created_at, then by id.
    private static final Comparator<JsonObject> NEWEST = Comparator
            .comparing((JsonObject o) -> s(o, "created_at"))
            .thenComparingLong(o -> Long.parseLong(s(o, "id"))).reversed();

    private final HttpServer http;
    private final JsonObject data;
    private final Path images;
    private final Path uploads = Paths.get(System.getProperty("stub.uploads", "target/stub-uploads"));
    private final Map<String, JsonObject> requests = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
        data = JsonParser.parseString(new String(Files.readAllBytes(seed), UTF_8)).getAsJsonObject();
        images = seed.toAbsolutePath().getParent().resolve("images");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/images/", this::image);
        http.start();
    }

    /** Starts a server on localhost:port with the seed data loaded fresh. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The live data: changes show in the next answers. */
    public JsonObject data() {
        return data;
    }

    /** The last body received at the endpoint, e.g. "get_all_settings", or null. */
    public JsonObject lastRequest(String endpointName) {
        return requests.get(endpointName);
    }

    public static void main(String[] args) {
        start(8765);
        System.out.println("Stub server on http://localhost:8765/");
    }

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        JsonObject reply;
        int status = 200;
        try {
            JsonObject q = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            requests.put(name, q);
            reply = answer(name, q);
            if (reply == null) {
                status = 404;
                reply = message("Unknown endpoint: " + name);
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = message(e.toString());
        }
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
    }

    /** Images: the uploads folder first, then the seed's images folder. */
    private void image(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/images/".length());
        for (Path dir : new Path[]{uploads, images}) {
            if (Files.isRegularFile(dir.resolve(file))) {
                send(ex, 200, file.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(dir.resolve(file)));
                return;
            }
        }
        send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to one endpoint: {"data": {...}}, a {"message": ...} without data, or null if unknown. */
    private synchronized JsonObject answer(String name, JsonObject q) throws IOException {
        JsonObject d = new JsonObject();
        switch (name) {
            case "get_all_settings":
                d.add("settings", take(Stream.of(data.getAsJsonObject("settings")), q));
                break;
            case "get_admob_configuration":
                d.add("adMob", take(byId("adMob", s(q, "id")), q));
                break;
            case "get_user_details":
                d.add("user", take(byId("users", s(q, "id")).map(StubServer::pub), q));
                break;
            case "get_latest_version":
                d.add("version", rows("versions").max(Comparator.comparingInt(v -> Integer.parseInt(s(v, "version_code"))))
                        .get().deepCopy());
                break;
            case "get_post_details":
                byId("posts", s(q, "id")).forEach(p -> p.addProperty("views", String.valueOf(Integer.parseInt(s(p, "views")) + 1)));
                d.add("postDetails", take(byId("posts", s(q, "id")).map(this::post), q));
                d.addProperty("totalComments", String.valueOf(comments(s(q, "id"), "0").size()));
                break;
            case "get_posts":
                d.add("posts", take(rows("posts").map(this::post).filter(p -> eq(p, q, "category_type_id")).sorted(NEWEST), q));
                break;
            case "get_ads":
                d.add("ads", take(rows("ads").filter(a -> eq(a, q, "ad_type_id") && eq(a, q, "ad_place_id")), q));
                break;
            case "add_comment": {
                // Stored unapproved: it is listed and counted only once approved.
                JsonObject c = copy(q, "post_id", "reply_post_id", "category_type_id", "author_name", "author_email", "comment");
                c.addProperty("approved", "0");
                d.addProperty("id", insert("comments", c));
                break;
            }
            case "get_comments":
                d.add("comments", take(comments(s(q, "post_id"), s(q, "reply_post_id")).stream(), q));
                break;
            case "get_reviews":
                d.add("reviews", take(reviews(s(q, "content_id"), s(q, "reply_content_id")).stream(), q));
                break;
            case "add_review": {
                JsonObject r = copy(q, "content_id", "user_id", "title", "description", "rating");
                r.addProperty("reply_content_id", "0");
                d.addProperty("id", insert("reviews", r));
                break;
            }
            case "send_report_abuse":
                d.addProperty("id", insert("reports", copy(q, "user_id", "content_id", "report_abuse")));
                break;
            case "perform_edit_profile_image": {
                List<JsonObject> user = byId("users", s(q, "id")).collect(Collectors.toList());
                if (user.isEmpty()) return message("Unknown user");
                String file = s(q, "new_image_name") + ".jpeg";
                Path dir = Files.createDirectories(uploads.resolve("profiles"));
                Files.write(dir.resolve(file), Base64.getMimeDecoder().decode(s(q, "coded_image")));
                user.get(0).addProperty("image", file);
                d.add("user", take(user.stream().map(StubServer::pub), q));
                break;
            }
            case "get_images_slider":
                d.add("imagesSlider", take(rows("slides").filter(r -> eq(r, q, "category_type_id")), q));
                break;
            case "get_categories":
                d.add("categories", take(rows("categories").filter(c -> eq(c, q, "type_id") && eq(c, q, "parent_id")), q));
                break;
            case "get_special_files":
                d.add("specialFiles", files(q, "special"));
                break;
            case "get_featured_files":
                d.add("featuredFiles", files(q, "featured"));
                break;
            case "get_latest_files":
                d.add("allFiles", files(q, null));
                break;
            case "get_files_by_search":
                d.add("searchFiles", files(q, null));
                break;
            case "get_files_by_category":
                d.add("categoryFiles", files(q, null));
                break;
            case "get_file_details":
                d.add("fileDetails", take(byId("files", s(q, "id")).map(this::file), q));
                d.addProperty("totalReviews", String.valueOf(reviews(s(q, "id"), "0").size()));
                break;
            case "get_pages":
                d.add("pages", take(rows("pages").filter(p -> eq(p, q, "type")), q));
                break;
            case "get_languages":
                d.add("languages", take(rows("languages"), q));
                break;
            case "perform_login": {
                List<JsonObject> user = rows("users").filter(u -> s(u, "email").equalsIgnoreCase(s(q, "email"))
                        && s(u, "password").equals(s(q, "password"))).collect(Collectors.toList());
                if (user.isEmpty()) return message("Wrong email or password");
                d.add("user", take(user.stream().map(StubServer::pub), q));
                break;
            }
            case "perform_register": {
                if (rows("users").anyMatch(u -> s(u, "email").equalsIgnoreCase(s(q, "email")))) {
                    return message("This email is already registered");
                }
                JsonObject user = data.getAsJsonObject("new_user").deepCopy();
                copy(q, "first_name", "last_name", "email", "password").entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
                insert("users", user);
                d.add("user", take(Stream.of(pub(user)), q));
                break;
            }
            default:
                return null;
        }
        JsonObject reply = new JsonObject();
        reply.add("data", d);
        return reply;
    }

    /** Files of the request's type, category, keyword and flag, newest first, the page after last_id. */
    private JsonArray files(JsonObject q, String flag) {
        String keyword = s(q, "keyword") == null ? "" : s(q, "keyword").toLowerCase(Locale.ROOT);
        List<JsonObject> all = rows("files").map(this::file)
                .filter(f -> (flag == null || "1".equals(s(f, flag))) && eq(f, q, "type_id") && eq(f, q, "category_id")
                        && s(f, "title").toLowerCase(Locale.ROOT).contains(keyword))
                .sorted(NEWEST).collect(Collectors.toList());
        String lastId = s(q, "last_id");
        int from = 0;
        if (lastId != null && !lastId.isEmpty() && !lastId.equals("0")) {
            // After the item with that id; an unknown id gives an empty page.
            from = 1 + IntStream.range(0, all.size()).filter(i -> s(all.get(i), "id").equals(lastId))
                    .findFirst().orElse(all.size() - 1);
        }
        return take(all.subList(from, all.size()).stream(), q);
    }

    /** The approved comments of a post, newest first. */
    private List<JsonObject> comments(String postId, String replyId) {
        return rows("comments").filter(c -> eq(c, "post_id", postId) && eq(c, "reply_post_id", replyId)
                && "1".equals(s(c, "approved"))).sorted(NEWEST).collect(Collectors.toList());
    }

    /** The reviews of a file with their author's name and picture, newest first. */
    private List<JsonObject> reviews(String contentId, String replyId) {
        return rows("reviews").filter(r -> eq(r, "content_id", contentId) && eq(r, "reply_content_id", replyId))
                .sorted(NEWEST).map(r -> {
                    JsonObject o = r.deepCopy(), user = row("users", s(r, "user_id"));
                    o.addProperty("first_name", s(user, "first_name"));
                    o.addProperty("last_name", s(user, "last_name"));
                    o.addProperty("profile_image", s(user, "image"));
                    return o;
                }).collect(Collectors.toList());
    }

    /** A file with its category title, type and type title. */
    private JsonObject file(JsonObject f) {
        JsonObject o = f.deepCopy(), category = row("categories", s(f, "category_id"));
        o.addProperty("category_title", s(category, "title"));
        o.addProperty("type_id", s(category, "type_id"));
        o.addProperty("category_type_title", s(row("category_types", s(category, "type_id")), "title"));
        return o;
    }

    /** A post with its category title and type, and its author's name. */
    private JsonObject post(JsonObject p) {
        JsonObject o = p.deepCopy(), category = row("categories", s(p, "category_id")), user = row("users", s(p, "user_id"));
        o.addProperty("category_title", s(category, "title"));
        o.addProperty("category_type_id", s(category, "type_id"));
        o.addProperty("first_name", s(user, "first_name"));
        o.addProperty("last_name", s(user, "last_name"));
        return o;
    }

    /** Adds a row with the next id and the current time; returns the id. */
    private String insert(String table, JsonObject row) {
        if (!data.has(table)) data.add(table, new JsonArray());
        String id = String.valueOf(rows(table).mapToLong(r -> Long.parseLong(s(r, "id"))).max().orElse(0) + 1);
        row.addProperty("id", id);
        row.addProperty("created_at", now());
        data.getAsJsonArray(table).add(row);
        return id;
    }

    private Stream<JsonObject> rows(String table) {
        return data.getAsJsonArray(table).asList().stream().map(JsonElement::getAsJsonObject);
    }

    private Stream<JsonObject> byId(String table, String id) {
        return rows(table).filter(r -> s(r, "id").equals(id));
    }

    private JsonObject row(String table, String id) {
        return byId(table, id).findFirst().orElse(new JsonObject());
    }

    /** Copies of the rows, at most the request's limit (a number or a string). */
    private static JsonArray take(Stream<JsonObject> rows, JsonObject q) {
        String limit = s(q, "limit");
        JsonArray a = new JsonArray();
        rows.limit(limit == null ? Long.MAX_VALUE : Long.parseLong(limit)).forEach(r -> a.add(r.deepCopy()));
        return a;
    }

    /** A user without the password. */
    private static JsonObject pub(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        return o;
    }

    private static JsonObject copy(JsonObject q, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(q, k));
        return o;
    }

    /** True if the request leaves the key out or the row has the same value. */
    private static boolean eq(JsonObject row, JsonObject q, String key) {
        return eq(row, key, s(q, key));
    }

    private static boolean eq(JsonObject row, String key, String value) {
        return value == null || value.equals(s(row, key));
    }

    /** A value as text (numbers as "1"), or null if missing. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
