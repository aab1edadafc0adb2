/*
 * Stand-in for the game's ranking server, which can't be had here: the JDK's HTTP server on
 * loopback, at the port its caller gives, for the paths and methods that UnbRankingActivity and
 * CSendUnbRanking use. It keeps in memory what it is sent and answers from that with JSON.
 */
package rankingserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingServer {
    /** The API's path on the server. */
    public static final String BASE = "/gomoku/api/v1/";
    private static final List<String> RANKING_TYPES = Arrays.asList("score", "win_count", "mon_count");

    private final HttpServer server;
    private final Random random = new Random();
    private final List<String> requests = new ArrayList<>();
    private final List<JSONObject> entries = new ArrayList<>();
    private final Map<Integer, JSONObject> users = new HashMap<>();
    /** saved data by "game id/password" */
    private final Map<String, String> savedData = new HashMap<>();

    public RankingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "METHOD path" of each request so far, the path below BASE. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        requests.add(method + " " + path);
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        int status = 200;
        String answer;
        try {
            answer = answer(method, path.split("/"), body);
            if (answer == null) {
                status = 404;
                answer = "{\"error\":\"not found\"}";
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{\"error\":\"bad JSON\"}";
        }
        byte[] bytes = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer to a request, or null where there is nothing at the path. */
    private String answer(String method, String[] path, String body) throws JSONException {
        String route = method + " " + String.join("/", Arrays.copyOf(path, Math.min(2, path.length)));
        switch (route) {
        case "PUT ranking":
            JSONObject entry = new JSONObject(body);
            entries.add(entry);
            return new JSONObject().put("count", entries.size()).put("entry", entry).toString();
        case "GET ranking/daily":
            if (path.length != 4 || !RANKING_TYPES.contains(path[2])) return null;
            return new JSONObject().put("type", path[2]).put("ranking", new JSONArray(entries)).toString();
        case "POST users":
            JSONObject user = new JSONObject(body).put("id", users.size() + 1);
            users.put(user.getInt("id"), user);
            return user.toString();
        case "PUT users":
        case "PUT users/name":
            return updateUser(new JSONObject(body)).toString();
        case "PUT users/savedata":
            String gameId = String.format("%09d", random.nextInt(1000000000));
            String password = Integer.toString(random.nextInt(Integer.MAX_VALUE), 36);
            savedData.put(gameId + "/" + password, body);
            return new JSONObject().put("game_id", gameId).put("password", password).toString();
        case "GET users/savedata":
            return path.length == 5 ? savedData.get(path[3] + "/" + path[4]) : null;
        default:
            return null;
        }
    }

    /** Takes the fields sent into the user that "id" names, and gives that user. */
    private JSONObject updateUser(JSONObject fields) throws JSONException {
        int id = fields.getInt("id");
        JSONObject user = users.containsKey(id) ? users.get(id) : new JSONObject();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            user.put(key, fields.get(key));
        }
        users.put(id, user);
        return user;
    }
}
