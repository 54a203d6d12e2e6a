/*
 * Answers each request through one handler per server, which parses the query and routes by path.
 * Any exception becomes a 500 response carrying its text, and the exchange is closed in every
 * case.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to, which cannot be had here: http://api.example (likes),
 * http://direct.example (theme lists, theme zips and previews, the languages list) on port 80, and
 * https://www.googleapis.com (Drive v2 files.list and thumbnails, Translate v2) on port 443. It
 * answers from the data under stubs/server/data and from its own state (like counts), and hands
 * translation to Debian's apertium. The host names reach it through -Djdk.net.hosts.file; its
 * certificate is made at start with keytool and trusted through -Djavax.net.ssl.trustStore.
 */
public final class StubServer {

    private static final String DIRECT_URL = "http://direct.example";
    private static final String GOOGLE_URL = "https://www.googleapis.com";
    private static final String STORE_PASSWORD = "changeit";
    private static final Pattern MIME_QUERY = Pattern.compile("mimeType\\s*=\\s*'([^']+)'");
    /** Translate's language codes and apertium's names for them. */
    private static final Map<String, String> APERTIUM_LANGUAGES = new LinkedHashMap<>();

    static {
        // Only English and Spanish are known, so translation and detection work only between these
        // two; the real Translate API covers many languages.
        APERTIUM_LANGUAGES.put("en", "eng");
        APERTIUM_LANGUAGES.put("es", "spa");
    }

    private static StubServer sStub;
    private static HttpServer sHttp;
    private static HttpsServer sHttps;

    private final File mData;
    /** Theme id to its folder, and to the clients that like it now. */
    private final Map<Integer, File> mThemes = new TreeMap<>();
    private final Map<Integer, Set<String>> mLikers = new HashMap<>();
    /** The apertium modes installed, asked once. */
    private final List<String> mModes;

    private StubServer(File data) throws Exception {
        mData = data;
        mModes = installedModes();
        for (File folder : new File(data, "themes").listFiles()) {
            mThemes.put(Integer.parseInt(folder.getName()), folder);
            mLikers.put(Integer.parseInt(folder.getName()), new HashSet<String>());
        }
    }

    /**
     * Starts the server once for this JVM; later calls find it running.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubserver.running") != null) {
            return;
        }
        // A stopped server comes back with its state as it was.
        if (sStub == null) {
            sStub = new StubServer(new File(System.getProperty("stub.data", "stubs/server/data")));
        }
        sStub.listen();
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        sHttp = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        sHttp.createContext("/redrawkeyboard/", handler("direct"));
        sHttp.createContext("/theme_api/", handler("api"));
        sHttp.start();

        sHttps = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        sHttps.setHttpsConfigurator(new HttpsConfigurator(makeSslContext()));
        sHttps.createContext("/", handler("google"));
        sHttps.start();

        System.setProperty("stubserver.running", "true");
    }

    /**
     * Stops answering until the next start, as a server out of reach.
     */
    public static synchronized void stop() {
        if (System.getProperty("stubserver.running") != null) {
            sHttp.stop(0);
            sHttps.stop(0);
            System.clearProperty("stubserver.running");
        }
    }

