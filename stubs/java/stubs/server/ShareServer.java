/*
 * Stand-in for the share statistics server and the Weibo REST API: /v1/share/send keeps each
 * report; 2/statuses/update.json and upload.json post a status for a known token (error 21332
 * for an unknown or revoked one); 2/users/show.json gives the token's user. State in memory.
 * Not part of the SDK.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareServer extends StubHttpServer {

    private final Map<String, String[]> users = new ConcurrentHashMap<String, String[]>();
    /** Every share report's query. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Every posted status as "text" or "text+pic". */
    public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

    /** A Weibo user signed in with this token. */
    public void addUser(String token, String uid, String screenName) {
        users.put(token, new String[] { uid, screenName });
    }

    /** The token is no longer accepted (expired or revoked). */
    public void revoke(String token) {
        users.remove(token);
    }

    @Override
    protected void handle(Request req) throws Exception {
        switch (req.path) {
            case "/v1/share/send":
                reports.add(req.query);
                replyJson(req, json("code", "1", "data", ""));
                return;
            case "/2/users/show.json": {
                String[] user = users.get("" + req.param("access_token"));
                if (user == null || !user[0].equals(req.param("uid"))) {
                    expired(req);
                } else {
                    replyJson(req, json("id", user[0], "screen_name", user[1]));
                }
                return;
            }
            case "/2/statuses/update.json":
            case "/2/statuses/upload.json": {
                boolean upload = req.path.endsWith("upload.json");
                String token = upload ? part(req, "access_token") : req.param("access_token");
                String status = upload ? part(req, "status") : req.param("status");
                if (token == null || !users.containsKey(token)) {
                    expired(req);
                    return;
                }
                statuses.add(status + (upload && new String(req.body, StandardCharsets.ISO_8859_1).contains("name=\"pic\"") ? "+pic" : ""));
                replyJson(req, json("id", statuses.size(), "text", status));
                return;
            }
            default:
                reply(req.exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void expired(Request req) throws Exception {
        reply(req.exchange, 400, "application/json; charset=utf-8", json("error", "expired_token", "error_code", 21332,
                "request", req.path).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A text field of a multipart/form-data body. */
    private static String part(Request req, String name) {
        String body = new String(req.body, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
