// Stand-in for the casino backoffice (another company's server, not to be had here): its API for
// session login, table actions and the lobby state, and the web pages that beans/Selenium.java drives
// (login, casino picker, casino tables list, table config). One user, two casinos and their tables,
// held in memory. JDK only; run with `java stubs/Backoffice.java [port]` (8090 by default), on
// localhost. It speaks plain HTTP/1.1 over a socket, as the JDK's HttpServer refuses the "//" path
// that ResponseServiceClient sends to LoginBoUser.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backoffice {
    static final String USER = "operator";
    static final String PASSWORD = "operator-pass";
    static final String PAGES = "/backoffice/ext/admin/system/casinotable/";
    static final Map<String, Casino> CASINOS = new LinkedHashMap<>();
    static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
    static final Map<Integer, String> REASONS = Map.of(200, "OK", 204, "No Content", 303, "See Other",
            400, "Bad Request", 401, "Unauthorized", 404, "Not Found", 500, "Internal Server Error");
    static final Pattern ACTION = Pattern.compile("\"action\"\\s*:\\s*\"([^\"]*)\"");
    static final Pattern LINK = Pattern.compile("\\[\\s*\"?([^\",\\[\\]]+)\"?\\s*,\\s*\"?([^\",\\[\\]]+)\"?\\s*\\]");

    static class Table {
        final String id, vertical, name, gameType, display;
        final int seatsLimit;
        final double eurMin, eurMax, usdMin, usdMax;
        final List<String> sitesAssigned = new ArrayList<>();
        final List<String> sitesBlocked = new ArrayList<>();
        String config;

        Table(String id, String vertical, String name, String gameType, String display, int seatsLimit,
              double eurMin, double eurMax, double usdMin, double usdMax) {
            this.id = id;
            this.vertical = vertical;
            this.name = name;
            this.gameType = gameType;
            this.display = display;
            this.seatsLimit = seatsLimit;
            this.eurMin = eurMin;
            this.eurMax = eurMax;
            this.usdMin = usdMin;
            this.usdMax = usdMax;
            this.config = "{\"limits\": {\"EUR\": {\"min\": " + eurMin + ", \"max\": " + eurMax + "}}}";
        }
    }

    static class Casino {
        final String id, token;
        final Map<String, Table> tables = new LinkedHashMap<>();

        Casino(String id, String token, String site) {
            this.id = id;
            this.token = token;
            String prefix = id.replace("casino", "");
            add(new Table("bj-" + prefix, "Live", "Blackjack A", "blackjack", "all", 7, 5, 500, 5, 550), site);
            add(new Table("lr-" + prefix, "Live", "Lightning Roulette", "roulette", "all", 500, 0.2, 2000, 0.2, 2200), site);
            add(new Table("rb-" + prefix, "RNG", "RNG Baccarat", "baccarat", "desktop", 1, 1, 1000, 1, 1100), site);
            add(new Table("rr-" + prefix, "RNG", "RNG Roulette", "roulette", "mobile", 1, 0.1, 100, 0.1, 110), null);
            add(new Table("fs-" + prefix, "Slots", "Fruit Slot", "slots", "all", 1, 0.2, 50, 0.2, 55), null);
        }

        void add(Table table, String site) {
            if (site != null) {
                table.sitesAssigned.add(site);
            }
            tables.put(table.id, table);
        }
    }

    static class Request {
        String method, path, body;
        Map<String, String> query, headers = new HashMap<>(), cookies = new HashMap<>();
    }

    public static void main(String[] args) throws IOException {
        CASINOS.put("alphacasino", new Casino("alphacasino", "alpha-token", "101"));
        CASINOS.put("betacasino", new Casino("betacasino", "beta-token", "201"));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Backoffice stand-in on http://localhost:" + port + "/");
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    static void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            if (requestLine.length < 3) {
                return;
            }
            Request request = new Request();
            request.method = requestLine[0];
            String[] target = requestLine[1].split("\\?", 2);
            request.path = target[0].replaceAll("/+", "/");
            request.query = form(target.length > 1 ? target[1] : null);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String[] header = line.split(":", 2);
                request.headers.put(header[0].trim().toLowerCase(), header.length > 1 ? header[1].trim() : "");
            }
            for (String cookie : request.headers.getOrDefault("cookie", "").split(";")) {
                String[] parts = cookie.trim().split("=", 2);
                request.cookies.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
            int length = Integer.parseInt(request.headers.getOrDefault("content-length", "0"));
            request.body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            try {
                handle(request, out);
            } catch (RuntimeException e) {
                send(out, 500, "text/plain", String.valueOf(e));
            }
        } catch (IOException ignored) {
        }
    }

    static synchronized void handle(Request request, OutputStream out) throws IOException {
        String path = request.path;
        boolean post = request.method.equals("POST");
        boolean loggedIn = SESSIONS.contains(request.cookies.getOrDefault("EVOSESSIONID", ""));
        if (post && path.equals("/userservices/controller/LoginBoUser")) {
            if (USER.equals(request.query.get("username")) && PASSWORD.equals(request.query.get("password"))) {
                send(out, 200, "text/plain", newSession());
            } else {
                send(out, 401, "text/plain", "Invalid user or password");
            }
        } else if (post && path.equals("/restricted/backend/casino-table/v1")) {
            tablesAction(out, loggedIn, request.body);
        } else if (path.matches("/api/lobby/v1/[^/]+/state")) {
            lobbyState(out, path.split("/")[4], request.headers.get("authorization"));
        } else if (path.equals("/backoffice/login/")) {
            Map<String, String> login = form(request.body);
            if (post && USER.equals(login.get("username")) && PASSWORD.equals(login.get("password"))) {
                send(out, 303, "text/plain", "", "Location: /backoffice", "Set-Cookie: EVOSESSIONID=" + newSession() + "; Path=/");
            } else if (post) {
                send(out, 303, "text/plain", "", "Location: /backoffice/login/");
            } else {
                send(out, 200, "text/html", LOGIN_PAGE);
            }
        } else if (path.startsWith("/backoffice") && !loggedIn) {
            send(out, 303, "text/plain", "", "Location: /backoffice/login/");
        } else if (path.equals("/backoffice")) {
            Casino casino = CASINOS.get(request.cookies.get("casino"));
            send(out, 200, "text/html", MAIN_PAGE.replace("SELECTED", casino == null ? "" : casino.id)
                    .replace("CASINOS", "'" + String.join("', '", CASINOS.keySet()) + "'"));
        } else if (path.equals(PAGES + "listGameTable.jsp")) {
            send(out, 200, "text/html", tablesList(CASINOS.get(request.cookies.get("casino"))));
        } else if (path.equals(PAGES + "editGameTable.jsp") && findTable(request.query.get("id")) != null) {
            Table table = findTable(request.query.get("id"));
            if (post) {
                table.config = form(request.body).getOrDefault("configData", "");
                send(out, 204, "text/plain", "");
            } else {
                send(out, 200, "text/html", tablePage(table));
            }
        } else {
            send(out, 404, "text/plain", "Not found: " + path);
        }
    }

    static void tablesAction(OutputStream out, boolean loggedIn, String body) throws IOException {
        if (!loggedIn) {
            send(out, 401, "text/plain", "No session");
            return;
        }
        Matcher action = ACTION.matcher(body);
        String name = action.find() ? action.group(1) : "";
        if (!List.of("assign", "unassign", "block", "unblock").contains(name)) {
            send(out, 400, "text/plain", "Unknown action: " + name);
            return;
        }
        int changed = 0;
        Matcher link = LINK.matcher(body);
        while (link.find()) {
            Table table = findTable(link.group(1).trim());
            if (table == null) {
                continue;
            }
            List<String> sites = name.endsWith("assign") ? table.sitesAssigned : table.sitesBlocked;
            String site = link.group(2).trim();
            boolean adding = !name.startsWith("un");
            if (adding != sites.contains(site)) {
                if (adding) {
                    sites.add(site);
                } else {
                    sites.remove(site);
                }
                changed++;
            }
        }
        send(out, 200, "application/json", "{\"changed\": " + changed + "}");
    }

    static void lobbyState(OutputStream out, String casinoId, String authorization) throws IOException {
        Casino casino = CASINOS.get(casinoId);
        if (casino == null || !("Basic " + Base64.getEncoder().encodeToString((casino.id + ":" + casino.token)
                .getBytes(StandardCharsets.UTF_8))).equals(authorization)) {
            send(out, 401, "text/plain", "Unauthorized");
            return;
        }
        StringBuilder json = new StringBuilder("{\"tables\": {");
        String separator = "";
        for (Table t : casino.tables.values()) {
            String thumbnail = "http://localhost/thumbnails/" + t.id + "-";
            json.append(separator).append('"').append(t.id).append("\": {")
                    .append("\"gameProvider\": \"evolution\", \"gameVertical\": \"").append(t.vertical)
                    .append("\", \"name\": \"").append(t.name).append("\", \"gameType\": \"").append(t.gameType)
                    .append("\", \"display\": \"").append(t.display).append("\", \"seatsLimit\": ").append(t.seatsLimit)
                    .append(", \"videoSnapshot\": {\"thumbnails\": {\"S\": \"").append(thumbnail).append("S.jpg\", \"M\": \"")
                    .append(thumbnail).append("M.jpg\", \"L\": \"").append(thumbnail).append("L.jpg\", \"XL\": \"")
                    .append(thumbnail).append("XL.jpg\"}}, \"sitesAssigned\": ").append(strings(t.sitesAssigned))
                    .append(", \"sitesBlocked\": ").append(strings(t.sitesBlocked))
                    .append(", \"betLimits\": {\"EUR\": {\"min\": ").append(t.eurMin).append(", \"max\": ").append(t.eurMax)
                    .append("}, \"USD\": {\"min\": ").append(t.usdMin).append(", \"max\": ").append(t.usdMax).append("}}}");
            separator = ", ";
        }
        send(out, 200, "application/json", json.append("}}").toString());
    }

    // Pages are served with no <!DOCTYPE>: in quirks mode a <p> holds its <table>, as the XPaths expect.
    static final String LOGIN_PAGE = "<html><head><title>Backoffice login</title></head><body><div id=\"root\"><div><div>"
            + "<form method=\"post\"><div>User name <input id=\"mui-1\" name=\"username\"></div>"
            + "<div>Password <input id=\"mui-2\" name=\"password\" type=\"password\"></div><div></div>"
            + "<div><button type=\"reset\">Clear</button><button type=\"submit\">Log in</button></div></form>"
            + "</div></div></div></body></html>";

    static final String MAIN_PAGE = "<html><head><title>Backoffice</title></head><body><div id=\"root\"><div><div><header>"
            + "<div>Backoffice</div><div>"
            + "<div onclick=\"openSearch()\">"
            + "<div><div><div><div><div><div>Casino <input id=\"selected\" readonly value=\"SELECTED\"></div></div></div></div></div></div></div>"
            + "<div id=\"search\" style=\"display: none\"><div><div>"
            + "<div><div><div><input id=\"query\" placeholder=\"Casino id\" oninput=\"search(this.value)\"></div></div></div>"
            + "<div id=\"results\"></div></div></div></div>"
            + "</div></header><main><iframe style=\"width: 100%; height: 80vh\"></iframe></main></div></div></div>"
            + "<script>\nvar casinos = [CASINOS];\n"
            + "function openSearch() {\n  document.getElementById('search').style.display = 'block';\n"
            + "  document.getElementById('query').value = '';\n  search('');\n}\n"
            + "function search(text) {\n  document.getElementById('results').innerHTML = casinos"
            + ".filter(c => text && c.includes(text.trim().toLowerCase()))\n"
            + "    .map(c => '<div><div><div><div></div><div><div><div><div onclick=\"pick(\\'' + c + '\\')\">' + c"
            + " + '</div></div></div></div></div></div></div>').join('');\n}\n"
            + "function pick(casino) {\n  document.cookie = 'casino=' + casino + '; path=/';\n"
            + "  document.getElementById('selected').value = casino;\n"
            + "  document.getElementById('search').style.display = 'none';\n  route();\n}\n"
            + "function route() {\n  if (location.hash.startsWith('#/ext/')) {\n"
            + "    document.querySelector('main iframe').src = 'backoffice' + location.hash.substring(1);\n  }\n}\n"
            + "window.onhashchange = route;\nroute();\n</script></body></html>";

    static String tablesList(Casino casino) {
        StringBuilder html = new StringBuilder("<html><head><title>Casino tables</title></head><body>");
        for (String vertical : List.of("Live", "RNG", "Slots")) {
            html.append("<p><table border=\"1\"><tr><th colspan=\"6\">").append(vertical).append(" tables of ")
                    .append(casino == null ? "no casino selected" : casino.id)
                    .append("</th></tr><tr><th>#</th><th>Name</th><th>Game type</th><th>Display</th><th>Seats</th><th>Table id</th></tr>");
            int number = 1;
            for (Table t : casino == null ? List.<Table>of() : casino.tables.values()) {
                if (t.vertical.equals(vertical)) {
                    html.append("<tr><th>").append(number++).append("</th><th><a href=\"editGameTable.jsp?id=").append(t.id)
                            .append("\">").append(t.name).append("</a></th><td>").append(t.gameType).append("</td><td>")
                            .append(t.display).append("</td><td>").append(t.seatsLimit).append("</td><td>").append(t.id)
                            .append("</td></tr>");
                }
            }
            html.append("</table></p>");
        }
        return html.append("</body></html>").toString();
    }

    static String tablePage(Table t) {
        List<String> rows = new ArrayList<>(List.of("Table id", t.id, "Name", t.name, "Vertical", t.vertical,
                "Game type", t.gameType, "Display", t.display, "Seats limit", String.valueOf(t.seatsLimit),
                "Limits EUR", t.eurMin + " - " + t.eurMax, "Limits USD", t.usdMin + " - " + t.usdMax,
                "Sites assigned", String.join(", ", t.sitesAssigned), "Sites blocked", String.join(", ", t.sitesBlocked)));
        StringBuilder html = new StringBuilder("<html><head><title>").append(t.name).append("</title></head><body>")
                .append("<form id=\"save\" method=\"post\"></form><p><table>");
        for (int i = 0; i < rows.size(); i += 2) {
            html.append("<tr><th>").append(rows.get(i)).append("</th><td>").append(rows.get(i + 1)).append("</td></tr>");
        }
        html.append("<tr><th>Config</th><td><textarea id=\"configData\" name=\"configData\" form=\"save\" rows=\"12\" cols=\"80\">")
                .append(t.config.replace("&", "&amp;").replace("<", "&lt;")).append("</textarea></td></tr>");
        // the real page has more settings rows; empty ones keep its save button in row 22 (Live) or 21
        for (int row = rows.size() / 2 + 2; row < (t.vertical.equals("Live") ? 22 : 21); row++) {
            html.append("<tr><th></th><td></td></tr>");
        }
        return html.append("<tr><td><input type=\"submit\" form=\"save\" value=\"Save\"></td></tr></table></p></body></html>").toString();
    }

    static Table findTable(String tableId) {
        for (Casino casino : CASINOS.values()) {
            if (casino.tables.containsKey(tableId)) {
                return casino.tables.get(tableId);
            }
        }
        return null;
    }

    static String strings(List<String> values) {
        return values.isEmpty() ? "[]" : "[\"" + String.join("\", \"", values) + "\"]";
    }

    static String newSession() {
        String session = UUID.randomUUID().toString();
        SESSIONS.add(session);
        return session;
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    static void send(OutputStream out, int status, String type, String body, String... headers) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(REASONS.get(status))
                .append("\r\nContent-Type: ").append(type).append("; charset=utf-8\r\nContent-Length: ").append(bytes.length)
                .append("\r\nCache-Control: no-store\r\nConnection: close\r\n");
        for (String header : headers) {
            head.append(header).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
