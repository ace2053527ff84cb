/*
 * Stand-in for the push server: HTTP on 127.0.0.1 (push id, relation, active, reports) and the
 * TCP frame protocol of MessageUtil (register 0001 / 0006, push 0002, receipt 0005, heartbeat
 * 0007), with a call to queue a message for a client. State is in memory. Not part of the SDK.
 */
package stubs.server;

import com.belvatro.android.gt.sdk.push.util.DESUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushServer extends StubHttpServer {

    private static final byte START = 0x02, SEP = 0x03, END = 0x04;

    private ServerSocket tcp;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, OutputStream> online = new ConcurrentHashMap<String, OutputStream>();
    private final Map<String, Queue<JSONObject>> held = new ConcurrentHashMap<String, Queue<JSONObject>>();
    private final Map<String, Queue<String>> failures = new ConcurrentHashMap<String, Queue<String>>();
    /** Every HTTP request (push id, active, relation, reports, files) as path?query. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /** Message ids whose receipt frame (0005) arrived. */
    public final List<String> receipts = Collections.synchronizedList(new ArrayList<String>());
    /** How many heartbeats were answered. */
    public final AtomicInteger heartbeats = new AtomicInteger();
    /** Files served under /files/NAME, e.g. the images of type 3 messages. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** While set, active.php answers success with an empty data field. */
    public volatile boolean emptyActive;
    /** The timeout (seconds) the register reply gives the client for waiting on a message. */
    private static final int MESSAGE_TIMEOUT = 20;

    /** Starts HTTP and the TCP frame server; returns the HTTP base URL. */
    @Override
    public synchronized String start() throws IOException {
        tcp = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!tcp.isClosed()) {
                try {
                    Socket s = tcp.accept();
                    new Thread(() -> serve(s), "push-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
        return super.start();
    }

    /** Closes the TCP side and every client connection, as a server going away does. */
    public void stopTcp() throws IOException {
        tcp.close();
        for (OutputStream out : online.values()) {
            out.close();
        }
        online.clear();
    }

    @Override
    public synchronized void stop() {
        try {
            stopTcp();
        } catch (IOException e) {
        }
        super.stop();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public boolean isOnline(String clientid) {
        return online.containsKey(clientid);
    }

    /** The next call of the path answers {"code":"0","message":message}, a failure for the SDK. */
    public void failNext(String path, String message) {
        failures.computeIfAbsent(path, p -> new ConcurrentLinkedQueue<String>()).add(message);
    }

    /**
     * Queues a message for the client: sent at once as a 0002 frame when it is registered on
     * TCP, else held and handed over by its next active.php call. Returns the message id.
     */
    public String queue(String clientid, String type, String title, String content, String pkg, String ext) throws Exception {
        String id = String.valueOf(ids.incrementAndGet());
        JSONObject m = json("_t", title, "_c", content, "_p", pkg == null ? "" : pkg, "_tp", type,
                "ext", ext == null ? "" : ext, "_tid", "t" + id, "_id", id);
        OutputStream out = online.get(clientid);
        if (out != null) {
            JSONObject body = new JSONObject(m.toString());
            body.remove("_id");
            send(out, "0002", concat(id.getBytes(StandardCharsets.UTF_8), new byte[] { SEP },
                    body.toString().getBytes(StandardCharsets.UTF_8)));
        } else {
            held.computeIfAbsent(clientid, c -> new ConcurrentLinkedQueue<JSONObject>()).add(m);
        }
        return id;
    }

    @Override
    protected void handle(Request req) throws Exception {
        reports.add(req.path + "?" + req.exchange.getRequestURI().getRawQuery());
        Queue<String> queued = failures.get(req.path);
        String failure = queued == null ? null : queued.poll();
        if (failure != null) {
            replyJson(req, json("code", "0", "message", failure, "data", ""));
            return;
        }
        switch (req.path) {
            case "/uid.php":
                replyJson(req, json("code", "1", "data", "gt" + Math.abs(("" + req.param("imei")).hashCode()) + ids.incrementAndGet()));
                return;
            case "/active.php": {
                if (emptyActive) {
                    replyJson(req, json("code", "1", "data", ""));
                    return;
                }
                JSONObject d = new JSONObject(GamePlusServer.des3(DESUtil.KEY, req.param("_d"), false));
                String clientid = d.getString("_c");
                String token = "k" + ids.incrementAndGet();
                tokens.put(clientid, token);
                JSONArray messages = new JSONArray();
                Queue<JSONObject> q = held.remove(clientid);
                if (q != null) {
                    for (JSONObject m : q) {
                        messages.put(m);
                    }
                }
                replyJson(req, json("code", "1", "data", json("pushserver", "127.0.0.1", "port", "" + tcpPort(),
                        "token", token, "timepos", d.getString("_t"), "messages", messages)));
                return;
            }
            default:
                if (req.path.startsWith("/files/")) {
                    byte[] body = files.get(req.path.substring(7));
                    reply(req.exchange, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
                    return;
                }
                // push/relation/android, v1/push/send, receive.php, v1/push/action: kept in reports
                replyJson(req, json("code", "1", "data", ""));
        }
    }

    private void serve(Socket s) {
        String clientid = null;
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] frame;
            while ((frame = readFrame(in)) != null) {
                String type = new String(frame, 5, 4, StandardCharsets.US_ASCII);
                String body = new String(frame, 9, frame.length - 10, StandardCharsets.UTF_8);
                if ("0001".equals(type)) {
                    String[] f = body.split("\u0003");
                    boolean ok = f.length == 3 && f[1].equals(tokens.get(f[0]));
                    send(out, "0006", (ok ? "1\u00030000\u0003" + MESSAGE_TIMEOUT : "0\u00030001\u00030").getBytes(StandardCharsets.UTF_8));
                    if (ok) {
                        clientid = f[0];
                        online.put(clientid, out);
                    }
                } else if ("0005".equals(type)) {
                    receipts.add(body);
                } else if ("0007".equals(type)) {
                    heartbeats.incrementAndGet();
                    send(out, "0007", new byte[0]);
                }
            }
        } catch (IOException e) {
            // client gone
        } finally {
            if (clientid != null) {
                online.remove(clientid);
            }
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    private static byte[] readFrame(InputStream in) throws IOException {
        int b = in.read();
        if (b == -1) {
            return null;
        }
        if (b != START) {
            throw new IOException("bad frame start " + b);
        }
        byte[] len = in.readNBytes(4);
        int total = Integer.parseInt(new String(len, StandardCharsets.US_ASCII));
        byte[] rest = in.readNBytes(total - 5);
        if (rest.length != total - 5 || rest[rest.length - 1] != END) {
            throw new IOException("bad frame");
        }
        return concat(new byte[] { START }, len, rest);
    }

    private static synchronized void send(OutputStream out, String type, byte[] body) throws IOException {
        int total = 1 + 4 + 4 + body.length + 1;
        out.write(concat(new byte[] { START }, String.format("%04d", total).getBytes(StandardCharsets.US_ASCII),
                type.getBytes(StandardCharsets.US_ASCII), body, new byte[] { END }));
        out.flush();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
