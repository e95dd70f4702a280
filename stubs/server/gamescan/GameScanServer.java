/*
 * Stand-in for the game-scan web service, a server that cannot be had here: a small working
 * replacement on the JDK's HTTP server. GET /scanws/isGame/<package> answers from a catalog file
 * of lines "<package> game" or "<package> app": "1" for a game, "0" for an app, and an empty body
 * for a package the catalog does not know. The app's URL names ws.gamescan.example:8080; the test
 * JVM's HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 in pom.xml) sends its
 * requests here without looking that name up, and the server answers them by their path.
 */
package gamescan;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameScanServer {

    private static final String PREFIX = "/scanws/isGame/";

    private final HttpServer server;

    private GameScanServer(final Map<String, Boolean> catalog, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, (HttpExchange exchange) -> {
            String packageName = exchange.getRequestURI().getPath().substring(PREFIX.length());
            Boolean game = catalog.get(packageName);
            byte[] body = (game == null ? "" : game ? "1" : "0").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * Reads the catalog: package name to true for a game, false for an app.
     */
    public static Map<String, Boolean> readCatalog(Path file) throws IOException {
        Map<String, Boolean> catalog = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2) {
                catalog.put(parts[0], parts[1].equals("game"));
            }
        }
        return catalog;
    }

    public static GameScanServer start(Path catalogFile, int port) throws IOException {
        return new GameScanServer(readCatalog(catalogFile), port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/catalog.txt"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
    }
}
