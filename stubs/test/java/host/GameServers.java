/*
 * Stand-in for the game's order server and crash-report server, on this machine. The names in
 * the app's URLs (api.example, reports.example) reach 127.0.0.1 through stubs/hosts, which
 * surefire's argLine gives to the JVM. The report server speaks HTTPS with a key that keytool makes
 * for reports.example at each start, and this JVM's HTTPS clients trust that key alone.
 */
package host;

import com.pridatro.sdk.MD5Utils;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GameServers {

    /** The salt that the client signs with; the order server checks signs with this one. */
    public static String salt = "YOUR_SIGN_SALT";
    /** Each order request's form, in order. */
    public static final List<Map<String, String>> orders = new CopyOnWriteArrayList<Map<String, String>>();
    /** Each crash report's body, in order. */
    public static final List<String> reports = new CopyOnWriteArrayList<String>();

    private static final AtomicInteger orderNumbers = new AtomicInteger(100000);
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer order = HttpServer.create(new InetSocketAddress("127.0.0.1", 8091), 0);
        order.createContext("/api.php/YingTao/getOrderNumber", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<String, String>();
                for (String pair : read(exchange.getRequestBody()).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                orders.add(form);
                String expected = MD5Utils.getMD5OfString(form.get("aid") + form.get("game_role_id") + form.get("game_price") + salt + form.get("game_area"));
                answer(exchange, expected.equals(form.get("sign"))
                        ? "{\"status\":true,\"orderNumber\":\"" + orderNumbers.incrementAndGet() + "\"}"
                        : "{\"status\":false}");
            }
        });
        order.start();
        HttpsServer report = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        report.setHttpsConfigurator(new HttpsConfigurator(tls()));
        report.createContext("/fire-ams/report/client/crash", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"PUT".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                reports.add(read(exchange.getRequestBody()));
                answer(exchange, "{\"status\":true}");
            }
        });
        report.start();
        started = true;
    }

    private static SSLContext tls() throws Exception {
        File store = File.createTempFile("reports", ".p12");
        store.delete();
        char[] password = "changeit".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", new String(password), "-alias", "reports", "-keyalg", "RSA",
                "-dname", "CN=reports.example", "-ext", "san=dns:reports.example", "-validity", "2").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

}
