/*
 * Stand-in for the GamePlus API server (login, pay and configuration): it runs on 127.0.0.1
 * with its own RSA key pair and keeps accounts, codes, tokens and reports in memory.
 * Not part of the SDK; Start and the tests point Config.DOMAIN / WEB_DOMAIN at it.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamePlusServer extends StubHttpServer {

    private static class Account {
        String userid;
        String password;
    }

    private final KeyPair keyPair;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokenKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> autokeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> activationCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, Queue<String>> failures = new ConcurrentHashMap<String, Queue<String>>();
    /** The path of every call, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> activatedDevices = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> paidTokens = Collections.synchronizedSet(new HashSet<String>());
    public final List<Map<String, String>> areaReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> tickets = Collections.synchronizedList(new ArrayList<String>());
    public volatile String areaList = "[{\"areaid\":\"1\",\"name\":\"一区\"},{\"areaid\":\"2\",\"name\":\"二区\"}]";
    public volatile String productList = "[{\"productid\":\"p0001\",\"name\":\"金币\",\"price\":\"6\"}]";
    public volatile String packageUrl = "{\"url\":\"http://127.0.0.1/game.apk\",\"version\":\"2\"}";
    public volatile String countryCodes = "[{\"code\":\"+86\",\"country\":\"中国\"},{\"code\":\"+852\",\"country\":\"香港\"}]";

    public GamePlusServer() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keyPair = gen.generateKeyPair();
    }

    /* ---- calls for the tests and Start ---- */

    /** Registers an account (phone as the client sends it, e.g. "+86-13800000000"); returns its user id. */
    public String addAccount(String phone, String password) {
        Account a = new Account();
        a.userid = "u" + (100000 + accounts.size());
        a.password = password;
        accounts.put(phone, a);
        return a.userid;
    }

    public boolean checkPassword(String phone, String password) {
        Account a = accounts.get(phone);
        return a != null && a.password.equals(password);
    }

    /** The SMS code last issued for the phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The next login of this phone answers activation "1" until the code is checked. */
    public void requireActivation(String phone, String code) {
        activationCodes.put(phone, code);
    }

    /** Marks the order paid under this token (the pay status call carries only the token). */
    public void markPaid(String token) {
        paidTokens.add(token);
    }

    /** The next call of the path (after those already queued) answers {"code":"1","message":message}. */
    public void failNext(String path, String message) {
        failures.computeIfAbsent(path, p -> new ConcurrentLinkedQueue<String>()).add(message);
    }

    public boolean isActivated(String deviceid) {
        return activatedDevices.contains(deviceid);
    }

    /* ---- protocol ---- */

    @Override
    protected void handle(Request req) throws Exception {
        String path = req.path;
        calls.add(path);
        Queue<String> queued = failures.get(path);
        String failure = queued == null ? null : queued.poll();
        if (failure != null) {
            replyJson(req, json("code", "1", "message", failure, "data", ""));
            return;
        }
        switch (path) {
            case "/v1/basic/publickey":
                ok(req, json("key", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())));
                return;
            case "/v1/basic/handshake": {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                String plain = new String(rsa.doFinal(Base64.getDecoder().decode(req.param("cipher"))), StandardCharsets.UTF_8);
                String key = parseForm(plain).get("randkey");
                String token = newId(16);
                tokenKeys.put(token, key);
                replyJson(req, json("code", "0", "message", "", "data", des3(key, json("token", token).toString(), true)));
                return;
            }
            case "/v1/basic/checktoken":
                if (tokenKeys.containsKey("" + req.param("token"))) {
                    ok(req, json("result", "0"));
                } else {
                    replyJson(req, json("code", "18", "message", "token无效", "data", ""));
                }
                return;
            case "/v1/account/active": {
                String deviceid = parseForm(req.param("cipher")).get("deviceid");
                if (!activatedDevices.add(deviceid)) {
                    ok(req, json("result", "1", "message", "已激活"));
                } else {
                    ok(req, json("result", "0", "message", "激活成功"));
                }
                return;
            }
            case "/v1/account/status": {
                String phone = parseForm(req.param("cipher")).get("phone");
                ok(req, accounts.containsKey(phone) ? json("result", "1", "message", "该手机号已注册") : json("result", "0"));
                return;
            }
            case "/v1/account/activate/check": {
                Map<String, String> f = parseForm(req.param("cipher"));
                String code = activationCodes.get(f.get("phone"));
                if (code != null && code.equals(f.get("activation"))) {
                    activationCodes.remove(f.get("phone"));
                    ok(req, json("result", "0", "message", "激活成功"));
                } else {
                    ok(req, json("result", "1", "message", "激活码错误"));
                }
                return;
            }
            case "/v1/basic/countrycode":
                ok(req, json("result", "0", "phone_codes", new JSONArray(countryCodes)));
                return;
            case "/v1/account/snda/status":
                ok(req, json("result", "0", "message", "盛大账号登录未开放"));
                return;
            case "/v1/basic/loginarea":
                areaReports.add(parseForm(req.param("cipher")));
                ok(req, json("result", "0"));
                return;
            case "/v1/basic/game/error":
                crashReports.add(parseForm(req.param("cipher")));
                ok(req, json("result", "0"));
                return;
            case "/v1/basic/getPackageUrl":
                replyJson(req, json("code", "0", "message", "", "data", new JSONObject(packageUrl)));
                return;
            case "/v1/basic/getAreaList":
                replyJson(req, json("code", "0", "message", "", "data", new JSONArray(areaList)));
                return;
            case "/v1/basic/getProductList":
                replyJson(req, json("code", "0", "message", "", "data", new JSONArray(productList)));
                return;
            case "/v1/pay/entrance":
                reply(req.exchange, 200, "text/html; charset=utf-8", ("<html><body>订单 " + req.param("orderid")
                        + " <button onclick=\"window.close()\">关闭</button></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            case "/v1/pay/status":
                ok(req, paidTokens.contains(req.param("token")) ? json("result", "0", "message", "购买成功。")
                        : json("result", "1", "message", "未支付"));
                return;
            default:
                encrypted(req);
        }
    }

    /** The calls whose form is DES3 under the key the token was handshaken with, and whose answer is too. */
    private void encrypted(Request req) throws Exception {
        String key = tokenKeys.get("" + req.param("token"));
        if (key == null) {
            replyJson(req, json("code", "18", "message", "token无效", "data", ""));
            return;
        }
        Map<String, String> f = parseForm(des3(key, req.param("cipher"), false));
        String phone = f.get("phone");
        JSONObject data;
        switch (req.path) {
            case "/v1/basic/smssend":
            case "/v1/account/sendcaptcha":
                smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                data = json("result", "0");
                break;
            case "/v1/account/register":
                if (accounts.containsKey(phone)) {
                    data = json("result", "1", "message", "该手机号已注册");
                } else if (!f.get("code").equals(smsCodes.get(phone))) {
                    data = json("result", "1", "message", "验证码错误");
                } else {
                    smsCodes.remove(phone);
                    addAccount(phone, f.get("password"));
                    data = loggedIn(phone);
                }
                break;
            case "/v1/account/login":
                data = checkPassword(phone, f.get("password")) ? loggedIn(phone) : json("result", "1", "message", "手机号或密码错误");
                break;
            case "/v1/account/loginauto": {
                String owner = autokeys.get("" + f.get("autokey"));
                data = owner == null ? json("result", "1", "message", "自动登录已失效") : loggedIn(owner);
                break;
            }
            case "/v1/account/resetpasswd":
                if (!accounts.containsKey(phone)) {
                    data = json("result", "1", "message", "该手机号未注册");
                } else if (!f.get("code").equals(smsCodes.get(phone))) {
                    data = json("result", "1", "message", "验证码错误");
                } else {
                    smsCodes.remove(phone);
                    accounts.get(phone).password = f.get("password");
                    data = json("result", "0", "message", "密码已重置");
                }
                break;
            case "/v1/account/logout":
                autokeys.remove("" + f.get("autokey"));
                data = json("result", "0");
                break;
            case "/v1/open/getticket": {
                String ticket = newId(12);
                tickets.add(ticket);
                data = json("result", "0", "data", json("ticket", ticket));
                break;
            }
            default:
                reply(req.exchange, 404, "text/plain", new byte[0]);
                return;
        }
        replyJson(req, json("code", "0", "message", "", "data", des3(key, data.toString(), true)));
    }

    private JSONObject loggedIn(String phone) {
        String autokey = newId(16);
        autokeys.put(autokey, phone);
        String ticket = newId(12);
        tickets.add(ticket);
        return json("result", "0", "message", "", "userid", accounts.get(phone).userid, "phone", phone,
                "autokey", autokey, "ticket", ticket, "activation", activationCodes.containsKey(phone) ? "1" : "0");
    }

    private void ok(Request req, JSONObject data) throws Exception {
        replyJson(req, json("code", "0", "message", "", "data", data));
    }

    private String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    /** DESede/ECB/PKCS5Padding under the first 24 bytes of the key; text is Base64. */
    static String des3(String key, String text, boolean encrypt) throws Exception {
        byte[] k = new byte[24];
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(raw, 0, k, 0, Math.min(raw.length, 24));
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        if (encrypt) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
