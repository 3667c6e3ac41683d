// Stands in for the calendar backend at https://api.calendar-backend.example (DataMessagingService.tokenUrl): token registration, user info, daily notification.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A local HTTP server on 127.0.0.1 with the backend's two endpoints. POST /messaging/token with
 * a "token" registers it and answers {"id": new id}; with an "id" instead it keeps the user info.
 * GET /messaging/daily?date=yyyy-MM-dd answers that day's {title, body, url}. Start it with
 * {@code java stubs/backend/CalendarBackend.java [port]} and run the app with
 * {@code -Dcalendar.backend.url=http://127.0.0.1:<port>}.
 */
public class CalendarBackend {
    private static final Pattern FIELD =
            Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");
    private static final Pattern DATE = Pattern.compile("(?:^|&)date=(\\d{4}-\\d{2}-\\d{2})");

    /** Registered devices by id: the fields of their token request. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** The latest user info by id. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Daily messages {title, body, url} by "yyyy-MM-dd", by "MM-dd" (yearly) or "default". */
    public final Map<String, String[]> messages = new ConcurrentHashMap<>();

    private final HttpServer server;

    public CalendarBackend(int port) throws IOException {
        messages.put("01-01", new String[]{"Chúc mừng năm mới", "Xem lịch âm dương năm mới",
                "https://lunar-calendar.example/"});
        messages.put("default", new String[]{"Lịch Vạn Niên", "Xem ngày tốt xấu hôm nay",
                "https://lunar-calendar.example/"});
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/messaging/token", this::token);
        server.createContext("/messaging/daily", this::daily);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        CalendarBackend backend = new CalendarBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Calendar backend on http://127.0.0.1:" + backend.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{}");
            return;
        }
        Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8));
        String id = fields.get("id");
        if (fields.containsKey("token")) {
            id = UUID.randomUUID().toString();
            devices.put(id, fields);
        } else if (id != null && devices.containsKey(id)) {
            users.put(id, fields);
        } else {
            reply(exchange, 404, "{\"error\":\"unknown id\"}");
            return;
        }
        reply(exchange, 200, "{\"id\":" + quote(id) + "}");
    }

    private void daily(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Matcher date = DATE.matcher(query == null ? "" : query);
        String day = date.find() ? date.group(1) : LocalDate.now().toString();
        String[] message = messages.getOrDefault(day,
                messages.getOrDefault(day.substring(5), messages.get("default")));
        reply(exchange, 200, "{\"title\":" + quote(message[0]) + ",\"body\":" + quote(message[1])
                + ",\"url\":" + quote(message[2]) + "}");
    }

    /** Reads a flat JSON object's fields as strings. */
    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher field = FIELD.matcher(json);
        while (field.find()) {
            String text = field.group(2);
            fields.put(field.group(1), text != null ? text.replaceAll("\\\\(.)", "$1") : field.group(3));
        }
        return fields;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
