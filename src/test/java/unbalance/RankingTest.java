/*
 * Drives Util's ranking and account requests against a RankingServer that each test starts on the
 * port of the unbalance.ranking.url system property. For each request the test checks the answer
 * text, the HTTP status and the method plus path that the server recorded last. Sends are
 * asynchronous: a busy flag reads true right after the call, and results are read only once Host's
 * wait sees it drop. Ranking data calls take a slot index, and each slot has its own busy flag,
 * status and text. Account and takeover calls share one set of users fields, and the ranking fetch
 * has its own.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rankingserver.RankingServer;

/** The engine's ranking and account calls through Util, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    /**
     * Util must encrypt path segments with this same key, because the expected URLs are rebuilt
     * with CAes.encrypt under it.
     */
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    private RankingServer server;

    @Before
    public void setUp() throws IOException {
        // The server takes the port from the URL the engine is configured with, so Util's requests
        // reach it. If the property is unset, URI.create throws on null.
        server = new RankingServer(URI.create(System.getProperty("unbalance.ranking.url")).getPort());
        Host.startMain();
    }

    @After
    public void tearDown() {
        // This also runs after tests that have already stopped the server themselves, so stop is
        // called twice there.
        server.stop();
    }

    /** Busy while the call is under way, then done. */
    private static void await(BooleanSupplier busy) {
        // A call that had already finished when send returned fails here. The wait then blocks
        // until the supplier turns false.
        assertTrue(busy.getAsBoolean());
        Host.waitFor(() -> !busy.getAsBoolean());
    }

    private String lastRequest() {
        // Requests are recorded in arrival order as "METHOD path" strings such as "PUT ranking/".
        // This throws if the server recorded none.
        return server.requests().get(server.requests().size() - 1);
    }

    @Test
    public void sendRankingData() throws Exception {
        // The answer echoes the stored entry under "entry", so the score read back is the one sent
        // in slot 0.
        Util.sendUnbRankingData("{\"score\":120}", 0);
        await(() -> Util.isDataBusy(0));
        assertEquals(200, Util.getDataResCode(0));
        assertEquals(120, new JSONObject(Util.getDataText(0)).getJSONObject("entry").getInt("score"));
        assertEquals("PUT ranking/", lastRequest());
    }

    @Test
    public void createUser() {
        Util.sendUnbRankingUsersCreate("{\"name\":\"taro\"}");
        await(Util::isUsersBusy);
        assertEquals(200, Util.getUsersResCode());
        // On a freshly started server, the first created user gets id 1.
        assertEquals(1, Util.getJsonValueInt(Util.getUsersText(), "id"));
        assertEquals("POST users/", lastRequest());
    }

    @Test
    public void updateUser() {
        Util.sendUnbRankingUsersUpdate("{\"id\":7,\"name\":\"jiro\"}");
        await(Util::isUsersBusy);
        assertEquals(200, Util.getUsersResCode());
        assertEquals("jiro", Util.getJsonValueString(Util.getUsersText(), "name"));
        assertEquals("PUT users/", lastRequest());
    }

    @Test
    public void changeUserName() {
        Util.sendUnbRankingUsersName("{\"id\":7,\"name\":\"hanako\"}");
        await(Util::isUsersBusy);
        assertEquals(200, Util.getUsersResCode());
        assertEquals("hanako", Util.getJsonValueString(Util.getUsersText(), "name"));
        assertEquals("PUT users/name", lastRequest());
    }

    @Test
    public void takeoverCodeThenTakeover() throws Exception {
        String saveData = "{\"wins\":3}";
        // Takeover takes two steps. Sending save data returns a game_id and password, and those
        // two values then fetch the same save data back for another uuid.
        Util.sendTakeoverCodeGet(saveData);
        await(Util::isUsersBusy);
        assertEquals(200, Util.getUsersResCode());
        String gameId = Util.getJsonValueString(Util.getUsersText(), "game_id");
        String password = Util.getJsonValueString(Util.getUsersText(), "password");
        assertEquals("PUT users/savedata", lastRequest());

        Util.sendTakeoverReq("uuid-1", gameId, password);
        await(Util::isUsersBusy);
        assertEquals(200, Util.getUsersResCode());
        assertEquals(saveData, Util.getUsersText());
        // The uuid travels AES-encrypted under KEY and Base64-encoded, followed by the game id and
        // password, and each segment ends in '/'.
        String data = CAes.getEncodeToStringBase64(CAes.encrypt(KEY, "uuid-1"));
        assertEquals("GET users/savedata/" + data + "/" + gameId + "/" + password + "/", lastRequest());
    }

    @Test
    public void getRanking() throws Exception {
        // A score is stored first, so the daily ranking has one entry, score 50, at index 0.
        Util.sendUnbRankingData("{\"score\":50}", 0);
        await(() -> Util.isDataBusy(0));

        Util.sendUnbRankingGetRanking("{\"user\":1}", 1);
        await(Util::isGetRankBusy);
        assertEquals(200, Util.getGetRankResCode());
        JSONObject answer = new JSONObject(Util.getGetRankText());
        assertEquals("win_count", answer.getString("type"));
        assertEquals(50, answer.getJSONArray("ranking").getJSONObject(0).getInt("score"));
        String data = CAes.getEncodeToStringBase64(CAes.encrypt(KEY, "{\"user\":1}"));
        // The request JSON travels encrypted in the path, after the daily and win_count segments.
        assertEquals("GET ranking/daily/win_count/" + data + "/", lastRequest());
    }

    @Test
    public void encryptedDataInUrlIsUrlSafeBase64() throws Exception {
        // long enough that plain Base64 of the AES text holds '+' or '/'
        StringBuilder json = new StringBuilder("{\"user\":\"");
        // Appends 200 characters that cycle through the 90 codes starting at '!', so the cipher
        // text is varied.
        for (int i = 0; i < 200; i++) json.append((char) ('!' + i % 90));
        json.append("\"}");
        Util.sendUnbRankingGetRanking(json.toString(), 0);
        await(Util::isGetRankBusy);
        // Splitting "GET ranking/daily/win_count/<data>/" on '/' puts the data segment at index 3.
        String data = lastRequest().split("/")[3];
        String encrypted = CAes.encrypt(KEY, json.toString());
        // This guards the test's premise: if the standard Base64 held no '+' or '/', the next
        // check would prove nothing.
        assertTrue(encrypted.contains("+") || encrypted.contains("/"));
        assertFalse(data.contains("+") || data.contains("/") || data.contains("\n"));
        // The URL-safe segment decodes back to exactly the standard Base64 text.
        assertEquals(encrypted, Util.getDecodeToStringBase64(data));
    }

    @Test
    public void unknownGameIdGivesErrorBodyWith404() {
        Util.sendTakeoverReq("uuid-1", "123456789", "nopass");
        await(Util::isUsersBusy);
        // A game id the server never issued gets 404 along with a JSON body.
        assertEquals(404, Util.getUsersResCode());
        assertEquals("not found", Util.getJsonValueString(Util.getUsersText(), "error"));
    }

    @Test
    public void notFoundWithoutBodyGivesNullWith404() throws IOException {
        server.stop();
        // A bare server on the same port answers 404 with no body (length -1). Util must then
        // report null text but still keep the status.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(System.getProperty("unbalance.ranking.url")).getPort()), 0);
        bare.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        bare.start();
        try {
            Util.sendTakeoverReq("uuid-1", "123456789", "nopass");
            await(Util::isUsersBusy);
        } finally {
            // The server is stopped in finally, so the port is freed even if the wait fails.
            bare.stop(0);
        }
        assertNull(Util.getUsersText());
        assertEquals(404, Util.getUsersResCode());
    }

    @Test
    public void serverThatDoesNotAnswerLeavesNullAndMinusOne() {
        server.stop();
        // With nothing listening the connection fails. Util reports null text and status -1
        // instead of throwing.
        Util.sendUnbRankingUsersCreate("{\"name\":\"taro\"}");
        await(Util::isUsersBusy);
        assertNull(Util.getUsersText());
        assertEquals(-1, Util.getUsersResCode());
    }

    @Test
    public void rankingSlotsKeepTheirOwnResults() throws Exception {
        // All three sends go out before any answer arrives. Each slot keeps its own flag and
        // result, so slot i reads back "slot": i.
        for (int req = 0; req < 3; req++) Util.sendUnbRankingData("{\"slot\":" + req + "}", req);
        assertTrue(Util.isDataBusy(0) && Util.isDataBusy(1) && Util.isDataBusy(2));
        Host.waitFor(() -> !Util.isDataBusy(0) && !Util.isDataBusy(1) && !Util.isDataBusy(2));
        for (int req = 0; req < 3; req++) {
            assertEquals(200, Util.getDataResCode(req));
            assertEquals(req, new JSONObject(Util.getDataText(req)).getJSONObject("entry").getInt("slot"));
        }
    }
}
