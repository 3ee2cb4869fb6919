/*
 * Stand-in for the three outside servers whose URLs the app names: the recharge portal
 * (www.portal.example, www.rechargeportal.example), the offer service (offers.service.example,
 * its MPLAN API) and the push image host (fcm.example). It is not their code: it answers the
 * calls the app makes, computed from the data files in stubs/data (users with PIN, balance and
 * commission rows; operators; offers and plans per operator and circle; subscribers; images).
 * Balances and OTPs live in memory; an OTP goes to the console, standing in for the SMS.
 *
 * Start: java stubs/StubServer.java [port] [data dir]   (defaults 8080, stubs/data)
 * The app keeps its URLs; the JVM's http.proxyHost / http.proxyPort point them here.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServer {

    private final Path data;
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    private final Map<String, String> operators = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<String[]> commissions, subscribers, offers;
    private final SecureRandom random = new SecureRandom();
    private int nextTxnId = 100001;
    private HttpServer server;

    public StubServer(String dataDir) throws IOException {
        data = Paths.get(dataDir);
        for (String[] user : rows("users.txt")) {
            users.put(user[0], user);
            balances.put(user[0], Double.parseDouble(user[2]));
        }
        for (String[] operator : rows("operators.txt"))
            operators.put(operator[0], operator[1]);
        commissions = rows("commissions.txt");
        subscribers = rows("subscribers.txt");
        offers = rows("offers.txt");
    }

    public static StubServer start(int port, String dataDir) throws IOException {
        StubServer stub = new StubServer(dataDir);
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/data");
        System.out.println("Stand-in server on 127.0.0.1:" + stub.port());
    }

    /** Data file rows, '|'-separated; blank lines and lines starting with '#' are skipped. */
    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8))
            if (!line.trim().isEmpty() && !line.startsWith("#"))
                rows.add(line.split("\\|", -1));
        return rows;
    }

    private static Map<String, String> params(String raw, String separator) {
        Map<String, String> params = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split(separator)) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        return params;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = new HashMap<>();
        for (Map.Entry<String, String> e : params(exchange.getRequestURI().getRawQuery(), "&").entrySet())
            query.put(e.getKey(), URLDecoder.decode(e.getValue(), "UTF-8"));
        int code = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try {
            if (host.equals("www.portal.example") || host.equals("www.rechargeportal.example")) {
                if (name.equals("CommissionList")) {
                    type = "application/json; charset=utf-8";
                    body = commissionList(query.get("MobileNo"), query.get("PinNo")).getBytes(StandardCharsets.UTF_8);
                } else if (name.equals("APIs.aspx")) {
                    body = recharge(query.get("Mob"), query.get("message")).getBytes(StandardCharsets.UTF_8);
                } else {
                    throw new NotFound();
                }
            } else if (host.equals("offers.service.example")) {
                type = "application/json; charset=utf-8";
                body = offerService(name, params(query.get("Url"), "\\|")).getBytes(StandardCharsets.UTF_8);
            } else if (host.equals("fcm.example") && path.startsWith("/upload/valdaro/")
                    && name.matches("[\\w.-]+") && Files.isRegularFile(data.resolve("images").resolve(name))) {
                type = "image/png";
                body = Files.readAllBytes(data.resolve("images").resolve(name));
            } else {
                throw new NotFound();
            }
        } catch (NotFound e) {
            code = 404;
            body = ("Not found: " + host + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class NotFound extends Exception {
    }

    private String commissionList(String mobile, String pin) {
        String[] user = users.get(mobile);
        if (user == null || !user[1].equals(pin))
            return "{\"Status\":\"False\",\"Message\":\"Invalid Mobile No or Pin No\",\"Data\":[]}";
        List<String> rows = new ArrayList<>();
        for (String[] row : commissions)
            if (row[0].equals(mobile))
                rows.add("{\"ServiceName\":" + json(row[1]) + ",\"Commission\":" + json(row[2])
                        + ",\"SurCharge\":" + json(row[3]) + ",\"RechargeType\":" + json(row[4]) + "}");
        return "{\"Status\":\"" + (rows.isEmpty() ? "False" : "True") + "\",\"Message\":\""
                + (rows.isEmpty() ? "No commission found" : "Success") + "\",\"Data\":[" + String.join(",", rows) + "]}";
    }

    /** message: operator code, number, amount and PIN, separated by spaces. */
    private String recharge(String mobile, String message) {
        String[] user = users.get(mobile);
        if (user == null)
            return "Failed: mobile number " + mobile + " is not registered";
        String[] parts = message == null ? new String[0] : message.trim().split("\\s+");
        if (parts.length != 4)
            return "Failed: message must be operator code, number, amount and PIN";
        if (!parts[3].equals(user[1]))
            return "Failed: invalid PIN";
        String operator = operators.get(parts[0]);
        if (operator == null)
            return "Failed: invalid operator code " + parts[0];
        if (!parts[1].matches("\\d{10}"))
            return "Failed: invalid number " + parts[1];
        double amount;
        try {
            amount = Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0)
            return "Failed: invalid amount " + parts[2];
        double balance = balances.get(mobile);
        if (amount > balance)
            return String.format(Locale.US, "Failed: insufficient balance Rs.%.2f for Rs.%.2f", balance, amount);
        balances.put(mobile, balance - amount);
        return String.format(Locale.US, "Success: Rs.%.2f recharge of %s %s accepted. TxnId: %d. Balance: Rs.%.2f",
                amount, operator, parts[1], nextTxnId++, balance - amount);
    }

    private String offerService(String api, Map<String, String> url) throws NotFound {
        String tel = url.get("tel");
        String operator = api.startsWith("JIO") ? "Jio"
                : String.valueOf(url.get("operator")).startsWith("Bsnl") ? "BSNL" : url.get("operator");
        String circle = url.get("circle");
        try {
            switch (api) {
                case "ROFFER":
                    return records("roffer", operator, subscriber(tel, operator, null)[2]);
                case "SIMPLE":
                    return records("plan", operator, url.get("cricle"));
                case "BSNL":
                    return records("roffer", operator, subscriber(tel, operator, circle)[2]);
                case "JIO_NAME_CHECK":
                    return answer("Name: " + subscriber(tel, operator, null)[3]);
                case "JIO_OTP": {
                    subscriber(tel, operator, null);
                    String otp = String.format("%06d", random.nextInt(1000000));
                    otps.put(tel, otp);
                    System.out.println("OTP for " + tel + ": " + otp);
                    return answer("OTP sent to " + tel);
                }
                case "JIO_CHECK": {
                    String[] subscriber = subscriber(tel, operator, null);
                    if (!otps.containsKey(tel) || !otps.get(tel).equals(url.get("otp")))
                        throw new IllegalArgumentException("Wrong OTP");
                    otps.remove(tel);
                    return answer("OTP verified. Name: " + subscriber[3]);
                }
                case "Validity_Check":
                    return answer("Validity: " + subscriber(tel, operator, circle)[4]);
                default:
                    throw new NotFound();
            }
        } catch (IllegalArgumentException e) {
            return "{\"tel\":" + json(tel) + ",\"status\":0,\"message\":" + json(e.getMessage()) + "}";
        }
    }

    /** The subscriber row (tel, operator, circle, name, validity), or a refusal. */
    private String[] subscriber(String tel, String operator, String circle) {
        for (String[] row : subscribers) {
            if (!row[0].equals(tel))
                continue;
            if (!row[1].equalsIgnoreCase(operator))
                throw new IllegalArgumentException(tel + " is not a " + operator + " number");
            if (circle != null && !row[2].equalsIgnoreCase(circle))
                throw new IllegalArgumentException(tel + " is not in circle " + circle);
            return row;
        }
        throw new IllegalArgumentException("Number " + tel + " not found");
    }

    private String records(String kind, String operator, String circle) {
        List<String> records = new ArrayList<>();
        for (String[] row : offers)
            if (row[0].equals(kind) && row[1].equalsIgnoreCase(operator) && row[2].equalsIgnoreCase(circle))
                records.add("{\"rs\":" + json(row[3]) + ",\"desc\":" + json(row[4]) + "}");
        if (records.isEmpty())
            throw new IllegalArgumentException("No " + kind + " for " + operator + " in " + circle);
        return "{\"status\":1,\"records\":[" + String.join(",", records) + "]}";
    }

    private static String answer(String message) {
        return "{\"status\":1,\"message\":" + json(message) + "}";
    }

    private static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
