// A stand-in for the remote billing API and its OAuth token endpoint, not the service itself.
// Start it with: java stubs/StandInServer.java (listens on localhost:3000, the LOCAL host).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class StandInServer {
    public static void main(String[] args) throws IOException {
        String token = UUID.randomUUID().toString();
        String bearer = "Bearer " + token;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 3000), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // In this stub any POST here gets a token, whatever client_id and client_secret it
            // sends, unlike an OAuth 2.0 client-credentials endpoint, which rejects unknown
            // clients.
            if ("/oauth/token".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 200, "{\"access_token\":\"" + token + "\"}");
            } else if (bearer.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    && bearer.equals(exchange.getRequestHeaders().getFirst("x-donut-auth"))) {
                reply(exchange, 200, "{\"path\":\"" + path + "\"}");
            } else {
                reply(exchange, 401, "{}");
            }
        });
        server.start();
        System.out.println("Stand-in listening on http://localhost:3000");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
