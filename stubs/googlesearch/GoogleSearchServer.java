package googlesearch;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * A stand-in for Google's image search, suggest and search-by-image servers, for the tests and the
 * start command: a small HTTP server on 127.0.0.1 at a free port whose answers are computed from
 * catalog.tsv beside it (resource googlesearch/catalog.tsv).
 * <ul>
 * <li>GET /search?q=&amp;tbm=isch&amp;ijn=&amp;tbs=&amp;safe=&amp;hl= : an HTML page, one
 * {@code <div class="rg_meta notranslate">{json}</div>} a result, 10 results a page (ijn from 0).
 * Rows whose title or keywords hold every word of q; each tbs token must match (itp type, ic
 * colour, isz size class, qdr age, sur licence); safe=active leaves out rows not safe.</li>
 * <li>GET /complete/search?client=firefox&amp;q= : ["q",[keywords and titles starting with q]].</li>
 * <li>GET /searchbyimage?image_url=&amp;hl= : a page with "Best guess for this image: &lt;a&gt;the
 * row's first keyword&lt;/a&gt;" for a catalog image URL, and a page without it for others.</li>
 * <li>GET /thumb/&lt;id&gt;.png, /image/&lt;id&gt;.&lt;filetype&gt; : a solid PNG in the row's colour,
 * 120 px on the long side or at the row's size; GET /page/&lt;id&gt; : the row's web page.</li>
 * </ul>
 */
public class GoogleSearchServer {

    static final int PAGE_SIZE = 10;
    static final int MAX_SUGGESTIONS = 5;
    static final int THUMBNAIL_SIZE = 120;
    static final Map<String, Integer> COLOURS = new HashMap<>();

    static {
        COLOURS.put("black", 0x000000);
        COLOURS.put("white", 0xffffff);
        COLOURS.put("gray", 0x808080);
        COLOURS.put("red", 0xe53935);
        COLOURS.put("orange", 0xfb8c00);
        COLOURS.put("yellow", 0xfdd835);
        COLOURS.put("green", 0x43a047);
        COLOURS.put("blue", 0x1e88e5);
        COLOURS.put("purple", 0x8e24aa);
        COLOURS.put("pink", 0xf48fb1);
        COLOURS.put("brown", 0x795548);
    }

    static class Row {
        String id;
        String title;
        List<String> keywords;
        int width;
        int height;
        String type;
        String colour;
        int age;
        String licence;
        boolean safe;
        String fileType;
        Set<String> words = new HashSet<>();

        String sizeClass() {
            int longSide = Math.max(width, height);
            return longSide <= 256 ? "i" : longSide >= 1024 ? "l" : "m";
        }

