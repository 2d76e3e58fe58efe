// Stand-in for the maker's receipt and purchase-check server (serves /receipts and
// /purchase-check for StubServer). It refuses every receipt, owns no transactions and answers
// "not purchased" to every purchase check.
package com.ralsavia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class ReceiptHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/purchase-check")) {
            // GET /purchase-check?productId=...
            StubServer.send(exchange, 200, "{\"purchased\":false}");
        } else if (path.equals("/receipts/transactions")) {
            // GET /receipts/transactions?page=N: the user's transactions, one empty page
            StubServer.send(exchange, 200, "{\"page\":1,\"pages\":1,\"transactions\":[]}");
        } else if (path.equals("/receipts/consume")) {
            // POST {"productId","developerPayload"}: nothing owned, so nothing to consume
            StubServer.send(exchange, 409, "{\"error\":\"no transaction to consume\"}");
        } else if (path.equals("/receipts")) {
            // POST {"data":[{"data","signature"}],"extras":{...},"action":...}?page=N
            StubServer.send(exchange, 403, "{\"error\":\"receipt refused\"}");
        } else {
            StubServer.send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }
}
