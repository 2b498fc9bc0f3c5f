/*
 * Runs the app's backoffice endpoints end to end against a separate backoffice server, which
 * startBackoffice launches as a child JVM on a free port before any test. Each request goes to the
 * app on its random port with the backoffice's base URL in a boUrl or link header, and the app
 * then calls the backoffice. Results are checked either through the app's lobby state endpoint or
 * by fetching a backoffice page directly. The server keeps its tables and sessions in memory for
 * the whole class, so an assignment or config written by one test stays for the rest.
 */
package com.galmeMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;

// The backoffice API calls and the backoffice pages in Chromium, against stubs/Backoffice.java
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BackofficeTests {
    /**
     * Server process shared by every test in the class; its in-memory tables and sessions live as
     * long as it does.
     */
    static Process backoffice;
    /**
     * Base URL of that server, with a trailing slash, handed to the app in headers so the app
     * talks to it.
     */
    static String boUrl;

    @Autowired
    TestRestTemplate rest;

    /**
     * Binding port 0 lets the OS pick a free port, which is released again before the child binds
     * it. The child runs the single source file with this JDK's own java launcher, the path taken
     * relative to the working directory. readLine blocks until the first output line, which the
     * server prints only after its socket is bound, so no test starts before it listens. Because
     * stderr is merged into that stream, a startup error also ends the wait.
     */
    @BeforeAll
    static void startBackoffice() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backoffice = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/Backoffice.java", String.valueOf(port)).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(backoffice.getInputStream())).readLine();
        boUrl = "http://localhost:" + port + "/";
    }

    /**
     * Kills the server once all tests have run, and its in-memory state goes with it.
     */
    @AfterAll
    static void stopBackoffice() {
        backoffice.destroy();
    }

    /**
     * Set before each test so a call may wait up to 120,000 ms, two minutes, for an answer, since
     * calls that drive a browser can take that long. TestRestTemplate does not throw on 4xx or 5xx
     * answers, which lets the tests read error statuses from call.
     */
    @BeforeEach
    void waitForSlowBrowserCalls() {
        OkHttp3ClientHttpRequestFactory factory = new OkHttp3ClientHttpRequestFactory();
        factory.setReadTimeout(120_000);
        rest.getRestTemplate().setRequestFactory(factory);
    }

    /**
     * Sends one request, to the app's random port for a relative URL or straight to an absolute
     * one, and returns status and body as text. headers are name, value pairs read two at a time:
     * ("a", "1", "b", "2") sets a=1 and b=2, while an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    ResponseEntity<String> call(HttpMethod method, String url, Object body, String... headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        for (int i = 0; i < headers.length; i += 2) {
            httpHeaders.set(headers[i], headers[i + 1]);
        }
        return rest.exchange(url, method, new HttpEntity<>(body, httpHeaders), String.class);
    }

    /**
     * Logs in through the app and returns the body, the session id the backoffice issued. The same
     * id also opens the backoffice pages as the EVOSESSIONID cookie.
     */
    String session(String password) {
        return call(HttpMethod.POST, "/action/getevosessionid", null, "boUrl", boUrl, "userName", "operator", "password", password).getBody();
    }

    /**
     * Asks the app for a casino's lobby state, passing the backoffice path in the request header
     * and the credentials as HTTP Basic of casinoId:token. For example, alphacasino:alpha-token is
     * Base64-encoded after "Basic ".
     */
    ResponseEntity<String> state(String casinoId, String token, String currency) {
        String hash = "Basic " + Base64.getEncoder().encodeToString((casinoId + ":" + token).getBytes());
        return call(HttpMethod.GET, "/output/send", null, "link", boUrl, "request", "api/lobby/v1/" + casinoId + "/state", "hash", hash, "currency", currency);
    }

    /**
     * Finds one table in a state answer, which the app returns as a JSON array of table objects. A
     * missing id fails the test showing the whole body, and a body that is not an array throws
     * JSONException.
     */
    static JSONObject table(ResponseEntity<String> state, String tableId) {
        for (Object table : new JSONArray(state.getBody())) {
            if (((JSONObject) table).getString("tableId").equals(tableId)) {
                return (JSONObject) table;
            }
        }
        throw new AssertionError(tableId + " not in " + state.getBody());
    }

    @Test
    void sessionLoginAnswersSessionIdOrRefusal() {
        ResponseEntity<String> login = call(HttpMethod.POST, "/action/getevosessionid", null, "boUrl", boUrl, "userName", "operator", "password", "operator-pass");
        assertEquals(200, login.getStatusCodeValue());
        // A session id is a UUID in its 36-character text form, as the backoffice creates it with
        // UUID.randomUUID.
        assertEquals(36, login.getBody().length());
        assertEquals(401, call(HttpMethod.POST, "/action/getevosessionid", null, "boUrl", boUrl, "userName", "operator", "password", "wrong").getStatusCodeValue());
        // No backoffice listens on port 1, so the app's call fails and the app answers 502.
        assertEquals(502, call(HttpMethod.POST, "/action/getevosessionid", null, "boUrl", "http://localhost:1/", "userName", "operator", "password", "operator-pass").getStatusCodeValue());
    }

    @Test
    void tablesActionShowsInLobbyState() {
        // Asks the backoffice to assign table rb-beta to site 777; links holds [tableId, site]
        // pairs.
        String action = "{\"action\": \"assign\", \"updateTemplate\": true, \"links\": [[\"rb-beta\", \"777\"]]}";
        assertEquals(200, call(HttpMethod.POST, "/action/tablesaction", action, "boUrl", boUrl, "evoSessionId", session("operator-pass")).getStatusCodeValue());
        // rb-beta starts with its casino's site 201 assigned, so after the assign the state lists
        // 201 then 777, as unquoted numbers.
        assertEquals("[201,777]", table(state("betacasino", "beta-token", "EUR"), "rb-beta").getJSONArray("sitesAssigned").toString());
        // An unknown session id gives 401 from the backoffice, which the app passes on; with an
        // unreachable boUrl the same call gives 502.
        assertEquals(401, call(HttpMethod.POST, "/action/tablesaction", action, "boUrl", boUrl, "evoSessionId", "no-such-session").getStatusCodeValue());
        assertEquals(502, call(HttpMethod.POST, "/action/tablesaction", action, "boUrl", "http://localhost:1/", "evoSessionId", "no-such-session").getStatusCodeValue());
    }

    @Test
    void lobbyStateGivesLimitsInCurrency() {
        JSONObject blackjack = table(state("alphacasino", "alpha-token", "EUR"), "bj-alpha");
        // bj-alpha's EUR limits are 5 and 500, and averageLimit is their mean: (5 + 500) / 2 =
        // 252.5.
        assertEquals("Min: 5.0, Max: 500.0", blackjack.getString("limits"));
        assertEquals(252.5, blackjack.getDouble("averageLimit"));
        // The backoffice gives limits only in EUR and USD, so both the literal Limit currency and
        // GBP find no entry and come back as N/A.
        assertEquals("N/A", table(state("alphacasino", "alpha-token", "Limit currency"), "bj-alpha").getString("limits"));
        assertEquals("N/A", table(state("alphacasino", "alpha-token", "GBP"), "bj-alpha").getString("limits"));
        // A wrong token makes the backoffice answer 401, but the app answers 400.
        assertEquals(400, state("alphacasino", "wrong-token", "EUR").getStatusCodeValue());
    }

    @Test
    void browserWritesTableConfigs() {
        // The steps run in the order the flow needs: log in, pick a casino, write configs, read
        // them back, then end the session. A wrong password gives 403 here, unlike the 401 of the
        // API login.
        assertEquals(403, call(HttpMethod.GET, "/create/login", null, "link", boUrl, "userName", "operator", "password", "wrong").getStatusCodeValue());
        assertEquals(200, call(HttpMethod.GET, "/create/login", null, "link", boUrl, "userName", "operator", "password", "operator-pass").getStatusCodeValue());
        // An unknown casino id gives 417; alphacasino is then picked for the Live configs.
        assertEquals(417, call(HttpMethod.GET, "/create/gototables", null, "link", boUrl, "vertical", "Live", "casinoId", "nocasino").getStatusCodeValue());
        assertEquals(200, call(HttpMethod.GET, "/create/gototables", null, "link", boUrl, "vertical", "Live", "casinoId", "alphacasino").getStatusCodeValue());
        // lr-alpha carries a trailing space yet still reaches its table, as the page check below
        // finds config two on lr-alpha. rb-alpha is an RNG table sent in the Live list.
        List<Map<String, String>> live = List.of(Map.of("tableId", "bj-alpha", "mainText", "config one"),
                Map.of("tableId", "lr-alpha ", "mainText", "config two"), Map.of("tableId", "rb-alpha", "mainText", "not live"));
        // The answer holds only rb-alpha, which the backoffice lists under RNG rather than Live.
        // When every table is found, as for rr-beta under RNG, the answer is {}.
        assertEquals("{\"rb-alpha\":\"not live\"}", call(HttpMethod.POST, "/create/setlimits", live, "vertical", "Live", "link", boUrl,
                "casinoId", "alphacasino", "doubleCheck", "true").getBody());
        // Switching to betacasino's RNG tables works within the same login.
        assertEquals(200, call(HttpMethod.GET, "/create/gototables", null, "link", boUrl, "vertical", "RNG", "casinoId", "betacasino").getStatusCodeValue());
        assertEquals("{}", call(HttpMethod.POST, "/create/setlimits", List.of(Map.of("tableId", "rr-beta", "mainText", "config three")),
                "vertical", "RNG", "link", boUrl, "casinoId", "betacasino", "doubleCheck", "true").getBody());

        // Reads each config straight from the backoffice page: the absolute URL bypasses the app,
        // and a fresh API session id serves as the EVOSESSIONID cookie.
        String session = session("operator-pass");
        for (String tableConfig : List.of("bj-alpha>config one", "lr-alpha>config two", "rr-beta>config three")) {
            String[] parts = tableConfig.split(">");
            String page = call(HttpMethod.GET, boUrl + "backoffice/ext/admin/system/casinotable/editGameTable.jsp?id=" + parts[0], null,
                    "Cookie", "EVOSESSIONID=" + session).getBody();
            // The page escapes only & and < in the config, so plain text such as config one
            // appears as-is right before the closing textarea tag.
            assertTrue(page.contains(">" + parts[1] + "</textarea>"), page);
        }

        // Once the session has ended, setlimits answers 410, so this step has to stay last.
        assertEquals(200, call(HttpMethod.GET, "/connection/endsession", null).getStatusCodeValue());
        assertEquals(410, call(HttpMethod.POST, "/create/setlimits", live, "vertical", "Live", "link", boUrl,
                "casinoId", "alphacasino", "doubleCheck", "true").getStatusCodeValue());
    }
}
