/*
 * Creates standalone orders on the order server. Each request method gathers its non-null fields
 * into a TreeMap. post then signs the sorted key=value string with the merchant key and sends the
 * fields plus sign as a URL-encoded form, and the server's reply body comes back as a string.
 * Network, key and non-200 failures surface as exceptions, so these calls belong off the main
 * thread.
 */
package com.obtatec.pay.third;

import android.app.Activity;
import android.util.Base64;

import com.obtatec.gsp.common.GnCommonConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 单机下单：参数按名排序后用商户RSA私钥(SHA1withRSA)签名，提交到订单服务器，返回服务器的JSON应答
 */
public class GnCreateOrderUtils {
    /**
     * Base address that each path below is appended to.
     */
    private static final String ORDER_URL = "https://pay.example";
    private static final String PATH_ORDER_BY_NO_ACCOUNT = "/order/create_by_no_account";
    private static final String PATH_ORDER_BY_TRADE_DATA = "/order/create_by_trade_data";

    /**
     * True when anything exists at the path, whether a file or a directory.
     */
    public static boolean isFileExit(String path) {
        return new File(path).exists();
    }

    public static String getSubmitTime() {
        // Fourteen digits, year down to second, in the device's default time zone; Locale.US keeps
        // the digits ASCII whatever the user's locale.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * 后七个参数为可选字段，为null时不提交
     */
    public static String getOrderByNoAccount(Activity activity, String rsaPrivate, String apiKey, String outOrderNo,
            String subject, String playerId, String totalFee, String dealPrice, String deliverType,
            String submitTime, String expireTime, String notifyUrl, String userId, String productId,
            String channel, String extInfo, String payType) throws Exception {
        // TreeMap keeps keys sorted by name, which fixes the order of the signed string and of the
        // form fields.
        Map<String, String> params = new TreeMap<String, String>();
        put(params, "api_key", apiKey);
        put(params, "out_order_no", outOrderNo);
        put(params, "subject", subject);
        put(params, "player_id", playerId);
        put(params, "total_fee", totalFee);
        put(params, "deal_price", dealPrice);
        put(params, "deliver_type", deliverType);
        put(params, "submit_time", submitTime);
        put(params, "expire_time", expireTime);
        put(params, "notify_url", notifyUrl);
        put(params, "user_id", userId);
        put(params, "product_id", productId);
        put(params, "channel", channel);
        put(params, "ext_info", extInfo);
        put(params, "pay_type", payType);
        return post(PATH_ORDER_BY_NO_ACCOUNT, params, rsaPrivate);
    }

    /**
     * Follows the same flow as getOrderByNoAccount with fewer fields, posted to the trade-data
     * path.
     */
    public static String getOrderForStandaloneByTradeData(Activity activity, String rsaPrivate, String apiKey,
            String outOrderNo, String subject, String totalFee, String dealPrice, String submitTime, String channel)
            throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        put(params, "api_key", apiKey);
        put(params, "out_order_no", outOrderNo);
        put(params, "subject", subject);
        put(params, "total_fee", totalFee);
        put(params, "deal_price", dealPrice);
        put(params, "submit_time", submitTime);
        put(params, "channel", channel);
        return post(PATH_ORDER_BY_TRADE_DATA, params, rsaPrivate);
    }

    private static void put(Map<String, String> params, String key, String value) {
        // Dropping nulls, rather than sending empty values, also keeps them out of the signature.
        if (value != null) {
            params.put(key, value);
        }
    }

    /** 待签名内容：按参数名排序的 key=value，以&连接 */
    private static String signContent(Map<String, String> params) {
        // For {subject="a", api_key="k"} the result is "api_key=k&subject=a"; values are used raw,
        // without URL encoding.
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }

    private static String sign(String content, String rsaPrivate) throws Exception {
        // The key must be Base64 of a PKCS#8 DER RSA private key; anything else throws from
        // generatePrivate.
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP keeps the signature on one line, without the newlines Base64.DEFAULT would
        // insert.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private static String post(String path, Map<String, String> params, String rsaPrivate) throws Exception {
        // The signature covers only the parameters, not the sign field itself.
        String sign = sign(signContent(params), rsaPrivate);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
        }
        // Each field left a trailing '&', so appending sign last gives e.g.
        // "api_key=k&subject=a&sign=..." with no stray separator; with every field null the body
        // is just the sign.
        body.append("sign=").append(URLEncoder.encode(sign, "UTF-8"));

        HttpURLConnection connection = (HttpURLConnection) new URL(ORDER_URL + path).openConnection();
        try {
            connection.setConnectTimeout(GnCommonConfig.CONNECT_TIMEOUT);
            connection.setReadTimeout(GnCommonConfig.READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 fails the whole call, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("order server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until the end of the stream, which read marks with -1.
            for (int n; (n = in.read(buffer)) > 0;) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString("UTF-8");
        } finally {
            // Runs on success and failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
