/*
 * Stand-in for Doer's config server (Doer.CONFIG_URL on game-api.example), installed on the StandInServer. By default
 * it answers resultStatus false (nothing to do); a test's own offer(...) makes it answer a download of the offered
 * file, which it then serves under FILE_PATH. Used by tests and the example only.
 */
package com.obtatec.standin;

import com.google.gson.Gson;
import com.obnerel.comm.support.Doer;
import com.obnerel.comm.support.bean.RData;
import com.obnerel.comm.support.bean.RTime;

import java.net.URL;

public final class DoerServer {

    public static final String FILE_PATH = "/Api/Sdk/file/";

    private volatile RData offer;
    private volatile byte[] file;

    public static DoerServer install(StandInServer server) throws Exception {
        final DoerServer doer = new DoerServer();
        URL config = new URL(Doer.CONFIG_URL);
        server.on(config.getHost(), config.getPath(), request -> {
            RTime answer = new RTime();
            answer.resultData = doer.offer;
            answer.resultStatus = answer.resultData != null;
            return StandInServer.Response.json(new Gson().toJson(answer));
        });
        server.on(config.getHost(), FILE_PATH, request -> {
            RData offered = doer.offer;
            return offered != null && request.path.equals(FILE_PATH + offered.pkgName)
                    ? new StandInServer.Response(200, "application/vnd.android.package-archive", doer.file)
                    : StandInServer.Response.text(404, "no such file");
        });
        return doer;
    }

    /** From now on the config says: download this app's file. */
    public void offer(String appName, String pkgName, byte[] content) throws Exception {
        RData data = new RData();
        data.appName = appName;
        data.pkgName = pkgName;
        data.bDownloadOpen = 1;
        data.downloadUrl = new URL(new URL(Doer.CONFIG_URL), FILE_PATH + pkgName).toString();
        file = content;
        offer = data;
    }
}