        boolean matches(String token) {
            String kind = token.substring(0, Math.max(token.indexOf(':'), 0));
            String value = token.substring(token.indexOf(':') + 1);
            switch (kind) {
                case "itp":
                    return type.equals(value);
                case "ic":
                    String tone = colour.equals("transparent") ? "trans"
                            : Arrays.asList("black", "white", "gray").contains(colour) ? "gray" : "color";
                    return tone.equals(value);
                case "isz":
                    return sizeClass().equals(value);
                case "qdr":
                    return value.equals("d") ? age < 1 : value.equals("w") && age < 7;
                case "sur":
                    // The row must grant every right the filter names.
                    for (char right : value.toCharArray()) {
                        if (licence.equals("none") || licence.indexOf(right) < 0) {
                            return false;
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Row> catalog;

    private GoogleSearchServer(HttpServer server, ExecutorService executor, List<Row> catalog) {
        this.server = server;
        this.executor = executor;
        this.catalog = catalog;
    }

    public static GoogleSearchServer start() {
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "google-search-stand-in");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            final GoogleSearchServer server = new GoogleSearchServer(httpServer, executor, loadCatalog());
            httpServer.setExecutor(executor);
            httpServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        server.handle(exchange);
                    } finally {
                        exchange.close();
                    }
                }
            });
            httpServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This is plain HTTP on the loopback address at the port the system picked in start, unlike
     * Google's own HTTPS hosts. Callers must take the address from here rather than fixing it.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static List<Row> loadCatalog() throws IOException {
        List<Row> rows = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                GoogleSearchServer.class.getClassLoader().getResourceAsStream("googlesearch/catalog.tsv"), "UTF-8"));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t");
                Row row = new Row();
                row.id = cells[0];
                row.title = cells[1];
                row.keywords = Arrays.asList(cells[2].split(","));
                row.width = Integer.parseInt(cells[3]);
                row.height = Integer.parseInt(cells[4]);
                row.type = cells[5];
                row.colour = cells[6];
                row.age = Integer.parseInt(cells[7]);
                row.licence = cells[8];
                row.safe = cells[9].equals("y");
                row.fileType = cells[10];
                row.words.addAll(words(row.title + " " + cells[2]));
                rows.add(row);
            }
        } finally {
            reader.close();
        }
        return rows;
    }

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        if (path.equals("/search")) {
            send(exchange, 200, "text/html; charset=UTF-8", searchPage(params));
        } else if (path.equals("/complete/search")) {
            send(exchange, 200, "text/javascript; charset=UTF-8", suggestions(param(params, "q")));
        } else if (path.equals("/searchbyimage")) {
            send(exchange, 200, "text/html; charset=UTF-8", searchByImagePage(param(params, "image_url")));
        } else {
            String[] parts = path.split("/");
            Row row = parts.length == 3 ? find(parts[2].replaceFirst("\\..*$", "")) : null;
            if (row != null && parts[1].equals("thumb")) {
                double scale = (double) THUMBNAIL_SIZE / Math.max(row.width, row.height);
                send(exchange, 200, "image/png", png(Math.max(1, (int) Math.round(row.width * scale)),
                        Math.max(1, (int) Math.round(row.height * scale)), row.colour));
            } else if (row != null && parts[1].equals("image")) {
                send(exchange, 200, "image/png", png(row.width, row.height, row.colour));
            } else if (row != null && parts[1].equals("page")) {
                send(exchange, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><title>" + row.title
                        + "</title></head><body><h1>" + row.title + "</h1><img src=\"" + imageUrl(row)
                        + "\"></body></html>").getBytes("UTF-8"));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            }
        }
    }

    /**
     * The hl parameter is never read, so pages are the same for every interface language, whereas
     * Google uses hl to set the language of its pages.
     */
    byte[] searchPage(Map<String, String> params) throws IOException {
        List<String> queryWords = words(param(params, "q"));
        List<String> tokens = new ArrayList<>();
        for (String token : param(params, "tbs").split(",")) {
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
        boolean safe = param(params, "safe").equals("active");
        List<Row> found = new ArrayList<>();
        rows:
        for (Row row : catalog) {
            if (!row.words.containsAll(queryWords) || (safe && !row.safe)) {
                continue;
            }
            for (String token : tokens) {
                if (!row.matches(token)) {
                    continue rows;
                }
            }
            found.add(row);
        }
        String ijn = param(params, "ijn");
        int first = (ijn.isEmpty() ? 0 : Integer.parseInt(ijn)) * PAGE_SIZE;
        Gson gson = new Gson();
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<title>Image search</title></head><body><div id=\"results\">\n");
        for (int i = first; i < Math.min(first + PAGE_SIZE, found.size()); i++) {
            Row row = found.get(i);
            Map<String, String> meta = new LinkedHashMap<>();
            meta.put("id", row.id);
            meta.put("ity", row.fileType);
            meta.put("oh", String.valueOf(row.height));
            meta.put("ou", imageUrl(row));
            meta.put("ow", String.valueOf(row.width));
            meta.put("pt", row.title);
            meta.put("ru", baseUrl() + "/page/" + row.id);
            meta.put("tu", baseUrl() + "/thumb/" + row.id + ".png");
            page.append("<div class=\"rg_item\"><img src=\"").append(meta.get("tu"))
                    .append("\"><div class=\"rg_meta notranslate\">").append(gson.toJson(meta)).append("</div></div>\n");
        }
        return page.append("</div></body></html>").toString().getBytes("UTF-8");
    }

    byte[] suggestions(String text) throws IOException {
        String prefix = text.toLowerCase(Locale.US);
        Set<String> found = new LinkedHashSet<>();
        for (Row row : catalog) {
            List<String> candidates = new ArrayList<>(row.keywords);
            candidates.add(row.title);
            for (String candidate : candidates) {
                String suggestion = candidate.toLowerCase(Locale.US);
                if (suggestion.startsWith(prefix) && found.size() < MAX_SUGGESTIONS) {
                    found.add(suggestion);
                }
            }
        }
        return new Gson().toJson(Arrays.asList(text, found)).getBytes("UTF-8");
    }

    /**
     * Only the text of image_url is compared with catalog image paths, and the image is never
     * downloaded. Google's search by image fetches the picture and looks at its content. Here, a
     * copy of a catalog image served under another URL gets no best guess.
     */
    byte[] searchByImagePage(String imageUrl) throws IOException {
        Row row = null;
        for (Row candidate : catalog) {
            if (imageUrl.endsWith("/image/" + candidate.id + "." + candidate.fileType)) {
                row = candidate;
            }
        }
        String body = row == null ? "<p>No other sizes of this image found.</p>"
                : "<div>Best guess for this image: <a href=\"/search?q=" + row.keywords.get(0).replace(' ', '+')
                + "\">" + row.keywords.get(0) + "</a></div>";
        return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Search by image</title></head><body>"
                + body + "</body></html>").getBytes("UTF-8");
    }

    String imageUrl(Row row) {
        return baseUrl() + "/image/" + row.id + "." + row.fileType;
    }

    Row find(String id) {
        for (Row row : catalog) {
            if (row.id.equals(id)) {
                return row;
            }
        }
        return null;
    }

    static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    static String param(Map<String, String> params, String name) {
        return params.containsKey(name) ? params.get(name) : "";
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * A solid RGBA PNG: the named colour, or fully transparent for "transparent".
     */
    static byte[] png(int width, int height, String colour) throws IOException {
        int argb = colour.equals("transparent") ? 0
                : 0xff000000 | (COLOURS.containsKey(colour) ? COLOURS.get(colour) : 0x808080);
        byte[] line = new byte[1 + width * 4];
        for (int x = 0; x < width; x++) {
            line[1 + x * 4] = (byte) (argb >> 16);
            line[2 + x * 4] = (byte) (argb >> 8);
            line[3 + x * 4] = (byte) argb;
            line[4 + x * 4] = (byte) (argb >>> 24);
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels, new Deflater(Deflater.BEST_SPEED));
        for (int y = 0; y < height; y++) {
            deflater.write(line);
        }
        deflater.close();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(width);
        headerData.writeInt(height);
        headerData.write(new byte[]{8, 6, 0, 0, 0}); // 8 bits, RGBA, deflate, no filter, no interlace

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
