// Stand-in for the YouTube Data API v3 (search, videos, playlistItems at www.googleapis.com) and
// the YouTube web results page, for tests and the start command: a small HTTP server on 127.0.0.1
// that answers from catalog.json, plus a JVM-wide redirect of every https URL to that server.
package youtube.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YoutubeStandIn {
    /** Port of the running stand-in; read by the https redirect at every openConnection. */
    public static final String PORT_PROPERTY = "youtube.standin.port";
    /** Set once the redirect factory is installed in this JVM (statics don't survive sandboxes). */
    private static final String INSTALLED_PROPERTY = "youtube.standin.redirectInstalled";
    private static final int RESULTS_PAGE_CAP = 20;
    private static final Pattern ISO_DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    /** One request as received. Header lookup is case-insensitive (the JDK server normalises names). */
    public static final class Recorded {
        public final String path;
        public final String query;
        public final Map<String, String> headers;

        Recorded(String path, String query, Map<String, String> headers) {
            this.path = path;
            this.query = query;
            this.headers = headers;
        }
    }

    /** catalog.json: {"_comment": ..., "videos": [Video, ...]}. */
    record Catalog(List<Video> videos) { }

    record Video(String id, String title, String channelId, String channelTitle, String duration, String viewCount,
                 boolean embeddable) { }

    private final Gson gson = new Gson(); // HTML-safe escaping: output never contains "</script>"
    private final List<Video> catalog;
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final int port;

    private YoutubeStandIn(List<Video> catalog) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    /** Loads the catalog, starts the server and points the https redirect at it. */
    public static YoutubeStandIn start() {
        try (InputStream in = YoutubeStandIn.class.getResourceAsStream("catalog.json")) {
            if (in == null) throw new IOException("catalog.json not found next to YoutubeStandIn");
            Catalog c = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalog.class);
            YoutubeStandIn standIn = new YoutubeStandIn(List.copyOf(c.videos()));
            installRedirect();
            System.setProperty(PORT_PROPERTY, String.valueOf(standIn.port()));
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        if (String.valueOf(port()).equals(System.getProperty(PORT_PROPERTY))) System.clearProperty(PORT_PROPERTY);
    }

    public int port() {
        return port;
    }

    /** A snapshot of every request received so far, oldest first. */
    public List<Recorded> requests() {
        return List.copyOf(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        ex.getRequestHeaders().forEach((name, values) -> headers.put(name, String.join(", ", values)));
        requests.add(new Recorded(path, query, Collections.unmodifiableMap(headers)));
        try {
            // No API key is needed here; the real Data API refuses requests without a valid key.
            Map<String, String> p = params(query);
            switch (path) {
                case "/youtube/v3/search" -> json(ex, 200, search(p));
                case "/youtube/v3/videos" -> json(ex, 200, videos(p));
                case "/youtube/v3/playlistItems" -> playlistItems(ex, p);
                default -> {
                    if (query.isEmpty() || path.startsWith("/youtube/v3/")) json(ex, 404, error(404, "Not found"));
                    else send(ex, 200, "text/html; charset=utf-8", resultsPage(lastValue(query)));
                }
            }
        } catch (IllegalArgumentException e) { // bad %-escape, number or page token
            json(ex, 400, error(400, String.valueOf(e.getMessage())));
        }
    }

    private Map<String, Object> search(Map<String, String> p) {
        List<Video> found = matching(p.getOrDefault("q", ""));
        List<Object> items = new ArrayList<>();
        Map<String, Object> out = new LinkedHashMap<>();
        // Each item's id carries only videoId, while real search results also give its kind.
        for (Video v : page(found, p, out)) items.add(obj("id", obj("videoId", v.id()), "snippet", snippet(v)));
        out.put("pageInfo", obj("totalResults", found.size(), "resultsPerPage", items.size()));
        out.put("items", items);
        return out;
    }

    private Map<String, Object> videos(Map<String, String> p) {
        // A missing part yields items with only an id, while the real API rejects a request
        // without part.
        List<String> parts = Arrays.asList(p.getOrDefault("part", "").split(","));
        List<Object> items = new ArrayList<>();
        for (String id : p.getOrDefault("id", "").split(",")) {
            for (Video v : catalog) {
                if (!v.id().equals(id.trim())) continue;
                Map<String, Object> item = obj("id", v.id());
                if (parts.contains("snippet")) item.put("snippet", snippet(v));
                if (parts.contains("contentDetails")) item.put("contentDetails", obj("duration", v.duration()));
                if (parts.contains("statistics")) item.put("statistics", obj("viewCount", v.viewCount()));
                if (parts.contains("status")) item.put("status", obj("embeddable", v.embeddable()));
                items.add(item);
                break;
            }
        }
        return obj("pageInfo", obj("totalResults", items.size(), "resultsPerPage", items.size()), "items", items);
    }

    private void playlistItems(HttpExchange ex, Map<String, String> p) throws IOException {
        String playlistId = p.getOrDefault("playlistId", "");
        // Only uploads playlists exist here, named UU plus the rest of the channel id; any other
        // playlist is reported missing.
        if (!playlistId.startsWith("UU")) {
            json(ex, 404, error(404, "The playlist identified with the request's playlistId parameter cannot be found."));
            return;
        }
        String channelId = "UC" + playlistId.substring(2);
        List<Video> uploads = catalog.stream().filter(v -> v.channelId().equals(channelId)).toList();
        List<Object> items = new ArrayList<>();
        Map<String, Object> out = new LinkedHashMap<>();
        for (Video v : page(uploads, p, out)) {
            items.add(obj("snippet", obj("title", v.title(), "channelId", v.channelId(), "playlistId", playlistId,
                    "resourceId", obj("kind", "youtube#video", "videoId", v.id()), "thumbnails", thumbnails(v))));
        }
        out.put("pageInfo", obj("totalResults", uploads.size(), "resultsPerPage", items.size()));
        out.put("items", items);
        json(ex, 200, out);
    }

    /** Cuts one page by maxResults (default 5) and pageToken ("p" + offset); adds nextPageToken to out. */
    private static List<Video> page(List<Video> all, Map<String, String> p, Map<String, Object> out) {
        int max = Math.max(0, Math.min(50, Integer.parseInt(p.getOrDefault("maxResults", "5"))));
        String token = p.getOrDefault("pageToken", "");
        // Tokens are "p" plus an offset, while real page tokens are opaque strings.
        if (!token.isEmpty() && !token.matches("p\\d+")) throw new IllegalArgumentException("Invalid pageToken");
        int from = Math.min(all.size(), token.isEmpty() ? 0 : Integer.parseInt(token.substring(1)));
        int to = Math.min(all.size(), from + max);
        if (to < all.size()) out.put("nextPageToken", "p" + to);
        return all.subList(from, to);
    }

    private String resultsPage(String text) {
        List<Object> entries = new ArrayList<>();
        for (Video v : matching(text)) {
            if (entries.size() == RESULTS_PAGE_CAP) break;
            entries.add(obj("videoRenderer", obj("videoId", v.id(),
                    "title", obj("runs", List.of(obj("text", v.title()))),
                    "longBylineText", obj("runs", List.of(obj("text", v.channelTitle()))),
                    "lengthText", obj("simpleText", lengthText(v.duration())),
                    "viewCountText", obj("simpleText", String.format(Locale.US, "%,d views", Long.parseLong(v.viewCount()))))));
        }
        Object data = obj("contents", obj("twoColumnSearchResultsRenderer", obj("primaryContents",
                obj("sectionListRenderer", obj("contents", List.of(obj("itemSectionRenderer", obj("contents", entries))))))));
        return "<!DOCTYPE html>\n<html><head><title>" + entries.size() + " results</title></head><body>\n"
                + "<script>var ytInitialData = " + gson.toJson(data) + ";</script>\n</body></html>\n";
    }

    /** Videos whose lower-cased title contains any word of the decoded text (split on '+' and spaces). */
    private List<Video> matching(String text) {
        // Only titles are matched, on any one query word, in catalog order, while the real search
        // ranks results by relevance and looks beyond titles.
        List<String> words = Arrays.stream(text.toLowerCase(Locale.ROOT).split("[+\\s]+")).filter(w -> !w.isEmpty()).toList();
        return catalog.stream().filter(v -> words.stream().anyMatch(v.title().toLowerCase(Locale.ROOT)::contains)).toList();
    }

    /** "PT4M13S" -> "4:13", "PT1H2M3S" -> "1:02:03", "PT45S" -> "0:45". */
    static String lengthText(String iso) {
        Matcher m = ISO_DURATION.matcher(iso);
        if (!m.matches()) return "";
        int[] hms = new int[3];
        for (int i = 0; i < 3; i++) hms[i] = m.group(i + 1) == null ? 0 : Integer.parseInt(m.group(i + 1));
        return hms[0] > 0 ? String.format("%d:%02d:%02d", hms[0], hms[1], hms[2]) : String.format("%d:%02d", hms[1], hms[2]);
    }

    private static Map<String, Object> snippet(Video v) {
        return obj("title", v.title(), "channelId", v.channelId(), "channelTitle", v.channelTitle(), "thumbnails", thumbnails(v));
    }

    private static Map<String, Object> thumbnails(Video v) {
        // Gives only the medium and high URLs, without the width, height or other sizes the real
        // API also returns.
        return obj("medium", obj("url", "https://i.ytimg.com/vi/" + v.id() + "/mqdefault.jpg"),
                "high", obj("url", "https://i.ytimg.com/vi/" + v.id() + "/hqdefault.jpg"));
    }

    private static Map<String, Object> error(int code, String message) {
        // The real error body also carries an errors list; this one has only code and message.
        return obj("error", obj("code", code, "message", message));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    /** The decoded value of the last query parameter (the whole last pair if it has no '='). */
    private static String lastValue(String rawQuery) {
        String last = rawQuery.substring(rawQuery.lastIndexOf('&') + 1);
        return decode(last.substring(last.indexOf('=') + 1));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Installs the https redirect once per JVM; the System property guards across class loaders. */
    private static void installRedirect() {
        synchronized (URL.class) {
            if (System.getProperty(INSTALLED_PROPERTY) != null) return;
            try {
                URL.setURLStreamHandlerFactory(new Redirect());
            } catch (Error e) {
                throw new IllegalStateException("another URLStreamHandlerFactory is already installed", e);
            }
            System.setProperty(INSTALLED_PROPERTY, "true");
        }
    }

    /** Sends every https URL to http://127.0.0.1:<port>/<same path and query>. Holds no server reference. */
    static final class Redirect implements URLStreamHandlerFactory {
        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            if (!"https".equals(protocol)) return null;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String port = System.getProperty(PORT_PROPERTY);
                    if (port == null) throw new IOException("stand-in not running");
                    String file = u.getFile().startsWith("/") ? u.getFile() : "/" + u.getFile();
                    return new URL("http", "127.0.0.1", Integer.parseInt(port), file).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                    return openConnection(u);
                }
            };
        }
    }
}
