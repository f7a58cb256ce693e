package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the ad config server that StormAdOption.adHost points at: serves the given file's
 * body (read on every request) for any path, on 127.0.0.1 at the caller's port (0 picks a free
 * one).
 */
public class ConfigServer {

    private final HttpServer server;

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    public static ConfigServer start(final File file, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new ConfigServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The adHost to give StormAdOption. */
    public String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
