// Stand-in for the sticker server (a Backendless "Stickers" table and its PNG files, which can't
// be had here). Serves, from a folder laid out as <Language>/<Category>/<name>.png:
//   GET /data/Stickers?where=Language = '<Language>'  the JSON array ViewSticker reads: one object
//       per category folder with Category, Name (the PNG names without ".png", comma-separated),
//       Thumbnail_Uri (the category's first PNG) and Uri (the base the app appends "<name>.png" to);
//   GET /<Language>/<name>.png  that PNG, from whichever category folder holds it.
// Run: java -cp target/classes stickerserver.StickerServer <folder> [port, default 8765]
package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StickerServer {

    private static final Pattern LANGUAGE = Pattern.compile("Language\\s*=\\s*'([^']*)'");

    private final File folder;
    private final HttpServer server;

    public StickerServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/Stickers", this::list);
        server.createContext("/", this::png);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void list(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Matcher m = LANGUAGE.matcher(query == null ? "" : query);
        // Only a Language = '...' condition is read from the where clause, and a query without one
        // yields an empty array, whereas Backendless evaluates the whole clause.
        String language = m.find() ? m.group(1) : "";
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + language + "/";
        StringBuilder json = new StringBuilder("[");
        File[] categories = language.isEmpty() ? null : new File(folder, language).listFiles(File::isDirectory);
        if (categories != null) {
            Arrays.sort(categories);
            for (File category : categories) {
                String[] names = category.list((dir, name) -> name.endsWith(".png"));
                if (names == null || names.length == 0)
                    continue;
                Arrays.sort(names);
                for (int i = 0; i < names.length; i++)
                    names[i] = names[i].substring(0, names[i].length() - 4);
                if (json.length() > 1)
                    json.append(',');
                // Objects carry only these four columns and every category comes back in one
                // response, whereas Backendless rows also hold objectId, created and updated, and
                // Backendless returns one page at a time, ten rows by default.
                json.append("{\"Category\":").append(quote(category.getName()))
                        .append(",\"Name\":").append(quote(String.join(",", names)))
                        .append(",\"Thumbnail_Uri\":").append(quote(base + names[0] + ".png"))
                        .append(",\"Uri\":").append(quote(base)).append('}');
            }
        }
        send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    private void png(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        File[] categories = path.length == 2 && !path[0].startsWith(".") && !path[1].startsWith(".")
                ? new File(folder, path[0]).listFiles(File::isDirectory) : null;
        if (categories != null) {
            for (File category : categories) {
                File file = new File(category, path[1]);
                if (file.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StickerServer <folder of <Language>/<Category>/<name>.png> [port]");
            System.exit(2);
        }
        StickerServer server = new StickerServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        server.start();
        System.out.println("Sticker server on http://127.0.0.1:" + server.getPort() + "/ serving " + args[0]);
    }
}
