// Stands in for the driver API server, which can't be had here. It answers the app's
// POST /api/Driver/ChangePassword for the accounts in stubs/drivers.csv (email,password,active),
// keeping changed passwords in memory. Run from the project root: java stubs/DriverApi.java PORT
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.*;

public class DriverApi {
    // The codes of the app's CustomHttpStatusCodesEnum.
    static final int OLD_PASSWORD_NOT_MATCHED = 452, ACCOUNT_IS_NOT_ACTIVE = 453, MODEL_IS_INVALID = 454;

    /** email -> {password, active} */
    static final Map<String, String[]> accounts = new HashMap<>();

    public static void main(String[] args) throws IOException {
        List<String> rows = Files.readAllLines(Path.of("stubs/drivers.csv"));
        for (String row : rows.subList(1, rows.size())) {
            String[] cells = row.split(",");
            accounts.put(cells[0], new String[] {cells[1], cells[2]});
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/Driver/ChangePassword", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = "POST".equals(exchange.getRequestMethod())
                    ? changePassword(field(body, "OldPassword"), field(body, "NewPassword"), field(body, "EmailId"))
                    : 405;
            byte[] reply = (status == 200 ? "true" : "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println("Driver API stand-in listening on 127.0.0.1:" + args[0]);
    }

    static synchronized int changePassword(String oldPassword, String newPassword, String email) {
        if (isBlank(oldPassword) || isBlank(newPassword) || isBlank(email) || !accounts.containsKey(email)) {
            return MODEL_IS_INVALID;
        }
        String[] account = accounts.get(email);
        if (!Boolean.parseBoolean(account[1])) {
            return ACCOUNT_IS_NOT_ACTIVE;
        }
        if (!account[0].equals(oldPassword)) {
            return OLD_PASSWORD_NOT_MATCHED;
        }
        account[0] = newPassword;
        return 200;
    }

    static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    /** A top-level string field of a flat JSON body, or null; undoes the escapes \" \\ and \/ that typed text brings. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }
}
