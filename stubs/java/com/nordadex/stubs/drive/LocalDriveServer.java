/*
 * Replacement for Google's Drive v3 REST server (which can't be reached here), for tests and manual
 * runs on this machine. It listens on loopback only and keeps real files in a folder: <id>.json holds
 * a file's metadata, <id>.data its content. It answers the calls that the real Drive client makes
 * for the app:
 * - files.list: q of "and"-joined conditions on trashed, mimeType (= !=), name (= != contains: a
 *   prefix of the name or of a word in it, ignoring case) and parents ("parents in 'id'" or
 *   "'id' in parents"); orderBy on modifiedTime and name (asc/desc); fields such as "files(id,name)";
 * - files.create of a folder (JSON body), and of a file through a resumable upload;
 * - files.update of a file's content through a resumable upload (PATCH, also as a POST override);
 * - files.get with alt=media (Range too), files.delete.
 * Every request needs an "Authorization: Bearer <token>" header; any non-empty token is accepted.
 * Start by hand: main(FOLDER [PORT]), then run the app with -Dmishmaron.drive.rootUrl=<the printed URL>.
 */
package com.nordadex.stubs.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Keeps files as metadata in a map, loaded from the folder at construction and written back on
 * every save, and lets one request at a time read or change it; upload sessions live only in
 * memory, so a restart loses any upload that is still in progress.
 */
