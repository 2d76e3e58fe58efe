// Stand-in for the maker's servers, not the real services: a small local HTTP server (the JDK's
// com.sun.net.httpserver) that the app reaches through the server_base_url setting.
// /catalog (with its "startup" part) and /startup answer from catalog.json beside this file ("{base}" there becomes this
// server's address), /assets/{publicationId}/{issueId} answers an issue's assets, /archive/* keeps
// the remote archive in memory (ArchiveHandler), /receipts and /purchase-check refuse receipts and
// answer not purchased (ReceiptHandler), /covers/* answers every cover with cover.png, a plain
// solid placeholder.
package com.ralsavia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class StubServer {

    private final HttpServer server;
    private final JSONObject catalog;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        try (InputStream in = StubServer.class.getResourceAsStream("catalog.json")) {
            catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server.createContext("/catalog", exchange -> send(exchange, 200, catalog.toString()));
        server.createContext("/startup", exchange -> send(exchange, 200, catalog.optJSONObject("startup").toString()));
        server.createContext("/assets/", this::sendAssets);
        server.createContext("/archive/", new ArchiveHandler());
        server.createContext("/covers/", this::sendCover);
        ReceiptHandler receipts = new ReceiptHandler();
        server.createContext("/receipts", receipts);
        server.createContext("/purchase-check", receipts);
        // Each exchange on a thread of its own, so a slow client holds up no other request.
        server.setExecutor(Executors.newCachedThreadPool());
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

    private void sendAssets(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        try {
            JSONArray publications = parts.length == 4 ? catalog.getJSONArray("publications") : new JSONArray();
            for (int i = 0; i < publications.length(); i++) {
                JSONObject publication = publications.getJSONObject(i);
                JSONArray issues = publication.getJSONArray("issues");
                for (int j = 0; j < issues.length() && publication.getString("id").equals(parts[2]); j++) {
                    if (issues.getJSONObject(j).getString("id").equals(parts[3])) {
                        send(exchange, 200, new JSONObject().put("assets", issues.getJSONObject(j).getJSONArray("assets")).toString());
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            // a catalog entry without ids
        }
        send(exchange, 404, "{\"error\":\"no such issue\"}");
    }

    private void sendCover(HttpExchange exchange) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("cover.png"); OutputStream out = exchange.getResponseBody()) {
            byte[] image = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            out.write(image);
        }
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Starts the server on the port given (default 8089, the port of the app's server_base_url).
     */
    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        stub.start();
        System.out.println("Stand-in server on http://localhost:" + stub.getPort());
    }
}
