/*
 * Stand-in for Ascend's review relay (the coach's web script, which can't be had here): a small
 * HTTPS server on a local port doing the relay's work.
 *
 *   POST <any path>              body: a weekly pack (an "ascend-backup" JSON file). Stored as
 *                                <folder>/packs/<profileId>.json (the latest pack per profile);
 *                                answers {"ok":true}.
 *   GET  <any path>?profileId=ID answers <folder>/adjustments/ID.json, the adjustments file a
 *                                coach put there for that profile; {"ok":false,...} when none.
 *
 * Run with the JDK alone (single-file source launch):
 *
 *     java stubs/relay/Relay.java [port, default 8443; 0 picks a free one] [folder, default stubs/relay/store]
 *
 * On first start it makes its certificate with keytool: <folder>/relay.p12 (key and certificate,
 * password "ascend-relay", for localhost and 127.0.0.1) and <folder>/relay.crt (the certificate
 * alone, PEM). It prints "relay: https://localhost:<port>/relay" once it listens.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Relay {
    static final String PASSWORD = "ascend-relay";
    static final int MAX_BODY = 4 * 1024 * 1024;
    static final Pattern SAFE_ID = Pattern.compile("[A-Za-z0-9_-]{1,64}");
    static final Pattern PROFILE_ID = Pattern.compile("\"profileId\"\\s*:\\s*\"([^\"]*)\"");
    static final Pattern PACK = Pattern.compile("\"format\"\\s*:\\s*\"ascend-backup\"");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/relay/store").toAbsolutePath();
        Files.createDirectories(dir.resolve("packs"));
        Files.createDirectories(dir.resolve("adjustments"));
        Path keys = dir.resolve("relay.p12");
        if (!Files.exists(keys)) makeCertificate(keys, dir.resolve("relay.crt"));

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) { store.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dir);
            } catch (Exception e) {
                reply(exchange, 500, "{\"ok\":false,\"error\":\"" + e.getClass().getSimpleName() + "\"}");
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("relay: https://localhost:" + server.getAddress().getPort() + "/relay (folder " + dir + ")");
        System.out.flush();
    }

    static void handle(HttpExchange exchange, Path dir) throws Exception {
        String method = exchange.getRequestMethod();
        if (method.equals("POST")) {
            byte[] body = exchange.getRequestBody().readNBytes(MAX_BODY + 1);
            if (body.length > MAX_BODY) { reply(exchange, 413, "{\"ok\":false,\"error\":\"pack too big\"}"); return; }
            String text = new String(body, StandardCharsets.UTF_8);
            Matcher id = PROFILE_ID.matcher(text);
            if (!PACK.matcher(text).find() || !id.find()) {
                reply(exchange, 200, "{\"ok\":false,\"error\":\"not a weekly pack\"}");
                return;
            }
            String profileId = id.group(1);
            if (!SAFE_ID.matcher(profileId).matches()) {
                reply(exchange, 200, "{\"ok\":false,\"error\":\"bad profile id\"}");
                return;
            }
            Files.write(dir.resolve("packs").resolve(profileId + ".json"), body);
            System.out.println("stored pack for " + profileId);
            reply(exchange, 200, "{\"ok\":true}");
        } else if (method.equals("GET")) {
            String profileId = query(exchange.getRequestURI().getRawQuery(), "profileId");
            Path file = profileId != null && SAFE_ID.matcher(profileId).matches()
                ? dir.resolve("adjustments").resolve(profileId + ".json") : null;
            if (file == null || !Files.isRegularFile(file)) {
                reply(exchange, 200, "{\"ok\":false,\"error\":\"no adjustments for this profile\"}");
                return;
            }
            reply(exchange, 200, Files.readString(file));
        } else {
            reply(exchange, 405, "{\"ok\":false,\"error\":\"POST or GET only\"}");
        }
    }

    static String query(String raw, String name) {
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void reply(HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** A self-signed certificate for localhost, made with the JDK's keytool. */
    static void makeCertificate(Path keys, Path cert) throws Exception {
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", "relay", "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
            "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", PASSWORD);
        run(keytool, "-exportcert", "-rfc", "-alias", "relay", "-keystore", keys.toString(),
            "-storepass", PASSWORD, "-file", cert.toString());
    }

    static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.to(new File(System.getProperty("java.io.tmpdir"), "relay-keytool.log")))
            .start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + String.join(" ", command));
    }
}