public class LocalDriveServer {
    private static final String FILES = "/drive/v3/files", UPLOAD = "/upload/drive/v3/files";
    private static final Set<String> DEFAULT_FIELDS = new LinkedHashSet<>(Arrays.asList("kind", "id", "name", "mimeType"));
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^'\\\\]|\\\\.)*'|!=|=|\\w+)");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+)");

    /** An error answered in Drive's JSON error form. */
    private static class DriveError extends Exception {
        final int code;

        DriveError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A resumable upload between its start and its last byte: the file to update (null: a new one). */
    private static class Upload {
        String fileId;
        JsonObject metadata;
        String fields;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
    }

    private final File folder;
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private HttpServer server;
    private long lastModified;

    public LocalDriveServer(File folder) throws IOException {
        this.folder = folder;
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File[] stored = folder.listFiles((dir, name) -> name.endsWith(".json"));
        for (File json : stored == null ? new File[0] : stored) {
            JsonObject file = JsonParser.parseString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            files.put(file.get("id").getAsString(), file);
            lastModified = Math.max(lastModified, Instant.parse(file.get("modifiedTime").getAsString()).toEpochMilli());
        }
    }

    public static void main(String[] args) throws IOException {
        LocalDriveServer drive = new LocalDriveServer(new File(args.length > 0 ? args[0] : "drive-data"));
        drive.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Drive replacement at " + drive.getRootUrl() + ", files in " + drive.folder.getAbsolutePath());
        System.out.println("Run the app with -Dmishmaron.drive.rootUrl=" + drive.getRootUrl());
    }

    /** Listens on 127.0.0.1 at the port, or at a free one for 0. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Stops listening (again: nothing); the files stay in the folder. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            synchronized (this) {
                answer(exchange);
            }
        } catch (DriveError e) {
            sendError(exchange, e.code, e.getMessage());
        } catch (RuntimeException e) {
            sendError(exchange, 500, e.toString());
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange) throws IOException, DriveError {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.trim().length() == 6) {
            throw new DriveError(401, "Login Required.");
        }
        String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (method == null) {
            method = exchange.getRequestMethod();
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String fields = params.get("fields");

        if (path.startsWith(UPLOAD)) {
            if (!"resumable".equals(params.get("uploadType"))) {
                throw new DriveError(400, "Only resumable uploads are answered here.");
            }
            if (params.containsKey("upload_id") && method.equals("PUT")) {
                uploadContent(exchange, params.get("upload_id"));
            } else if (path.equals(UPLOAD) && method.equals("POST") || path.startsWith(UPLOAD + "/") && method.equals("PATCH")) {
                Upload upload = new Upload();
                upload.fileId = path.equals(UPLOAD) ? null : file(path.substring(UPLOAD.length() + 1)).get("id").getAsString();
                upload.metadata = body(exchange);
                if (!upload.metadata.has("mimeType") && upload.fileId == null) {
                    String type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
                    upload.metadata.addProperty("mimeType", type == null ? "application/octet-stream" : type);
                }
                upload.fields = fields;
                String uploadId = UUID.randomUUID().toString();
                uploads.put(uploadId, upload);
                exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + UPLOAD + "?uploadType=resumable&upload_id=" + uploadId);
                send(exchange, 200, null);
            } else {
                throw new DriveError(404, "Not Found");
            }
        } else if (path.equals(FILES) && method.equals("GET")) {
            // Every match comes back in one answer, with no nextPageToken and pageSize ignored,
            // whereas Drive splits a long list into pages (100 files a page by default).
            send(exchange, 200, list(params.get("q"), params.get("orderBy"), fields));
        } else if (path.equals(FILES) && method.equals("POST")) {
            send(exchange, 200, select(create(body(exchange), null), fields, false));
        } else if (path.startsWith(FILES + "/") && method.equals("GET")) {
            JsonObject file = file(path.substring(FILES.length() + 1));
            if ("media".equals(params.get("alt"))) {
                download(exchange, file);
            } else {
                send(exchange, 200, select(file, fields, false));
            }
        } else if (path.startsWith(FILES + "/") && method.equals("DELETE")) {
            // Only this entry and its two files go; unlike Drive, which also deletes the
            // descendants of a deleted folder, files naming this folder as parent stay and keep
            // its id in parents.
            String id = file(path.substring(FILES.length() + 1)).get("id").getAsString();
            files.remove(id);
            Files.deleteIfExists(new File(folder, id + ".json").toPath());
            Files.deleteIfExists(new File(folder, id + ".data").toPath());
            send(exchange, 204, null);
        } else {
            // This includes a metadata-only files.update (a PATCH on /drive/v3/files/<id>), which
            // Drive answers but this server refuses with 404, since an update comes only through
            // an upload.
            throw new DriveError(404, "Not Found");
        }
    }

    private JsonObject list(String q, String orderBy, String fields) throws DriveError {
        Predicate<JsonObject> matches = query(q);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject file : files.values()) {
            if (matches.test(file)) {
                found.add(file);
            }
        }
        if (orderBy != null) {
            found.sort(order(orderBy));
        }
        JsonArray list = new JsonArray();
        for (JsonObject file : found) {
            list.add(select(file, fields, true));
        }
        JsonObject result = new JsonObject();
        if (fields == null) {
            result.addProperty("kind", "drive#fileList");
            result.addProperty("incompleteSearch", false);
        }
        result.add("files", list);
        return result;
    }

    /** The conditions of q, joined by "and". Anything else is refused, as Drive refuses a query it can't read. */
    private static Predicate<JsonObject> query(String q) throws DriveError {
        List<String> tokens = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(q == null ? "" : q);
        int end = 0;
        while (matcher.find(end) && matcher.start() == end) {
            tokens.add(matcher.group(1));
            end = matcher.end();
        }
        if (!(q == null ? "" : q).substring(end).trim().isEmpty() || tokens.size() % 4 != 3 && !tokens.isEmpty()) {
            throw new DriveError(400, "Invalid Value: q");
        }
        Predicate<JsonObject> all = file -> true;
        for (int i = 0; i < tokens.size(); i += 4) {
            if (i > 0 && !tokens.get(i - 1).equalsIgnoreCase("and")) {
                throw new DriveError(400, "Invalid Value: q");
            }
            all = all.and(condition(tokens.get(i), tokens.get(i + 1), tokens.get(i + 2)));
        }
        return all;
    }

    private static Predicate<JsonObject> condition(String left, String operator, String right) throws DriveError {
        boolean swapped = operator.equals("in") && left.startsWith("'") && right.equals("parents");
        String term = swapped ? right : left, value = swapped ? left : right;
        boolean literal = value.startsWith("'");
        String text = literal ? value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1") : value;
        switch (term + ' ' + operator + ' ' + (literal ? "'" : text)) {
            case "trashed = false":
            case "trashed = true":
                return file -> file.get("trashed").getAsBoolean() == Boolean.parseBoolean(text);
            case "mimeType = '":
            case "name = '":
                return file -> file.get(term).getAsString().equals(text);
            case "mimeType != '":
            case "name != '":
                return file -> !file.get(term).getAsString().equals(text);
            case "name contains '":
                return file -> (' ' + file.get("name").getAsString().toLowerCase(Locale.ROOT)).contains(' ' + text.toLowerCase(Locale.ROOT));
            case "parents in '":
                return file -> file.getAsJsonArray("parents").contains(new JsonPrimitive(text));
            default:
                throw new DriveError(400, "Invalid Value: " + term + ' ' + operator + ' ' + value);
        }
    }

    private static Comparator<JsonObject> order(String orderBy) throws DriveError {
        Comparator<JsonObject> order = null;
        for (String key : orderBy.split(",")) {
            String[] parts = key.trim().split("\\s+");
            if (!Arrays.asList("modifiedTime", "name").contains(parts[0]) || parts.length > 2
                    || parts.length == 2 && !parts[1].matches("asc|desc")) {
                throw new DriveError(400, "Invalid Value: orderBy");
            }
            Comparator<JsonObject> byKey = Comparator.comparing(file -> file.get(parts[0]).getAsString());
            byKey = parts.length == 2 && parts[1].equals("desc") ? byKey.reversed() : byKey;
            order = order == null ? byKey : order.thenComparing(byKey);
        }
        return order;
    }

    /** The file with only the keys that fields asks for: "id,name", or in a list "files(id,name)". */
    private static JsonObject select(JsonObject file, String fields, boolean inList) {
        // Keys that a file lacks are skipped without complaint, whereas Drive refuses a fields
        // selection naming an unknown field with 400.
        Set<String> keys = DEFAULT_FIELDS;
        if (fields != null) {
            Matcher matcher = Pattern.compile("files(?:\\(([^)]*)\\))?").matcher(fields);
            String wanted = !inList ? fields : matcher.find() ? matcher.group(1) : "";
            keys = wanted == null ? file.keySet() : new LinkedHashSet<>(Arrays.asList(wanted.replace(" ", "").split(",")));
        }
        JsonObject selected = new JsonObject();
        for (String key : keys) {
            if (file.has(key)) {
                selected.add(key, file.get(key));
            }
        }
        return selected;
    }

    private JsonObject create(JsonObject metadata, byte[] content) throws IOException {
        JsonObject file = new JsonObject();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        file.addProperty("name", metadata.has("name") ? metadata.get("name").getAsString() : "Untitled");
        file.addProperty("mimeType", metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : "application/octet-stream");
        if (metadata.has("description")) {
            file.add("description", metadata.get("description"));
        }
        JsonArray parents = new JsonArray();
        if (metadata.has("parents")) {
            parents = metadata.getAsJsonArray("parents");
        } else {
            // The alias "root" itself is stored, where Drive puts the real id of the root folder
            // into parents; a query "'root' in parents" still finds such files.
            parents.add("root");
        }
        file.add("parents", parents);
        file.addProperty("trashed", false);
        save(file, content);
        return file;
    }

    private void save(JsonObject file, byte[] content) throws IOException {
        // Each save gets a time at least 1 ms after the last one, even within one millisecond or
        // after a clock step back (two saves at 1000 get 1000 and 1001), so ordering by
        // modifiedTime never ties, which Drive's own times don't promise.
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        file.addProperty("modifiedTime", TIME.format(Instant.ofEpochMilli(lastModified)));
        String id = file.get("id").getAsString();
        if (content != null) {
            Files.write(new File(folder, id + ".data").toPath(), content);
        }
        Files.write(new File(folder, id + ".json").toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        files.put(id, file);
    }

    private void uploadContent(HttpExchange exchange, String uploadId) throws IOException, DriveError {
        Upload upload = uploads.get(uploadId);
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher matcher = CONTENT_RANGE.matcher(range == null ? "" : range);
        if (upload == null || !matcher.matches()) {
            throw new DriveError(upload == null ? 404 : 400, "Invalid upload request");
        }
        byte[] chunk = read(exchange);
        if (matcher.group(1) != null && Long.parseLong(matcher.group(1)) != upload.content.size()) {
            throw new DriveError(400, "Invalid Content-Range");
        }
        upload.content.write(chunk);
        if (upload.content.size() < Long.parseLong(matcher.group(3))) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (upload.content.size() - 1));
            send(exchange, 308, null);
            return;
        }
        uploads.remove(uploadId);
        JsonObject file;
        if (upload.fileId == null) {
            file = create(upload.metadata, upload.content.toByteArray());
        } else {
            file = file(upload.fileId);
            for (String key : Arrays.asList("name", "mimeType", "description")) {
                if (upload.metadata.has(key)) {
                    file.add(key, upload.metadata.get(key));
                }
            }
            save(file, upload.content.toByteArray());
        }
        send(exchange, 200, select(file, upload.fields, false));
    }

    private void download(HttpExchange exchange, JsonObject file) throws IOException, DriveError {
        File data = new File(folder, file.get("id").getAsString() + ".data");
        if (!data.isFile()) {
            throw new DriveError(403, "Only files with binary content can be downloaded.");
        }
        byte[] content = Files.readAllBytes(data.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        int code = 200;
        if (matcher.matches() && content.length > 0) {
            int from = Integer.parseInt(matcher.group(1));
            int to = matcher.group(2).isEmpty() ? content.length - 1 : (int) Math.min(Long.parseLong(matcher.group(2)), content.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
            content = Arrays.copyOfRange(content, from, to + 1);
            code = 206;
        }
        exchange.getResponseHeaders().set("Content-Type", file.get("mimeType").getAsString());
        exchange.sendResponseHeaders(code, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private JsonObject file(String id) throws DriveError {
        JsonObject file = files.get(id);
        if (file == null) {
            throw new DriveError(404, "File not found: " + id + ".");
        }
        return file;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException, DriveError {
        String text = new String(read(exchange), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new DriveError(400, "Invalid JSON payload received.");
        }
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int at = pair.indexOf('=');
            params.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8),
                    at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, code, body);
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
