/*
 * Stand-in for Ascend's update server (the published update manifest and its APKs, which can't be
 * had here): a small HTTP server on a local port serving one folder as it is.
 *
 *   GET|HEAD /<name>   answers the file <folder>/<name> (with Content-Length and a content type:
 *                      update.json as JSON, *.apk as an Android package); 404 when there is none.
 *
 * The folder holds update.json (the manifest: {"versionCode":41,"versionName":"0.1.41",
 * "apkUrl":"ascend-41.apk","sha256":"<hex>","notes":"..."}) and the APK files beside it; apkUrl
 * may be relative to the manifest. Files are read on each request, so they can be changed while
 * it runs. Run with the JDK alone (single-file source launch):
 *
 *     java stubs/update/UpdateServer.java [port, default 8780; 0 picks a free one] [folder, default stubs/update/site]
 *
 * It prints "update server: http://localhost:<port>/update.json" once it listens.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8780;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/update/site").toAbsolutePath().normalize();
        Files.createDirectories(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dir);
            } catch (Exception e) {
                System.out.println("error: " + e);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("update server: http://localhost:" + server.getAddress().getPort() + "/update.json (folder " + dir + ")");
        System.out.flush();
    }

    static void handle(HttpExchange exchange, Path dir) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Path file = dir.resolve(path.replaceFirst("^/+", "")).normalize();
        System.out.println(method + " " + path);
        if (!method.equals("GET") && !method.equals("HEAD")) {
            exchange.sendResponseHeaders(405, -1);
        } else if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String name = file.getFileName().toString();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            long length = Files.size(file);
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", Long.toString(length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            // A length of 0 would mean "chunked" to HttpServer; an empty file is sent as such anyway.
            exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
            try (InputStream in = Files.newInputStream(file); OutputStream out = exchange.getResponseBody()) {
                in.transferTo(out);
            }
        }
        System.out.flush();
    }
}
