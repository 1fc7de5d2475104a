/*
 * Stand-in for the float window's servers, served through StandInServer: game-hall's union login
 * (https://game-hall.example/Api/Unionlogin/Unionlogin), which keeps each login report, and game-api's real-name
 * info of a game (/Api/User/realnameSingleCheck, answering the settings a test gave for that package, else
 * "off") and real-name commit (https, /Api/User/realnameCommit, which keeps a well-formed name and ID number
 * for the account). Used by tests and the example only.
 */
package com.obtatec.standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FloatWindowServers {

    /** uname of each union login report, in order. */
    public final List<String> unionLogins = new CopyOnWriteArrayList<>();
    /** package name -> the real-name settings of that game. */
    public final Map<String, JSONObject> realNameSettings = new ConcurrentHashMap<>();
    /** uname -> the real name committed for that account. */
    public final Map<String, String> realNames = new ConcurrentHashMap<>();

    public static FloatWindowServers install(StandInServer server) {
        final FloatWindowServers servers = new FloatWindowServers();
        server.on("game-hall.example", "/Api/Unionlogin/Unionlogin", req -> {
            servers.unionLogins.add(String.valueOf(req.param("uname")));
            return StandInServer.Response.json("{\"code\":200}");
        });
        server.on("game-api.example", "/Api/User/realnameSingleCheck", req -> {
            JSONObject settings = servers.realNameSettings.get(String.valueOf(req.param("packageName")));
            return StandInServer.Response.json(new JSONObject().put("code", 200)
                    .put("data", settings != null ? settings : new JSONObject().put("showRealname", 0)).toString());
        });
        server.on("game-api.example", "/Api/User/realnameCommit", req -> {
            String uname = req.param("uname");
            String name = req.param("name");
            String id = req.param("idCard");
            if (uname == null || uname.isEmpty() || name == null || name.isEmpty()
                    || id == null || !id.matches("\\d{15}|\\d{17}[0-9Xx]")) {
                return StandInServer.Response.json("{\"code\":400}");
            }
            servers.realNames.put(uname, name);
            return StandInServer.Response.json("{\"code\":200}");
        });
        return servers;
    }

    /** Turns the real-name tip on for a game. */
    public void enableRealName(String packageName, boolean force, String contentTip, int thirdPart) throws Exception {
        realNameSettings.put(packageName, new JSONObject().put("showRealname", 1).put("isForce", force)
                .put("contentTip", contentTip).put("isThirdPart", thirdPart));
    }
}
