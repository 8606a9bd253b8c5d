/*
 * Stub API server (stubs/api): a small working replacement of the REST API that the app calls
 * (APIClient, APIInterface), served over HTTP on 127.0.0.1. Accounts live in memory, each with its
 * own WireGuard key pair and address; the servers and ports come from servers.json beside this
 * file, and every flag icon is flag.png. Each reply is computed from the request and that data.
 */
package com.dortetix.stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wireguard.crypto.KeyPair;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubApiServer {

    private static class Account {
        int id;
        String username;
        String password;
        String wgIp;
        String wgPrivateKey;
        String wgPublicKey;
        String created;
    }

    private static StubApiServer running;

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final JsonArray servers;
    private final JsonArray ports;
    private final byte[] flag;

    private StubApiServer(int port) throws IOException {
        try (InputStream in = StubApiServer.class.getResourceAsStream("servers.json");
             InputStream icon = StubApiServer.class.getResourceAsStream("flag.png")) {
            JsonObject data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            servers = data.getAsJsonArray("servers");
            ports = data.getAsJsonArray("ports");
            flag = icon.readAllBytes();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** One server a process, on the port of the api.base.url setting that APIClient reads. */
    public static synchronized StubApiServer startFromSetting() throws IOException {
        if (running == null) {
            running = new StubApiServer(URI.create(System.getProperty("api.base.url")).getPort());
        }
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/icons/")) {
                send(exchange, 200, "image/png", flag);
            } else if (path.startsWith("/v3_1/private/accounts/") && method.equals("GET")) {
                privateAccount(exchange, path.substring("/v3_1/private/accounts/".length()));
            } else if (!path.startsWith("/v3_2/")) {
                sendMessage(exchange, 404, "Not found.");
            } else if (!hasBearer(exchange)) {
                sendMessage(exchange, 401, "Unauthenticated.");
            } else if (path.equals("/v3_2/servers") && method.equals("GET")) {
                serverList(exchange);
            } else if (path.equals("/v3_2/accounts") && method.equals("POST")) {
                createAccount(exchange, form(exchange));
            } else if (path.equals("/v3_2/accounts/validate") && method.equals("POST")) {
                validate(exchange, form(exchange));
            } else if (path.equals("/v3_2/configuration") && method.equals("GET")) {
                configuration(exchange, query(exchange));
            } else {
                sendMessage(exchange, 404, "Not found.");
            }
        } catch (RuntimeException e) {
            sendMessage(exchange, 500, "Server error: " + e.getMessage());
        }
    }

    private static boolean hasBearer(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") && auth.length() > "Bearer ".length();
    }

    /** Flag icons point back at this server, at the address the client used. */
    private void serverList(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        JsonArray list = new JsonArray();
        for (JsonElement element : servers) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("icon", "http://" + host + "/icons/" + item.get("country_code").getAsString() + ".png");
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("data", list);
        sendJson(exchange, 200, body);
    }

    private void createAccount(HttpExchange exchange, Map<String, String> form) throws IOException {
        String username = form.get("username");
        String password = form.get("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            sendMessage(exchange, 422, "The username and password fields are required.");
            return;
        }
        Account account = new Account();
        account.username = username;
        account.password = password;
        if (accounts.putIfAbsent(username, account) != null) {
            sendMessage(exchange, 422, "The username has already been taken.");
            return;
        }
        account.id = nextId.getAndIncrement();
        account.wgIp = "10.66." + (account.id / 250) + "." + (account.id % 250 + 2) + "/32";
        KeyPair keyPair = new KeyPair();
        account.wgPrivateKey = keyPair.getPrivateKey().toBase64();
        account.wgPublicKey = keyPair.getPublicKey().toBase64();
        account.created = Instant.now().toString();
        sendAccount(exchange, 201, account);
    }

    private void validate(HttpExchange exchange, Map<String, String> form) throws IOException {
        Account account = accounts.get(String.valueOf(form.get("username")));
        if (account == null) {
            sendMessage(exchange, 460, "Username has not been found.");
        } else if (!account.password.equals(form.get("password"))) {
            sendMessage(exchange, 461, "Username has not been validated.");
        } else {
            sendMessage(exchange, 200, "The username and password are valid.");
        }
    }

    /** Basic credentials must name the account in the path and carry its password. */
    private void privateAccount(HttpExchange exchange, String username) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            sendMessage(exchange, 401, "Unauthenticated.");
            return;
        }
        String[] credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            sendMessage(exchange, 401, "Unauthenticated.");
            return;
        }
        Account account = accounts.get(username);
        if (account == null) {
            sendMessage(exchange, 460, "Username has not been found.");
        } else if (credentials.length < 2 || !credentials[0].equals(username) || !credentials[1].equals(account.password)) {
            sendMessage(exchange, 461, "Username has not been validated.");
        } else {
            sendAccount(exchange, 200, account);
        }
    }

    private void configuration(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject server = findById(servers, query.get("server_id"));
        JsonObject port = findById(ports, query.getOrDefault("port_id", "1"));
        if (server == null) {
            sendMessage(exchange, 422, "The server id field is required.");
            return;
        }
        if (port == null) {
            sendMessage(exchange, 422, "The selected port id is invalid.");
            return;
        }
        String protocol = port.get("protocol").getAsString();
        String number = port.get("port").getAsString();
        String fileBody = "client\n"
                + "dev tun\n"
                + "proto " + protocol + "\n"
                + "remote " + server.get("ip").getAsString() + " " + number + "\n"
                + "resolv-retry infinite\n"
                + "nobind\n"
                + "persist-key\n"
                + "persist-tun\n"
                + "auth-user-pass\n"
                + "verb 3\n";
        JsonObject data = new JsonObject();
        data.addProperty("file_body", fileBody);
        data.addProperty("file_name", server.get("name").getAsString() + "-" + protocol + number + ".ovpn");
        JsonObject body = new JsonObject();
        body.add("data", data);
        sendJson(exchange, 200, body);
    }

    private static JsonObject findById(JsonArray list, String id) {
        for (JsonElement element : list) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private void sendAccount(HttpExchange exchange, int code, Account account) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("id", account.id);
        data.addProperty("username", account.username);
        data.addProperty("status", "Active");
        data.addProperty("wg_ip", account.wgIp);
        data.addProperty("wg_private_key", account.wgPrivateKey);
        data.addProperty("wg_public_key", account.wgPublicKey);
        data.addProperty("created", account.created);
        data.addProperty("updated", account.created);
        JsonObject body = new JsonObject();
        body.add("data", data);
        sendJson(exchange, code, body);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return decode(query == null ? "" : query);
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded.split("&")) {
            if (!pair.isEmpty()) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void sendMessage(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        sendJson(exchange, code, body);
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
