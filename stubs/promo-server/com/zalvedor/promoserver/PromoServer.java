/*
 * start binds the loopback address and routes every path to serve, which resolves it under DATA
 * and answers 404 for anything outside DATA or not a regular file. JSON bodies get {base} replaced
 * with baseUrl(); all other files are sent as PNG.
 */
package com.zalvedor.promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the cross-promotion server behind RetroClient. Serves the files under data/ by their
 * path on 127.0.0.1; in the JSON documents "{base}" becomes this server's base URL. The app reaches
 * it through -Dcrosspromo.url=baseUrl(). Port 0 picks a free port.
 */
public final class PromoServer {

    private static final Path DATA = Paths.get(System.getProperty("promo.data", "stubs/promo-server/data")).toAbsolutePath().normalize();

    private final HttpServer server;

    private PromoServer(HttpServer server) {
        this.server = server;
    }

    public static PromoServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PromoServer promoServer = new PromoServer(server);
        server.createContext("/", promoServer::serve);
        server.start();
        return promoServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        if (file.toString().endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        PromoServer promoServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Serving " + DATA + " at " + promoServer.baseUrl() + " (run the app with -Dcrosspromo.url=" + promoServer.baseUrl() + ")");
    }
}
