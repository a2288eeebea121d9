/*
 * Stand-in for the feed servers that the app polls (data-feed.example, indices-data.example,
 * data.example): serves /mt4/NAME.csv from the files of a folder, read afresh on every request,
 * 404 for a missing file, whatever the host name, and counts the requests for each file. The app
 * reaches it with its URLs unchanged once the JVM's http.proxyHost and http.proxyPort point at
 * 127.0.0.1 and this server's port (useAsProxy). The folder beside this file holds sample data.
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedServer {
    private final HttpServer server;
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();

    public FeedServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mt4/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getRequestBody().readAllBytes();
                File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                requests.computeIfAbsent(file.getName(), name -> new AtomicInteger()).incrementAndGet();
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /**
     * Sends every plain HTTP request of this JVM to this server.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * How many requests have asked for the named file so far.
     */
    public int requests(String name) {
        AtomicInteger count = requests.get(name);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        server.stop(0);
    }
}
