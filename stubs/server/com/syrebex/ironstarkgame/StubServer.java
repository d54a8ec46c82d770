// Stand-in for the app's two servers, which can't be reached here: the config script (answers the
// config of the posted package from stubs/data/config.json) and the image host (answers
// stubs/data/<id>.png). Runs on 127.0.0.1 and points the app at itself through the system
// properties config.server and image.server.
package com.syrebex.ironstarkgame;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Scanner;

final class StubServer {
    private static final File DATA = new File("stubs/data");

    private StubServer() {
    }

    static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String address = "http://127.0.0.1:" + server.getAddress().getPort();
        final String script = "/a/studio.example/macros/s/"
                + RuntimeEnvironment.getApplication().getString(R.string.app_key) + "/exec";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                if (path.equals(script) && exchange.getRequestMethod().equals("POST")) {
                    String config = new String(Files.readAllBytes(new File(DATA, "config.json").toPath()),
                            StandardCharsets.UTF_8).replace("{server}", address);
                    JsonElement found = new JsonParser().parse(config).getAsJsonObject()
                            .get(packageOf(exchange.getRequestBody()));
                    if (found != null) {
                        answer(exchange, 200, "application/json", found.toString().getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                } else if (path.equals("/uc") && query != null && query.contains("id=")) {
                    File image = new File(DATA, query.substring(query.lastIndexOf("id=") + 3) + ".png");
                    if (image.isFile()) {
                        answer(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                        return;
                    }
                }
                answer(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.setProperty("config.server", address);
        System.setProperty("image.server", address);
        return server;
    }

    /** The package name in the form field pack, Base64 as the app sends it; "" when it is missing. */
    private static String packageOf(InputStream body) throws IOException {
        Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A");
        String form = scanner.hasNext() ? scanner.next() : "";
        for (String field : form.split("&")) {
            if (field.startsWith("pack=")) {
                byte[] name = Base64.getDecoder().decode(URLDecoder.decode(field.substring(5), "UTF-8"));
                return new String(name, StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
