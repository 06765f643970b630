/*
 * Stand-in for the song feed's web hosts, which don't exist here: a small HTTP server on this
 * machine that serves the file <folder>/<Host header>/<path> and answers 404 to anything else.
 * The app reaches it through the JVM's http.proxyHost / http.proxyPort, so its URLs stay as written.
 */
package feedhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class FeedHost implements AutoCloseable {

    private final Path root;
    private final HttpServer server;

    /** Starts serving folder on a free loopback port and points plain-http requests at it. */
    public FeedHost(Path folder) throws IOException {
        root = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        Path file = null;
        if (host != null) {
            String path = exchange.getRequestURI().getPath();
            // The port is cut from the Host header, so requests to the same host name on any port
            // are served from one folder, whereas a real web host can answer differently on each
            // port.
            file = root.resolve(host.replaceFirst(":\\d+$", "")).resolve(path.replaceFirst("^/+", "")).normalize();
        }
        if (file != null && file.startsWith(root) && Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
