/*
 * Stand-in for the GSP platform's servers, installed on the one StandInServer:
 * - the update/config server at GnCommonConfig.sRequestUrl (https://update.vendor.example/synth/open/): checkUpgrade.do
 *   answers with the version published here when it is newer than the caller's, else an empty body; the apk
 *   files it names are served from /synth/apk/; sendOperatorLog keeps the logs it is sent (or refuses them
 *   with 500 while told to);
 * - the order server (pay.example/order/): creates an order only when the request's RSA signature verifies
 *   against a merchant key a test's own call registered; otherwise answers "not created".
 * Used by tests and the example only.
 */
package com.obtatec.standin;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GspServers {
    public static final String UPDATE_HOST = "update.vendor.example";
    public static final String ORDER_HOST = "pay.example";

    /** The update/config server. */
    public final Update update = new Update();
    /** The order server. */
    public final Orders orders = new Orders();

    public static GspServers install(StandInServer server) {
        GspServers servers = new GspServers();
        server.on(UPDATE_HOST, "/synth/open/checkUpgrade.do", servers.update::checkUpgrade);
        server.on(UPDATE_HOST, "/synth/open/sendOperatorLog", servers.update::sendOperatorLog);
        server.on(UPDATE_HOST, "/synth/apk/", servers.update::apk);
        server.on(ORDER_HOST, "/order/", servers.orders::create);
        return servers;
    }

    public static final class Update {
        private volatile String product;
        private volatile String packageName;
        private volatile String version;
        private volatile byte[] apk;
        private volatile boolean refuseLogs;
        /** The logValue of every operator log accepted, in order. */
        public final List<String> logs = new CopyOnWriteArrayList<>();

        /** Publishes {@code apk} as the newest version of {@code product} (the app {@code packageName}). */
        public void publish(String product, String packageName, String version, byte[] apk) {
            this.product = product;
            this.packageName = packageName;
            this.version = version;
            this.apk = apk;
        }

        public void refuseLogs(boolean refuse) {
            refuseLogs = refuse;
        }

        StandInServer.Response checkUpgrade(StandInServer.Request request) throws Exception {
            String callerVersion = request.param("version");
            if (apk == null || !product.equals(request.param("product"))
                    || (callerVersion != null && version.compareTo(callerVersion) <= 0)) {
                return StandInServer.Response.text(200, "");
            }
            JSONObject model = new JSONObject().put("path", "https://" + UPDATE_HOST + "/synth/apk/" + product + "_"
                    + version + ".apk").put("size", String.valueOf(apk.length));
            return StandInServer.Response.json(new JSONObject().put("version", version)
                    .put("displayVersion", version).put("releaseNote", product + " " + version)
                    .put("productName", packageName).put("models", new JSONArray().put(model)).toString());
        }

        StandInServer.Response apk(StandInServer.Request request) {
            if (apk == null || !request.path.equals("/synth/apk/" + product + "_" + version + ".apk")) {
                return StandInServer.Response.text(404, "no such apk");
            }
            return new StandInServer.Response(200, "application/vnd.android.package-archive", apk);
        }

        StandInServer.Response sendOperatorLog(StandInServer.Request request) throws Exception {
            String logValue = request.param("logValue");
            if (refuseLogs || logValue == null) {
                return StandInServer.Response.text(500, "log not accepted");
            }
            logs.add(logValue);
            return StandInServer.Response.json(new JSONObject().put("status", "200000000").toString());
        }
    }

    public static final class Orders {
        private volatile PublicKey merchantKey;
        /** Created orders: out_order_no to submit_time. */
        public final Map<String, String> created = new ConcurrentHashMap<>();

        /** Lets the server create orders signed with the private key of {@code key}. */
        public void acceptMerchant(PublicKey key) {
            merchantKey = key;
        }

        StandInServer.Response create(StandInServer.Request request) throws Exception {
            Map<String, String> params = new TreeMap<>();
            for (String pair : request.bodyText().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), java.net.URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            String sign = params.remove("sign");
            String outOrderNo = params.get("out_order_no");
            if (merchantKey == null || sign == null || outOrderNo == null || !verify(params, sign)) {
                return StandInServer.Response.json(new JSONObject().put("status", "-1")
                        .put("description", "order not created").toString());
            }
            created.put(outOrderNo, String.valueOf(params.get("submit_time")));
            return StandInServer.Response.json(new JSONObject().put("status", "200010000")
                    .put("out_order_no", outOrderNo).toString());
        }

        private boolean verify(Map<String, String> params, String sign) throws Exception {
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(merchantKey);
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            try {
                return signature.verify(Base64.getDecoder().decode(sign));
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }
}