    /**
     * Makes a key pair for www.googleapis.com with keytool, and a trust store holding its
     * certificate at the place -Djavax.net.ssl.trustStore names.
     */
    private static SSLContext makeSslContext() throws Exception {
        File trustStore = new File(System.getProperty("javax.net.ssl.trustStore"));
        File dir = trustStore.getParentFile();
        dir.mkdirs();
        File keyStore = new File(dir, "server.p12");
        File certificate = new File(dir, "server.cer");
        if (!keyStore.exists() || !trustStore.exists()) {
            keyStore.delete();
            trustStore.delete();
            keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=www.googleapis.com", "-ext", "SAN=dns:www.googleapis.com",
                    "-storetype", "PKCS12", "-keystore", keyStore.getPath());
            keytool("-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-file", certificate.getPath());
            keytool("-importcert", "-noprompt", "-alias", "server", "-file", certificate.getPath(),
                    "-storetype", "PKCS12", "-keystore", trustStore.getPath());
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/keytool");
        for (String arg : args) {
            command.add(arg);
        }
        command.add("-storepass");
        command.add(STORE_PASSWORD);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private HttpHandler handler(final String host) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                    String path = exchange.getRequestURI().getPath();
                    switch (host) {
                        case "direct":
                            direct(exchange, path, query);
                            break;
                        case "api":
                            likes(exchange, path, query);
                            break;
                        default:
                            google(exchange, path, query);
                            break;
                    }
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        };
    }

    // --- http://direct.example: theme lists, zips, previews and the languages list

    private void direct(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] parts = path.split("/");
        if (path.equals("/redrawkeyboard/themes")) {
            themeList(exchange, query.get("type"));
        } else if (path.equals("/redrawkeyboard/languages.json")) {
            send(exchange, 200, "application/json", Files.readAllBytes(new File(mData, "languages.json").toPath()));
        } else if (parts.length == 5 && parts[2].equals("themes") && mThemes.containsKey(parseId(parts[3]))) {
            File folder = mThemes.get(parseId(parts[3]));
            if (parts[4].equals("theme.zip")) {
                send(exchange, 200, "application/zip", zip(folder));
            } else if (parts[4].equals("preview.png")) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, "preview.png").toPath()));
            } else {
                notFound(exchange);
            }
        } else {
            notFound(exchange);
        }
    }

    private void themeList(HttpExchange exchange, String type) throws IOException {
        if (type == null) {
            send(exchange, 400, "text/plain", "type is required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, File> entry : mThemes.entrySet()) {
            JsonObject meta = readJson(new File(entry.getValue(), "meta.json")).getAsJsonObject();
            if (!type.equals(meta.get("type").getAsString())) {
                continue;
            }
            String base = DIRECT_URL + "/redrawkeyboard/themes/" + entry.getKey() + "/";
            JsonObject theme = new JsonObject();
            theme.addProperty("id", entry.getKey());
            theme.addProperty("name", meta.get("name").getAsString());
            theme.addProperty("description", meta.get("description").getAsString());
            theme.addProperty("card_color", meta.get("card_color").getAsString());
            theme.addProperty("timestamp", meta.get("timestamp").getAsLong());
            theme.addProperty("likes", likes(entry.getKey(), meta));
            theme.addProperty("size", zip(entry.getValue()).length);
            theme.addProperty("theme", base + "theme.zip");
            theme.addProperty("preview", base + "preview.png");
            theme.addProperty("large_preview", base + "preview.png");
            theme.addProperty("low_quality_preview", base + "preview.png");
            list.add(theme);
        }
        sendJson(exchange, 200, list);
    }

    /**
     * The theme's folder as a zip, all but its listing data: theme.json, the files it names and
     * the preview.
     */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : folder.listFiles()) {
                if (!file.getName().equals("meta.json")) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    // --- http://api.example: likes

    private synchronized void likes(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        Integer id = parseId(query.get("theme_id"));
        String client = query.get("client_id");
        if (id == null || client == null || client.isEmpty()) {
            send(exchange, 400, "text/plain", "theme_id and client_id are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!mThemes.containsKey(id)) {
            notFound(exchange);
            return;
        }
        // One like per client: liking twice or unliking what was not liked changes nothing.
        if (path.equals("/theme_api/like")) {
            mLikers.get(id).add(client);
        } else if (path.equals("/theme_api/unlike")) {
            mLikers.get(id).remove(client);
        } else {
            notFound(exchange);
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("likes", likes(id, readJson(new File(mThemes.get(id), "meta.json")).getAsJsonObject()));
        sendJson(exchange, 200, result);
    }

    private synchronized int likes(int id, JsonObject meta) {
        return meta.get("likes").getAsInt() + mLikers.get(id).size();
    }

    // --- https://www.googleapis.com: Drive v2 and Translate v2

    private void google(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
        if (path.equals("/drive/v2/files")) {
            driveFiles(exchange, query);
        } else if (path.startsWith("/drive/v2/thumbnails/")) {
            thumbnail(exchange, path.substring("/drive/v2/thumbnails/".length()), query);
        } else if (path.equals("/language/translate/v2")) {
            translate(exchange, query);
        } else {
            notFound(exchange);
        }
    }

    private void driveFiles(HttpExchange exchange, Map<String, String> query) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-empty Bearer value is accepted, while the real Drive API answers 401 to a token
        // it did not issue.
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() <= 7) {
            sendError(exchange, 401, "Login Required");
            return;
        }
        String mimeType = null;
        if (query.get("q") != null) {
            // Only the first mimeType = '...' clause of q is honoured and every other term is
            // ignored, while Drive evaluates the whole query.
            Matcher matcher = MIME_QUERY.matcher(query.get("q"));
            mimeType = matcher.find() ? matcher.group(1) : null;
        }
        int maxResults = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 100;
        int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;

        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : readJson(new File(mData, "drive_files.json")).getAsJsonArray()) {
            JsonObject file = element.getAsJsonObject();
            if (mimeType == null || mimeType.equals(file.get("mimeType").getAsString())) {
                matching.add(file);
            }
        }

        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(start + maxResults, matching.size()); i++) {
            JsonObject file = matching.get(i);
            String id = file.get("id").getAsString();
            boolean document = file.get("mimeType").getAsString().endsWith("document");
            // Each item carries only these six fields, far fewer than a Drive file resource has.
            JsonObject item = new JsonObject();
            item.addProperty("kind", "drive#file");
            item.addProperty("id", id);
            item.addProperty("title", file.get("title").getAsString());
            item.addProperty("mimeType", file.get("mimeType").getAsString());
            item.addProperty("thumbnailLink", GOOGLE_URL + "/drive/v2/thumbnails/" + id + "?sz=s220");
            item.addProperty("alternateLink", "https://docs.google.com/" + (document ? "document" : "spreadsheets")
                    + "/d/" + id + "/edit");
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("items", items);
        if (start + maxResults < matching.size()) {
            result.addProperty("nextPageToken", String.valueOf(start + maxResults));
        }
        sendJson(exchange, 200, result);
    }

    private void thumbnail(HttpExchange exchange, String id, Map<String, String> query) throws IOException {
        String token = query.get("access_token");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if ((token == null || token.isEmpty()) && authorization == null) {
            sendError(exchange, 401, "Login Required");
            return;
        }
        String kind = id.startsWith("sheet") ? "spreadsheet" : "document";
        send(exchange, 200, "image/png", Files.readAllBytes(new File(mData, "thumbnails/" + kind + ".png").toPath()));
    }

    /**
     * Translate v2: with no source given, the source is the language in which apertium knows the
     * most of the text's words; text already in the target language comes back as it is.
     */
    private void translate(HttpExchange exchange, Map<String, String> query) throws Exception {
        // Only one q is read, and a repeated q keeps its last value; Translate v2 accepts several
        // and returns a translation for each.
        String text = query.get("q");
        String target = query.get("target");
        String source = query.get("source");
        // Any non-empty key is accepted, while the real Translate API rejects a key it does not
        // know.
        if (query.get("key") == null || query.get("key").isEmpty()) {
            sendError(exchange, 400, "API key is required");
            return;
        }
        if (text == null || target == null) {
            sendError(exchange, 400, "q and target are required");
            return;
        }

        boolean detect = source == null;
        if (detect) {
            source = detectLanguage(text);
        }
        String translated = text;
        if (!source.equals(target)) {
            String mode = APERTIUM_LANGUAGES.get(source) + "-" + APERTIUM_LANGUAGES.get(target);
            if (!mModes.contains(mode)) {
                sendError(exchange, 400, "Unsupported language pair: " + source + " to " + target);
                return;
            }
            translated = apertium(mode, text, false);
        }

        JsonObject translation = new JsonObject();
        translation.addProperty("translatedText", translated);
        if (detect) {
            translation.addProperty("detectedSourceLanguage", source);
        }
        JsonArray translations = new JsonArray();
        translations.add(translation);
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        JsonObject result = new JsonObject();
        result.add("data", data);
        sendJson(exchange, 200, result);
    }

    /**
     * Apertium marks the words it does not know with '*': the language whose modes leave the
     * fewest of them is the text's language.
     */
    private String detectLanguage(String text) throws Exception {
        String best = null;
        int bestUnknown = Integer.MAX_VALUE;
        for (String mode : mModes) {
            String[] pair = mode.split("-");
            for (Map.Entry<String, String> language : APERTIUM_LANGUAGES.entrySet()) {
                if (language.getValue().equals(pair[0])) {
                    int unknown = countUnknown(apertium(mode, text, true));
                    if (unknown < bestUnknown) {
                        best = language.getKey();
                        bestUnknown = unknown;
                    }
                }
            }
        }
        return best;
    }

    private static int countUnknown(String marked) {
        int count = 0;
        for (String word : marked.split("\\s+")) {
            if (word.startsWith("*")) {
                count++;
            }
        }
        return count;
    }

    /**
     * The apertium modes between the languages Translate knows here, e.g. eng-spa.
     */
    private static List<String> installedModes() throws Exception {
        Process process = new ProcessBuilder("apertium", "-l").start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        process.waitFor();
        List<String> modes = new ArrayList<>();
        for (String line : output.split("\n")) {
            String[] pair = line.trim().split("-");
            if (pair.length == 2 && APERTIUM_LANGUAGES.containsValue(pair[0]) && APERTIUM_LANGUAGES.containsValue(pair[1])) {
                modes.add(line.trim());
            }
        }
        return modes;
    }

    private static String apertium(String mode, String text, boolean markUnknown) throws Exception {
        List<String> command = new ArrayList<>();
        command.add("apertium");
        if (!markUnknown) {
            command.add("-u");
        }
        command.add(mode);
        Process process = new ProcessBuilder(command).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("apertium " + mode + " failed");
        }
        return output.trim();
    }

    // --- helpers

    private static Integer parseId(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static JsonElement readJson(File file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        sendJson(exchange, status, result);
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
