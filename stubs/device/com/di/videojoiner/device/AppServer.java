/*
 * Stand-in for the app's server, on this machine: serves GET <base>/app_link/<list>/<version>
 * from stubs/server/app_links.json and records each POSTed app_id and device_token. The app
 * keeps its own URLs; stubs/hosts, given to the JVM as jdk.net.hosts.file, points their host
 * names here, and the server listens on their port (80).
 */
package com.di.videojoiner.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {

    public static final String DATA = "stubs/server/app_links.json";

    private static HttpServer server;
    /** The posted forms, in order: each maps app_id and device_token to their values. */
    public static final List<Map<String, String>> tokens = new ArrayList<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/service/app_link/", AppServer::links);
        server.createContext("/service/Gstore/", AppServer::token);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void links(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // /service/app_link/<list>/<version>
        JSONObject reply = null;
        try {
            JSONObject lists = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
            reply = parts.length == 5 ? lists.optJSONObject(parts[3]) : null;
        } catch (org.json.JSONException e) {
        }
        send(exchange, reply == null ? 404 : 200, reply == null ? "{}" : reply.toString());
    }

    private static void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        synchronized (tokens) {
            tokens.add(form);
        }
        send(exchange, 200, "{\"status\":\"ok\"}");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
