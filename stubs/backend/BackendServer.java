// Stand-in for the app's backend servers and the ip-api lookup (not rebuilt): one loopback HTTP server that answers
// the server list (/uqqnb/cv6iy), certificate (/hcxy1/whgdf), ad config by ad type (/mkz96/frf49), stats records (/kmbzq/ngnpv)
// and the ip lookup (/json/, /json/<ip>), every answer computed from the request and the data file beside this one
// (stubs/backend/backend-data.json). Backend bodies and answers go through the protocol's codec, the same one as the
// SixNativeAESUtils stand-in (Base64 of the UTF-8 text, made URL-safe); the ip lookup is plain JSON. The backend
// runs inside the app's host (Robolectric), where that codec works.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.blinkt.openvpn.core.SixNativeAESUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    /** The data file, read once by the constructor. */
    static class Data {
        String update;
        List<String> priorityCountry;
        List<String> blockedDevices;
        List<Country> countries;
        Map<String, String> configs;
        JsonObject global;
        Map<String, JsonObject> ads;
        Map<String, JsonObject> ipLookup;
    }

    static class Country {
        String country;
        List<Server> servers;
    }

    static class Server {
        String ip;
        String port;
        String procType;
        String city;
        String certificate;
        Integer cversion;
        boolean online;
    }

    private final Data data;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<String> records = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private final List<ServerSocket> vpnPorts = new ArrayList<>();

    public BackendServer(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // The servers marked online accept TCP connections on their loopback ip and port, so the app's pings reach
        // them; the others are unreachable.
        for (Country country : data.countries) {
            for (Server s : country.servers) {
                if (s.online) {
                    ServerSocket socket = new ServerSocket(Integer.parseInt(s.port), 50, InetAddress.getByName(s.ip));
                    vpnPorts.add(socket);
                    Thread accept = new Thread(() -> {
                        while (true) {
                            try (Socket client = socket.accept()) {
                                client.getInputStream();
                            } catch (IOException e) {
                                return;
                            }
                        }
                    });
                    accept.setDaemon(true);
                    accept.start();
                }
            }
        }
    }

    public void stop() throws IOException {
        server.stop(0);
        for (ServerSocket socket : vpnPorts) socket.close();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The decoded stats and revenue records received so far, oldest first. */
    public List<String> records() {
        return new ArrayList<>(records);
    }

    // Absolute-form request lines (proxy requests) give a full URI; only its path is used.
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = readBody(exchange.getRequestBody());
        if (path.equals("/json") || path.startsWith("/json/")) {
            String ip = path.length() > 6 ? path.substring(6) : "";
            if (ip.isEmpty()) ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            send(exchange, 200, "application/json", gson.toJson(ipLookup(ip)));
            return;
        }
        JsonObject answer;
        switch (path) {
            case "/uqqnb/cv6iy":
                answer = serverList(decode(body));
                break;
            case "/hcxy1/whgdf":
                answer = certificate(decode(body));
                if (answer.get("data").isJsonNull()) {
                    // an unknown config name is an HTTP error, which the app reports as a failed fetch
                    send(exchange, 404, "text/plain", encode(gson.toJson(answer)));
                    return;
                }
                break;
            case "/mkz96/frf49":
                answer = adConfig(decode(body));
                break;
            case "/kmbzq/ngnpv":
                answer = record(decode(body));
                break;
            default:
                send(exchange, 404, "text/plain", "not found: " + path);
                return;
        }
        send(exchange, 200, "text/plain", encode(gson.toJson(answer)));
    }

    // "version|country|package|deviceId"
    private JsonObject serverList(String plain) {
        String[] parts = plain == null ? new String[0] : plain.split("\\|", -1);
        if (parts.length != 4) return envelope(400, "malformed request");
        // code 200 with data null: the app's illegal-user answer
        if (data.blockedDevices.contains(parts[3])) return envelope(200, "illegal user");
        // One group per country and procType, in data file order.
        JsonArray groups = new JsonArray();
        for (Country country : data.countries) {
            Map<String, JsonArray> byType = new LinkedHashMap<>();
            for (Server s : country.servers) {
                JsonObject use = new JsonObject();
                use.addProperty("ip", s.ip);
                use.addProperty("port", s.port);
                use.addProperty("procType", s.procType);
                use.addProperty("country", country.country);
                use.addProperty("city", s.city);
                use.addProperty("certificate", s.certificate);
                use.addProperty("cversion", s.cversion);
                byType.computeIfAbsent(s.procType, k -> new JsonArray()).add(use);
            }
            for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("country", country.country);
                group.addProperty("procType", e.getKey());
                group.add("useServerList", e.getValue());
                groups.add(group);
            }
        }
        JsonObject dto = new JsonObject();
        dto.add("serverList", groups);
        dto.add("priorityCountry", gson.toJsonTree(data.priorityCountry));
        dto.addProperty("update", data.update);
        JsonObject answer = envelope(200, "ok");
        answer.add("data", dto);
        return answer;
    }

    // The body is the config name; data is the config text, itself encoded (the app decodes it twice).
    private JsonObject certificate(String name) {
        String config = name == null ? null : data.configs.get(name);
        if (config == null) return envelope(404, "unknown config: " + name);
        JsonObject answer = envelope(200, "ok");
        answer.addProperty("data", encode(config));
        return answer;
    }

    // "version|country|package|deviceId|0,1,2,3" or "...|N": the list is the ad types asked for (the data's adType:
    // 0 app-open, 2 interstitial, 3 native). One entry per place of the data whose adType is asked, in the data's
    // order, the global settings in the first entry.
    private JsonObject adConfig(String plain) {
        String[] parts = plain == null ? new String[0] : plain.split("\\|", -1);
        if (parts.length != 5 || !parts[4].matches("\\d+(,\\d+)*")) return envelope(400, "malformed request");
        List<String> types = Arrays.asList(parts[4].split(","));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> place : data.ads.entrySet()) {
            if (!types.contains(place.getValue().get("adType").getAsString())) continue;
            JsonObject ads = place.getValue().deepCopy();
            ads.addProperty("adPlace", Integer.parseInt(place.getKey()));
            JsonObject entry = new JsonObject();
            entry.add("ads", ads);
            list.add(entry);
        }
        if (list.size() == 0) list.add(new JsonObject());
        list.get(0).getAsJsonObject().add("global", data.global.deepCopy());
        JsonObject answer = envelope(200, "ok");
        answer.add("data", list);
        return answer;
    }

    // "v0066|<32 digits>|<kind>|..." records: kept as decoded.
    private JsonObject record(String plain) {
        if (plain == null || plain.isEmpty()) return envelope(400, "malformed request");
        records.add(plain);
        return envelope(200, "ok");
    }

    /**
     * Only addresses listed in the data file are known here, and any other address gives status
     * fail with the message invalid query. This differs from ip-api, which looks up any public
     * address.
     */
    private JsonObject ipLookup(String ip) {
        JsonObject entry = data.ipLookup.get(ip);
        JsonObject answer = new JsonObject();
        if (entry == null) {
            answer.addProperty("status", "fail");
            answer.addProperty("message", "invalid query");
        } else {
            answer.addProperty("status", "success");
            for (Map.Entry<String, JsonElement> e : entry.entrySet()) answer.add(e.getKey(), e.getValue());
        }
        answer.addProperty("query", ip);
        return answer;
    }

    private static JsonObject envelope(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", JsonNull.INSTANCE);
        return answer;
    }

    // The codec, the app's own (SixNativeAESUtils stand-in): encrypt then encryptConvert; decoding reverses both.
    static String encode(String plain) {
        return SixNativeAESUtils.encryptConvert(SixNativeAESUtils.encrypt(plain));
    }

    // null when the body is not in the codec's form
    static String decode(String text) {
        try {
            return SixNativeAESUtils.decrypt(SixNativeAESUtils.decryptConvert(text.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
