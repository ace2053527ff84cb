/*
 * Stand-in for the upgrade server: /update/query answers from the latest version and APK body it
 * is given, and /apk/NAME serves that body, honouring Range. Not part of the SDK.
 */
package stubs.server;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpgradeServer extends StubHttpServer {

    public volatile int latestVersionCode = 1;
    public volatile String latestVersion = "1.0";
    public volatile boolean force = false;
    public volatile byte[] apk = new byte[0];
    /** When set, the query answers this MD5 instead of the APK's own. */
    public volatile String md5Override;
    /** When set, the query answers this rcode and its rdesc. */
    public volatile int rcode = 0;
    /** Every query's form and every download's Range header ("" when none). */
    public final List<Map<String, String>> queries = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    @Override
    protected void handle(Request req) throws Exception {
        if ("/update/query".equals(req.path)) {
            queries.add(req.form);
            if (rcode != 0) {
                replyJson(req, json("rcode", rcode, "rdesc", "服务器错误"));
                return;
            }
            boolean need = Integer.parseInt(req.param("versionCode")) < latestVersionCode;
            JSONObject data = json("needUpdate", need ? 1 : 0, "isForce", force ? 1 : 0, "latestVersion", latestVersion,
                    "downloadUrl", baseUrl() + "/apk/game.apk", "md5", md5Override != null ? md5Override : md5(apk),
                    "size", apk.length);
            replyJson(req, json("rcode", 0, "rdesc", "ok", "data", data));
        } else if (req.path.startsWith("/apk/")) {
            String range = req.exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "" : range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            byte[] body = java.util.Arrays.copyOfRange(apk, Math.min(from, apk.length), apk.length);
            if (from > 0) {
                req.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            reply(req.exchange, from > 0 ? 206 : 200, "application/vnd.android.package-archive", body);
        } else {
            reply(req.exchange, 404, "text/plain", new byte[0]);
        }
    }

    public static String md5(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
