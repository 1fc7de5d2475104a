/*
 * Stand-in for the servers the game service talks to, installed on the StandInServer:
 * - games.example (https): /api/account/gettime answers its own clock; /api/account/verify answers the account
 *   registered for uid+token (or not found); /avatar/<uid> serves that account's avatar PNG.
 * - game-api.example (http): /Api/User/loginCheck (200, or the restriction code set for the uid) and
 *   /Api/User/realnameCheck (200 once the uid is verified, else 10003).
 * - files.example (http): /files/<name> serves the files put here, honouring "Range: bytes=N-" with 206.
 * All answers come from the state below, which only the test's or example's own calls change.
 */
package com.obtatec.standin;

import com.obtatec.standin.StandInServer.Request;
import com.obtatec.standin.StandInServer.Response;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public final class GameServiceServers {

    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final Map<String, Integer> restrictions = new ConcurrentHashMap<>();
    private final Set<String> verifiedNames = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private GameServiceServers() {
    }

    public static GameServiceServers install(StandInServer server) {
        GameServiceServers servers = new GameServiceServers();
        server.on("games.example", "/api/account/gettime", r -> servers.time());
        server.on("games.example", "/api/account/verify", servers::verify);
        server.on("games.example", "/avatar/", servers::avatar);
        server.on("game-api.example", "/Api/User/loginCheck", r -> servers.code(
                servers.restrictions.getOrDefault(String.valueOf(r.param("uname")), 200)));
        server.on("game-api.example", "/Api/User/realnameCheck", r -> servers.code(
                servers.verifiedNames.contains(String.valueOf(r.param("uname"))) ? 200 : 10003));
        server.on("files.example", "/files/", servers::file);
        return servers;
    }

    /** Registers an account the account API knows, with a generated avatar. */
    public void addAccount(String uid, String token, String uname, String nickname) throws Exception {
        JSONObject account = new JSONObject().put("uuid", uid).put("uname", uname).put("nickname", nickname)
                .put("lltime", String.valueOf(System.currentTimeMillis() / 1000)).put("sex", "1")
                .put("favorType", "").put("vipLevel", "0").put("avatar", "https://games.example/avatar/" + uid);
        accounts.put(uid, account);
        tokens.put(uid, token);
        avatars.put(uid, png(uid.hashCode()));
    }

    /** The login check refuses uid with code (10001: minor may not log in now, 10002: play time used up). */
    public void restrict(String uid, int code) {
        restrictions.put(uid, code);
    }

    public void verifyRealName(String uid) {
        verifiedNames.add(uid);
    }

    public void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    private Response time() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Response.json("{\"api\":{\"Date\":\"" + format.format(new Date()) + "\"}}");
    }

    private Response verify(Request r) throws Exception {
        String uid = String.valueOf(r.param("uid"));
        if (accounts.containsKey(uid) && tokens.get(uid).equals(r.param("token"))) {
            return Response.json(new JSONObject().put("code", "1").put("account", accounts.get(uid)).toString());
        }
        return Response.json("{\"code\":\"-1\",\"msg\":\"account not found\"}");
    }

    private Response avatar(Request r) {
        byte[] png = avatars.get(r.path.substring("/avatar/".length()));
        return png == null ? Response.text(404, "no avatar") : new Response(200, "image/png", png);
    }

    private Response code(int code) {
        return Response.json("{\"code\":" + code + "}");
    }

    private Response file(Request r) {
        byte[] data = files.get(r.path.substring("/files/".length()));
        if (data == null) {
            return Response.text(404, "no such file");
        }
        String range = r.header("range");
        if (range == null || !range.startsWith("bytes=")) {
            return new Response(200, "application/octet-stream", data);
        }
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= data.length) {
            return Response.text(416, "range not satisfiable").header("Content-Range", "bytes */" + data.length);
        }
        return new Response(206, "application/octet-stream", Arrays.copyOfRange(data, from, data.length))
                .header("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
