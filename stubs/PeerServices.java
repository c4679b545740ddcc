// Stand-in for asset-service and call-logging-service, the two peer services that spare-entry-service
// reaches through Feign; they can't be had here. Not the real services: it answers only the two routes
// that the Feign clients call, from the records in stubs/peers.data. Start it from the repo root with
// `java stubs/PeerServices.java`; stubs/stubs.properties points the service at it instead of Eureka.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class PeerServices {

    public static void main(String[] args) throws IOException {
        // "asset_service/AST/2026/001" -> its record as JSON
        Map<String, String> records = new HashMap<>();
        for (String line : Files.readAllLines(Path.of("stubs", "peers.data"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            StringBuilder json = new StringBuilder("{");
            for (int i = 1; i < parts.length; i++) {
                String[] field = parts[i].split("=", 2);
                json.append(i > 1 ? "," : "").append(quote(field[0])).append(':').append(quote(field[1]));
            }
            records.put(parts[0] + "/" + parts[1].split("=", 2)[1], json.append('}').toString());
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/", exchange -> {
            // /{service}/single/{prefix}/{year}/{code}
            String[] path = exchange.getRequestURI().getPath().split("/");
            String record = null;
            if ("GET".equals(exchange.getRequestMethod()) && path.length == 6 && "single".equals(path[2])) {
                record = records.get(path[1] + "/" + path[3] + "/" + path[4] + "/" + path[5]);
            }
            answer(exchange, record);
        });
        server.start();
        System.out.println("Peer stand-in on http://127.0.0.1:8090 with " + records.size() + " records");
    }

    private static void answer(HttpExchange exchange, String record) throws IOException {
        byte[] body = (record != null ? record : "{\"error\":\"Not Found\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(record != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
